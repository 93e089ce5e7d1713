package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Requests the clan ranking (TrainingScreen.exitRoom) and marks shared menu index 1.
 */
final class OpenTaskAction implements Action{
	OpenTaskAction(final GameMenu menu) {
	}

	@Override
	public final void run() {
		CCanvas.showInfo(Strings.returnMessage());
		TrainingScreen trainingScreen = CCanvas.panel;
		TrainingScreen.exitRoom();
		GameMenu.selectedItemIndex = 1;
	}
}
