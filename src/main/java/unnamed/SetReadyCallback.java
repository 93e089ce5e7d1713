/*
 * Turns on aim mode only when it is the local player's turn, and hides the shared list box in
 * every case.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SetReadyCallback implements Action {
    SetReadyCallback(BattleScreen screen) {
    }

    @Override
    public final void run() {
        PlayerRoster roster = BattleScreen.tankTeam;
        if(PlayerRoster.isLocalTurn()) {
            CCanvas.gameData.aimMode = true;
        }

        CCanvas.listBox.visible = false;
    }
}
