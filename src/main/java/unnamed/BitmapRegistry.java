/*
 * Keeps a global, append-only list of KeyedBitmap entries and searches it linearly by integer key.
 * Duplicate keys are kept, and each lookup scans from the start.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Vector;

public final class BitmapRegistry {
    private static Vector entries = new Vector();

    public static void register(KeyedBitmap entry) {
        entries.addElement(entry);
    }

    /**
     * Keeps scanning every entry even after a match. An empty registry gives false.
     */
    public static boolean contains(int key) {
        boolean found = false;
        for (int i = 0; i < entries.size(); i++) {
            if (((KeyedBitmap) entries.elementAt(i)).key == key) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Returns the bitmap of the first entry whose key matches, so an earlier duplicate shadows
     * later ones. Gives null when no entry matches.
     */
    public static Bitmap findBitmap(int index) {
        for (int i = 0; i < entries.size(); i++) {
            if (((KeyedBitmap) entries.elementAt(i)).key == index) {
                return ((KeyedBitmap) entries.elementAt(i)).bitmap;
            }
        }
        return null;
    }
}
