package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Cancelling from the second step slides the main menu open again, then clears the scene.
 */
final class RenameSecondDoneAction implements Action {

	private RenameSecondAction step;

	RenameSecondDoneAction(RenameSecondAction s) {
		step = s;
	}

	@Override
	public final void run() {
		step.flow.settings.resetSpring();
		CCanvas.clearScene();
	}
}
