/*
 * Returns a times b minus c and d; 3, 4, 2, 1 gives 9.
 */
package app.settings;

public abstract class MixMath {
    public static int compute(int a, int b, int c, int d) {
        return a * b - c - d;
    }
}
