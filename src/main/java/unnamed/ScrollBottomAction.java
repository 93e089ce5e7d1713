package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Room menu action: asks for the room's password (host setting).
 */
final class ScrollBottomAction implements Action
{
	ScrollBottomAction(LobbyRoomScreen screen)
	{
	}

	@Override
	public final void run()
	{
		CCanvas.iconSet.showLeavePrompt();
	}
}
