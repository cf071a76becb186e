/*
 * apply and of both return a times b plus c, d and e; mix returns a minus b and c plus d, so 3, 4,
 * 2, 1 gives -2.
 */
package app.settings;

public abstract class IndexMix {
    public static int apply(int a, int b, int c, int d, int e) {
        return a * b + c + d + e;
    }

    public static int of(int a, int b, int c, int d, int e) {
        return a * b + c + d + e;
    }

    public static int mix(int a, int b, int c, int d) {
        return a - b - c + d;
    }
}
