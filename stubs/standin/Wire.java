// Stand-in game server for local runs and tests; not the real server.
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;

/**
 * Framing and XOR obfuscation of one client connection, mirroring the client's
 * NetworkConnection/MessageReader.
 *
 * Frame: [cmd][u16 len][data]. After the -27 handshake every byte of it is XOR-ed with the
 * running key K[idx++ % n], one index per direction. Server->client cmd 90 and -120 are long
 * frames: [cmd (XOR-ed, uses one key byte)][i32 len, plain][data, plain].
 *
 * Client quirk: a packet with null data is sent as [cmd (XOR-ed)][0x00 0x00 plain] without
 * advancing the index. The server picks every effective key byte >= 0x80, so a real (XOR-ed)
 * length below 32768 never starts with a raw 0x00 byte: a raw 0x00 high byte therefore always
 * means the plain null-data length.
 */
final class Wire {
    static final byte HANDSHAKE = -27;
    private static final SecureRandom RANDOM = new SecureRandom();

    record Frame(byte cmd, byte[] data) {}

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private byte[] key;          // effective (already chained) key, null before the handshake
    private int readIdx, writeIdx;

    Wire(Socket socket) throws IOException {
        this.socket = socket;
        this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    private int dec(int b) {
        int v = (b ^ key[readIdx]) & 0xFF;
        readIdx = (readIdx + 1) % key.length;
        return v;
    }

    private int enc(int b) {
        int v = (b ^ key[writeIdx]) & 0xFF;
        writeIdx = (writeIdx + 1) % key.length;
        return v;
    }

    /** Reads one client frame; throws EOFException when the client closed. */
    Frame read() throws IOException {
        int cmd = in.readUnsignedByte();
        int hi = in.readUnsignedByte();
        int lo = in.readUnsignedByte();
        int len;
        if (key == null) {
            len = hi << 8 | lo;
        } else {
            cmd = dec(cmd);
            len = hi == 0 ? lo : dec(hi) << 8 | dec(lo);   // raw 0x00 high byte = plain null-data length
        }
        byte[] data = new byte[len];
        in.readFully(data);
        if (key != null) for (int i = 0; i < len; i++) data[i] = (byte) dec(data[i]);
        return new Frame((byte) cmd, data);
    }

    /** Normal frame [cmd][u16 len][data], XOR-ed once the key is set. */
    synchronized void send(int cmd, byte[] data) throws IOException {
        if (data.length > 0xFFFF) throw new IOException("frame too long: " + data.length);
        if (key == null) {
            out.writeByte(cmd);
            out.writeShort(data.length);
            out.write(data);
        } else {
            out.writeByte(enc(cmd));
            out.writeByte(enc(data.length >> 8));
            out.writeByte(enc(data.length));
            byte[] x = new byte[data.length];
            for (int i = 0; i < x.length; i++) x[i] = (byte) enc(data[i]);
            out.write(x);
        }
        out.flush();
    }

    /** Long frame for cmd 90 and -120: only the cmd byte is XOR-ed. */
    synchronized void sendLong(int cmd, byte[] data) throws IOException {
        out.writeByte(key == null ? cmd : enc(cmd));
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    /**
     * Answers the client's -27: a plain frame [-27][u16 1+n][n][k0..k(n-1)] whose bytes the client
     * chains (K0=k0, Ki=ki^K(i-1)); from then on both directions are XOR-ed.
     */
    synchronized void handshake() throws IOException {
        int n = 4 + RANDOM.nextInt(5);
        byte[] effective = new byte[n];
        byte[] wire = new byte[n];
        for (int i = 0; i < n; i++) {
            effective[i] = (byte) (0x80 | RANDOM.nextInt(0x80));
            wire[i] = (byte) (i == 0 ? effective[0] : effective[i] ^ effective[i - 1]);
        }
        key = null;
        send(HANDSHAKE, new Out().b(n).raw(wire).bytes());
        key = effective;
        readIdx = 0;
        writeIdx = 0;
    }

    /** The client's side of the handshake, for a test's own client: sends -27, keys from the reply. */
    synchronized void clientHandshake() throws IOException {
        out.writeByte(HANDSHAKE);
        out.writeShort(0);
        out.flush();
        Frame f = read();
        int n = f.data()[0];
        byte[] k = new byte[n];
        for (int i = 0; i < n; i++) k[i] = (byte) (i == 0 ? f.data()[1] : f.data()[1 + i] ^ k[i - 1]);
        key = k;
        readIdx = 0;
        writeIdx = 0;
    }

    void close() {
        try { socket.close(); } catch (IOException ignored) { }
    }
}
