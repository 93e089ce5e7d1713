/*
 * Clears the scene and sets the selected row of CCanvas.skill to -1.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class CancelCallback implements Action {

	CancelCallback(LevelSelectScreen levelSelectScreen) {
	}

	@Override
	public final void run() {
		CCanvas.clearScene();
		CCanvas.skill.selectedRow = -1;
	}
}
