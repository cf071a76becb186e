/*
 * Returns a times c minus a and b; 3, 4, 2, 1 gives -1.
 */
package app.settings;

public abstract class MaskMix {
    public static int of(int a, int b, int c, int d) {
        return a * c - a - b;
    }
}
