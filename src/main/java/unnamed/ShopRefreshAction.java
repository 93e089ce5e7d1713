/*
 * Cancels a pending kick through CCanvas.iconSet.cancelKick.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ShopRefreshAction implements Action {

	ShopRefreshAction(LobbyRoomScreen menu) {
	}

	@Override
	public final void run() {
		CCanvas.iconSet.cancelKick();
	}
}
