/*
 * Sends a slot request through the static LobbyRoomScreen.sendSlotRequest.
 */
package unnamed;

final class ShopStaticResetAction implements Action {

	ShopStaticResetAction(LobbyRoomScreen menu) {
	}

	@Override
	public final void run() {
		LobbyRoomScreen.sendSlotRequest();
	}
}
