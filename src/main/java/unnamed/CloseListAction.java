/*
 * Clears Settings.enabled, then starts the match through CCanvas.iconSet.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class CloseListAction implements Action
{
	CloseListAction(LobbyRoomScreen screen)
	{
	}

	@Override
	public final void run()
	{
		Settings.enabled = false;
		CCanvas.iconSet.startMatch();
	}
}
