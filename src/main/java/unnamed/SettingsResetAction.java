package unnamed;

import Team.MA2.core.CCanvas;

/**
 * The constructor argument is unused; it applies focus to the selected item.
 */
final class SettingsResetAction implements Action {

	SettingsResetAction(TrainingScreen menu) {
	}

	@Override
	public final void run() {
		TrainingScreen.applyFocus(CCanvas.panel, TrainingScreen.selectedItem);
	}
}
