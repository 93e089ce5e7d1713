/*
 * Leaves the farm screen by re-entering CCanvas.panel through FarmScreen.backToPlayScreen.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class FarmRefreshListener implements Action
{
	FarmRefreshListener(FarmScreen farmMenu)
	{

	}

	@Override
	public final void run()
	{
	    FarmScreen farmMenu = CCanvas.camera;
		FarmScreen.backToPlayScreen();
	}
}
