/*
 * Flips the shared BattleScreen.showDetails flag each time it runs, then hides the shared list
 * box.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ToggleFlagCallback implements Action {
    ToggleFlagCallback(BattleScreen screen) {
    }

    @Override
    public final void run() {
        BattleScreen.showDetails = !BattleScreen.showDetails;
        CCanvas.listBox.visible = false;
    }
}
