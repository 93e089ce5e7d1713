/*
 * Clears spinLocked on the shared shop screen, so a new drag can be accepted.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ResumeInputCallback implements Action {
    ResumeInputCallback(SpinWheelScreen screen) {
    }

    @Override
    public final void run() {
        CCanvas.shop.spinLocked = false;
    }
}
