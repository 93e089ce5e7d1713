/*
 * Shows the same confirmation dialog as AltConfirmCallback, but accepting sends slot 1;
 * LevelSelectScreen attaches it to its high-option button.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ConfirmCallback implements Action {

	private LevelSelectScreen owner;

	ConfirmCallback(LevelSelectScreen levelSelectScreen) {
		owner = levelSelectScreen;
	}

	@Override
	public final void run() {
		CCanvas.listBox.visible = false;
		CCanvas.showTwoButtonDialog(Strings.confirmQuestion(), new SlotSelectCallback(owner, 1),
				new CancelCallback(owner));
	}
}
