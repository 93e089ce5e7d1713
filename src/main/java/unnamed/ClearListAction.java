package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Room menu action: opens the team-size choice (host setting).
 */
final class ClearListAction implements Action
{
	ClearListAction(LobbyRoomScreen screen)
	{
	}

	@Override
	public final void run()
	{
		CCanvas.iconSet.showTeamSizeMenu();
	}
}
