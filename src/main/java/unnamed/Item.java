package unnamed;

/**
 * One entry of the map table (CCanvas.loadDataBlock, block 0). data is the map layout that
 * Config.loadMap reads; starts holds the five start values sent with it.
 */
public final class Item {
    public byte id;
    public byte[] data;
    public short[] starts;

    public Item(byte[] data, byte id, short[] starts) {
        this.data = data;
        this.id = id;
        this.starts = starts;
    }
}
