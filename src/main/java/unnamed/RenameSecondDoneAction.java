/*
 * Cancel action of the third input step: refreshes the settings screen reached through the second
 * step's flow, then clears the scene.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class RenameSecondDoneAction implements Action {

	private RenameSecondAction step;

	RenameSecondDoneAction(RenameSecondAction s) {
		step = s;
	}

	@Override
	public final void run() {
		step.flow.settings.refresh();
		CCanvas.clearScene();
	}
}
