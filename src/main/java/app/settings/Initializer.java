/*
 * Declares one callback that receives an Android Context to set up.
 */
package app.settings;

import android.content.Context;

public interface Initializer {
    void initialize(Context context);
}
