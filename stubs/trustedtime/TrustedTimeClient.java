// Stand-in for the outside trusted network time client: there is no network here,
// so a sync takes this machine's clock as the trusted time.
package trustedtime;

import java.util.Date;

public class TrustedTimeClient implements TrustedTime {
    private volatile boolean synced;

    @Override
    public void sync() {
        synced = true;
    }

    @Override
    public boolean isSynced() {
        return synced;
    }

    @Override
    public Date now() {
        if (!synced) throw new IllegalStateException("not synced");
        return new Date(System.currentTimeMillis());
    }
}
