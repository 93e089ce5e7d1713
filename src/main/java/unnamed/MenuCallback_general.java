package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Battle menu: leave the game. The list box closes and BattleScreen.saveGame closes the
 * connection.
 */
final class MenuCallback_general implements Action {
    MenuCallback_general(BattleScreen screen) {
    }

    @Override
    public final void run() {
        CCanvas.listBox.visible = false;
        BattleScreen.saveGame();
    }
}
