/*
 * Leaves the room through the static LobbyRoomScreen.exitRoom.
 */
package unnamed;

final class ShopStaticReloadAction implements Action {

	ShopStaticReloadAction(LobbyRoomScreen room) {
	}

	@Override
	public final void run() {
		LobbyRoomScreen.exitRoom();
	}
}
