/*
 * Handles the back button: it restores the points spent since loading, then clears the per-row
 * upgrade markers, in that order.
 */
package unnamed;

import Team.MA2.core.CCanvas;

// Button actions
final class RevertAndResetAction implements Action {
    RevertAndResetAction(SkillUpgradePage page) {
    }

    @Override
    public final void run() {
        CCanvas.team.revertPoints();
        CCanvas.team.resetFlags();
    }
}
