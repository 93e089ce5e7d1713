package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

/**
 * An object left on the map, such as the web of bullets 8 and 56 (Config.addPopup). (x, y) is its
 * top-left corner in world coordinates.
 */
public final class Popup {
    /** The web image. */
    public static Bitmap style = new ImageBank("item").loadImage("web.png");

    public int id;
    public int x;
    public int y;
    public Bitmap image;
    public boolean active;

    public Popup(int id, int x, int y, Bitmap image, boolean active) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.image = image;
        this.active = active;
    }

    public final boolean contains(int px, int py) {
        return this.active && this.image != null && px >= this.x && py >= this.y
                && px < this.x + this.image.getWidth() / CCanvas.scale && py < this.y + this.image.getHeight() / CCanvas.scale;
    }

    public final void draw(CanvasRenderer g) {
        if (this.active && this.image != null) {
            CanvasRenderer.drawScaledAnchored(this.image, this.x, this.y, 20);
        }
    }
}
