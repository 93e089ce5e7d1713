/*
 * Login-button action: when CCanvas.setting has an account it only clears that flag; otherwise it
 * runs registerAccount.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ToggleRememberAction implements Action
{
	ToggleRememberAction(LoginScreen widget)
	{
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		if (CCanvas.setting.hasAccount)
		{
			CCanvas.setting.hasAccount = false;
		}
		else
		{
			CCanvas.setting.registerAccount();
		}
	}
}
