/*
 * Returns d minus a times b minus c; 3, 4, 2, 1 gives -13.
 */
package app.settings;

public abstract class OpaqueRotate {
    public static int of(int a, int b, int c, int d) {
        return d - a * b - c;
    }
}
