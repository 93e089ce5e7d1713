package unnamed;

import android.graphics.Bitmap;

/**
 * One crafting formula of message -18: the item, its materials ("owned/needed" labels with their
 * icons and hints), the result item and the ingredient lines. height is the pixel height of the
 * ingredient lines (18 per line).
 */
public final class FormulaEntry {
    public ItemStats item;
    public ItemStats resultItem;
    public byte required;
    public byte groupId;
    public Bitmap[] icons;
    public int[] iconIds;
    public String[] labels;
    public String[] hints;
    public String[] ingredients;
    public int height;
    public boolean have;
    public boolean finished;
}
