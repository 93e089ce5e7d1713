/*
 * Clears the current scene, then sets the coin shop's selectedRow to -1 so no row is highlighted.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ClearSelectionAction implements Action {
	private CoinShopScreen screen;

	ClearSelectionAction(final CoinShopScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void run() {
		CCanvas.clearScene();
		this.screen.selectedRow = -1;
	}
}
