/*
 * Action that hides any open panel, then clears the current scene reference.
 */
package Team.MA2.core;

import unnamed.Action;

final class ResetAction implements Action {
    @Override
    public final void run() {
        if (CCanvas.gameState.hasPanel)
            CCanvas.panel.hide();
        CCanvas.currentScene = null;
    }
}
