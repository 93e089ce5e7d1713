// Stand-in game server for local runs and tests; not the real server.
package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

/**
 * The stand-in's fixed game data (catalogue and data packs), built once at start. Every image is
 * a placeholder: one plain shape per image (or per frame/cell), in distinct colours.
 *
 * Image pack format (read by the client's ImageBank): u16 count, then count x
 * {UTF name without ".png", i32 length, PNG bytes}.
 */
final class Content {
    static final byte VERSION = 1;          // version of every data pack (client starts at 0)
    static final int SCALE = 2;             // client CCanvas.scale / imageScale assumed by the packs
    static final int CHARS = 10, ZONES = 5, PER_ZONE = 2, CONSUMABLES = 36, FREE_CHARS = 3;

    // ---- maps: tile sizes (logical px) and maps {width, height, then (tile, x, y) triples}
    static final int[][] TILE_SIZES = {{200, 40}, {120, 60}, {60, 60}, {100, 20}};
    static final String[] MAP_NAMES = {"Green Hill", "Twin Islands", "Boss Arena"};
    static final String[] MAP_CODES = {"map0", "map1", "map2"};
    static final int[][] MAPS = {
        {800, 400, 0, 0, 320, 0, 200, 320, 0, 400, 320, 0, 600, 320, 2, 140, 260, 2, 600, 260, 1, 340, 200},
        {900, 450, 1, 60, 300, 1, 300, 330, 1, 540, 300, 1, 780, 330, 3, 200, 220, 3, 620, 220, 0, 350, 400},
        {800, 400, 0, 0, 340, 0, 200, 340, 0, 400, 340, 0, 600, 340, 2, 370, 280},
    };
    static final byte[] BOSS_MAPS = {2};    // must be the tail of the map table (MapSelectScreen)

    // ---- ranks (level table): descending minimum levels, Progress.updateRank picks the first <=
    static final String[] RANK_NAMES = {"General", "Colonel", "Captain", "Sergeant", "Private"};
    static final int[] RANK_LEVELS = {50, 30, 15, 5, 0};

    static final String[][] ROOM_TIERS = {{"Beginner", "level 0+"}, {"Intermediate", "level 10+"},
        {"Advanced", "level 30+"}, {"Special", "events"}};
    static final String[] ZONE_NAMES = {"Gun", "Hat", "Armor", "Glasses", "Wings"};

    // ---- player sprite pack "playerdata2": name, frame w, h (logical), frames, scaled by SCALE?
    private static final Object[][] SPRITES = {
        {"yellowP", 24, 24, 10, true}, {"cuteGirl", 24, 24, 10, true}, {"greenP", 24, 24, 10, true},
        {"conKhiP", 30, 32, 10, true}, {"rocketer", 24, 24, 10, true}, {"robot", 24, 24, 10, true},
        {"ga", 29, 24, 10, true}, {"tazz", 32, 32, 10, true}, {"apache", 24, 24, 10, true},
        {"cowg", 24, 24, 10, true}, {"magenta", 32, 32, 10, true}, {"bosssmall", 18, 19, 10, true},
        {"bossbig", 30, 28, 10, true}, {"bug_gun", 15, 15, 10, true}, {"bug_body", 42, 30, 1, true},
        {"bug_leg", 44, 25, 1, true}, {"fire", 16, 16, 1, true}, {"arm", 35, 40, 10, true},
        {"leg", 20, 20, 1, true}, {"body", 30, 30, 1, true}, {"body_injured", 30, 30, 1, true},
        {"bossrobot", 24, 30, 10, true}, {"UFO", 51, 46, 1, false}, {"UFOFire", 16, 11, 2, false},
        {"khicau", 24, 24, 1, true}, {"gun", 24, 24, 1, true}, {"bomb", 24, 24, 1, true},
        {"fan1", 16, 16, 1, true}, {"fan2", 16, 16, 1, true}, {"gunbig", 32, 32, 1, true},
        {"mainGun", 21, 20, 10, true}, {"back_fan", 16, 16, 1, true}, {"front_fan", 16, 16, 1, true},
        {"injured", 24, 24, 1, true}, {"diamond", 12, 12, 1, true},
    };

    final byte[] mapTable, tilePack, mapImagePack, spritePack, equipTable, levelTable;
    final byte[][] weaponImages = new byte[CHARS][];
    private int colour;

    Content() {
        System.setProperty("java.awt.headless", "true");
        mapTable = buildMapTable();
        tilePack = buildTilePack();
        mapImagePack = buildMapImagePack();
        spritePack = buildSpritePack();
        equipTable = buildEquipTable();
        levelTable = buildLevelTable();
        // GlassBoard.frames[c]: equipment sheet of character c; item (z,k) state s is the
        // 24x24 (x SCALE) cell at column z*PER_ZONE+k, row s (see the rectangles in equipTable).
        for (int c = 0; c < CHARS; c++) weaponImages[c] = png(24 * SCALE, 24 * SCALE, ZONES * PER_ZONE, 6, Shape.OVAL);
    }

