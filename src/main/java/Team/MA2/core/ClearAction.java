/*
 * Action that hides the panel when the game state has one, then clears the scene.
 */
package Team.MA2.core;

import unnamed.Action;

public final class ClearAction implements Action {
    @Override
    public final void run() {
        if (CCanvas.gameState.hasPanel)
            CCanvas.panel.hide();
        CCanvas.clearScene();
    }
}
