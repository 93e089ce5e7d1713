/*
 * Clears the current scene; the screen passed to the constructor is not kept.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class DismissCoinDialogAction implements Action{
	DismissCoinDialogAction(final CoinShopScreen screen) {
	}

	@Override
	public final void run() {
		CCanvas.clearScene();
	}
}
