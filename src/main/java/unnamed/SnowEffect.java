/*
 * Simulates weather particles, snow in mode 0 or rain in mode 1, in parallel arrays indexed by
 * particle. init must run before update or either draw method, because it sizes the arrays. update
 * moves each particle by its fall speed plus a wind drift taken from BattleScreen.windX and
 * respawns any that leave the map. drawSnowLayer paints only kind 2 particles and drawRainLayer
 * paints all the others, so calling both draws each particle once.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

public final class SnowEffect {

    private int[] xs;
    private int[] ys;
    private int[] drifts;
    private int[] fallSpeeds;
    private int[] kinds;
    private int count;

    private static Bitmap snowBitmap;
    private boolean windChanged;
    private static Bitmap rainBitmapA;
    private int minFallSpeed = 15;
    private int maxFallSpeed = 20;
    private int windStrength = 7;
    private int windDirection = 1;

    private static Bitmap rainBitmapB;
    private Boolean[] flags;

    private int mode; //0 snow, 1 rain

    public int phase = 0;

    public SnowEffect() {
    }

    public final void update() {

        for (int i = 0; i < count; i++) {

            ys[i] = ys[i] + fallSpeeds[i];

            if (mode == 0) {
                // Snow drift is the wind shifted right by 4 bits, which rounds down: windX 40
                // gives 2, and windX -40 gives -3.
                drifts[i] = (BattleScreen.windX >> 4);
            }
            if (mode == 1) {
                // A wind sign opposite to the stored direction reloads both rain bitmaps to match
                // the new side; windX 0 neither flips the direction nor triggers a reload.
                if (BattleScreen.windX * windDirection < 0) {
                    windChanged = true;
                }
                if (BattleScreen.windX > 0) {
                    windDirection = 1;
                }
                if (BattleScreen.windX < 0) {
                    windDirection = -1;
                }
                if (windChanged) {
                    windChanged = false;
                    if (windDirection == -1) {
                        rainBitmapA = BitmapLoader.loadBitmap("mua2");
                        rainBitmapB = BitmapLoader.loadBitmap("mua3");
                    } else {
                        rainBitmapA = BitmapLoader.loadBitmap("mua4");
                        rainBitmapB = BitmapLoader.loadBitmap("mua5");
                    }
                }

                // Rain drift is a fixed ±windStrength (7) chosen by the wind's sign, and zero wind
                // gives -7.
                drifts[i] = (BattleScreen.windX > 0 ? windStrength : -windStrength);
            }
            xs[i] = xs[i] + drifts[i];

            // particles leaving the screen are respawned; those hitting the bottom leave a splash
            if (ys[i] < -200 || ys[i] > Config.mapHeight || xs[i] > Config.mapWidth || xs[i] < -10) {
                if (ys[i] > Config.mapHeight) {
                    new Effect(xs[i], ys[i], (byte) 6);
                }
                xs[i] = MiscUtils.randomRange(-10, Config.mapWidth);
                // Example: Config.mapHeight 480 and scale 2 give a respawn y in -100..280.
                ys[i] = MiscUtils.randomRange(-100, (Config.mapHeight + CCanvas.scale * 40) / CCanvas.scale);
            }
        }
    }

    public final void init(int pMode) {
        mode = pMode;

        if (mode == 0) {
            // Snow picks a particle count between 150 and 200, while rain always uses 90.
            count = MiscUtils.randomRange(150, 200);
        }
        if (mode == 1) {
            count = 90;
        }

        if (snowBitmap == null) {
            snowBitmap = BitmapLoader.loadBitmap("tuyet");
        }
        // windX 0 counts as leftward here, matching the -7 rain drift that update gives zero wind.
        windDirection = BattleScreen.windX <= 0 ? -1 : 1;

        if (windDirection == -1) {
            rainBitmapA = BitmapLoader.loadBitmap("mua2");
            rainBitmapB = BitmapLoader.loadBitmap("mua3");
        } else {
            rainBitmapA = BitmapLoader.loadBitmap("mua4");
            rainBitmapB = BitmapLoader.loadBitmap("mua5");
        }

        xs = new int[count];
        ys = new int[count];
        drifts = new int[count];
        fallSpeeds = new int[count];
        kinds = new int[count];

        flags = new Boolean[count];

        for (int i = 0; i < count; i++) {
            xs[i] = MiscUtils.randomRange(-10, Config.mapWidth);
            // Starting heights run from -100 to mapHeight minus phase, so a larger phase raises
            // the lowest start.
            ys[i] = MiscUtils.randomRange(-100, Config.mapHeight - phase);
            drifts[i] = 0;

            if (mode == 0) {
                fallSpeeds[i] = MiscUtils.randomRange(1, 3);
            }
            if (mode == 1) {
                fallSpeeds[i] = MiscUtils.randomRange(minFallSpeed, maxFallSpeed);
            }
            // Kind picks the layer: kind 2 is drawn by drawSnowLayer, and every other value by
            // drawRainLayer.
            kinds[i] = MiscUtils.randomRange(1, 3);

            if (kinds[i] == 2) {
                if (i % 2 == 0) {
                    flags[i] = true;
                }
            }

        }
    }

    /**
     * Mode 0 draws the snow bitmap and mode 1 draws rain bitmap A, for kind 2 particles only.
     */
    public final void drawSnowLayer(CanvasRenderer renderer) {
        for (int i = 0; i < count; i++) {
            if (kinds[i] == 2) {
                if (mode == 0) {
                    CanvasRenderer.drawScaledAnchored(snowBitmap, xs[i], ys[i], 0);
                }
                if (mode == 1) {
                    renderer.setColor(0xFFF3F3F3);
                    CanvasRenderer.drawScaledAnchored(rainBitmapA, xs[i], ys[i], 0);
                }
            }
        }
    }

    /**
     * For all non-kind-2 particles, mode 0 draws 2x2 squares in the fixed colour and mode 1 draws
     * rain bitmap B.
     */
    public final void drawRainLayer(CanvasRenderer renderer) {
        renderer.setColor(0xFFA3EBCB);
        for (int i = 0; i < count; i++) {
            if (kinds[i] != 2) {
                if (mode == 0) {
                    renderer.fillRect(xs[i], ys[i], 2, 2);
                }
                if (mode == 1) {
                    renderer.setColor(0xB5B6B6);
                    CanvasRenderer.drawScaledAnchored(rainBitmapB, xs[i], ys[i], 0);
                }
            }
        }
    }

}
