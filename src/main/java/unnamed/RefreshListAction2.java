package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Room menu action: asks for the room's name (host setting).
 */
final class RefreshListAction2 implements Action
{
	RefreshListAction2(LobbyRoomScreen screen)
	{
	}

	@Override
	public final void run()
	{
		CCanvas.iconSet.showStartPrompt();
	}
}
