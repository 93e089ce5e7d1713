/*
 * Picks connection entry 1: copies its name and code into TerrainMidlet's server fields, records
 * index 1, creates the login screen if there is none, and re-enters it.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

final class SelectSecondAction implements Action {
    SelectSecondAction(ParticleMenuScene screen) {
    }

    @Override
    public final void run() {
        TerrainMidlet.serverIp = ParticleMenuScene.mapNames[1];
        TerrainMidlet.serverPort = ParticleMenuScene.mapCodes[1];
        ParticleMenuScene.selectedIndex = 1;
        if (CCanvas.setting == null) {
            CCanvas.setting = new LoginScreen();
        }

        CCanvas.setting.reenter();
    }
}
