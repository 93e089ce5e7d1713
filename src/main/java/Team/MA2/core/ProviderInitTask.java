package Team.MA2.core;

import java.io.DataInputStream;
import java.io.InputStream;

import unnamed.MiscUtils;
import unnamed.ParticleMenuScene;

/**
 * The provider setup thread that TerrainMidlet.startGame starts. It also fills the server picker's
 * list. When it is done the start is ready, so it sets TerrainMidlet.inited.
 */
final class ProviderInitTask implements Runnable {
    @Override
    public final void run() {
        loadServerList();
        TerrainMidlet.instance.loadProvider();
        TerrainMidlet.inited = true;
    }

    /**
     * The list comes from serverListUrl when that answers, else from the copy saveServerList
     * stored, in the same layout: a count byte, then per server a UTF label, a UTF host and a
     * 16-bit port.
     */
    private static void loadServerList() {
        byte[] data = null;
        try (InputStream in = TerrainMidlet.openConnection2(TerrainMidlet.serverListUrl)) {
            if (in != null) {
                data = in.readAllBytes();
            }
        } catch (Exception e) {
        }
        if (data == null) {
            data = MiscUtils.readFile("ipArmy2", CCanvas.activity);
        }
        try {
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data));
            int n = in.readUnsignedByte();
            String[] labels = new String[n];
            String[] hosts = new String[n];
            short[] ports = new short[n];
            for (int i = 0; i < n; i++) {
                labels[i] = in.readUTF();
                hosts[i] = in.readUTF();
                ports[i] = in.readShort();
            }
            ParticleMenuScene.mapLabels = labels;
            ParticleMenuScene.mapNames = hosts;
            ParticleMenuScene.mapCodes = ports;
            TerrainMidlet.serverListLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
