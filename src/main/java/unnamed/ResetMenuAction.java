package unnamed;

import Team.MA2.core.CCanvas;

final class ResetMenuAction implements Action {
    ResetMenuAction(GameMenu menu) {
    }

    @Override
    public final void run() {
        // Shows the waiting text, runs the panel's current entry again through the loading scene
        // (the clan request) and returns the tab selection to the first item.
        CCanvas.showInfo(Strings.waitingText());
        CCanvas.music.show(CCanvas.panel);
        GameMenu.selectedItemIndex = 0;
    }
}
