package unnamed;

import Team.MA2.core.CCanvas;

final class PartyBackAction implements Action
{
	/**
	 * The screen argument is ignored; confirms on CCanvas.partyListScreen.
	 */
	PartyBackAction(PartyListScreen screen)
	{
	}

	@Override
	public final void run()
	{
		CCanvas.partyListScreen.confirmSelection();
	}
}
