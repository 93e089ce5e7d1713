/*
 * Sends the input field text as packet 36 when it has at least four characters; shorter text gets
 * a notice and nothing is sent.
 */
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
		if (CCanvas.screen.inputField.getText().length() < 4) {
			CCanvas.showInfo(Strings.nameTooShort());
		} else {
			CCanvas.showFailure(Strings.renameDone());
			Network network = Network.getInstance();
			String phone = CCanvas.screen.inputField.getText();
			Packet packet = new Packet((byte) 36);
			try {
				packet.writer().writeUTF(phone);
			} catch (IOException e) {
			}
			network.connection.sendMessage(packet);
			packet.finish();
			// Clears the owner's picked row once the packet has gone.
			owner.selectedRow = -1;
		}
	}
}
