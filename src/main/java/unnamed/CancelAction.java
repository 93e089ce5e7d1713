/*
 * Friend-list cancel action that hides the shared list box, closes the scene and sets the screen's
 * selectedRow back to -1.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class CancelAction implements Action
{
	private FriendListScreen friendListScreen = null;

	CancelAction(FriendListScreen widget)
	{
		this.friendListScreen = widget;
	}


	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		CCanvas.listBox.visible = false;
		CCanvas.clearScene();
		friendListScreen.selectedRow = -1;
	}
}
