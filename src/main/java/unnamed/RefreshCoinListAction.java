/*
 * Calls reenter on CCanvas.panel; the constructor argument is not used.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class RefreshCoinListAction implements Action{
	RefreshCoinListAction(final CoinShopScreen screen) {
	}

	@Override
	public final void run() {
		CCanvas.panel.reenter();
	}
}
