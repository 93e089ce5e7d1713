// Stand-in game server for local runs and tests; not the real server.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** One player account, kept in memory only. Fields are guarded by the account's monitor. */
final class Account {
    /** An owned equipment item; (character, zone, key) names its entry in the equipment table. */
    record Equip(int dbId, int character, int zone, int key, int k) {}

    final int id;
    final String user;
    String pass;                                                        // changed by 81
    int xu = 5000, luong = 50, level = 1;
    int character = 0;
    final boolean[] unlocked = new boolean[Content.CHARS];
    final short[][] equipped = new short[Content.CHARS][Content.ZONES];   // item keys per character
    final byte[] consumables = new byte[Content.CONSUMABLES];
    final List<Equip> inventory = new ArrayList<>();
    private int nextDbId;

    // ---- used by Shops and Social
    static final int DAYS = 30;                 // days an equipment item lasts when bought or renewed
    int levelPercent, points = 10, exp, cup, kills, hits;
    final short[] abilities = new short[Content.ZONES];                 // the five upgradable stats
    final Map<Integer, Integer> daysLeft = new HashMap<>();            // equipment dbId -> days (0 = expired)
    final Map<Integer, Integer> specials = new HashMap<>();            // special item id -> count
    int clanId;                                                         // 0 = no clan
    final Set<Integer> friends = new LinkedHashSet<>();                // account ids
    final List<Object[]> mailbox = new ArrayList<>();                  // kept while offline: {i senderId, name, text}
    final int[] tally = new int[Shops.TALLIES];                        // counters missions read
    final Set<Integer> claimed = new LinkedHashSet<>();                // claimed mission ids
    final Map<Integer, Integer> squad = new HashMap<>();               // squad member -> hired count
    int[] combine;                                                      // pending combine {character, zone} (Shops)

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
        specials.put(Shops.EXP_PACK, 1);                                // starter kit
        specials.put(Shops.ORE, 2);
        specials.put(Shops.CRYSTAL, 1);                                 // with the ore: one formula
        specials.put(Shops.BOOK, 1);
    }

    /** Days left of an owned equipment item (bought items and starting items: DAYS). */
    int days(int dbId) { return daysLeft.getOrDefault(dbId, DAYS); }

    /** Adds an owned equipment item (k-th of its zone for character c) and returns it. */
    Equip addEquip(int c, int z, int k) {
        Equip e = new Equip(++nextDbId, c, z, Content.itemKey(c, z, k), k);
        inventory.add(e);
        return e;
    }

    /** Database id of the owned item equipped by character c in zone z, or -1. */
    int equippedDbId(int c, int z) {
        for (Equip e : inventory)
            if (e.character() == c && e.zone() == z && e.key() == equipped[c][z]) return e.dbId();
        return -1;
    }
}
