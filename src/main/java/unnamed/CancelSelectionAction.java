/*
 * Clears the current scene and drops the message list's selection, so no row stays highlighted or
 * picked.
 */
package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Holds the list whose selection flags run() resets.
 */
final class CancelSelectionAction implements Action {

	private MessageListScreen list;

	CancelSelectionAction(MessageListScreen menu) {
		list = menu;
	}

	@Override
	public final void run() {
		CCanvas.clearScene();
		list.selecting = false;
		list.selectedMessage = -1;
	}
}
