package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Slides the main menu open again before clearing the dialog.
 */
final class SettingsRefreshAction implements Action {

	private TrainingScreen settings;

	SettingsRefreshAction(TrainingScreen menu) {
		settings = menu;
	}

	@Override
	public final void run() {
		settings.resetSpring();
		CCanvas.clearScene();
	}
}
