/*
 * Selects the shop's second tab: selectedMode becomes secondTabMode, child 2 is marked active and
 * child 1 inactive.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SelectSecondTabCallback implements Action {
    SelectSecondTabCallback(SpinWheelScreen screen) {
    }

    @Override
    public final void run() {
        CCanvas.shop.selectedMode = CCanvas.shop.secondTabMode;
        CCanvas.shop.children[2].active = true;
        CCanvas.shop.children[1].active = false;
    }
}
