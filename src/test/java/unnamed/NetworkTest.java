package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/** The wire as protocol.md documents it, seen from a bare socket in place of the server. */
public class NetworkTest extends AppTest {
    @Test
    public void theLoginGoesOutEncryptedAfterTheKeyHandshake() throws Exception {
        server.stop();
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        // The stand-in's port is free once its accept thread has let go of it.
        for (int tries = 0; !socket.isBound(); tries++) {
            try {
                socket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), server.port()));
            } catch (java.net.BindException inUse) {
                if (tries == 50) {
                    throw inUse;
                }
                Thread.sleep(20);
            }
        }
        LoginScreen login = toLogin();
        fill(login.userField, "alice");
        fill(login.passField, "Secret");
        press(login.children[0]);
        socket.setSoTimeout(20000);
        Socket client = socket.accept();
        DataInputStream in = new DataInputStream(client.getInputStream());
        // The client's first frame is the plain key request: -27 with no data.
        assertEquals(-27, in.readByte());
        assertEquals(0, in.readShort());
        byte[] key = {5, 9, 3};
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        out.writeByte(-27);
        out.writeShort(1 + key.length);
        out.writeByte(key.length);
        out.write(key);
        out.flush();
        // The client chains the key (each byte XOR the one before) and XORs every byte it sends.
        byte[] chained = {5, 5 ^ 9, 5 ^ 9 ^ 3};
        int index = 0;
        while (true) {
            byte cmd = (byte) (in.readByte() ^ chained[index++ % 3]);
            int length = ((in.readByte() ^ chained[index++ % 3]) & 0xff) << 8;
            length |= (in.readByte() ^ chained[index++ % 3]) & 0xff;
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                data[i] = (byte) (in.readByte() ^ chained[index++ % 3]);
            }
            if (cmd == 1) {
                DataInputStream body = new DataInputStream(new ByteArrayInputStream(data));
                assertEquals("alice", body.readUTF());
                assertEquals("Secret", body.readUTF());
                assertEquals("2.3.0", body.readUTF());
                assertEquals(0, body.available());
                break;
            }
        }
        client.close();
        socket.close();
    }
}
