/*
 * Failure reasons handed to ad listeners, each carrying a readable message.
 */
package ads;

public enum AdError {
    NO_FILL("No Fill");

    public final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
