/*
 * Loads Android bitmaps in three ways: from drawable resources found by name through reflection on
 * DrawableIds, from encoded bytes, or from an ARGB pixel array. For a named load, loadBitmap turns
 * a path-like name into a field name, lookupResourceId reads that field's int value, and the id is
 * decoded against CCanvas.resources. Those resources must therefore be set before any named load.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.DrawableIds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public final class BitmapLoader {

    /**
     * Class whose public static int fields lookupResourceId reads by name.
     */
    private static Class resourceClass = DrawableIds.class;

    /**
     * Example: "/gfx/Hero.png" loses its leading slash and becomes "gfx_Hero.png". It is then cut
     * at the first period to "gfx_Hero" and lowercased to "gfx_hero". An empty name throws
     * StringIndexOutOfBoundsException at charAt(0).
     */
    public static Bitmap loadBitmap(String name) {
        Bitmap bitmap = null;

        // Strip leading '/'
        name = (name.charAt(0) == '/' ? name.substring(1) : name);

        // Replace '/' with '_'
        name = name.replaceAll("/", "_");

        // Strip extension
        int period = name.indexOf('.');
        // Cuts at the first period, so "a.b.png" becomes "a".
        String withoutExtension = (period >= 0 ? name.substring(0, name.indexOf('.')) : name);
        withoutExtension = withoutExtension.toLowerCase();

        int resourceId = lookupResourceId(withoutExtension);

        bitmap = BitmapFactory.decodeResource(CCanvas.resources, resourceId);

        return bitmap;
    }

    public static Bitmap decodeBytes(byte _data[], int _dataLength) {
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeByteArray(_data, 0, _dataLength);
        return bitmap;
    }

    public static Bitmap createBitmapFromPixels(int pixels[], int width, int height, boolean processAlpha) {
        if (pixels == null) {
            throw new NullPointerException();
        }

        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException();
        }

        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int lookupResourceId(String name) {
        int id = 0;

        try {
            // getInt(null) works only because the field is static. A missing or non-int field
            // lands in the catch, and the method returns 0.
            id = resourceClass.getField(name).getInt(null);
        } catch (Exception e) {
            Log.e("MyTag", "Failure to get drawable id.", e);
        }

        return id;
    }
}
