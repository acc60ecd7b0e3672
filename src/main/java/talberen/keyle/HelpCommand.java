/*
 * The "help" command, whose act prints usage text for the commands. printHelp writes a header with
 * the AppConfig version, plain lines for help and version, then commons-cli option tables for
 * instrument, resign, list-provisions, info and entitlements. The Options objects are built only
 * to format that text, not to parse anything. The option names and descriptions are written out
 * again here and must be kept in step with the commands' own @Parameter declarations by hand.
 */
package talberen.keyle;

import com.experitest.config.AppConfig;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

public class HelpCommand
extends Command {
    @Override
    public void act() {
        HelpCommand.printHelp();
    }

    @Override
    public String getFailureString() {
        // An empty failure string, since printing help has no distinct failure message.
        return "";
    }

    @Override
    public void parseParams() {
        this.commander.addCommand("help", this);
        this.commander.parse(this.getArgs());
    }

    /**
     * The order of these calls sets the order of sections in the output.
     */
    public static void printHelp() {
        HelpCommand.printHeader();
        HelpCommand.printHelpHelp();
        HelpCommand.printHelpVersion();
        HelpCommand.printHelpInstrument();
        HelpCommand.printHelpResign();
        HelpCommand.printHelpListProvisions();
        HelpCommand.printHelpInfo();
        HelpCommand.printHelpEntitlements();
    }

    private static void printHeader() {
        System.out.println();
        System.out.println("------ keyle " + AppConfig.getVersion() + " ------");
        System.out.println();
    }

    private static void printHelpVersion() {
        System.out.println("usage: version");
        System.out.println("print the product version");
    }

    private static void printHelpHelp() {
        System.out.println("usage: help");
        // The trailing newline adds a blank line after this section.
        System.out.println("print the descriptions of available commands\n");
    }

    private static void printHelpInstrument() {
        System.out.println();
        Options options = new Options();
        // OptionBuilder keeps its settings in static state until create consumes them, so each run
        // of withDescription, hasArg and withArgName must come right before its own create call.
        OptionBuilder.withDescription("Path to iOS IPA File");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("path");
        options.addOption(OptionBuilder.create("app"));
        OptionBuilder.withDescription("The UUID of the provision profile");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("UUID");
        options.addOption(OptionBuilder.create("profile"));
        OptionBuilder.withDescription("Path to instrumented iOS IPA file");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("path");
        options.addOption(OptionBuilder.create("outIPA"));
        OptionBuilder.withDescription("Define the timeout for the operation in seconds");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("timeout");
        options.addOption(OptionBuilder.create("t"));
        OptionBuilder.withDescription("Instrument with basic capabilities.");
        // Without hasArg this option prints as a bare flag, matching the boolean -basic field.
        options.addOption(OptionBuilder.create("basic"));
        OptionBuilder.withDescription("Verbose");
        options.addOption(OptionBuilder.create("v"));
        OptionBuilder.withDescription("Path to entitlements file");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("path");
        options.addOption(OptionBuilder.create("entitlements"));
        HelpFormatter helpFormatter = new HelpFormatter();
        // Width 120 keeps the long usage line from wrapping; the shorter sections use
        // HelpFormatter's default width.
        helpFormatter.setWidth(120);
        // The arguments are the usage line, a header, the option table and an empty footer.
        helpFormatter.printHelp("instrument -app <path> -profile <UUID> -outIPA <path> [-basic] [-entitlements <path>] [-t <timeout>] [-v]", "Instruments iOS Application using specific provision profile", options, "");
    }

    private static void printHelpListProvisions() {
        System.out.println();
        Options options = new Options();
        OptionBuilder.withDescription("Verbose");
        options.addOption(OptionBuilder.create("v"));
        HelpFormatter helpFormatter = new HelpFormatter();
        // Only -v is listed, the verbose flag shared by every command.
        helpFormatter.printHelp("list-provisions [-v]", "List Available Profiles", options, "");
    }

    private static void printHelpInfo() {
        System.out.println();
        Options options = new Options();
        OptionBuilder.withDescription("Path to iOS IPA File");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("path");
        options.addOption(OptionBuilder.create("app"));
        OptionBuilder.withDescription("Verbose");
        options.addOption(OptionBuilder.create("v"));
        HelpFormatter helpFormatter = new HelpFormatter();
        helpFormatter.printHelp("info -app <path> [-v]", "Shows info of iOS IPA File", options, "");
    }

    private static void printHelpEntitlements() {
        System.out.println();
        Options options = new Options();
        OptionBuilder.withDescription("Path to iOS IPA File");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("path");
        options.addOption(OptionBuilder.create("app"));
        OptionBuilder.withDescription("Verbose");
        options.addOption(OptionBuilder.create("v"));
        HelpFormatter helpFormatter = new HelpFormatter();
        helpFormatter.printHelp("entitlements -app <path> [-v]", "Get the application entitlements", options, "");
    }

    /**
     * Mirrors the instrument section without -basic, matching the options CommandResign declares.
     */
    private static void printHelpResign() {
        System.out.println();
        Options options = new Options();
        OptionBuilder.withDescription("Path to iOS IPA File");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("path");
        options.addOption(OptionBuilder.create("app"));
        OptionBuilder.withDescription("The UUID of the provision profile");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("UUID");
        options.addOption(OptionBuilder.create("profile"));
        OptionBuilder.withDescription("Path to instrumented iOS IPA file");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("path");
        options.addOption(OptionBuilder.create("outIPA"));
        OptionBuilder.withDescription("Define the timeout for the operation in seconds");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("timeout");
        options.addOption(OptionBuilder.create("t"));
        OptionBuilder.withDescription("Verbose");
        options.addOption(OptionBuilder.create("v"));
        OptionBuilder.withDescription("Path to entitlements file");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("path");
        options.addOption(OptionBuilder.create("entitlements"));
        HelpFormatter helpFormatter = new HelpFormatter();
        // Width 120 is set here too so the long resign usage line fits on one line.
        helpFormatter.setWidth(120);
        helpFormatter.printHelp("resign -app <path> -profile <UUID> -outIPA <path> [-entitlements <path>] [-t <timeout>] [-v]", "Resign iOS Application using specific provision profile", options, "");
    }
}
