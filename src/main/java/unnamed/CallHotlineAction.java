/*
 * Hotline button action that defers to LoginScreen.callSupport when CCanvas.setting holds a
 * support number; otherwise it connects if needed, shows a status message and sends command byte
 * 5.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class CallHotlineAction implements Action
{
	private LoginScreen loginScreen = null;

	CallHotlineAction(LoginScreen widget)
	{
		this.loginScreen = widget;
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		if (!CCanvas.setting.supportNumber.equals(""))
		{
			loginScreen.callSupport();
		}
		else
		{
			if (!NetworkConnection.getInstance().connected)
			{
				CCanvas.showFailure(Strings.connectingMessage());
				LoginScreen.connectServer();
			}
			else
			{
				CCanvas.showFailure(Strings.alreadyConnectedMessage());
			}

			// Sent on both branches, so the request goes out whether or not the connection was
			// already open.
			Network.getInstance().sendCommand((byte) 5, null);
		}
	}
}
