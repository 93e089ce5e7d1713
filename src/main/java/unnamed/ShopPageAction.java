/*
 * Confirms a pending kick through CCanvas.iconSet.confirmKick.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ShopPageAction implements Action {

	ShopPageAction(LobbyRoomScreen menu) {
	}

	@Override
	public final void run() {
		CCanvas.iconSet.confirmKick();
	}
}
