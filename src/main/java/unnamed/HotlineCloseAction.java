/*
 * Sends the equipment panel's change; SyncCheckAction uses it as the confirm choice.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class HotlineCloseAction implements Action
{
	HotlineCloseAction(EquipmentPanel widget)
	{
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		CCanvas.equipment.sendChangeEquip();
	}
}
