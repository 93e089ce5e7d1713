/*
 * Refreshes CCanvas.equipment, then reenters it, and sets shared menu index 0.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ResetPanelAction implements Action{
	ResetPanelAction(final GameMenu menu) {
	}

	@Override
	public final void run() {
		CCanvas.equipment.refresh();
		CCanvas.equipment.reenter();
		GameMenu.selectedItemIndex = 0;
	}
}
