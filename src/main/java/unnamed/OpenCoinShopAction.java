/*
 * Calls confirmSelection on CCanvas.quest; the screen argument is not stored.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class OpenCoinShopAction implements Action{
	OpenCoinShopAction(final CoinShopScreen screen) {
	}

	@Override
	public final void run() {
		CCanvas.quest.confirmSelection();
	}
}
