/*
 * Action that clears the current canvas scene; the constructor argument is unused.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ExitCanvasAction implements Action {
    ExitCanvasAction(GameScreen2 actor) {
    }

    @Override
    public final void run() {
        CCanvas.clearScene();
    }
}
