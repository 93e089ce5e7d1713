/*
 * Hides the popup list box, removes the selected message through CCanvas.effects, then marks no
 * row selected (-1).
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class DeleteMessageAction implements Action {

	private MessageListScreen list;

	DeleteMessageAction(MessageListScreen menu) {
		list = menu;
	}

	@Override
	public final void run() {
		CCanvas.listBox.visible = false;
		CCanvas.effects.deleteSelected();
		list.selectedMessage = -1;
	}
}
