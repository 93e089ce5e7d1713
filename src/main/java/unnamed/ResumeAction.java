/*
 * Back button: hides the popup list box and leaves the message list through CCanvas.effects.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ResumeAction implements Action {

	ResumeAction(MessageListScreen menu) {
	}

	@Override
	public final void run() {
		CCanvas.listBox.visible = false;
		CCanvas.effects.leave();
	}
}
