/*
 * Inside a dialog it goes back, to the ranking screen through parentScreen when that is set, else
 * to the party list; outside a dialog it sends gift request -2.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ReturnToMenuAction implements Action {

	private ItemGridScreen tab;

	public ReturnToMenuAction(ItemGridScreen menu, ItemGridScreen tab) {
		this.tab = tab;
	}

	@Override
	public final void run() {
		if (tab.inDialog) {
			if (GameScreen.parentScreen != null) {
				GameScreen.parentScreen.switchTo(CCanvas.ranking);
			} else {
				CCanvas.partyList.reenter();
			}
		} else {
			Network.getInstance().sendGiftRequest((byte) -2);
		}
	}
}
