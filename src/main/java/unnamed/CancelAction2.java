/*
 * Cancels the save prompt by rolling back unsaved point spending on CCanvas.team and clearing the
 * scene.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class CancelAction2 implements Action {
    CancelAction2(SkillUpgradePage page) {
    }

    @Override
    public final void run() {
        CCanvas.team.revertPoints();
        CCanvas.clearScene();
    }
}
