/*
 * Returns a minus b minus c plus d; 2, 3, 4 and 1 give -4.
 */
package app.settings;

public abstract class TailIndex {
    public static int compute(int a, int b, int c, int d) {
        return a - b - c + d;
    }
}
