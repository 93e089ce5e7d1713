/*
 * Shows the chat input held by CCanvas.iconSet.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ShopStockAction implements Action {

	ShopStockAction(LobbyRoomScreen menu) {
	}

	@Override
	public final void run() {
		CCanvas.iconSet.chatInput.show();
	}
}
