/*
 * Asks CCanvas.iconSet to kick a player through kickPlayer.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ShopCloseAction implements Action {

	ShopCloseAction(LobbyRoomScreen menu) {
	}

	@Override
	public final void run() {
		CCanvas.iconSet.kickPlayer();
	}
}
