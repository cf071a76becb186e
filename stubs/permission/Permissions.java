// Stand-in for the outside runtime-permission helper: hands on to Context.checkSelfPermission.
package permission;

import android.content.Context;

public final class Permissions {
    private Permissions() {
    }

    public static int check(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
