/*
 * Hides the popup list box, then opens the picked message through CCanvas.effects.openSelected.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ViewMessageAction implements Action {

	ViewMessageAction(MessageListScreen list) {
	}

	@Override
	public final void run() {
		CCanvas.listBox.visible = false;
		CCanvas.effects.openSelected();
	}
}
