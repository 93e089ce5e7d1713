/*
 * Confirm action for a locked room. run() joins the stored entry's id, passing the text typed into
 * CCanvas.screen.inputField, then shows the error text as a failure notice.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class JoinCallback implements Action {
	private BoardEntry entry;
	
	public JoinCallback(final RoomListScreen RoomList, final BoardEntry boardEntry) {
		this.entry = (BoardEntry)RoomListScreen.rooms.elementAt(RoomListScreen.selected);
		this.entry = boardEntry;
	}
	
	@Override
	public final void run() {
		Network.getInstance().joinRoom(CCanvas.player.roomId, this.entry.id, CCanvas.screen.inputField.getText());
		CCanvas.showFailure(Strings.getErrorText());
	}
}
