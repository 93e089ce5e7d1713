/*
 * loadAssets only reads one bitmap into a local, and reset does nothing.
 */
package unnamed;

import android.graphics.Bitmap;

public final class GameAssets {
    public static void loadAssets() {
        Bitmap image = BattleScreen.transparentImage;
    }

    public static void reset() {
    }
}
