// Stand-in game server for local runs and tests; not the real server.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

/**
 * Solid/empty mask of one map, built from the map data the stand-in sends (Content.MAPS: width,
 * height, then tile, x, y per tile, in map px) and the tile images of the tile pack: a pixel is
 * solid where a placed tile image is opaque. World coordinates (those on the wire: positions,
 * paths) are map px x S; the client's terrain (Config) keeps one logical pixel per map px, the
 * unit of its positions, solid mask and bullet paths, so S is 1.
 */
final class Terrain {
    static final int S = 1;

    final int mapId, width, height;                     // map px
    private final boolean[] solid;

    Terrain(int mapId, BufferedImage[] tiles) {
        int[] d = Content.MAPS[mapId];
        this.mapId = mapId;
        width = d[0];
        height = d[1];
        solid = new boolean[width * height];
        for (int t = 2; t + 2 < d.length; t += 3) {
            BufferedImage img = tiles[d[t]];
            for (int y = 0; y < img.getHeight(); y++)
                for (int x = 0; x < img.getWidth(); x++)
                    if ((img.getRGB(x, y) >>> 24) != 0) set(d[t + 1] + x, d[t + 2] + y, true);
        }
    }

    /** The tile images of the tile pack, by tile index (entry names are the indices). */
    static BufferedImage[] tileImages(byte[] tilePack) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(tilePack));
            BufferedImage[] out = new BufferedImage[in.readUnsignedShort()];
            for (int i = 0; i < out.length; i++) {
                int index = Integer.parseInt(in.readUTF());
                byte[] png = new byte[in.readInt()];
                in.readFully(png);
                out[index] = ImageIO.read(new ByteArrayInputStream(png));
            }
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    int worldWidth() { return width * S; }
    int worldHeight() { return height * S; }

    private void set(int x, int y, boolean v) {
        if (x >= 0 && y >= 0 && x < width && y < height) solid[y * width + x] = v;
    }

    /** Whether the world point is solid ground; everything outside the map is empty. */
    boolean solidAt(int wx, int wy) {
        int x = Math.floorDiv(wx, S), y = Math.floorDiv(wy, S);
        return x >= 0 && y >= 0 && x < width && y < height && solid[y * width + x];
    }

    /** World y of the first solid pixel at or below wy in column wx, or -1 if it falls off. */
    int groundBelow(int wx, int wy) {
        int x = Math.floorDiv(wx, S);
        if (x < 0 || x >= width) return -1;
        for (int y = Math.max(0, Math.floorDiv(wy, S)); y < height; y++)
            if (solid[y * width + x]) return y * S;
        return -1;
    }

    /** World x nearest to wx (searching right, then left) whose column has ground. */
    int standableX(int wx) {
        for (int dx = 0; dx < worldWidth(); dx += S) {
            if (groundBelow(wx + dx, 0) >= 0) return wx + dx;
            if (groundBelow(wx - dx, 0) >= 0) return wx - dx;
        }
        return wx;
    }

    /** Clears a disc of world radius r around the world point (a crater). */
    void carve(int wx, int wy, int r) {
        int cx = Math.floorDiv(wx, S), cy = Math.floorDiv(wy, S), rr = r / S;
        for (int y = cy - rr; y <= cy + rr; y++)
            for (int x = cx - rr; x <= cx + rr; x++)
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= rr * rr) set(x, y, false);
    }
}
