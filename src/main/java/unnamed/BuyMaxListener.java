/*
 * Handles a tap on the first shop button: it clears the screen's pending flag and sends a purchase
 * with mode 0 for the selected shop item. Types 36 and 37 go straight to Network with quantity 1.
 * Other non-special items below 99 get a quantity capped by 99 and by flagValue. While
 * CCanvas.battle is busy, the last stored ShopScreen.buyAmount is sent again.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class BuyMaxListener implements Action {
    BuyMaxListener(ShopScreen screen) {
        this.shop = screen;
    }

    @Override
    public final void run() {
        this.shop.pending = false;
        // The single | evaluates both type tests, and either match skips the quantity computation
        // and the 99 cap.
        if (!CCanvas.battle.busy && (ShopScreen.getSelectedItem().type == 36 | ShopScreen.getSelectedItem().type == 37)) {
            System.out.println("mua 11111111");
            CCanvas.showInfo(Strings.processingText());
            CCanvas.battle.busy = false;
            Network.getInstance().sendPurchase((byte) 0, ShopScreen.getSelectedItem().type, (byte) 1);
        } else if (!CCanvas.battle.busy) {
            if (!CCanvas.battle.busy && !ShopScreen.getSelectedItem().isSpecial) {
                ShopScreen.getSelectedItem();
                if (ShopScreen.getSelectedItem().variant < 99) {
                    CCanvas.showInfo(Strings.processingText());
                    CCanvas.battle.busy = true;
                    // The amount is the smaller of the room left under 99 and flagValue: variant
                    // 95 with flagValue 10 gives 4, and variant 20 with flagValue 10 gives 10.
                    if (99 - ShopScreen.getSelectedItem().variant < ShopScreen.getSelectedItem().flagValue) {
                        System.out.println("mua 2222222");
                        ShopScreen.buyAmount = 99 - ShopScreen.getSelectedItem().variant;
                    } else {
                        System.out.println("mua 33333333");
                        ShopScreen.buyAmount = ShopScreen.getSelectedItem().flagValue;
                    }
                    // The amount stays in the static ShopScreen.buyAmount, which the busy branch
                    // below reuses.
                    CCanvas.battle.purchase((byte) 0, ShopScreen.getSelectedItem().type, (byte) ShopScreen.buyAmount);
                } else {
                    System.out.println("mua 555555555");
                    CCanvas.showInfo(Strings.quantityLimitText());
                }
            }
        } else {
            // Reached only while busy: no amount is computed, so whatever buyAmount the last
            // non-busy tap stored goes out again.
            System.out.println("mua 44444444");
            CCanvas.showInfo(Strings.processingText());
            CCanvas.battle.purchase((byte) 0, ShopScreen.getSelectedItem().type, (byte) ShopScreen.buyAmount);
        }
    }

    /**
     * Kept only for its pending flag, which is cleared at the start of each run.
     */
    private ShopScreen shop;
}
