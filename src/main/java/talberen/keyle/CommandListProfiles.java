/*
 * A command-line subcommand with no options: parseParams registers it under "list-provisions" and
 * parses the arguments.
 */
package talberen.keyle;

import com.experitest.device.instrumentation.ios.IosInstrumentation;

/**
 * Lists the installed provisioning profiles: UUID, name, team and expiry.
 */
public class CommandListProfiles extends Command {

    @Override
    public void act() {
        // act sends IosInstrumentation.main just the parsed command name.
        IosInstrumentation.main(new String[]{this.commander.getParsedCommand()});
    }

    @Override
    public String getFailureString() {
        return "Failed to list provision profiles";
    }

    @Override
    public void parseParams() {
        this.commander.addCommand("list-provisions", this);
        this.commander.parse(this.getArgs());
    }
}
