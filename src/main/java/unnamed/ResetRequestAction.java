/*
 * Shows a notice, sends item action 1 with the quest's selected item key, then clears the owner's
 * selection.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ResetRequestAction implements Action {
	private CoinShopScreen owner;

	ResetRequestAction(CoinShopScreen screen) {
		owner = screen;
	}

	@Override
	public final void run() {
		CCanvas.showInfo(Strings.resetDone());
		Network.getInstance().sendItem((byte) 1, CCanvas.quest.getSelectedItem().key);
		owner.selectedRow = -1;
	}
}
