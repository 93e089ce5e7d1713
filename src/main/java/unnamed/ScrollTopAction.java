package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Menu action that scrolls the icon set's list to its top.
 */
final class ScrollTopAction implements Action
{
	ScrollTopAction(LobbyRoomScreen screen)
	{
	}

	@Override
	public final void run()
	{
		CCanvas.iconSet.scrollTop();
	}
}
