package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Sends the chosen team size as a one-byte packet, then hides the list box; the screen argument is
 * ignored.
 */
final class SendResetAction implements Action
{
	private int teamSize;

	public SendResetAction(LobbyRoomScreen screen, int i)
	{
		this.teamSize = i;
	}

	@Override
	public final void run()
	{
		Network network = Network.getInstance();
		Packet packet = new Packet((byte)56);
		try
		{
			packet.writer().writeByte(this.teamSize);
		}
		catch(Exception _ex) { }
		// A failed write is swallowed, and the packet is still sent.
		network.connection.sendMessage(packet);
		CCanvas.listBox.visible = false;
	}
}
