package unnamed;

import Team.MA2.core.CCanvas;

final class MapSelectAction implements Action
{
	/**
	 * The screen argument is ignored; confirmSelection runs on CCanvas.mapSelect.
	 */
	MapSelectAction(MapSelectScreen screen)
	{
	}

	@Override
	public final void run()
	{
		CCanvas.mapSelect.confirmSelection();
	}
}
