/*
 * Connects to the entry at ParticleMenuScene.selectedIndex by copying its name and code from the
 * parallel mapNames and mapCodes arrays into TerrainMidlet, then re-enters the login screen.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

final class ConfirmSelectedAction implements Action {

    ConfirmSelectedAction(ParticleMenuScene screen) {
    }

    @Override
    public final void run() {
        TerrainMidlet.serverIp = ParticleMenuScene.mapNames[ParticleMenuScene.selectedIndex];
        TerrainMidlet.serverPort = ParticleMenuScene.mapCodes[ParticleMenuScene.selectedIndex];
        // CCanvas.setting must already exist here, because unlike the select actions this does not
        // create it.
        CCanvas.setting.reenter();
    }
}
