package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A pack of named PNG images: the drawable resources "gui", "item", "button", "effect" and
 * "map_bg", and the packs the server sends (player and map images). Pack layout, read with
 * DataInputStream: u16 count, then count times { UTF name without ".png", i32 length, length
 * bytes of PNG }. Images are decoded on each lookup.
 */
public final class ImageBank {

    /**
     * The pack the static lookups read. loadPack replaces it, and setting it to null drops the
     * pack once its images are loaded.
     */
    public static ImageBank current;

    private Hashtable<String, byte[]> images = new Hashtable<String, byte[]>();

    /**
     * Opens the drawable resource of that name (a DrawableIds entry) and reads the whole pack.
     */
    public ImageBank(String packName) {
        this(readResource(packName));
    }

    public ImageBank(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int count = in.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                String name = in.readUTF();
                byte[] png = new byte[in.readInt()];
                in.readFully(png);
                this.images.put(name, png);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] readResource(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = CCanvas.resources.openRawResource(CCanvas.getFieldId(name));
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * Decodes the entry of that name; a trailing ".png" is ignored. A name not in the pack is
     * logged and gives null.
     */
    public Bitmap loadImage(String name) {
        if (name.endsWith(".png")) {
            name = name.substring(0, name.length() - 4);
        }
        byte[] png = this.images.get(name);
        if (png == null) {
            MiscUtils.log("Image not in pack: " + name);
            return null;
        }
        return BitmapLoader.decodeBytes(png, png.length);
    }

    /**
     * Makes the pack of that drawable resource the current one.
     */
    public static void loadPack(String packName) {
        current = new ImageBank(packName);
    }

    /**
     * Looks the name up in the current pack.
     */
    public static Bitmap load(String name) {
        return current.loadImage(name);
    }
}
