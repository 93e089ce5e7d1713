package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import java.io.IOException;

/**
 * Sends the number typed in the text field as the new level.
 */
final class SetLevelAction implements Action
{
	SetLevelAction(LobbyRoomScreen screen)
	{
	}

	@Override
	public final void run()
	{
		try
		{
			final int i;
			// Negative input does nothing. Non-numeric input throws and ends in the outer catch.
			if((i = Integer.parseInt(CCanvas.screen.textField.getText())) >= 0)
			{
				CCanvas.clearScene();
				// Values above mainConfig.maxValue only show a message naming the limit; nothing
				// is sent.
				if(i > TerrainMidlet.mainConfig.maxValue)
				{
					CCanvas.showInfo(new StringBuilder(String.valueOf(Strings.maxLevelMessage())).append(TerrainMidlet.mainConfig.maxValue).toString());
				}
				else
				{
					Network network = Network.getInstance();
					Packet packet = new Packet((byte)19);
					try
					{
						packet.getStream().writeInt(i);
					}
					catch(IOException _ex) { }
					network.connection.send(packet);
					packet.finish();
					// After sending, every icon entry is unchecked.
					for(int i6 = 0; i6 < CCanvas.iconSet.items.size(); i6++)
					{
						((Progress)CCanvas.iconSet.items.elementAt(i6)).checked = false;
					}
				}
			}
		}
		catch(Exception _ex) { }
	}
}
