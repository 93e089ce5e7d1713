package unnamed;

public final class MenuEntry {
    public String title;
    public String subtitle;
    public int id;
}
