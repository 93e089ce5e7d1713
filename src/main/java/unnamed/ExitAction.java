/*
 * Closes the game by finishing the activity held in CCanvas.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ExitAction implements Action {

    ExitAction(ConfirmExitAction action) {
    }

    @Override
    public final void run() {
        CCanvas.activity.finish();
    }
}
