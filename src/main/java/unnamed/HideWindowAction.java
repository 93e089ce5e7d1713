package unnamed;

import Team.MA2.core.CCanvas;

final class HideWindowAction implements Action
{
	HideWindowAction(FriendListScreen widget)
	{
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		CCanvas.inventory.sendCancel();
	}
}
