/*
 * apply returns c minus a times b minus d, mix returns a times b minus c minus d, and of adds all
 * four.
 */
package app.settings;

public abstract class SumMix {
    public static int apply(int a, int b, int c, int d) {
        return c - a * b - d;
    }

    public static int mix(int a, int b, int c, int d) {
        return a * b - c - d;
    }

    public static int of(int a, int b, int c, int d) {
        return a + b + c + d;
    }
}
