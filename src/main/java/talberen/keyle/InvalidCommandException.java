package talberen.keyle;

/**
 * Keyle catches this, prints the help text and exits with ERR_INVALID_COMMAND.
 */
public class InvalidCommandException extends Exception {

    /**
     * Package-private, so it can only be created inside talberen.keyle.
     */
    InvalidCommandException() {
        super("Invalid command");
    }
}
