/*
 * A command-line subcommand that reports an IPA's identity. parseParams registers this object
 * under "info" and parses the arguments, which fills ipa; validateParams checks the path; act
 * passes the parsed command name, then the path, to IosInstrumentation.main.
 */
package talberen.keyle;

import com.beust.jcommander.Parameter;
import com.experitest.device.instrumentation.ios.IosInstrumentation;

/**
 * Prints the identity of the application in an IPA, from its Info.plist and embedded profile.
 */
public class CommandInfoApp extends Command {
    /**
     * Marked required, so parsing fails when -app is missing.
     */
    @Parameter(names={"-app"}, description="Path to iOS IPA File", required=true)
    public String ipa;

    @Override
    public void act() {
        // getParsedCommand only holds "info" after parseParams has run.
        IosInstrumentation.main(new String[]{this.commander.getParsedCommand(), this.ipa});
    }

    @Override
    public String getFailureString() {
        return "Failed to get app info";
    }

    @Override
    public void parseParams() {
        this.commander.addCommand("info", this);
        this.commander.parse(this.getArgs());
    }

    @Override
    public void validateParams() {
        CommandInfoApp.validateIpaFile(this.ipa);
    }
}
