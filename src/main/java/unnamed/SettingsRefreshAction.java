/*
 * Refreshes the given settings screen, then clears the current scene.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SettingsRefreshAction implements Action {

	private TrainingScreen settings;

	SettingsRefreshAction(TrainingScreen menu) {
		settings = menu;
	}

	@Override
	public final void run() {
		settings.refresh();
		CCanvas.clearScene();
	}
}
