package unnamed;

import Team.MA2.core.CCanvas;

import java.io.IOException;

final class SendNameAction implements Action {
	private FriendListScreen owner;

	SendNameAction(FriendListScreen screen) {
		owner = screen;
	}

	@Override
	public final void run() {
		// Names under 4 characters are refused. Otherwise packet 36 carries the text and the
		// selection is cleared.
		if (CCanvas.screen.editor.text().length() < 4) {
			CCanvas.showInfo(Strings.nameTooShort());
		} else {
			CCanvas.showFailure(Strings.renameDone());
			Network network = Network.getInstance();
			String phone = CCanvas.screen.editor.text();
			Packet packet = new Packet((byte) 36);
			try {
				packet.openStream().writeUTF(phone);
			} catch (IOException e) {
			}
			network.connection.send(packet);
			packet.finish();
			owner.selectedIndex7 = -1;
		}
	}
}
