/*
 * Returns a times b plus c, d and e; 3, 4, 2, 1, 5 gives 20.
 */
package app.settings;

public abstract class OpaqueIndex {
    public static int of(int a, int b, int c, int d, int e) {
        return a * b + c + d + e;
    }
}
