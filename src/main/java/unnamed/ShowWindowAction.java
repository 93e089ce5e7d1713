package unnamed;

import Team.MA2.core.CCanvas;

final class ShowWindowAction implements Action
{
	ShowWindowAction(FriendListScreen widget)
	{
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		CCanvas.inventory.removeSelected();
	}
}
