/*
 * Runs one command-line action. The first argument picks a Command, which then receives all
 * arguments, parses them, validates them and performs its operation, in that order. Each kind of
 * failure maps to a Status whose code becomes the process exit code. The error printers build
 * their report from the command's failure string and its verbose flag.
 */
package talberen.keyle;

import com.beust.jcommander.ParameterException;
import com.experitest.talberen.model.Settings;
import com.experitest.utils.Holder;
import com.experitest.utils.ThreadUtils;

import java.security.InvalidParameterException;
import java.util.concurrent.TimeoutException;

public final class Keyle {

    public static void main(String[] args) {

        Settings.init("seetest");

        // The holder keeps the created command reachable from the catch blocks below; it stays
        // empty if Command.create throws.
        Holder<Command> command = new Holder<>();
        // With no arguments an empty action name is passed, and Command.create decides how that
        // case is handled.
        String action = args.length > 0 ? args[0] : "";
        try {
            command.set(Command.create(action));
            // The full array, action name included, is handed to the command, so its parser sees
            // args[0] too.
            command.get().setArgs(args);
            command.get().parseParams();
            command.get().validateParams();
            command.get().performOperation();
        } catch (InvalidCommandException e) {
            handleInvalidCommand();
            // The negative Status codes go straight to System.exit; POSIX shells see them modulo
            // 256, so -1 reads as 255.
            System.exit(Status.ERR_INVALID_COMMAND.getCode());
        } catch (ParameterException | InvalidParameterException e) {
            printParameterException(command.get(), e);
            System.exit(Status.ERR_INVALID_PARAMETER.getCode());
        } catch (TimeoutException e) {
            printTimeOutException(command.get(), e);
            System.exit(Status.ERR_TIMEOUT.getCode());
        } catch (Exception e) {
            printException(command.get(), e);
            System.exit(Status.ERR_OPERATION_FAILED.getCode());
        }
        System.exit(Status.SUCCESS.getCode());
    }

    private static void printParameterException(Command command, Exception e) {
        System.out.println("-- Error: " + command.getFailureString());
        System.out.println("\t" + Status.ERR_INVALID_PARAMETER);
        System.err.println("\t" + e.getMessage());
        // Stack traces are printed only when the command's verbose flag is set; otherwise stderr
        // gets just the message line.
        if (command.verbose) {
            e.printStackTrace();
        }
    }

    private static void printTimeOutException(Command command, TimeoutException e) {
        System.out.println("-- Error: " + command.getFailureString());
        System.out.println("\t" + Status.ERR_TIMEOUT);
        System.err.println("\t" + e.getMessage());
        if (command.verbose) {
            e.printStackTrace();
        }
    }

    private static void printException(Command command, Exception e) {
        System.out.println("-- Error: " + command.getFailureString());
        System.out.println("\t" + Status.ERR_OPERATION_FAILED);
        System.err.println("\t" + e.getMessage());
        if (command.verbose) {
            e.printStackTrace();
        }
    }

    private static void handleInvalidCommand() {
        System.err.println(Status.ERR_INVALID_COMMAND.getDescription());
        ThreadUtils.sleep(1L);
        HelpCommand.printHelp();
    }

}
