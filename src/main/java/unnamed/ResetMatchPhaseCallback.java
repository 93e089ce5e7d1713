/*
 * Returns the battle to phase 0, marks it not running, sends reset code 1, then reenters the
 * shared panel screen.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ResetMatchPhaseCallback implements Action {
    ResetMatchPhaseCallback(BattleScreen screen) {
    }

    @Override
    public final void run() {
        BattleScreen.phase = 0;
        BattleScreen.gameRunning = false;
        Network.getInstance().sendReset((byte)1);
        CCanvas.panel.reenter();
    }
}
