/*
 * Picks connection entry 0: copies its name and code into TerrainMidlet's server fields, records
 * index 0, creates the login screen if there is none, and re-enters it.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

final class SelectFirstAction implements Action {
    SelectFirstAction(ParticleMenuScene screen) {
    }

    @Override
    public final void run() {
        TerrainMidlet.serverIp = ParticleMenuScene.mapNames[0];
        TerrainMidlet.serverPort = ParticleMenuScene.mapCodes[0];
        ParticleMenuScene.selectedIndex = 0;
        if (CCanvas.setting == null) {
            CCanvas.setting = new LoginScreen();
        }

        CCanvas.setting.reenter();
    }
}
