/*
 * Hides the popup list box, empties the messages reached through CCanvas.effects, and marks no row
 * selected (-1).
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ClearMessagesAction implements Action {

	private MessageListScreen list;

	ClearMessagesAction(MessageListScreen menu) {
		list = menu;
	}

	@Override
	public final void run() {
		CCanvas.listBox.visible = false;
		CCanvas.effects.clearMessages();
		list.selectedMessage = -1;
	}
}
