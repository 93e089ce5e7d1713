/*
 * Clears the current scene when the dialog's button is chosen.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class CloseDialogAction2 implements Action {

	CloseDialogAction2(LobbyRoomScreen room) {
	}

	@Override
	public final void run() {
		CCanvas.clearScene();
	}
}
