package unnamed;

import Team.MA2.core.CCanvas;

/**
 * Back/exit entry of the main menu, also run by the back key. On the top menu it asks to exit;
 * one level down it returns to the top menu; on the third level it returns to the submenu the
 * level was opened from (setup for the mode list, squad for the skill list).
 */
final class MenuAction implements Action {
    private TrainingScreen menu;

    MenuAction(TrainingScreen menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        if (TrainingScreen.screenMode == 0) {
            CCanvas.showConfirm(Strings.exitQuestion(), new ExitAction(null));
        } else if (TrainingScreen.screenMode == 1) {
            this.menu.reenter();
        } else {
            TrainingScreen.subMode = TrainingScreen.subMode == TrainingScreen.stateMode ? TrainingScreen.stateSetup : TrainingScreen.stateSquad;
            this.menu.setScreen(1, 0);
            this.menu.layoutItems();
        }
    }
}
