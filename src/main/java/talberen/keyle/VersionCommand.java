/*
 * Command that prints the version string from VersionInfo; it registers itself under the name
 * "version" with the shared commander before parsing the stored arguments.
 */
package talberen.keyle;

import com.experitest.version.VersionInfo;

/**
 * Print the component version's
 */
public class VersionCommand extends Command {

    @Override
    public void parseParams() {
        commander.addCommand("version", this);
        commander.parse(getArgs());
    }

    @Override
    public void act() {
        System.out.println(VersionInfo.getVersion());
    }

    @Override
    public String getFailureString() {
        return "Failed to get version";
    }
}
