/*
 * Exit statuses of the command-line tool, each pairing a process exit code with the text printed
 * for it. toString returns that text, so concatenating a constant prints its description.
 */
package talberen.keyle;

enum Status {
    SUCCESS(0, "done."),
    ERR_INVALID_COMMAND(-1, "Error: invalid command."),
    ERR_INVALID_PARAMETER(-2, "Error: invalid parameter."),
    ERR_TIMEOUT(-3, "Error: operation timeout."),
    ERR_OPERATION_FAILED(-4, "Error: operation failed.");
    private final int mValue;
    private final String mDesc;

    Status(final int newValue, final String mDesc) {
        mValue = newValue;
        this.mDesc = mDesc;
    }

    public final int getCode() {
        return mValue;
    }

    public final String getDescription() {
        return mDesc;
    }

    @Override
    public String toString() {
        return this.mDesc;
    }

    /**
     * Unknown codes fall back to ERR_INVALID_COMMAND; for example, find(5) returns it because no
     * constant has code 5.
     */
    public static Status find(int code) {
        for (Status e : Status.values()) {
            if (e.getCode() == code) {
                return e;
            }
        }
        return ERR_INVALID_COMMAND;
    }

    /**
     * Ignores the exception's type: null yields null and anything else yields ERR_INVALID_COMMAND.
     */
    public static Status find(Exception exception) {
        if (exception == null) {
            return null;
        } else {
            return ERR_INVALID_COMMAND;
        }
    }
};
