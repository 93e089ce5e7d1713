/*
 * Buffers outgoing packets for a thread that polls every 10 ms while the client is connected. Only
 * once encryption is on does it write queued packets through writePacket, oldest first. Packets
 * queued before the key arrives wait in the Vector.
 */
package unnamed;

import java.util.Vector;

final class MessageQueue implements Runnable {
    private NetworkConnection client;
    private final Vector messages;

    public MessageQueue(NetworkConnection client) {
        this.client = client;
        this.messages = new Vector();
    }

    public final void enqueue(Packet msg) {
        this.messages.addElement(msg);
    }

    @Override
    public final void run() {
        while (this.client.connected) {
            if (this.client.encrypted) {
                while (this.messages.size() > 0) {
                    Packet msg = (Packet) this.messages.elementAt(0);
                    this.messages.removeElementAt(0);
                    this.client.writePacket(msg);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }
    }
}
