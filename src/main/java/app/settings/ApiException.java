package app.settings;

/** A failure of the key store, with its code. */
public class ApiException extends Exception {
    public final int code;

    public ApiException(int code, String message) {
        this(code, message, null);
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
