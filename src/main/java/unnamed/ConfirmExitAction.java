/*
 * Asks the player to confirm exiting, and on confirmation an ExitAction finishes the activity.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ConfirmExitAction implements Action {
    ConfirmExitAction(ParticleMenuScene screen) {
    }

    @Override
    public final void run() {
        CCanvas.showConfirm(Strings.exitQuestion(), new ExitAction(this));
    }
}
