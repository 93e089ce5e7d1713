package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Battle menu, last entry: closes the list box.
 */
final class MenuCallback_menu implements Action {
    MenuCallback_menu(BattleScreen screen) {
    }

    @Override
    public final void run() {
        CCanvas.listBox.visible = false;
    }
}
