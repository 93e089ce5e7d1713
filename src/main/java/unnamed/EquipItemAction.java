/*
 * Equips the item picked in an item list screen: with a selection it shows a waiting notice and
 * sends an item command with 1 as its second byte, otherwise it shows a notice.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class EquipItemAction implements Action {
    private ItemListScreen screen;

    EquipItemAction(ItemListScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        if (this.screen.selected >= 0) {
            CCanvas.showInfo(Strings.waitingText());
            // The byte casts keep only the low 8 bits, so an animationId of 200 is sent as -56.
            Network.getInstance().sendItemCommand((byte) 1, (byte) 1, (byte) CCanvas.weather.currentProduct().animationId, (byte) CCanvas.weather.layoutMode);
        } else {
            CCanvas.showInfo("Vui l\u00F2ng ch\u1ECDn Item !");
        }
    }
}
