/*
 * Hides the shared list box, then opens the inventory's rename prompt.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class HidePopupAction implements Action
{
	HidePopupAction(FriendListScreen widget)
	{
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		CCanvas.listBox.visible = false;
		CCanvas.inventory.promptRename();
	}
}
