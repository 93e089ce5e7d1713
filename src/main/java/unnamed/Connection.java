/*
 * Outgoing message sink: each Packet goes through the single sendMessage method.
 */
package unnamed;

public interface Connection {
    void sendMessage(Packet msg);
}
