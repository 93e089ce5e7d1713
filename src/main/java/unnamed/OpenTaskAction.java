package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Resets TrainingScreen's static state and marks shared menu index 1.
 */
final class OpenTaskAction implements Action{
	OpenTaskAction(final GameMenu menu) {
	}

	@Override
	public final void run() {
		CCanvas.showInfo(Strings.returnMessage());
		TrainingScreen trainingScreen = CCanvas.panel;
		TrainingScreen.resetState();
		GameMenu.selectedIndex = 1;
	}
}
