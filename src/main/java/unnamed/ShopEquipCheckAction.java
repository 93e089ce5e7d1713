/*
 * Looks up this client's own slot in the room's player list; if it is ready and its selected value
 * differs from myPlayerId, shows a notice, otherwise opens menu 5 and syncs the game screen.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ShopEquipCheckAction implements Action {

	ShopEquipCheckAction(LobbyRoomScreen room) {
	}

	@Override
	public final void run() {
		Progress info = (Progress) CCanvas.iconSet.players.elementAt(CCanvas.iconSet.ownSlotIndex);
		if (info.ready && info.selected != CCanvas.iconSet.myPlayerId) {
			CCanvas.showInfo(Strings.playerReadyNotice());
		} else {
			GameMenu.openMenu(5);
			LobbyRoomScreen.syncGameScreen();
		}
	}
}
