/*
 * Holds tier, status and mode bytes and a label; the four-byte constructor keeps only tier, with
 * status -1 and mode 0.
 */
package unnamed;

public final class Unit {
    public byte tier, status, mode;
    public String label = "";

    public Unit() {

    }

    public Unit(byte first, byte second, byte third, byte tier) {
        status = -1;
        mode = 0;
        this.tier = tier;
    }
}
