/*
 * Cancel action for ServerHandler.confirmChoice; running it only clears the current scene.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class CloseScreenAction implements Action {
    CloseScreenAction(final ServerHandler arg) {
    }

    @Override
    public final void run() {
        CCanvas.clearScene();
    }
}
