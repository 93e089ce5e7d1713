// Stand-in game server for local runs and tests; not the real server.
package standin;

import java.util.ArrayList;
import java.util.List;

/** One player account, kept in memory only. Fields are guarded by the account's monitor. */
final class Account {
    /** An owned equipment item; (character, zone, key) names its entry in the equipment table. */
    record Equip(int dbId, int character, int zone, int key, int k) {}

    final int id;
    final String user;
    final String pass;
    int gold = 5000, gems = 50, level = 1;
    int character = 0;
    final boolean[] unlocked = new boolean[Content.CHARS];
    final short[][] equipped = new short[Content.CHARS][Content.ZONES];   // item keys per character
    final byte[] consumables = new byte[Content.CONSUMABLES];
    final List<Equip> inventory = new ArrayList<>();
    private int nextDbId;

    Account(int id, String user, String pass) {
        this.id = id;
        this.user = user;
        this.pass = pass;
        this.nextDbId = id * 1000;
        for (int c = 0; c < Content.CHARS; c++) {
            unlocked[c] = c < Content.FREE_CHARS;
            for (int z = 0; z < Content.ZONES; z++) {
                equipped[c][z] = (short) Content.itemKey(c, z, 0);
                if (unlocked[c]) inventory.add(new Equip(++nextDbId, c, z, Content.itemKey(c, z, 0), 0));
            }
        }
    }

    /** Database id of the owned item equipped by character c in zone z, or -1. */
    int equippedDbId(int c, int z) {
        for (Equip e : inventory)
            if (e.character() == c && e.zone() == z && e.key() == equipped[c][z]) return e.dbId();
        return -1;
    }
}
