package unnamed;

import java.util.Vector;

/**
 * One equipment zone of a Weapon: its id and its items (ItemStats).
 */
public final class Stage {
    public byte id;
    public Vector entries;

    public Stage(byte id) {
        this.id = id;
    }
}
