/*
 * Hides the shared list box, then asks the inventory to confirm a delete.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ClosePopupAction implements Action
{
	ClosePopupAction(FriendListScreen widget)
	{
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		CCanvas.listBox.visible = false;
		CCanvas.inventory.confirmDelete();
	}
}
