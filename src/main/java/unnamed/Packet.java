package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// One message: its type byte and its payload. An outgoing packet is written through writer(); a
// received one is read through input(). Both return the same stream on every call.
public final class Packet {
    public final byte command;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final DataOutputStream writer = new DataOutputStream(buffer);
    private final DataInputStream input;

    public Packet(byte command) {
        this(command, new byte[0]);
    }

    public Packet(byte command, byte[] data) {
        this.command = command;
        this.buffer.write(data, 0, data.length);
        this.input = new DataInputStream(new ByteArrayInputStream(data));
    }

    public DataOutputStream writer() {
        return writer;
    }

    public DataInputStream input() {
        return input;
    }

    // The name CCanvas.loadDataBlock reads through
    public DataInputStream stream() {
        return input;
    }

    // A copy, because NetworkConnection.writePacket encrypts it in place
    public byte[] getData() {
        return buffer.toByteArray();
    }

    // Closes the writer. The bytes stay, since send() only queues the packet.
    public void finish() {
        try {
            writer.close();
        } catch (IOException e) {
        }
    }
}
