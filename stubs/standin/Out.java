// Stand-in game server for local runs and tests; not the real server.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/** Builds a big-endian message payload (DataOutputStream layout, as the client reads it). */
final class Out {
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(buf);

    Out b(int v) { try { out.writeByte(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
    Out z(boolean v) { return b(v ? 1 : 0); }
    Out s(int v) { try { out.writeShort(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
    Out i(int v) { try { out.writeInt(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
    Out utf(String v) { try { out.writeUTF(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
    Out raw(byte[] v) { buf.write(v, 0, v.length); return this; }

    /** A block preceded by its length as u16 (short length) or i32. */
    Out block(byte[] v, boolean intLength) {
        if (intLength) i(v.length);
        else {
            if (v.length > 0xFFFF) throw new IllegalArgumentException("block too long for u16: " + v.length);
            s(v.length);
        }
        return raw(v);
    }

    byte[] bytes() { return buf.toByteArray(); }
}
