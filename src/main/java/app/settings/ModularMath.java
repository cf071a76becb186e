/*
 * Returns a modulo b plus c and d; 7, 3, 2, 1 gives 4.
 */
package app.settings;

public abstract class ModularMath {
    public static int mod(int a, int b, int c, int d) {
        return a % b + c + d;
    }
}
