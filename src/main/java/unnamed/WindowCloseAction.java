package unnamed;

import Team.MA2.core.CCanvas;

final class WindowCloseAction implements Action
{
	WindowCloseAction(FriendListScreen widget)
	{
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		CCanvas.inventory.sendSelect();
	}
}
