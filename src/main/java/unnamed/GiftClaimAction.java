/*
 * Claims the gift slot under the grid cursor and tells the server which slot index was claimed;
 * unusedCount grows on every run, claimed or not.
 */
package unnamed;

final class GiftClaimAction implements Action {

	private ItemGridScreen tab;

	public GiftClaimAction(ItemGridScreen menu, ItemGridScreen tab) {
		this.tab = tab;
	}

	@Override
	public final void run() {
		MiscUtils.log("gift thu " + tab.cursorIndex + " = " + tab.slotCounts[tab.cursorIndex]);
		// A claimed slot is set to -1 here, so a second tap on the same slot sends no further
		// request.
		if (tab.slotCounts[tab.cursorIndex] != -1) {
			MiscUtils.log("toi day");
			tab.slotCounts[tab.cursorIndex] = -1;
			tab.slots[tab.cursorIndex] = new Tag();
			tab.slots[tab.cursorIndex].active = true;
			Network.getInstance().sendGiftRequest((byte) tab.cursorIndex);
		}
		++tab.unusedCount;
	}
}
