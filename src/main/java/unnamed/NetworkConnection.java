/*
 * Owns one client socket with its streams, state flags, traffic counters and a repeating-XOR
 * session key, shared through a lazily created instance. connect starts a ConnectTask thread only
 * when neither connected nor connecting. sendMessage only queues; the MessageQueue thread writes
 * through the synchronized writePacket. Separate read and write indexes walk the same key, so each
 * direction's bytes must be processed in wire order. closeStreams drops the key, indexes and
 * flags, which also stops the worker loops.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public final class NetworkConnection implements Connection {
    boolean encrypted;
    /**
     * Position in the key for the next sent byte, wrapped to stay below key.length; as a byte it
     * can address positions 0 to 127.
     */
    private byte writeIndex;
    byte readIndex;
    private Thread connectThread;
    MessageQueue sendQueue = new MessageQueue(this);
    public boolean connected;
    public boolean connecting;
    public static NetworkConnection instance;
    public DataOutputStream output;
    public DataInputStream input;
    public Socket socket;
    public Thread readThread;
    public byte[] key = null;
    long lastReceiveTime;
    public static boolean connectTimedOut;
    public int bytesSent;
    public int bytesReceived;
    public NetListener listener;

    /**
     * For example, with key length 3 and writeIndex 2 it uses key[2], then the index becomes 3 and
     * wraps to 0.
     */
    private byte encryptByte(byte value) {
        byte result = (byte) ((this.key[writeIndex] & 255) ^ (value & 255));
        this.writeIndex++;
        if (this.writeIndex >= this.key.length) {
            this.writeIndex = (byte) (this.writeIndex % this.key.length);
        }
        return result;
    }

    // XORs a received byte with the next byte of the session key
    static byte decryptByte(NetworkConnection connection, byte value) {
        byte result = (byte) ((connection.key[connection.readIndex++] & 255) ^ (value & 255));
        // Wraps the position already advanced above, so with key length 4 the positions run 0, 1,
        // 2, 3, 0.
        if (connection.readIndex >= connection.key.length) {
            connection.readIndex = (byte) (connection.readIndex % connection.key.length);
        }
        return result;
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static NetworkConnection getInstance() {
        if (instance == null) {
            instance = new NetworkConnection();
        }
        return instance;
    }

    // Reads a packet whose length is sent as a plain int
    static Packet readLongPacket(NetworkConnection connection, byte cmd) throws IOException {
        int size = 0;
        int length = connection.input.readInt();
        System.out.println(new StringBuilder("SIZE INT =  ").append(length).toString());
        if (length < 0) {
            throw new IOException(new StringBuilder("Invalid packet length: ").append(length).toString());
        }
        // Bodies larger than 8192 bytes are read in 8192-byte chunks into a growing buffer; a
        // negative length or an early end of stream raises IOException.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int result = 0;
        while (result != -1 && size < length) {
            result = connection.input.read(chunk, 0, Math.min(chunk.length, length - size));
            if (result > 0) {
                buffer.write(chunk, 0, result);
                size += result;
            }
        }
        if (size < length) {
            throw new IOException(new StringBuilder("Truncated packet: ").append(size).append(" of ").append(length).toString());
        }
        byte[] data = buffer.toByteArray();
        connection.bytesReceived += size + 5;
        return new Packet(cmd, data);
    }

    /**
     * Synchronized so that frames from the connect thread and the send queue never interleave and
     * the write index advances in frame order. A frame is the command byte, a 2-byte big-endian
     * length, then the body.
     */
    final synchronized void writePacket(Packet cm) {
        int i;
        byte[] data = cm.getData();
        try {
            if (encrypted) {
                this.output.writeByte(encryptByte(cm.command));
            } else {
                this.output.writeByte(cm.command);
            }
            if (data != null) {
                int size = data.length;
                if (encrypted) {
                    // High byte first, matching the order writeShort uses on the plain path.
                    this.output.writeByte(encryptByte((byte) (size >> 8)));
                    this.output.writeByte(encryptByte((byte) size));
                } else {
                    this.output.writeShort(size);
                }
                if (encrypted) {
                    for (i = 0; i < data.length; i++) {
                        // Body bytes use key positions after the command and the two length bytes,
                        // in that order.
                        data[i] = encryptByte(data[i]);
                    }
                }
                this.output.write(data);
                // Counts the body plus 5 bytes per message, the same allowance MessageReader adds
                // on receipt.
                this.bytesSent = (data.length + 5) + this.bytesSent;
            } else {
                // A null body is sent as a zero length with nothing after it.
                this.output.writeShort(0);
                this.bytesSent += 5;
            }
            this.output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void closeStreams() {
        // Clearing the key and both indexes makes the next connection start in plain form from key
        // position zero.
        this.key = null;
        this.readIndex = (byte) 0;
        this.writeIndex = (byte) 0;
        // Clearing connected ends the MessageQueue and MessageReader loops on their next check.
        this.connected = false;
        this.connecting = false;
        try {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            this.readThread = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void sendMessage(Packet msg) {
        this.sendQueue.enqueue(msg);
    }

    public final void connect(String host, int port) {
        // Prevents a second ConnectTask while one is running or a link is already up.
        if (!this.connected && !this.connecting) {
            // Cleared so the first packets after connecting go out in plain form until the
            // server's key packet arrives.
            encrypted = false;
            this.socket = null;
            this.connectThread = new Thread(new ConnectTask(this, host, port));
            this.connectThread.start();
        }
    }

    public final void disconnect() {
        closeStreams();
    }
}
