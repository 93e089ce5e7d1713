/*
 * Refresh-button action of RoomListScreen; it only calls CCanvas.player.joinRoom().
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class RefreshCallback implements Action {
	RefreshCallback(RoomListScreen RoomList) {
	}
	
	@Override
	public final void run() {
		CCanvas.player.joinRoom();
	}
}
