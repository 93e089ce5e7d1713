package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Room menu action: asks for the room's bet (host setting).
 */
final class ScrollTopAction implements Action
{
	ScrollTopAction(LobbyRoomScreen screen)
	{
	}

	@Override
	public final void run()
	{
		CCanvas.iconSet.showConfirmDialog();
	}
}
