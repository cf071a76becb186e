/*
 * Returns c minus a times b plus d; 2, 3, 4 and 1 give -1.
 */
package app.settings;

public abstract class StateMix {
    public static int apply(int a, int b, int c, int d) {
        return c - a * b + d;
    }
}
