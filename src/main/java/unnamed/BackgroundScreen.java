/*
 * Keeps a two-slot icon array copied from BattleScreen.messageIcons. When shown, it asks the
 * current game screen to refresh its back button, which depends on pendingCount. Drawing resets
 * the renderer to unshifted, full-screen coordinates.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

public final class BackgroundScreen extends Element {
    /**
     * Unread messages. While it is not 0, GameScreen.updateBackButton shows the mail button in slot
     * 9.
     */
    public int pendingCount;
    /**
     * Static, so it is allocated once and shared by every instance. Each constructor overwrites
     * both slots, so BattleScreen.messageIcons must already hold at least two entries.
     */
    private static Bitmap[] bitmaps;

    public BackgroundScreen() {
        if (bitmaps == null) {
            bitmaps = new Bitmap[2];
        }
        bitmaps[0] = BattleScreen.messageIcons[0];
        bitmaps[1] = BattleScreen.messageIcons[1];
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void draw(CanvasRenderer g) {
        // Cancels any current translation so that the clip below applies in screen coordinates.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
        if (CCanvas.gameState.children[9] != null && CCanvas.gameState != CCanvas.music) {
            GameScreen gameScreen = CCanvas.gameState;
            int springOffset = CCanvas.gameState.springOffset;
        }
    }

    @Override
    public final void show() {
        // The refresh runs before super.show so the button state reflects the current pendingCount
        // as the element appears.
        CCanvas.gameState.updateBackButton();
        super.show();
    }
}
