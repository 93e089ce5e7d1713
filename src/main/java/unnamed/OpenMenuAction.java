/*
 * Calls promptNewName on CCanvas.inventory, not on the given screen.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class OpenMenuAction implements Action {
	OpenMenuAction(FriendListScreen screen) {
	}

	@Override
	public final void run() {
		CCanvas.inventory.promptNewName();
	}
}
