package unnamed;

import android.graphics.Bitmap;

/**
 * One short battle effect at a point in world coordinates. It adds itself to
 * BattleScreen.effectList, which BattleScreen (and ItemGridScreen) update and draw every frame,
 * and removes itself when its time is up.
 * Types: 0 explosion, 1 puff (appear/vanish), 3 item name above a tank, 4 hiding smoke, 5 item
 * icon, 6 rain splash, 7 big blast, 8 and 9 strikes, 10 smoke puff, 12 smoke cloud, 14 star
 * burst, 15 fire burst.
 */
public final class Effect {
    /** Two stacked 28x15 frames: the bomb marker drawn at each FallingBlock. */
    public static Bitmap effectBitmap;
    /** Drawn above hidden tanks. */
    public static Bitmap markerImage;
    /** Explosion strip of square frames ("ex3" of the effect pack). */
    public static Bitmap explosionImage;

    private int x;
    private int y;
    private byte type;
    private byte teamId;
    private byte itemId;
    private int tick;
    private int life;

    public static void init() {
        effectBitmap = BitmapLoader.loadBitmap("poison_attack");
        markerImage = BitmapLoader.loadBitmap("ghost");
    }

    public Effect(int x, int y, byte type) {
        this(x, y, type, (byte) 0, (byte) 0);
    }

    public Effect(int x, int y, byte type, byte teamId, byte itemId) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.teamId = teamId;
        this.itemId = itemId;
        switch (type) {
            case 3:
            case 5:
                this.life = 30;
                break;
            case 4:
            case 7:
            case 12:
                this.life = 16;
                break;
            case 8:
            case 9:
                this.life = 6;
                break;
            default:
                this.life = 10;
                break;
        }
        BattleScreen.effectList.addElement(this);
    }

    public final void update() {
        if (++this.tick >= this.life) {
            BattleScreen.effectList.removeElement(this);
        }
    }

    public final void draw(CanvasRenderer g) {
        switch (this.type) {
            case 0:
            case 7:
                if (explosionImage != null) {
                    drawStrip(explosionImage, explosionImage.getHeight() / Math.max(1, explosionImage.getWidth()), this.x, this.y);
                }
                if (this.type == 7) {
                    // the big blast adds a white ring growing around the explosion
                    int r = this.tick * 4;
                    g.setColor(0x80FFFFFF);
                    g.fillOval(this.x - r, this.y - r, r * 2, r * 2, 0, 360);
                }
                break;
            case 1:
                drawStrip(GameObject.bitmapType0, 4, this.x, this.y);
                break;
            case 3:
                // the item's name rises from the tank in the team's colour
                if (this.itemId >= 0 && this.itemId < GridTile.tileStrings.length) {
                    (this.teamId % 2 == 0 ? TextRenderer.styleOrangePlain : TextRenderer.styleYellowPlain).drawText(g, GridTile.tileStrings[this.itemId], this.x, this.y - 20 - this.tick, 2);
                }
                break;
            case 4:
                drawStrip(GameObject.bitmapType15, 4, this.x, this.y - 10);
                break;
            case 5:
                GridTile.drawTile(g, this.itemId, this.x, this.y - this.tick);
                break;
            case 6:
                drawStrip(GameObject.bitmapType11, 4, this.x, this.y);
                break;
            case 8:
            case 9: {
                // a bright flash that shrinks
                int r = (this.life - this.tick) * 3;
                g.setColor(this.type == 8 ? 0xC0A0E0FF : 0xC0FFF080);
                g.fillOval(this.x - r, this.y - r, r * 2, r * 2, 0, 360);
                break;
            }
            case 10:
                drawStrip(GameObject.bitmapType1, 4, this.x, this.y);
                break;
            case 12:
                drawStrip(GameObject.bitmapType15, 4, this.x, this.y);
                break;
            case 14:
                if (GameObject.bitmapType20 != null) {
                    CanvasRenderer.drawScaledAnchored(GameObject.bitmapType20, this.x, this.y - this.tick, 3);
                }
                break;
            case 15:
                drawStrip(GameObject.bitmapType21, 8, this.x, this.y);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the frame of a vertical strip of frames that matches the effect's age, centred on
     * (px, py).
     */
    private void drawStrip(Bitmap strip, int frames, int px, int py) {
        if (strip == null || frames < 1) {
            return;
        }
        int h = strip.getHeight() / frames;
        int frame = this.tick * frames / this.life;
        CanvasRenderer.drawTransformedScaled(strip, 0, frame * h, strip.getWidth(), h, 0, px, py, 3);
    }
}
