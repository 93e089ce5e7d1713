/*
 * Sends the five pending per-row upgrade counts to the server as packet type 98, each widened to a
 * short. It then makes the remaining point pool the new baseline for later reverts, resets the
 * per-row markers and clears the scene.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

final class SaveUpgradesAction implements Action {
    SaveUpgradesAction(SkillUpgradePage page) {
    }

    @Override
    public final void run() {
        Network network = Network.getInstance();
        byte[] data = CCanvas.team.pendingUpgrades;
        Packet msg = new Packet((byte) 98);

        try {
            msg.writer().writeShort(data[0]);
            msg.writer().writeShort(data[1]);
            msg.writer().writeShort(data[2]);
            msg.writer().writeShort(data[3]);
            msg.writer().writeShort(data[4]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        network.connection.sendMessage(msg);
        // The remaining points become the new baseline, so a later revertPoints restores to this
        // value rather than to the pool at page load.
        CCanvas.team.savedPoints = TerrainMidlet.mainConfig.points;

        int i;
        for(i = 0; i < 5; ++i) {
            CCanvas.team.upgradedFlags[i] = (byte)0;
        }

        // Rows are marked as open for upgrading again only while points remain.
        if(TerrainMidlet.mainConfig.points > 0) {
            for(i = 0; i < 5; ++i) {
                CCanvas.team.pendingFlags[i] = (byte)1;
            }
        }

        for(i = 0; i < 5; ++i) {
            CCanvas.team.pendingUpgrades[i] = (byte)0;
            CCanvas.team.upgradedFlags[i] = (byte)0;
        }

        CCanvas.clearScene();
    }
}
