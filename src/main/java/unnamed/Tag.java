/*
 * Draws a shaking box while the tag is active. After more than 15 active ticks while selected, the
 * tag becomes done, spawns an Effect at its last drawn spot and from then on draws its label in a
 * style chosen by mode. draw must run before the reveal so that x and y hold the position the
 * Effect uses.
 */
package unnamed;

import android.graphics.Bitmap;

public final class Tag {
    public int iconIndex = -1;
    public String label;
    public Bitmap image;
    public int mode;
    public int kind;

    private int timer = 0;
    /**
     * Starts at a random shake frame from randomRange(0, 5), so separate tags do not shake in
     * step.
     */
    private int frameIndex = MiscUtils.randomRange(0, 5);
    public boolean active = false;
    public boolean selected = false;
    private boolean done = false;

    private int x;
    private int y;

    // Horizontal shake offsets; the trailing entries stay at rest
    private int[] offsets = new int[]{-2, 2, -2, 2, -2, 2, 0, 0, 0, 0};

    /**
     * Does nothing unless active, and frameIndex wraps after the tenth offset. Mode 2 also needs
     * an image before it reveals, so a mode 2 tag without one keeps shaking.
     */
    public final void tick() {
        if (this.active) {
            this.timer++;
            this.frameIndex++;
            if (this.frameIndex == this.offsets.length) {
                this.frameIndex = 0;
            }
            if (this.mode != 2) {
                if (this.timer > 15 && this.selected) {
                    this.active = false;
                    this.done = true;
                    this.selected = false;
                    new Effect(this.x, this.y + 6, (byte) 1);
                    return;
                }
                return;
            } else if (this.timer > 15 && this.image != null && this.selected) {
                this.active = false;
                this.done = true;
                this.selected = false;
                new Effect(this.x, this.y + 6, (byte) 1);
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Stores the position that tick uses for its Effect. A done tag draws by mode: text only for
     * modes 0 and 1, a tile and a shifted label for mode 3, the image and a label for mode 2 when
     * an image is set; other modes draw nothing. Until done, the box moves by the current offset,
     * for example -2 on frame 0 and 0 on frames 6 to 9.
     */
    public final void draw(CanvasRenderer g, int x2, int y2) {
        this.x = x2;
        this.y = y2;
        if (this.done) {
            if (this.mode == 0 || this.mode == 1) {
                TextRenderer.styleWhitePlain.drawText(g, this.label, x2, y2, 2);
            }
            if (this.mode == 3) {
                GridTile.drawTile(g, this.iconIndex, x2 - 8, y2 - 8);
                TextRenderer.styleWhitePlain.drawText(g, this.label, x2 + 6, y2 + 10, 2);
            }
            if (this.mode == 2 && this.image != null) {
                CanvasRenderer.drawScaledAnchored(this.image, x2, y2, 3);
                TextRenderer.styleWhitePlain.drawText(g, this.label, x2 + 6, y2 + 10, 2);
                return;
            }
            return;
        }
        CanvasRenderer.drawScaledAnchored(Monster.boxBitmap, this.offsets[this.frameIndex] + x2, y2, 3);
    }
}
