/*
 * Reenters the shared panel screen; the wheel screen uses it as its back action.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ReturnToMenuCallback implements Action {
    ReturnToMenuCallback(SpinWheelScreen screen) {
    }

    @Override
    public final void run() {
        CCanvas.panel.reenter();
    }
}
