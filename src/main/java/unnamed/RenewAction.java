package unnamed;

import Team.MA2.core.CCanvas;

/**
 * The "Gia hạn" button of an expired item. No renewal message exists in this client, so it opens
 * the equipment shop, where the item can be bought again (guess; as the "Trang bị" shop tab does).
 */
final class RenewAction implements Action {
    RenewAction(EquipmentPanel panel) {
    }

    @Override
    public final void run() {
        GameMenu.openMenu(0);
        Network.getInstance().reconnect();
        CCanvas.showInfo(Strings.returnMessage());
        GameMenu.selectedItemIndex = 0;
    }
}
