package unnamed;

import Team.MA2.core.CCanvas;

/**
 * The "Kết hợp" tab of the equipment panel: switches to combine mode, where a repeated tap marks
 * items instead of using them.
 */
final class CombineAction implements Action {
    CombineAction(EquipmentPanel panel) {
    }

    @Override
    public final void run() {
        CCanvas.equipment.flipped = true;
    }
}
