package unnamed;

import Team.MA2.core.CCanvas;

final class PartyRefreshAction implements Action
{
	/**
	 * The screen argument is ignored; re-enters CCanvas.panel.
	 */
	PartyRefreshAction(PartyListScreen screen)
	{
	}

	@Override
	public final void run()
	{
		CCanvas.panel.reenter();
	}
}
