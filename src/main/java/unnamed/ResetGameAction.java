/*
 * Sends selection 1 with -1 and no data, clears the equipment panel's local selection, then closes
 * the scene.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ResetGameAction implements Action
{
	ResetGameAction(EquipmentPanel widget)
	{
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		Network.getInstance().sendSelection((byte)1, (byte)-1, null, null);
		CCanvas.equipment.clearSelection();
		CCanvas.clearScene();
	}
}
