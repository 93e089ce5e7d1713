package unnamed;

import Team.MA2.core.CCanvas;

final class PartyBackAction implements Action
{
	/**
	 * The screen argument is ignored; confirms on CCanvas.partyList.
	 */
	PartyBackAction(PartyListScreen screen)
	{
	}

	@Override
	public final void run()
	{
		CCanvas.partyList.confirmSelection();
	}
}
