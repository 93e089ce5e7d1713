package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Shown in place of the combine button while items are marked: sends the marked items. The server
 * answers with the confirm text of message 17.
 */
final class ConfirmEquipAction implements Action {
    ConfirmEquipAction(EquipmentPanel panel) {
    }

    @Override
    public final void run() {
        CCanvas.equipment.sendSelection();
    }
}
