/*
 * Returns a times b minus c minus d; 2, 3, 4 and 1 give 1.
 */
package app.settings;

public abstract class StateMixer {
    public static int mix(int a, int b, int c, int d) {
        return a * b - c - d;
    }
}
