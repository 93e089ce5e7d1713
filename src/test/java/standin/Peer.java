package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A second player for tests: a small client that speaks the game's protocol to the stand-in. */
public final class Peer {
    private final Wire wire;
    private final LinkedBlockingQueue<Wire.Frame> received = new LinkedBlockingQueue<>();
    public final int id;

    /** Creates the account on the server, connects and logs in. */
    public Peer(GameServer server, String user, String pass) throws Exception {
        server.addAccount(user, pass);
        wire = new Wire(new Socket("127.0.0.1", server.port()));
        wire.clientHandshake();
        Thread t = new Thread(() -> {
            try {
                for (;;) received.add(wire.read());
            } catch (IOException e) {
                // closed
            }
        }, "peer-" + user);
        t.setDaemon(true);
        t.start();
        wire.send(1, new Out().utf(user).utf(pass).utf("2.3.0").bytes());
        id = expect(3).readInt();
    }

    public void join(int room, int board, String pass) throws IOException { wire.send(8, new Out().b(room).b(board).utf(pass).bytes()); }
    public void quickPlay(int mode) throws IOException { wire.send(28, new Out().b(mode).bytes()); }
    public void password(String pass) throws IOException { wire.send(18, new Out().utf(pass).bytes()); }
    public void ready(boolean ready) throws IOException { wire.send(16, new Out().z(ready).bytes()); }
    public void chat(String text) throws IOException { wire.send(9, new Out().utf(text).bytes()); }
    public void invite(int playerId) throws IOException { wire.send(78, new Out().z(false).i(playerId).bytes()); }
    /** Fires a plain shell (one shot) and reports it settled (23). */
    public void fire(int x, int y, int angle, int force) throws IOException {
        wire.send(22, new Out().b(0).s(x).s(y).s(angle).b(force).b(1).bytes());
        wire.send(23, new byte[0]);
    }
    public void skip() throws IOException { wire.send(49, new byte[0]); }
    public void start() throws IOException { wire.send(20, new byte[0]); }
    /** Leaves the match being played. */
    public void leaveMatch() throws IOException { wire.send(35, new byte[0]); }

    /** The payload of the next message of this type (earlier ones of other types are dropped); fails after 20 s. */
    public DataInputStream expect(int cmd) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        for (;;) {
            Wire.Frame f = received.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (f == null) throw new AssertionError("the peer got no message " + cmd);
            if (f.cmd() == cmd) return new DataInputStream(new ByteArrayInputStream(f.data()));
        }
    }

    public void close() { wire.close(); }
}
