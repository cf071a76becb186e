/*
 * Returns c minus a times b minus d; 3, 4, 2, 1 gives -11.
 */
package app.settings;

public abstract class OpaqueDiff {
    public static int of(int a, int b, int c, int d) {
        return c - a * b - d;
    }
}
