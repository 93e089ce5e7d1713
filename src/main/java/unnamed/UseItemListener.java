/*
 * Handles the selected slot of CCanvas.iconSet; an empty slot (-1) only shows a message. Otherwise
 * counts are refreshed and the item selected in LobbyRoomScreen.statusPanel is checked. In inGame
 * mode, an item without a subtype goes into the slot unless it is out of stock or already fills
 * cost slots. Any other case sets inGame and clears startConfirmed.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class UseItemListener implements Action {
    @Override
    public final void run() {
        LobbyRoomScreen screen = CCanvas.iconSet;
        if (CCanvas.iconSet.slotStates[CCanvas.iconSet.selectedSlot] == -1) {
            CCanvas.showInfo(Strings.emptySlotText());
        } else {
            ShopScreen.updateCounts(CCanvas.iconSet.slotStates);
            GridTile tile = ShopScreen.getItem(LobbyRoomScreen.statusPanel.selectedIndex);
            if (CCanvas.iconSet.inGame && !tile.hasSubtype) {
                if (tile.variant <= 0 && !tile.isSpecial) {
                    CCanvas.showInfo(Strings.outOfStockText());
                } else if (tile.state >= tile.cost) {
                    CCanvas.showInfo(Strings.slotLimitPrefix() + tile.cost + Strings.slotLimitSuffix());
                } else {
                    CCanvas.iconSet.slotStates[CCanvas.iconSet.selectedSlot] = tile.type;
                    CCanvas.iconSet.inGame = false;
                }
            } else {
                CCanvas.iconSet.inGame = true;
                CCanvas.iconSet.startConfirmed = false;
            }
        }
    }

    UseItemListener(LobbyRoomScreen screen) {
    }
}
