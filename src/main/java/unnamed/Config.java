package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The battle map (BattleScreen.terrain) and the map table.
 * A map's layout (Item.data) is: i16 width, i16 height (logical pixels), u8 n, then n times
 * { u8 tile, i16 x, i16 y }: tile image "tile" of the tile pack (tileData, one image pixel per
 * logical pixel) is drawn with its top-left corner at (x, y). The ground is solid where a drawn
 * tile pixel is not transparent.
 * Positions are logical; the terrain bitmap holds mapWidth x mapHeight times CCanvas.scale
 * pixels and is drawn under the camera translation, and the solid mask holds one entry per
 * logical pixel.
 */
public final class Config {
    // The map table, filled by CCanvas.loadDataBlock.
    public static byte mapCount;
    public static String[] mapNames;
    public static String[] mapCodes;
    public static Vector items = new Vector();
    /** The tile image pack sent by the server. */
    public static byte[] tileData;
    public static short[] shortTable;
    /** The objects left on the map (Popup), dropped with the battle. */
    public static Vector cache = new Vector();

    public static int mapWidth;
    public static int mapHeight;
    // All four hold while the map carries objects; update() keeps them in step with cache.
    public static boolean collisionEnabled;
    public static boolean enabled;
    public static boolean hasTriggers;
    public static boolean overlayVisible;

    private static Paint clearPaint = new Paint();

    /** The id of the loaded map. */
    public byte mapType;
    private Item map;
    private Bitmap image;
    private boolean[] solid;
    private Bitmap[] tileImages = new Bitmap[256];

    static {
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public final void loadMap(byte id) {
        for (int i = 0; i < items.size(); ++i) {
            Item item = (Item) items.elementAt(i);
            if (item.id == id) {
                this.map = item;
                this.mapType = id;
                reset();
                // The map is built: the "loading the map" notice shown before the call goes.
                CCanvas.clearScene();
                return;
            }
        }
        MiscUtils.log("MAP NOT FOUND " + id);
    }

    /**
     * Rebuilds the loaded map from its layout, which undoes all carving, and drops the map objects.
     */
    public final void reset() {
        cache.removeAllElements();
        if (this.map == null) {
            return;
        }
        int s = CCanvas.scale;
        ImageBank bank = null;
        Bitmap[] loaded = new Bitmap[256];
        this.image = null;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(this.map.data));
            mapWidth = in.readShort();
            mapHeight = in.readShort();
            this.image = Bitmap.createBitmap(mapWidth * s, mapHeight * s, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(this.image);
            int n = in.readUnsignedByte();
            for (int i = 0; i < n; ++i) {
                int t = in.readUnsignedByte();
                int x = in.readShort();
                int y = in.readShort();
                if (loaded[t] == null) {
                    loaded[t] = this.tileImages[t];
                }
                if (loaded[t] == null && tileData != null) {
                    if (bank == null) {
                        bank = new ImageBank(tileData);
                    }
                    // A pack tile has one pixel per logical pixel; bring it to the screen scale.
                    loaded[t] = bank.loadImage(String.valueOf(t));
                    if (loaded[t] != null && s != 1) {
                        loaded[t] = CCanvas.scaleBitmap(loaded[t], s, s);
                    }
                }
                if (loaded[t] != null) {
                    c.drawBitmap(loaded[t], x * s, y * s, null);
                }
            }
        } catch (IOException e) {
            MiscUtils.log("BAD MAP " + this.mapType);
        }
        if (this.image == null) {
            return;
        }
        this.solid = new boolean[mapWidth * mapHeight];
        int[] row = new int[mapWidth * s];
        for (int y = 0; y < mapHeight; ++y) {
            this.image.getPixels(row, 0, mapWidth * s, 0, y * s, mapWidth * s, 1);
            for (int x = 0; x < mapWidth; ++x) {
                this.solid[y * mapWidth + x] = (row[x * s] >>> 24) != 0;
            }
        }
    }

