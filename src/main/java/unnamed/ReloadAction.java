/*
 * Resets the shop counts, reenters CCanvas.battle and sets shared menu index 1.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ReloadAction implements Action{
	ReloadAction(final GameMenu menu) {
	}

	@Override
	public final void run() {
		ShopScreen.resetCounts();
		CCanvas.battle.reenter();
		GameMenu.selectedItemIndex = 1;
	}
}
