package unnamed;

import Team.MA2.core.CCanvas;

import java.io.IOException;

/**
 * Sends the text field as typed, even when empty, then confirms to the user.
 */
final class SendNameAction2 implements Action
{
	SendNameAction2(LobbyRoomScreen screen)
	{
	}

	@Override
	public final void run()
	{
		Network network = Network.getInstance();
		String s = CCanvas.screen.textField.getText();
		Packet packet = new Packet((byte)18);
		try
		{
			packet.getStream().writeUTF(s);
		}
		catch(IOException _ex) { }
		network.connection.send(packet);
		packet.finish();
		CCanvas.showInfo(Strings.nameSentMessage());
	}
}
