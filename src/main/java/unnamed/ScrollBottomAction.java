package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Menu action that scrolls the icon set's list to its bottom.
 */
final class ScrollBottomAction implements Action
{
	ScrollBottomAction(LobbyRoomScreen screen)
	{
	}

	@Override
	public final void run()
	{
		CCanvas.iconSet.scrollBottom();
	}
}
