/*
 * Dismisses the register prompt by nulling the current scene, then puts focus on the password row
 * of CCanvas.setting with only that row's cursor showing.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ResetLoginAction implements Action
{
	ResetLoginAction(LoginScreen widget)
	{
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		CCanvas.currentScene = null;
		CCanvas.setting.selectedIndex = 1;
		CCanvas.setting.userField.cursorVisible = false;
		CCanvas.setting.passField.cursorVisible = true;
	}
}
