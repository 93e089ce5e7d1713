/*
 * Dialog action that clears the scene, then re-enters the panel screen when RoomListScreen has no
 * room list, and the player screen otherwise.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ReturnToListAction implements Action {
    ReturnToListAction(final ServerHandler arg) {
    }

    @Override
    public final void run() {
        CCanvas.clearScene();
        if (RoomListScreen.rooms == null) {
            CCanvas.panel.reenter();
        } else {
            CCanvas.player.reenter();
        }
    }
}
