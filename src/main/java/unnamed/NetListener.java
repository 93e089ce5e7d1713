package unnamed;

// Told by NetworkConnection about the connection and every received packet
public interface NetListener {
    void onConnectOk();

    void onConnectFail();

    void onDisconnect();

    void onGameMessage(Packet packet);

    void onServerMessage(Packet packet);
}
