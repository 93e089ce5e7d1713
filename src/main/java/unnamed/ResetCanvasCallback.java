/*
 * Login-screen action that toggles the remember option on the shared canvas settings.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ResetCanvasCallback implements Action {
    ResetCanvasCallback(LoginScreen screen) {
    }

    @Override
    public final void run() {
        CCanvas.setting.toggleRemember();
    }
}
