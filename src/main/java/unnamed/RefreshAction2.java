package unnamed;

import Team.MA2.core.CCanvas;

final class RefreshAction2 implements Action {
    RefreshAction2(ItemListScreen screen) {
    }

    @Override
    public final void run() {
        ItemListScreen screen = CCanvas.weather;
        // Returns to the main menu through the static backToMenu; the screen passed in is not kept.
        ItemListScreen.backToMenu();
    }
}
