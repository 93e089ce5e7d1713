/*
 * Checks under Robolectric that each public constant of DrawableIds equals the same-named field of
 * the generated R.drawable, and that the packaged resources resolve that id back to the same entry
 * name.
 */
package Team.MA2.core;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.robolectric.RuntimeEnvironment;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableIdsTest {
    /** The code looks drawables up by DrawableIds; aapt's R and the packaged resources must agree. */
    @Test
    public void everyDrawableIdMatchesTheGeneratedResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Field[] ids = DrawableIds.class.getFields();
        // Equal counts, together with every DrawableIds name being found in R below, mean the two
        // classes hold the same set of names; a name missing from R makes getField throw.
        assertEquals(R.drawable.class.getFields().length, ids.length);
        for (Field f : ids) {
            int id = f.getInt(null);
            assertEquals(f.getName(), id, R.drawable.class.getField(f.getName()).getInt(null));
            assertEquals(f.getName(), res.getResourceEntryName(id));
        }
    }
}
