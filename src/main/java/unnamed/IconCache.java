/*
 * Keeps up to twenty KeyedBitmap entries in a Vector and finds them by integer key with linear
 * scans. getBitmap returns the first entry whose key matches, so a key added twice resolves to
 * whichever copy sits earlier in the list.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Vector;

public final class IconCache {

    private Vector entries = new Vector();
    /**
     * Capacity; the size check in addEntry keeps the Vector at most this long.
     */
    private final int maxEntries = 20;

    public final void addEntry(KeyedBitmap _entry) {
        if (entries.size() < maxEntries) {
            entries.addElement(_entry);

            MiscUtils.log("save icon");
        } else {
            // When full, the element at index 19 is dropped and the new entry goes to index 0, so
            // the size stays at 20. Entries added before the cache filled were appended at the
            // end.
            entries.removeElementAt(maxEntries - 1);
            entries.insertElementAt(_entry, 0);
        }
    }

    public final boolean hasEntry(int _id) {
        boolean entryExists = false;

        if (entries.size() != 0) {
            for (int i = 0; i < entries.size(); i++) {
                if (((KeyedBitmap) entries.elementAt(i)).key == _id) {
                    entryExists = true;
                    break;
                }
            }
        }

        return entryExists;
    }

    /**
     * Returns null when no entry has the key, which is the same case where hasEntry returns false.
     */
    public final Bitmap getBitmap(int _id) {
        Bitmap _bitmap = null;

        for (int i = 0; i < entries.size(); i++) {
            KeyedBitmap entry = (KeyedBitmap) entries.elementAt(i);

            if (entry.key == _id) {
                _bitmap = entry.bitmap;
                break;
            }
        }

        return _bitmap;
    }
}
