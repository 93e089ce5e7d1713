/*
 * Sets up background bitmaps and drifts them rightward. init must run before scroll: it sets the
 * start offsets and per-layer speeds, loads the map_bg pack, sun0 and the may1 and may2 images,
 * then clears ImageBank.current. scroll moves only layers 0 and 1.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

public final class ScrollingBackground {
    private static int[] bgOffsets;
    private static int[] bgSpeeds;
    private static Bitmap[] bgImages;

    public static void init() {
        int[] temp = new int[4];
        temp[1] = CCanvas.centerX;
        temp[2] = 20;
        temp[3] = CCanvas.logicalWidth / 2 + 10;
        bgOffsets = temp;
        temp = new int[4];
        temp[0] = 30;
        temp[1] = 80;
        temp[2] = 40;
        bgSpeeds = new int[]{2, 1, 1, 1};
        ImageBank.loadPack("map_bg");
        ImageBank.load("sun0");
        bgImages = new Bitmap[3];

        for (int i = 0; i < 2; ++i) {
            bgImages[i] = BitmapLoader.loadBitmap("may" + (i + 1));
        }

        ImageBank.current = null;
    }

    public static void scroll() {
        for (int i = 0; i < 2; ++i) {
            bgOffsets[i] += bgSpeeds[i];
            // Layer 0 gains 2 per call and layer 1 gains 1; once past logicalWidth, a layer
            // restarts at minus its own width, fully off the left edge.
            if (bgOffsets[i] > CCanvas.logicalWidth) {
                bgOffsets[i] = -bgImages[i].getWidth();
            }
        }

    }
}
