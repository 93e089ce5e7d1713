/*
 * Action that clears the scene and then, only in the music state, refreshes the parent screen if
 * one is set, otherwise the panel.
 */
package Team.MA2.core;

import unnamed.Action;
import unnamed.GameScreen;

public final class RefreshAction implements Action {
    @Override
    public final void run() {
        CCanvas.clearScene();
        if (CCanvas.gameState == CCanvas.music)
            if (GameScreen.parentScreen == null)
                CCanvas.panel.refresh();
            else GameScreen.parentScreen.refresh();
    }
}