    // ---- catalogue used by accounts and messages
    /** Key of an equipment item: its "animationId" (also its icon cell in the frame bitmap). */
    static int itemKey(int character, int zone, int k) { return character * 10 + zone * PER_ZONE + k; }
    static String itemName(int zone, int k) { return ZONE_NAMES[zone] + " " + (char) ('A' + k); }
    /** 5 stats x (base, scale-with-level). */
    static byte[] itemValues(int zone, int k) {
        byte[] v = new byte[10];
        for (int j = 0; j < 5; j++) { v[2 * j] = (byte) (j == zone ? 5 + 5 * k : 1); v[2 * j + 1] = 10; }
        return v;
    }
    static int consumableXu(int i) { return 100 * (1 + i % 6) * (1 + i / 12); }
    static int consumableLuong(int i) { return 1 + i % 5; }
    static int charXu(int c) { return 3000 * (c - FREE_CHARS + 1); }   // chars >= FREE_CHARS
    static int charLuong(int c) { return 30 * (c - FREE_CHARS + 1); }

    // ---- data packs
    private static byte[] buildMapTable() {
        Out o = new Out().b(MAPS.length);
        for (int m = 0; m < MAPS.length; m++) {
            int[] d = MAPS[m];
            int n = (d.length - 2) / 3;
            Out md = new Out().s(d[0]).s(d[1]).b(n);
            for (int t = 0; t < n; t++) md.b(d[2 + 3 * t]).s(d[3 + 3 * t]).s(d[4 + 3 * t]);
            o.b(m).block(md.bytes(), false);
            for (int i = 0; i < 5; i++) o.s(d[0] * (i + 1) / 6);   // five start x values
            o.utf(MAP_NAMES[m]).utf(MAP_CODES[m]);
        }
        return o.bytes();
    }

    private byte[] buildTilePack() {
        Out o = new Out().s(TILE_SIZES.length);
        for (int t = 0; t < TILE_SIZES.length; t++)
            entry(o, Integer.toString(t), png(TILE_SIZES[t][0], TILE_SIZES[t][1], 1, 1, Shape.SOLID));
        return o.bytes();
    }

    private byte[] buildMapImagePack() {
        Out o = new Out().s(MAP_CODES.length + 1);
        for (String code : MAP_CODES) entry(o, code, png(80 * SCALE, 50 * SCALE, 1, 1, Shape.SOLID));
        entry(o, "khungmap", png(80, 50, 1, 1, Shape.OUTLINE));   // the client scales the frame itself
        return o.bytes();
    }

    private byte[] buildSpritePack() {
        Out o = new Out().s(SPRITES.length);
        for (Object[] s : SPRITES) {
            int f = (Boolean) s[4] ? SCALE : 1;
            entry(o, (String) s[0], png((Integer) s[1] * f, (Integer) s[2] * f, 1, (Integer) s[3], Shape.OVAL));
        }
        return o.bytes();
    }

    /** Layout of CCanvas.loadDataBlock(.., 1); its weapon count is the client's itemCount. */
    private byte[] buildEquipTable() {
        Out o = new Out().b(CHARS);
        for (int c = 0; c < CHARS; c++) {
            o.b(c).s(100 + 10 * c).b(ZONES);
            for (int z = 0; z < ZONES; z++) {
                o.b(z).b(PER_ZONE);
                for (int k = 0; k < PER_ZONE; k++) {
                    int key = itemKey(c, z, k);
                    o.s(key);                       // sprite id
                    if (z == 0) o.b(k);             // bullet id (bullet sprite row), zone 0 only
                    o.s(key).b(k);                  // animation id (lookup key, icon cell), rarity
                    for (int s = 0; s < 6; s++)     // 6 rectangles in GlassBoard.frames[c], unscaled
                        o.s((z * PER_ZONE + k) * 24).s(s * 24).b(24).b(24).b(-18).b(-40);   // anchors: ItemStats.draw adds 18 and 40, so the piece sits on the figure
                    o.raw(itemValues(z, k));
                }
            }
        }
        // EquipmentPanel.frameBitmap: 16x16 (x SCALE) icon cells, column key/10, row key%10
        o.block(png(16 * SCALE, 16 * SCALE, 10, 10, Shape.OVAL), false);
        // GlassBoard.altFrames[0..9]: bullet sprites, square cells in vertical strips (row = bullet id)
        for (int i = 0; i < 10; i++) {
            int cell = (i == 5 ? 20 : 16) * SCALE;
            o.block(png(cell, cell, 1, 4, Shape.OVAL), false);
        }
        return o.bytes();
    }

    private static byte[] buildLevelTable() {
        Out o = new Out().b(RANK_NAMES.length);
        for (int i = 0; i < RANK_NAMES.length; i++) o.utf(RANK_NAMES[i]).b(RANK_LEVELS[i]);
        return o.bytes();
    }

    private static void entry(Out o, String name, byte[] png) { o.utf(name).i(png.length).raw(png); }

    // ---- placeholder images
    enum Shape { SOLID, OVAL, OUTLINE }

    /** A cols x rows grid of cellW x cellH cells, the same plain shape in each, in the next colour. */
    private byte[] png(int cellW, int cellH, int cols, int rows, Shape shape) {
        BufferedImage img = new BufferedImage(cellW * cols, cellH * rows, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((colour++ * 0.618034f) % 1f, 0.65f, 0.9f));
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++) {
                int x = c * cellW, y = r * cellH;
                switch (shape) {
                    case SOLID -> g.fillRect(x, y, cellW, cellH);
                    case OVAL -> g.fillOval(x + 1, y + 1, Math.max(1, cellW - 2), Math.max(1, cellH - 2));
                    case OUTLINE -> {
                        g.setStroke(new BasicStroke(3));
                        g.drawRect(x + 1, y + 1, cellW - 3, cellH - 3);
                    }
                }
            }
        g.dispose();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", buf); } catch (IOException e) { throw new UncheckedIOException(e); }
        return buf.toByteArray();
    }
}
