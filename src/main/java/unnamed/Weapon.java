package unnamed;

import java.util.Vector;

/**
 * One character class of the equipment table (CCanvas.loadDataBlock, block 1): its id, its
 * maximum damage and its equipment zones (Stage).
 */
public final class Weapon {
    public byte id;
    public short maxDamage;
    public Vector stages;

    public Weapon(byte id) {
        this.id = id;
    }
}
