/*
 * Opens a TCP connection on its own thread and wires it into the NetworkConnection it was given. A
 * TimeoutWatcher starts first. The socket and data streams are created next, and the send queue
 * and a MessageReader each get their own thread. A command -27 packet is then written, and the
 * listener hears onConnectOk. On any exception it waits briefly and, unless the watcher already
 * flagged a timeout, tears the connection down and reports onConnectFail.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

final class ConnectTask implements Runnable {
    final NetworkConnection client;
    private final String host;
    private final int port;

    ConnectTask(NetworkConnection client, String host, int port) {
        this.client = client;
        this.host = host;
        this.port = port;
    }

    @Override
    public final void run() {
        // Reset before the watcher starts, so a flag left by an earlier attempt cannot hide this
        // attempt's failure report.
        NetworkConnection.connectTimedOut = false;
        new Thread(new TimeoutWatcher(this)).start();
        this.client.connecting = true;
        Thread.currentThread().setPriority(1);
        // Set before the socket exists because the send queue and reader loops run only while
        // connected is true.
        this.client.connected = true;
        try {
            System.out.println(new StringBuilder("doConnect >").append(this.host).append("<").toString());
            this.client.socket = new Socket(this.host, this.port);
            this.client.socket.setKeepAlive(true);
            this.client.output = new DataOutputStream(this.client.socket.getOutputStream());
            this.client.input = new DataInputStream(this.client.socket.getInputStream());
            new Thread(this.client.sendQueue).start();
            NetworkConnection networkConnection = this.client;
            Thread thread = new Thread(new MessageReader(this.client));
            networkConnection.readThread = thread;
            thread.start();
            this.client.lastReceiveTime = System.currentTimeMillis();
            // Written in plain form since encrypted is still false at this point; connecting is
            // cleared only afterwards, so the watcher treats the attempt as pending until here.
            this.client.writePacket(new Packet((byte) -27));
            this.client.connecting = false;
            this.client.listener.onConnectOk();
            System.out.println("connected !");
        } catch (Exception ex) {
            try {
                // The pause lets the timeout watcher finish closing the socket and setting
                // connectTimedOut, so a timed-out attempt is not reported a second time here.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            if (!NetworkConnection.connectTimedOut) {
                System.out.println(new StringBuilder("cannot connect to ").append(this.host).append("port: ").append(this.port).toString());
                if (this.client.connected) {
                    System.out.println("because already connect ! ( connected = true)");
                }
                if (this.client.listener != null) {
                    this.client.disconnect();
                    this.client.listener.onConnectFail();
                }
            }
        }
    }
}
