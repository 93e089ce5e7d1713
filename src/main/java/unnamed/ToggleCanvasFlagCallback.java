/*
 * The first run sets hasAccount in the shared settings; once it is set, each run submits the login
 * instead.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ToggleCanvasFlagCallback implements Action {
    ToggleCanvasFlagCallback(LoginScreen screen) {
    }

    @Override
    public final void run() {
        if(!CCanvas.setting.hasAccount) {
            CCanvas.setting.hasAccount = true;
        } else {
            CCanvas.setting.submitLogin();
        }
    }
}
