/*
 * Returns a minus b and c plus d; 3, 4, 2, 1 gives -2.
 */
package app.settings;

public abstract class IndexCalc {
    public static int apply(int a, int b, int c, int d) {
        return a - b - c + d;
    }
}
