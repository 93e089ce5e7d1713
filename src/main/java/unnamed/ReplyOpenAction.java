/*
 * Starts a reply to the picked message through CCanvas.effects.replySelected.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ReplyOpenAction implements Action {

	ReplyOpenAction(MessageListScreen list) {
	}

	@Override
	public final void run() {
		CCanvas.effects.replySelected();
	}
}
