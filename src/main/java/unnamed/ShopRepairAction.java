/*
 * Opens the invite menu of CCanvas.iconSet.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ShopRepairAction implements Action {

	ShopRepairAction(LobbyRoomScreen room) {
	}

	@Override
	public final void run() {
		CCanvas.iconSet.showInviteMenu();
	}
}
