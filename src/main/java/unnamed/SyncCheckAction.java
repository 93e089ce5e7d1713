/*
 * Close handler for the equipment panel. In detail mode it re-enters the panel. Otherwise any slot
 * where equipIds differs from equipTypes opens a two-button dialog whose first choice sends the
 * change; with no differences it closes directly.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SyncCheckAction implements Action
{
	private EquipmentPanel equipmentPanel = null;

	SyncCheckAction(EquipmentPanel pane)
	{
		this.equipmentPanel = pane;
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		if (!CCanvas.equipment.detailMode)
		{
			// The loop runs to savedEquip.length, so equipIds and equipTypes must be at least that
			// long, and the first difference ends the scan.
			for (int i = 0; i < CCanvas.equipment.savedEquip.length; i++)
			{
				if (CCanvas.equipment.equipIds[i] != CCanvas.equipment.equipTypes[i])
				{
					CCanvas.showTwoButtonDialog(Strings.unsavedChangesMessage(), new HotlineCloseAction(equipmentPanel), new RenderHelper(equipmentPanel));
					return;
				}
			}
			CCanvas.equipment.close();
		}
		else
		{
			CCanvas.panel.reenter();
		}
	}
}
