package unnamed;

import Team.MA2.core.CCanvas;

/**
 * The "No" answer of the unsaved-equipment dialog: leaves the equipment panel without saving,
 * which restores the snapshot. drawBackdrop is the menu backdrop drawn behind a full screen.
 */
final class RenderHelper implements Action {

    RenderHelper(EquipmentPanel panel) {
    }

    @Override
    public final void run() {
        CCanvas.equipment.close();
    }

    /**
     * Clears the whole screen with the menu colour (as GameMenu.drawTitleBox does) and draws the
     * cloud band over it.
     */
    static void drawBackdrop(CanvasRenderer g) {
        CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
        // -16489313 is 0xFF04649F, the menu background.
        g.setColor(-16489313);
        g.fillRect(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
        TrainingScreen.drawBackground(g);
    }
}
