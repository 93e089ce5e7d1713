/*
 * Calls activate on CCanvas.screen; the constructor argument is not stored.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class HideInputAction implements Action{
	HideInputAction(final CoinShopScreen screen) {
	}

	@Override
	public final void run() {
		CCanvas.screen.activate();
	}
}
