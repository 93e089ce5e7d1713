/*
 * Back action for map selection: re-enters CCanvas.iconSet and ignores its screen argument.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class MapRefreshAction implements Action
{
	MapRefreshAction(MapSelectScreen screen)
	{
	}

	@Override
	public final void run()
	{
		CCanvas.iconSet.reenter();
	}
}
