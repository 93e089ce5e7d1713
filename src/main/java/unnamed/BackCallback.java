/*
 * Action passed with the locked-room prompt; it clears the scene, then calls
 * CCanvas.player.reenter().
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class BackCallback implements Action {
	BackCallback(RoomListScreen RoomList) {
	}
	
	@Override
	public final void run() {
		CCanvas.clearScene();
		CCanvas.player.reenter();
	}
}
