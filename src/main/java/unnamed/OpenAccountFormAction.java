package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.myEditText;

final class OpenAccountFormAction implements Action
{
	OpenAccountFormAction(LoginScreen widget)
	{
	}

	/**
	 * Gọi hàm này khi một sự kiện xảy ra
	 */
	@Override
	public final void run()
	{
		myEditText.showing = false;
		NetworkConnection.getInstance().disconnect();
		CCanvas.talk.switchTo(LoginScreen.parentScreen);
		CCanvas.clearScene();
	}
}
