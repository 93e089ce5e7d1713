/*
 * Draws a column of animated smoke sprites at a fixed x, stacked upward every 20 pixels from the
 * bottom of the view and shifted with Camera.cameraY. Neighbouring segments start one frame apart,
 * and all of them advance through frames 0..2 every second frame. ShootController.finishShoot
 * lowers life, and update removes the trail from ShootController.bullets once life is below zero.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

import java.util.Random;

public final class SmokeTrail {

    private static Bitmap image;
    private SpriteSheet animation = null;
    private int spacing = 20;

    public int originX;
    private int segmentCount;
    private int[] frames;
    public int life;

    public SmokeTrail(int srcX, int srcY, int i) {
        Random rnd = new Random();
        image = GameObject.bitmapType18;

        originX = srcX - 10;

        life = 3;

        // Example: logicalHeight 320 gives 320 / 20 + 2 = 18 segments.
        segmentCount = CCanvas.logicalHeight / spacing + 2;
        frames = new int[segmentCount];

        animation = new SpriteSheet(image, 40 * CCanvas.scaleCopy, 32 * CCanvas.scaleCopy);

        for (int i2 = 0; i2 < segmentCount; i2++) {
            frames[i2] = i2 % 3;
        }
    }

    public final void update() {
        if (life < 0) {
            ShootController.bullets.removeElement(this);
        }

        if (CCanvas.frameOffset % 2 == 0) {
            for (int i = 0; i < segmentCount; i++) {
                ++frames[i];
                if (frames[i] > 2) {
                    frames[i] = 0;
                }
            }
        }
    }

    public final void draw(CanvasRenderer renderer) {
        if (animation != null) {
            for (int i = 0; i < segmentCount; i++) {
                animation.drawFrame(frames[i], originX, ((CCanvas.logicalHeight) + Camera.cameraY / CCanvas.scale - i * spacing), 0, CanvasRenderer.VCENTER | CanvasRenderer.HCENTER, renderer);
            }
        }
    }
}
