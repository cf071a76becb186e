// Stand-in for the outside trusted network time source's interface.
package trustedtime;

import java.util.Date;

public interface TrustedTime {
    void sync();

    boolean isSynced();

    Date now();
}
