// Stand-in for the outside channel helpers: opens a byte channel as a stream to read from.
package channels;

import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

public final class ChannelSources {
    private ChannelSources() {
    }

    public static InputStream open(ReadableByteChannel channel) {
        return Channels.newInputStream(channel);
    }
}
