/*
 * Selects the shop's first tab: selectedMode becomes firstTabMode, child 1 is marked active and
 * child 2 inactive.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SelectFirstTabCallback implements Action {
    SelectFirstTabCallback(SpinWheelScreen screen) {
    }

    @Override
    public final void run() {
        CCanvas.shop.selectedMode = CCanvas.shop.firstTabMode;
        CCanvas.shop.children[2].active = false;
        CCanvas.shop.children[1].active = true;
    }
}
