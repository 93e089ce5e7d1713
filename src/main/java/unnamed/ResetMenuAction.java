package unnamed;

import Team.MA2.core.CCanvas;

final class ResetMenuAction implements Action {
    ResetMenuAction(GameMenu menu) {
    }

    @Override
    public final void run() {
        // Shows the waiting text, opens the panel and returns the tab selection to the first item.
        CCanvas.showInfo(Strings.waitingText());
        CCanvas.panel.open();
        GameMenu.selectedItemIndex = 0;
    }
}
