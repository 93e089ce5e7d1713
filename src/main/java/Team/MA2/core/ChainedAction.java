/*
 * Action that drops the current scene, hides the panel if the game state has one, then runs the
 * wrapped next action.
 */
package Team.MA2.core;

import unnamed.Action;

public final class ChainedAction implements Action {
    private Action next;
    public ChainedAction(Action n) {
        next = n;
    }
    @Override
    public final void run() {
        CCanvas.currentScene = null;
        if (CCanvas.gameState.hasPanel)
            CCanvas.panel.hide();
        next.run();
    }
}
