/*
 * Returns c minus a times b plus d; 3, 4, 2, 1 gives -9.
 */
package app.settings;

public abstract class OpaqueProduct {
    public static int of(int a, int b, int c, int d) {
        return c - a * b + d;
    }
}
