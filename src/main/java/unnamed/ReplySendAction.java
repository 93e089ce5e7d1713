/*
 * Sends the typed text to the picked message's id, shows a notice and sets frameTimer to 100,
 * which blocks another reply; empty text sends nothing.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ReplySendAction implements Action {

	private MessageListScreen list;

	ReplySendAction(MessageListScreen menu) {
		list = menu;
	}

	@Override
	public final void run() {
		// The entry is read before the empty-text check, so a valid selectedMessage is needed.
		MenuEntry entry = (MenuEntry) CCanvas.effects.messages.elementAt(CCanvas.effects.selectedMessage);
		String text = CCanvas.screen.inputField.getText();
		if (text.length() != 0) {
			Network.getInstance().sendMessage(entry.id, text);
			CCanvas.showInfo(Strings.messageSent());
			CCanvas.frameTimer = 100;
			list.selecting = false;
			list.selectedMessage = -1;
		}
	}
}
