/*
 * Sends non-empty input text as a UTF string in a type-54 packet, stores it in
 * RoomListScreen.title and shows the saved message. Empty text does nothing.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import java.io.IOException;

final class SubmitNameAction implements Action
{
	SubmitNameAction(LobbyRoomScreen screen)
	{
	}

	@Override
	public final void run()
	{
		if(!CCanvas.screen.inputField.getText().equals(""))
		{
			String s = CCanvas.screen.inputField.getText();
			Network network = Network.getInstance();
			Packet packet = new Packet((byte)54);
			try
			{
				packet.writer().writeUTF(s);
			}
			catch(IOException _ex) { }
			network.connection.sendMessage(packet);
			packet.finish();
			RoomListScreen.title = s;
			CCanvas.showInfo(Strings.nameSavedMessage());
		}
	}
}
