/*
 * Pairs an integer key with a bitmap so IconCache can look icons up by key.
 */
package unnamed;

import android.graphics.Bitmap;

public final class KeyedBitmap {
    public KeyedBitmap(int _key, Bitmap _image) {
        key = _key;
        bitmap = _image;
    }

    public int key;
    public Bitmap bitmap;
}
