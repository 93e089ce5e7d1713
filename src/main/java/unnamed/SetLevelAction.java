/*
 * Reads a whole number from the input field. When it is zero or more and no greater than
 * mainConfig.gems, it sends it as a four-byte int in a type-19 packet and clears every player's
 * ready flag.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import java.io.IOException;

final class SetLevelAction implements Action
{
	SetLevelAction(LobbyRoomScreen screen)
	{
	}

	@Override
	public final void run()
	{
		// Text that is not a number makes parseInt throw; the outer catch swallows this, so
		// nothing happens. Negative values are dropped as well.
		try
		{
			final int i;
			if((i = Integer.parseInt(CCanvas.screen.inputField.getText())) >= 0)
			{
				CCanvas.clearScene();
				// Values above the own xu (mainConfig.gems) only show a message naming that
				// limit; nothing is sent.
				if(i > TerrainMidlet.mainConfig.gems)
				{
					CCanvas.showInfo(new StringBuilder(String.valueOf(Strings.maxLevelMessage())).append(TerrainMidlet.mainConfig.gems).toString());
				}
				else
				{
					Network network = Network.getInstance();
					Packet packet = new Packet((byte)19);
					try
					{
						packet.writer().writeInt(i);
					}
					catch(IOException _ex) { }
					network.connection.sendMessage(packet);
					packet.finish();
					for(int i6 = 0; i6 < CCanvas.iconSet.players.size(); i6++)
					{
						((Progress)CCanvas.iconSet.players.elementAt(i6)).ready = false;
					}
				}
			}
		}
		catch(Exception _ex) { }
	}
}
