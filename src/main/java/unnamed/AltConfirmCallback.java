/*
 * Hides the list box and asks for confirmation; accepting sends slot 0 through SlotSelectCallback,
 * and declining runs CancelCallback.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class AltConfirmCallback implements Action {

	AltConfirmCallback(LevelSelectScreen levelSelectScreen) {
		owner = levelSelectScreen;
	}

	@Override
	public final void run() {
		CCanvas.listBox.visible = false;
		CCanvas.showTwoButtonDialog(Strings.confirmQuestion(), new SlotSelectCallback(owner,
				0), new CancelCallback(owner));
	}

	private LevelSelectScreen owner;
}
