/*
 * Back-button action of RoomListScreen: it calls CCanvas.player.leaveRoom(), then clears
 * RoomListScreen.busy.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ExitCallback implements Action {
	ExitCallback(RoomListScreen RoomList) {
	}
	
	@Override
	public final void run() {
		CCanvas.player.leaveRoom();
		RoomListScreen.busy = false;
	}
}
