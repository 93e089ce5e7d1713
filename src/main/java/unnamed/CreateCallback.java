package unnamed;

import Team.MA2.core.CCanvas;

/**
 * This is scrollBar's listener, run by the onShow countdown. It calls CCanvas.music.startLoading(1).
 */
final class CreateCallback implements Action {
	CreateCallback(RoomListScreen RoomList) {
	}
	
	@Override
	public final void run() {
		CCanvas.music.startLoading(1);
	}
}
