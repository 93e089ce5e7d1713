/*
 * Reads framed packets from the socket on its own thread until the client disconnects or a read
 * fails. Each frame is a command byte, then a length, then the body. Commands 90 and -120 carry a
 * 4-byte int length and go to readLongPacket; all others carry a 2-byte length. Once the key
 * packet has arrived, the command, 2-byte length and body bytes pass through decryptByte. Each
 * packet goes to the listener's onGameMessage and then onServerMessage, and a loop that ends while
 * still connected is reported and the streams are closed.
 */
package unnamed;

import java.io.IOException;

final class MessageReader implements Runnable {
    private NetworkConnection client;

    MessageReader(NetworkConnection client) {
        this.client = client;
    }

    /**
     * The key packet body is a count byte followed by that many key bytes; after chaining,
     * encryption switches on for both reading and sending.
     */
    private void handleKeyPacket(Packet msg) throws IOException {
        int size = msg.input().readByte();
        this.client.key = new byte[size];
        for (int i = 0; i < size; i++) {
            this.client.key[i] = msg.input().readByte();
        }
        // each key byte is chained with the one before it
        for (int i = 0; i < this.client.key.length - 1; i++) {
            // For example, raw bytes 1, 2, 4 become 1, 3, 7, since 2 ^ 1 = 3 and 4 ^ 3 = 7.
            this.client.key[i + 1] ^= this.client.key[i];
        }
        // Set only after the key is fully built, so the send queue cannot start writing with a
        // partial key.
        this.client.encrypted = true;
    }

    @Override
    public final void run() {
        try {
            Packet packet;
            int size;
            while (this.client.connected) {
                byte cmd = this.client.input.readByte();
                if (this.client.encrypted) {
                    // Each decrypted byte advances readIndex, so bytes must be decrypted in the
                    // order they arrive.
                    cmd = NetworkConnection.decryptByte(this.client, cmd);
                }
                System.out.println(new StringBuilder("CMD= ").append(cmd).toString());
                if (cmd == (byte) 90 || cmd == (byte) -120) {
                    // Length and body of these two commands are read by readLongPacket without
                    // passing through decryptByte.
                    packet = NetworkConnection.readLongPacket(this.client, cmd);
                } else {
                    if (this.client.encrypted) {
                        byte high = this.client.input.readByte();
                        byte low = this.client.input.readByte();
                        // Big-endian: for example, a decrypted high byte 0x01 and low byte 0x2C
                        // give size 300.
                        size = (NetworkConnection.decryptByte(this.client, high) & 255) << 8 | NetworkConnection.decryptByte(this.client, low) & 255;
                        if (cmd == (byte) 90) {
                            System.out.println(new StringBuilder("cmd 90 size= ").append(size).toString());
                        }
                    } else {
                        size = this.client.input.readUnsignedShort();
                    }
                    byte[] data = new byte[size];
                    int received = 0;
                    int remaining = 0;
                    // read may return fewer bytes than requested, so it loops until size bytes
                    // arrive or the stream ends with -1.
                    while (remaining != -1 && received < size) {
                        remaining = this.client.input.read(data, received, size - received);
                        if (remaining > 0) {
                            received += remaining;
                        }
                    }
                    if (received < size) {
                        throw new IOException("Connection closed before message body was complete");
                    }
                    // Counts 5 bytes on top of each body, the same allowance writePacket adds when
                    // sending.
                    this.client.bytesReceived += received + 5;
                    int kb = NetworkConnection.getInstance().bytesReceived + NetworkConnection.getInstance().bytesSent;
                    new StringBuilder(String.valueOf(kb / 1024)).append(".").append((kb % 1024) / 102).append("Kb").toString();
                    if (this.client.encrypted) {
                        for (int i = 0; i < data.length; i++) {
                            data[i] = NetworkConnection.decryptByte(this.client, data[i]);
                        }
                    }
                    packet = new Packet(cmd, data);
                    MiscUtils.log(new StringBuilder("read Message: cmd").append(cmd).append(", data:").append(data).toString());
                }
                if (packet == null) {
                    break;
                }
                // Listener exceptions are printed and swallowed, so one failing handler does not
                // end the read loop.
                try {
                    if (packet.command == (byte) -27) {
                        handleKeyPacket(packet);
                    } else {
                        System.out.println(new StringBuilder("read MSG: ").append(packet.command).toString());
                    }
                    this.client.listener.onGameMessage(packet);
                    this.client.listener.onServerMessage(packet);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex2) {
        }
        // connected is still true only when the loop ended on an error rather than through
        // closeStreams. lastReceiveTime is set when the connection opens, so a failure within 500
        // ms of that counts as a failed connect rather than a disconnect.
        if (this.client.connected) {
            if (this.client.listener != null) {
                if (System.currentTimeMillis() - this.client.lastReceiveTime > 500) {
                    this.client.listener.onDisconnect();
                } else {
                    this.client.listener.onConnectFail();
                }
            }
            if (this.client.socket != null) {
                this.client.closeStreams();
            }
        }
    }
}
