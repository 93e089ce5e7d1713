package unnamed;

import Team.MA2.core.CCanvas;

final class RefreshAction2 implements Action {
    RefreshAction2(ItemListScreen screen) {
    }

    @Override
    public final void run() {
        ItemListScreen screen = CCanvas.weather;
        // The list is reloaded through the static refresh, and the screen passed in is not kept.
        ItemListScreen.refresh();
    }
}
