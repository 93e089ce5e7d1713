package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Menu action that asks the icon set to refresh its list.
 */
final class RefreshListAction2 implements Action
{
	RefreshListAction2(LobbyRoomScreen screen)
	{
	}

	@Override
	public final void run()
	{
		CCanvas.iconSet.refreshList();
	}
}
