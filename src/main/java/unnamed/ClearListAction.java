package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Menu action that empties the icon set's list.
 */
final class ClearListAction implements Action
{
	ClearListAction(LobbyRoomScreen screen)
	{
	}

	@Override
	public final void run()
	{
		CCanvas.iconSet.clearList();
	}
}
