package unnamed;

import Team.MA2.core.CCanvas;

/**
 * The back/exit entry of the main menu (the last entry of every menu, and the back key): lets the
 * panel reopen, steps up one level, and sets subMode to the parent submenu. On the top menu it
 * leaves the game instead.
 */
final class SettingsCursorAction implements Action {

	private TrainingScreen settings;

	SettingsCursorAction(TrainingScreen menu) {
		settings = menu;
	}

	@Override
	public final void run() {
		CCanvas.panel.backEnabled = false;
		CCanvas.panel.setScreen(TrainingScreen.screenMode - 1, TrainingScreen.subMode);
		if (TrainingScreen.subMode == 0) {
			// This runs before the remapping, so a row remapped to 0 below does not trigger it.
			TrainingScreen.leaveGame();
		}
		if (TrainingScreen.subMode == TrainingScreen.stateUpgrade) {
			TrainingScreen.subMode = 0;
		}
		if (TrainingScreen.subMode == TrainingScreen.stateSquad) {
			TrainingScreen.subMode = 0;
		}
		if (TrainingScreen.subMode == TrainingScreen.stateSetup) {
			TrainingScreen.subMode = 0;
		}
		// stateMode becomes stateSetup after the stateSetup test has run, so it stays stateSetup
		// and is not reset to 0.
		if (TrainingScreen.subMode == TrainingScreen.stateMode) {
			TrainingScreen.subMode = TrainingScreen.stateSetup;
		}
		if (TrainingScreen.subMode == TrainingScreen.stateSkill) {
			TrainingScreen.subMode = TrainingScreen.stateSquad;
		}
	}
}
