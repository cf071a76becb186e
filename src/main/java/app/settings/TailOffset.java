/*
 * Returns a times b plus c minus d; 2, 3, 4 and 1 give 9.
 */
package app.settings;

public abstract class TailOffset {
    public static int compute(int a, int b, int c, int d) {
        return a * b + c - d;
    }
}
