/*
 * A command-line subcommand that reports an IPA's entitlements. parseParams registers this object
 * under "entitlements" and parses the arguments, which fills ipa; validateParams checks that path;
 * act hands the parsed command name and the path to IosInstrumentation.main.
 */
package talberen.keyle;

import com.beust.jcommander.Parameter;
import com.experitest.device.instrumentation.ios.IosInstrumentation;

/**
 * Prints the entitlements of the application in an IPA.
 */
public class CommandEntitlements extends Command {
    /**
     * Marked required, so parsing fails when -app is missing.
     */
    @Parameter(names={"-app"}, description="Path to iOS IPA File", required=true)
    public String ipa;

    @Override
    public void act() {
        IosInstrumentation.main(new String[]{this.commander.getParsedCommand(), this.ipa});
    }

    @Override
    public String getFailureString() {
        return "Failed to get entitlements";
    }

    @Override
    public void parseParams() {
        // Registering this object as the command's target lets parse write -app into the ipa
        // field.
        this.commander.addCommand("entitlements", this);
        this.commander.parse(this.getArgs());
    }

    @Override
    public void validateParams() {
        CommandEntitlements.validateIpaFile(this.ipa);
    }
}
