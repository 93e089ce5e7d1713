/*
 * Sends the input field's text as a UTF string in a type-18 packet, then shows the name-sent
 * message; the screen argument is ignored.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import java.io.IOException;

final class SendNameAction2 implements Action
{
	SendNameAction2(LobbyRoomScreen screen)
	{
	}

	@Override
	public final void run()
	{
		Network network = Network.getInstance();
		String s = CCanvas.screen.inputField.getText();
		Packet packet = new Packet((byte)18);
		try
		{
			packet.writer().writeUTF(s);
		}
		catch(IOException _ex) { }
		network.connection.sendMessage(packet);
		packet.finish();
		CCanvas.showInfo(Strings.nameSentMessage());
	}
}
