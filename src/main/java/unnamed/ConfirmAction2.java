/*
 * Opens the save-upgrades confirmation dialog through CCanvas.team when the apply button is
 * pressed.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ConfirmAction2 implements Action {
    ConfirmAction2(SkillUpgradePage page) {
    }

    @Override
    public final void run() {
        CCanvas.team.showConfirm();
    }
}
