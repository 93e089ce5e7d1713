/*
 * Register-prompt action from submitLogin for an empty password. It moves focus to the password
 * row, restores the edit soft key and closes the scene, like ClearPasswordAction but without
 * emptying the field.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ReturnToLoginAction implements Action
{
	private LoginScreen loginScreen = null;

	ReturnToLoginAction(LoginScreen widget)
	{
		this.loginScreen = widget;
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		loginScreen.selectedIndex = 1;
		loginScreen.userField.cursorVisible = false;
		loginScreen.passField.cursorVisible = true;
		loginScreen.rightButton = loginScreen.editButton;
		CCanvas.clearScene();
	}
}
