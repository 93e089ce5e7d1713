package unnamed;

import Team.MA2.core.CCanvas;

final class PaintRefreshAction implements Action
{
	PaintRefreshAction(EquipmentPanel widget)
	{
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		CCanvas.equipment.openDetail();
	}
}
