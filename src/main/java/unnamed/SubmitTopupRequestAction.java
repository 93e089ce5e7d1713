/*
 * Sends a type 77 packet with the username, the card type already held in credentials[0] and the
 * serial typed into CCanvas.screen's input field; an empty field shows the input hint dialog
 * instead.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import java.io.IOException;

final class SubmitTopupRequestAction implements Action {
	public SubmitTopupRequestAction(final CoinShopScreen screen, final String[] credentials,final String username) {
		this.screen = screen;
		this.credentials = new String[2];
		this.credentials = credentials;
		this.username=username;
	}

	@Override
	public final void run() {
		if (CCanvas.screen.inputField.getText().equals("")) {
			CCanvas.showSelectDialog(Strings.inputHint(), new HideInputAction(this.screen));
		} else {
			// Writes into the caller's array, because the constructor keeps that reference.
			this.credentials[1] = CCanvas.screen.inputField.getText();
			Network network = Network.getInstance();
			String username = this.username;
			String cardType = this.credentials[0];
			String serial = this.credentials[1];
			Packet packet = new Packet((byte) 77);
			// A write failure is only printed, and the packet is still sent.
			try {
				packet.writer().writeUTF(username);
				packet.writer().writeUTF(cardType);
				packet.writer().writeUTF(serial);
			} catch (IOException e) {
				e.printStackTrace();
			}
			network.connection.sendMessage(packet);
			packet.finish();
			CCanvas.showInfo(Strings.returnMessage());
		}
	}

	private CoinShopScreen screen;
	private String[] credentials;
	private String username;
}
