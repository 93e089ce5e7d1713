/*
 * Clears the current scene and re-enters the panel screen.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SettingsCloseAction implements Action {

	SettingsCloseAction(TrainingScreen menu) {
	}

	@Override
	public final void run() {
		CCanvas.clearScene();
		CCanvas.panel.reenter();
	}
}
