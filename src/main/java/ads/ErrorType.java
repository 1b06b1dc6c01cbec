/*
 * Kinds of show failure passed to onShowError, each carrying a fixed readable message.
 */
package ads;

public enum ErrorType {
    GENERIC_SHOW_ERROR("Generic Error"),
    EXPIRED_AD_ERROR("Expired Ad Error");

    public final String message;

    ErrorType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
