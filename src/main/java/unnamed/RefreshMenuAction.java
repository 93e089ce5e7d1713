/*
 * Action that refreshes the canvas monster's menu; the constructor argument is unused.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class RefreshMenuAction implements Action {
    RefreshMenuAction(GameScreen2 actor) {
    }

    @Override
    public final void run() {
        CCanvas.monster.menu.refresh();
    }
}
