/*
 * Shows a sending notice, sends a query with code 1, the slot and the item id of CCanvas.skill's
 * selected entry, then clears that selection.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SlotSelectCallback implements Action {

	private int slot;

	public SlotSelectCallback(LevelSelectScreen levelSelectScreen, int slot) {
		this.slot = slot;
	}

	@Override
	public final void run() {
		CCanvas.showInfo(Strings.sendingMessage());
		Network.getInstance().sendQuery((byte) 1, (byte) slot,
				CCanvas.skill.getSelectedEntry().itemId);
		CCanvas.skill.selectedRow = -1;
	}
}
