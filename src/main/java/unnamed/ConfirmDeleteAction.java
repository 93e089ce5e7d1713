package unnamed;

import Team.MA2.core.CCanvas;

import java.io.IOException;

final class ConfirmDeleteAction implements Action {
	private FriendListScreen owner;

	ConfirmDeleteAction(FriendListScreen screen) {
		owner = screen;
	}

	@Override
	public final void run() {
		// Precondition: selectedRow must be a valid row. Packet 33 carries that row's selected
		// id.
		int id = ((Progress) owner.items.elementAt(owner.selectedRow)).selected;
		Network network = Network.getInstance();
		Packet packet = new Packet((byte) 33);
		try {
			packet.writer().writeInt(id);
		} catch (IOException e) {
		}
		network.connection.sendMessage(packet);
		packet.finish();
		CCanvas.showFailure(Strings.deleteDone());
	}
}
