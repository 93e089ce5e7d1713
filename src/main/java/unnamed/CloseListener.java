/*
 * Back-button action that calls reenter on CCanvas.panel; the screen passed in is not kept.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class CloseListener implements Action {
    @Override
    public final void run() {
        CCanvas.panel.reenter();
    }

    CloseListener(ShopScreen screen) {
    }
}
