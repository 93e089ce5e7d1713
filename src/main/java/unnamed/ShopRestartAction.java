/*
 * Toggles the ready state through CCanvas.iconSet.toggleReady.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ShopRestartAction implements Action {

	ShopRestartAction(LobbyRoomScreen room) {
	}

	@Override
	public final void run() {
		CCanvas.iconSet.toggleReady();
	}
}
