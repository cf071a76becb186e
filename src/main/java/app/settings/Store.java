/*
 * Declares initialisation plus availability and enabled checks, each able to throw ApiException.
 */
package app.settings;

public interface Store {
    void init() throws ApiException;

    boolean isAvailable() throws ApiException;

    boolean isEnabled() throws ApiException;
}
