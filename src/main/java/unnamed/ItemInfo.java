package unnamed;

/**
 * Public data holder for one item; callers fill the fields.
 */
public final class ItemInfo {
    public String title;
    public String subtitle;
    public int level;
    public int id;
    public int count;
    public boolean selected;
}
