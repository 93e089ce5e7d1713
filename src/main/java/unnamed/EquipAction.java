package unnamed;

import Team.MA2.core.CCanvas;

/**
 * The "Trang bị" tab of the equipment panel: leaves combine mode and drops the marks.
 */
final class EquipAction implements Action {
    EquipAction(EquipmentPanel panel) {
    }

    @Override
    public final void run() {
        CCanvas.equipment.flipped = false;
        CCanvas.equipment.clearSelection();
    }
}
