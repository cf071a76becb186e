// Stand-in for the outside native checks library, which is not available here: every
// probe answers "nothing found", in the encoding that BatchSender.encode writes.
package androidx.security;

public final class BNatives {
    public static final BNatives a = new BNatives();

    private BNatives() {
    }

    // Five zero bytes and their checksum byte, each masked with the offset.
    private static byte[] nothing(byte seed, byte offset) {
        byte[] out = new byte[6];
        for (int i = 0; i < 5; i++) out[i] = offset;
        out[5] = (byte) (seed ^ offset);
        return out;
    }

    public byte[] a(byte seed, byte offset) {
        return nothing(seed, offset);
    }

    public byte[] b(byte seed, byte offset) {
        return nothing(seed, offset);
    }

    public byte[] c(byte[] input, byte seed, byte offset) {
        return nothing(seed, offset);
    }

    public byte[] l(byte seed, byte offset) {
        return nothing(seed, offset);
    }

    public byte[] m(byte seed, byte offset) {
        return nothing(seed, offset);
    }

    public byte[] q(byte seed, byte offset) {
        return nothing(seed, offset);
    }
}
