// Stand-in for the outside in-process broadcast sender i1.a_2: one per application,
// delivering intents to the receivers that this app registered in its own process.
package i1;

import android.content.Context;
import android.content.Intent;

public final class a_2 {
    private static a_2 instance;
    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static synchronized a_2 b(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new a_2(app);
        }
        return instance;
    }

    public void d(Intent intent) {
        context.sendBroadcast(new Intent(intent).setPackage(context.getPackageName()));
    }
}
