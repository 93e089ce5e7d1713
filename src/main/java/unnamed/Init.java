package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

/**
 * Shared start-up pieces: the boss image, the battle mode flags and the plain backdrop that menu
 * screens draw before their cloud layer.
 */
public final class Init {
    /**
     * Drawn for gunType 17, bobbing by one pixel.
     */
    public static Bitmap bossImage;
    /**
     * 2 starts the snow effect in a battle; 10 picks the weather by map type.
     */
    public static int gameMode;
    public static boolean initDone;

    public Init(byte mode) {
    }

    /**
     * Runs once, after GameScreen.loadImages.
     */
    public static void init() {
        bossImage = BitmapLoader.loadBitmap("ghost");
    }

    /**
     * Fills the whole logical screen with the menu backdrop colour, as GameMenu.drawTitleBox does.
     */
    public static void drawBackground(CanvasRenderer g) {
        CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
        g.setColor(-16489313);
        g.fillRect(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
    }
}
