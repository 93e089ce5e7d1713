package unnamed;

/**
 * One board (table) row of the room list, as message 7 sends it.
 */
public final class BoardEntry {
    public byte id;
    public String label = "";
    public int count;
    public int capacity;
    public int rank;
    public boolean locked;
}
