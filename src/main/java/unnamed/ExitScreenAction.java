/*
 * Closes the friend list and hides the shared list box. Outside mode 3 it returns to the parent
 * screen and reopens a menu picked by the training sub-mode; in mode 3 it re-enters the icon set
 * if that was the parent.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ExitScreenAction implements Action {
	private FriendListScreen owner;

	ExitScreenAction(FriendListScreen screen) {
		owner = screen;
	}

	@Override
	public final void run() {
		CCanvas.listBox.visible = false;
		if (owner.mode != 3) {
			CCanvas.panel.switchTo(FriendListScreen.parentScreen);
			if (TrainingScreen.subMode == TrainingScreen.stateHome)
				GameMenu.openMenu(3);
			if (TrainingScreen.subMode == TrainingScreen.stateSkill)
				GameMenu.openMenu(17);
		} else if (FriendListScreen.parentScreen == CCanvas.iconSet) {
			GameMenu.openMenu(16);
			CCanvas.iconSet.reenter();
		}
	}
}
