/*
 * Follows the same flow as the first buy button but sends mode 1. It clears the screen's pending
 * flag and sends types 36 and 37 directly with quantity 1. Other non-special items get a quantity
 * capped by 99 and by flagValue, and the stored ShopScreen.buyAmount is sent again while
 * CCanvas.battle is busy.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class BuyOneListener implements Action {
    BuyOneListener(ShopScreen screen) {
        this.shop = screen;
    }

    @Override
    public final void run() {
        this.shop.pending = false;
        if (!CCanvas.battle.busy && (ShopScreen.getSelectedItem().type == 36 | ShopScreen.getSelectedItem().type == 37)) {
            CCanvas.showInfo(Strings.processingText());
            CCanvas.battle.busy = false;
            Network.getInstance().sendPurchase((byte) 1, ShopScreen.getSelectedItem().type, (byte) 1);
        } else if (!CCanvas.battle.busy) {
            if (!CCanvas.battle.busy && !ShopScreen.getSelectedItem().isSpecial) {
                ShopScreen.getSelectedItem();
                if (ShopScreen.getSelectedItem().variant < 99) {
                    CCanvas.showInfo(Strings.processingText());
                    CCanvas.battle.busy = true;
                    // Example: variant 97 with flagValue 5 leaves room for only 2, so buyAmount
                    // becomes 2.
                    if (99 - ShopScreen.getSelectedItem().variant < ShopScreen.getSelectedItem().flagValue) {
                        ShopScreen.buyAmount = 99 - ShopScreen.getSelectedItem().variant;
                    } else {
                        ShopScreen.buyAmount = ShopScreen.getSelectedItem().flagValue;
                    }
                    CCanvas.battle.purchase((byte) 1, ShopScreen.getSelectedItem().type, (byte) ShopScreen.buyAmount);
                } else {
                    CCanvas.showInfo(Strings.quantityLimitText());
                }
            }
        } else {
            // Busy path: nothing is recomputed, so the last stored buyAmount is sent again with
            // mode 1.
            CCanvas.showInfo(Strings.processingText());
            CCanvas.battle.purchase((byte) 1, ShopScreen.getSelectedItem().type, (byte) ShopScreen.buyAmount);
        }
    }

    private ShopScreen shop;
}
