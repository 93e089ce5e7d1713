package unnamed;

import Team.MA2.core.CCanvas;

/**
 * The "use" button of the equipment panel outside combine mode: uses or equips the selected item.
 */
final class PrimaryAction implements Action {
    PrimaryAction(EquipmentPanel panel) {
    }

    @Override
    public final void run() {
        CCanvas.equipment.useSelected();
    }
}
