package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Sends a one-byte packet, then hides the list box; the screen argument is ignored.
 */
final class SendResetAction implements Action
{
	public SendResetAction(LobbyRoomScreen screen, int i)
	{
	}

	@Override
	public final void run()
	{
		Network network = Network.getInstance();
		Packet packet = new Packet((byte)56);
		try
		{
			packet.getStream().writeByte(8);
		}
		catch(Exception _ex) { }
		// A failed write is swallowed, and the packet is still sent.
		network.connection.send(packet);
		CCanvas.listBox.active = false;
	}
}
