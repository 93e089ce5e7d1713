/*
 * Mismatch-dialog action from submitLogin that closes the dialog, empties the password and moves
 * focus to row 1, the password field, with the edit button restored on the right soft key.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ClearPasswordAction implements Action
{
	private LoginScreen loginScreen = null;

	ClearPasswordAction(LoginScreen widget)
	{
		this.loginScreen = widget;
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		CCanvas.clearScene();
		loginScreen.selectedIndex = 1;
		loginScreen.passField.setText("");
		loginScreen.userField.cursorVisible = false;
		loginScreen.passField.cursorVisible = true;
		loginScreen.rightButton = loginScreen.editButton;
	}
}
