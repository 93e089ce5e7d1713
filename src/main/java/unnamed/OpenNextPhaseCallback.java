/*
 * Shows a select dialog with the phase message, whose action, SetMatchPhase2Callback, sets the
 * battle phase to 2.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class OpenNextPhaseCallback implements Action {
    private BattleScreen screen;

    OpenNextPhaseCallback(BattleScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        CCanvas.showSelectDialog(Strings.getPhaseMessage(), new SetMatchPhase2Callback(this.screen));
    }
}
