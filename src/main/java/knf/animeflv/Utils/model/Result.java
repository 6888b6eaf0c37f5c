/*
 * Carries an operation's outcome as a success flag plus an optional message.
 */
package knf.animeflv.Utils.model;

public class Result {
    private String message;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public Result(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /**
     * The message stays null here, so callers of getMessage must allow for null.
     */
    public Result(boolean success) {
        this.success = success;
        this.message = null;
    }
}
