/*
 * Run by the server-select button that LoginScreen.reenter builds: clears the myEditText showing
 * flag, drops the network connection, re-enters the talk screen and closes any open scene.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.myEditText;

final class ApplyFormAction implements Action
{
	ApplyFormAction(LoginScreen widget)
	{
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		myEditText.showing = false;
		NetworkConnection.getInstance().disconnect();
		CCanvas.talk.reenter();
		CCanvas.clearScene();
	}
}
