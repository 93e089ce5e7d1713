package unnamed;

import Team.MA2.core.CCanvas;

/**
 * The constructor argument is unused; it opens the home page from the main menu.
 */
final class SettingsResetAction implements Action {

	SettingsResetAction(TrainingScreen menu) {
	}

	@Override
	public final void run() {
		TrainingScreen.openHomePage(CCanvas.panel, TrainingScreen.pendingUrl);
	}
}
