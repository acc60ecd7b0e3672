/*
 * The "compare" command. JCommander fills two required plist paths, and validateParams stops with
 * an InvalidParameterException if either path does not exist. act prints a heading and hands the
 * parsed command name and both paths to IosInstrumentation.main, which prints the result.
 */
package talberen.keyle;

import com.beust.jcommander.Parameter;
import com.experitest.device.instrumentation.ios.IosInstrumentation;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.stream.Stream;

public class CommandComparePlists
extends Command {
    @Parameter(names={"-plist1"}, description="Path to plist1", required=true)
    public String plist1;
    @Parameter(names={"-plist2"}, description="Path to plist2", required=true)
    public String plist2;

    @Override
    public void act() {
        System.out.println("compare result: \n");
        // After parseParams the parsed command name is "compare", and it goes to the
        // instrumentation entry point as its first argument.
        IosInstrumentation.main(new String[]{this.commander.getParsedCommand(), this.plist1, this.plist2});
    }

    @Override
    public String getFailureString() {
        return "Failed to compare plists";
    }

    @Override
    public void parseParams() {
        // Registering this object under "compare" makes JCommander write the matching options
        // straight into its annotated fields.
        this.commander.addCommand("compare", this);
        this.commander.parse(this.getArgs());
    }

    @Override
    public void validateParams() {
        // Both paths are checked before any reporting, so the first missing one ends validation.
        Stream.of(new String[]{this.plist1, this.plist2}).forEach(path -> {
            if (!new File(path).exists()) {
                throw new InvalidParameterException("plist from path: " + path + " is not exists.");
            }
        });
    }
}
