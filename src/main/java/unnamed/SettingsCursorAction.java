package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Clears the panel's busy flag, moves its cursor, then remaps some rows.
 */
final class SettingsCursorAction implements Action {

	private TrainingScreen settings;

	SettingsCursorAction(TrainingScreen menu) {
		settings = menu;
	}

	@Override
	public final void run() {
		CCanvas.panel.busy = false;
		CCanvas.panel.moveCursor(TrainingScreen.ITEM_COUNT - 1, TrainingScreen.cursor);
		if (TrainingScreen.cursor == 0) {
			// This runs before the remapping, so a row remapped to 0 below does not trigger it.
			settings.resetCursor();
		}
		if (TrainingScreen.cursor == TrainingScreen.ROW_A) {
			TrainingScreen.cursor = 0;
		}
		if (TrainingScreen.cursor == TrainingScreen.ROW_B) {
			TrainingScreen.cursor = 0;
		}
		if (TrainingScreen.cursor == TrainingScreen.ROW_C) {
			TrainingScreen.cursor = 0;
		}
		// ROW_D becomes ROW_C after the ROW_C test has run, so it stays ROW_C and is not reset to
		// 0.
		if (TrainingScreen.cursor == TrainingScreen.ROW_D) {
			TrainingScreen.cursor = TrainingScreen.ROW_C;
		}
		if (TrainingScreen.cursor == TrainingScreen.ROW_E) {
			TrainingScreen.cursor = TrainingScreen.ROW_B;
		}
	}
}