    /** A tile image sent on its own (already at screen scale); used from the next build on. */
    public final void setTileImage(int tile, Bitmap bitmap) {
        this.tileImages[tile & 0xFF] = bitmap;
    }

    public final boolean isSolid(int x, int y) {
        return this.solid != null && x >= 0 && y >= 0 && x < mapWidth && y < mapHeight && this.solid[y * mapWidth + x];
    }

    public final boolean isBlocked(int x, int y) {
        return isSolid(x, y) || findPopup(x, y) != null;
    }

    /**
     * Clears a disc sized by the explosion type. Blocks and tanks near it check their footing
     * again.
     */
    public final void carve(int x, int y, byte type) {
        int r = radius(type);
        if (this.image != null) {
            new Canvas(this.image).drawCircle(x * CCanvas.scale, y * CCanvas.scale, r * CCanvas.scale, clearPaint);
        }
        if (this.solid != null) {
            for (int dy = -r; dy <= r; ++dy) {
                for (int dx = -r; dx <= r; ++dx) {
                    if (dx * dx + dy * dy <= r * r && x + dx >= 0 && y + dy >= 0 && x + dx < mapWidth && y + dy < mapHeight) {
                        this.solid[(y + dy) * mapWidth + x + dx] = false;
                    }
                }
            }
        }
        for (int i = 0; i < BattleScreen.markerList.size(); ++i) {
            ((FallingBlock) BattleScreen.markerList.elementAt(i)).pendingCheck = true;
        }
        if (PlayerRoster.players != null) {
            for (int i = 0; i < PlayerRoster.players.length; ++i) {
                if (PlayerRoster.players[i] != null && Math.abs(PlayerRoster.players[i].posX - x) <= r) {
                    PlayerRoster.players[i].pendingFall = true;
                }
            }
        }
    }

    private static int radius(byte type) {
        switch (type) {
            case 25:
                return 8;
            case 30:
            case 47:
                return 10;
            case 52:
                return 12;
            case 3:
            case 15:
            case 22:
            case 24:
            case 31:
            case 37:
            case 50:
                return 35;
            case 57:
                return 40;
            default:
                return 20;
        }
    }

    public static void addPopup(Popup popup) {
        cache.addElement(popup);
        update();
    }

    private static Popup findPopup(int x, int y) {
        for (int i = 0; i < cache.size(); ++i) {
            Popup p = (Popup) cache.elementAt(i);
            if (p.contains(x, y)) {
                return p;
            }
        }
        return null;
    }

    /** Whether a particle at (x, y) meets a map object. */
    public static boolean isBlocked(int x, int y, byte kind) {
        return findPopup(x, y) != null;
    }

    /** Whether a bullet at (x, y) meets a map object. */
    public static boolean checkCell(int x, int y, byte kind) {
        return findPopup(x, y) != null;
    }

    /** Whether a tank at (x, y) meets a map object. */
    public static boolean checkTrigger(int x, int y, byte kind) {
        return findPopup(x, y) != null;
    }

    public static void update() {
        overlayVisible = cache.size() != 0;
        enabled = overlayVisible;
        hasTriggers = overlayVisible;
        collisionEnabled = overlayVisible;
    }

    /** The sky behind the map, over the whole view (the camera translation is applied). */
    public static void drawBackground(CanvasRenderer g) {
        g.setColor(0xFF8ED6F7);
        g.fillRect(Camera.cameraX / CCanvas.scale, Camera.cameraY / CCanvas.scale, GameScreen.viewWidth, GameScreen.viewHeight);
    }

    public static void drawForeground(CanvasRenderer g) {
        if (BattleScreen.terrain.image != null) {
            CanvasRenderer.drawScaledAnchored(BattleScreen.terrain.image, 0, 0, 20);
        }
    }

    /** The map objects, over the tanks. */
    public static void drawOverlay(CanvasRenderer g) {
        for (int i = 0; i < cache.size(); ++i) {
            ((Popup) cache.elementAt(i)).draw(g);
        }
    }
}
