// Stand-in game server for local runs and tests; not the real server.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * Characters, equipment, upgrade points, shops, crafting, the lucky wheel and the top-up stand-in.
 * All state is in the Account (guarded by its monitor). Currency bytes: 0 = xu, 1 = lượng; each
 * price pair is xu first. Balances go out as 105 [i lượng, i xu] (the client's gold, then its coin).
 *
 * Incoming (type: payload -> reply), as Network.java and the literal Packet sites write them:
 *    69 : b character                   choose -> 69 [i id, b character], -7 [5 i equipped dbIds];
 *                                          locked -> 4 text
 *    74 : b slot (character - 3), b 0 xu / 1 lượng      buy a character -> 104/0 for each starter
 *                                          item, 74 [b slot], 105; refused -> 4 text
 *    72 : b currency, b item, b count    consumables -> 72 [b 1, b item, b newCount, i xu, i lượng]
 *                                          (also when refused, after a 4 text, to resync)
 *   103 : -                              equipment shop of the current character -> 103 [s n, n x {b char,
 *                                          b zone, s key, UTF name, i xu, i lượng, b days, b level}]
 *   104 : b action, [UTF name], s value, b currency
 *                                        0: buy shop row `value` -> 104/0 [i dbId, b char, b zone, s key,
 *                                          UTF name, b 10, 10 b values, b days, b slot 0, ub 0], 105, 4 text;
 *                                          if an owned one of that row has expired, renews it instead (the
 *                                          client's renew button opens this shop) -> as action 1
 *                                        1: renew the expired item with key `value` (current character)
 *                                          -> 27 [1, 2, i dbId, b 10, values, b tier 0, b days], 105, 4 text
 *                                        2: confirm the pending combine (chest screen) -> as 17 action 1
 *   102 : 5 x i dbId (-1 = unchanged)    equip -> 102 [1] (the client keeps the set); an item not owned /
 *                                          wrong zone or character / expired -> 102 [0] (the client puts
 *                                          back its old set), 4 text
 *    -2 : b on, i dbId                   VIP set -> 4 text (the stand-in sells no VIP items), -2 [0]
 *    27 : b specialId, b count, b target use a special item -> 27 [1, 0, i id, b 1] (used up) and its
 *                                          effect (105 / 99 / 4 text); the formula book -> -18 list
 *    17 : b 0, b n, n x {i id, b count}  combine: find the formula the picked materials make (the
 *                                          count is not used: the chest never sets it) ->
 *                                          17 [0, UTF question] (its yes button sends 17 [1]);
 *                                          nothing matches -> 4 text
 *         b 1, b -1                      do it -> 27 [m, m x {0, i materialId, b count}], 104/0 new item,
 *                                          4 text
 *   126 : b target, b iconId, b index    icon -> 126 [b target, b iconId, s len, png, (b index if 3/4)]
 *    99 : -                              -> 99 [ub level, b %, s points, 5 s abilities, i kills, i hits, i cup]
 *    98 : 5 x s                          spend points -> 99; more than owned -> 4 text, 99
 *    -3 : b 0, b -1, b -1, b -1          special shop -> -3 *{b id, UTF name, UTF desc, i xu, i lượng,
 *                                          b days 0, b 0}
 *         b 1, b currency, b id, b slot  buy one -> 27 [1, 3, b id, b 1, UTF name, UTF desc], 105, 4 text
 *   -12 : b 0, b -1, b -1                squad shop -> -12 [b n, n x {b id, UTF name, i xu, i lượng,
 *                                          b level, b hired}]
 *         b 1, b currency, b id          hire -> -12 list again, 105, 4 text
 *    40 : b 0, UTF ""  / 122 : b 0, ...  top-up packages -> 122 [0] *{UTF id, UTF text, UTF code}
 *   122 : b 1, UTF id                    SMS package -> 63 [text, UTF body, UTF number] (the client sends
 *                                          the SMS; the billing stand-in never credits it)
 *    77 : UTF user, UTF cardType, UTF serial   scratch card -> 45 text: not accepted
 *   110 : b 0 (1000 xu) / 1 (1 lượng)   lucky wheel -> 110 [10 x {b kind, b sub, i amount}, b index],
 *                                          then the prize: 72 (item) or 99 (exp) and 105
 * Pushed: 125 [0, b n, n x {b id, s count, UTF name, UTF desc}] owned special items, after 101.
 * Tests credit a top-up with GameServer.markPaid (nothing else ever pays).
 */
final class Shops {
    static final int TALLIES = 4, T_ITEMS = 0, T_EQUIP = 1, T_SPINS = 2, T_POINTS = 3;
    static final int ICON = 16 * Content.SCALE;                 // icon cell, as the equipment table's

    /** Special items: id, name, description, xu, lượng. "Sử dụng" (the client's usable prefix) = usable. */
    static final Object[][] SPECIALS = {
        {1, "EXP pack", "Sử dụng: +300 exp.", 800, 2},
        {2, "Xu bag", "Sử dụng: +1000 xu.", -1, 3},
        {3, "Iron ore", "Formula material.", 300, 1},
        {4, "Crystal", "Formula material.", 600, 2},
        {5, "Formula book", "Sử dụng: formulas.", 1000, 5},
        {6, "Point scroll", "Sử dụng: +1 point.", 1500, 4},
    };
    static final int EXP_PACK = 1, XU_BAG = 2, ORE = 3, CRYSTAL = 4, BOOK = 5, SCROLL = 6;
    /** Squad members: name, xu, lượng, level. */
    static final Object[][] SQUAD = {
        {"Scout", 2000, 5, 1}, {"Rifleman", 5000, 10, 5}, {"Medic", 8000, 15, 10}, {"Veteran", -1, 40, 20},
    };
    static final int WHEEL_XU = 1000, WHEEL_LUONG = 1;
    static final String SMS_NUMBER = "8077";

    private final Random random = new Random();
    private final Map<String, byte[]> icons = new ConcurrentHashMap<>();

    void handle(Account a, Wire w, byte cmd, DataInputStream in) throws IOException {
        if (a == null) { GameServer.log("message " + cmd + " before login, ignored"); return; }
        synchronized (a) {
            switch (cmd) {
                case 69 -> choose(a, w, in.readByte());
                case 74 -> buyCharacter(a, w, in.readByte(), in.readByte());
                case 72 -> buyConsumable(a, w, in.readByte(), in.readByte(), in.readByte());
                case 103 -> w.send(103, equipmentShop(a));
                case 104 -> {
                    int action = in.readByte();
                    if (in.available() > 3) in.readUTF();          // name: never sent by the client so far
                    int value = in.readShort(), currency = in.readByte();
                    switch (action) {
                        case 0 -> buyEquipment(a, w, value, currency);
                        case 1 -> renew(a, w, value, currency);
                        case 2 -> combine(a, w);
                        default -> GameServer.log("104 action " + action + " ignored");
                    }
                }
                case 102 -> { int[] ids = new int[Content.ZONES]; for (int z = 0; z < ids.length; z++) ids[z] = in.readInt(); equip(a, w, ids); }
                case -2 -> { in.readByte(); in.readInt(); text(w, "The stand-in sells no VIP items: there is no VIP set to switch."); w.send(-2, new Out().b(0).bytes()); }
                case 27 -> use(a, w, in.readByte());
                case 17 -> {
                    int action = in.readByte(), n = in.readByte();
                    if (action == 1) { combine(a, w); break; }
                    List<int[]> picked = new ArrayList<>();
                    for (int i = 0; i < n; i++) picked.add(new int[] {in.readInt(), in.readByte()});
                    askCombine(a, w, picked);
                }
                case 126 -> icon(w, in.readByte(), in.readByte(), in.available() > 0 ? in.readByte() : -1);
                case 99 -> w.send(99, abilities(a));
                case 98 -> { short[] add = new short[Content.ZONES]; for (int i = 0; i < add.length; i++) add[i] = in.readShort(); upgrade(a, w, add); }
                case -3 -> {
                    int action = in.readByte(), currency = in.readByte(), id = in.readByte();
                    if (action == 0) w.send(-3, specialShop());
                    else buySpecial(a, w, currency, id);
                }
                case -12 -> {
                    int action = in.readByte(), currency = in.readByte(), id = in.readByte();
                    if (action == 1) hire(a, w, currency, id);
                    else w.send(-12, squadShop(a));
                }
                case 40 -> w.send(122, packages(a));
                case 122 -> {
                    int action = in.readByte();
                    if (action == 0) w.send(122, packages(a));
                    else {                                      // the SMS is sent, but never paid here
                        String id = in.available() > 0 ? in.readUTF() : "?";
                        w.send(63, new Out().utf("Send the SMS for package " + id + "? (Payment is not available here: nothing will be credited.)")
                                .utf("NAP " + a.user + " " + id).utf(SMS_NUMBER).bytes());
                    }
                }
                case 77 -> {
                    in.readUTF();
                    String type = in.readUTF(), serial = in.readUTF();
                    w.send(45, new Out().utf("The " + type + " card " + serial + " was not accepted. Nothing was credited.").bytes());
                }
                case 110 -> spin(a, w, in.readByte());
                default -> GameServer.log("shops: message " + cmd + " not handled");
            }
        }
    }

    static void text(Wire w, String s) throws IOException { w.send(4, new Out().utf(s).bytes()); }
    static void balances(Account a, Wire w) throws IOException { w.send(105, balanceBody(a)); }
    static byte[] balanceBody(Account a) { return new Out().i(a.luong).i(a.xu).bytes(); }

    /** Takes the price in the currency (0 xu, 1 lượng); false (and a 4 text) if not offered or too little. */
    private static boolean pay(Account a, Wire w, int currency, int xu, int luong, String what) throws IOException {
        int price = currency == 0 ? xu : luong;
        String unit = currency == 0 ? " xu" : " lượng";
        if (price < 0) { text(w, what + " is not sold for" + unit + "."); return false; }
        if ((currency == 0 ? a.xu : a.luong) < price) { text(w, "Not enough" + unit + ": " + what + " costs " + price + unit + "."); return false; }
        if (currency == 0) a.xu -= price; else a.luong -= price;
        return true;
    }

    // ---- characters

    private void choose(Account a, Wire w, int c) throws IOException {
        if (c < 0 || c >= Content.CHARS) return;
        if (!a.unlocked[c]) { text(w, "This character is locked. Buy it first."); return; }
        a.character = c;
        a.combine = null;
        w.send(69, new Out().i(a.id).b(c).bytes());
        w.send(-7, equippedIds(a));
    }

    static byte[] equippedIds(Account a) {
        Out o = new Out();
        for (int z = 0; z < Content.ZONES; z++) o.i(a.equippedDbId(a.character, z));
        return o.bytes();
    }

    private void buyCharacter(Account a, Wire w, int slot, int currency) throws IOException {
        int c = slot + Content.FREE_CHARS;
        if (c < Content.FREE_CHARS || c >= Content.CHARS) return;
        if (a.unlocked[c]) { text(w, "You already own this character."); return; }
        if (!pay(a, w, currency, Content.charXu(c), Content.charLuong(c), "This character")) return;
        a.unlocked[c] = true;
        for (int z = 0; z < Content.ZONES; z++) w.send(104, newItem(a.addEquip(c, z, 0), a));
        w.send(74, new Out().b(slot).bytes());
        balances(a, w);
    }

    // ---- consumables (the 36 of the login record)

    private void buyConsumable(Account a, Wire w, int currency, int item, int count) throws IOException {
        if (item < 0 || item >= Content.CONSUMABLES) return;
        if (count < 1 || a.consumables[item] + count > 99) text(w, "You can carry at most 99 of an item.");
        else if (pay(a, w, currency, Content.consumableXu(item) * count, Content.consumableLuong(item) * count, "That")) {
            a.consumables[item] += count;
            a.tally[T_ITEMS] += count;
        }
        w.send(72, new Out().b(1).b(item).b(a.consumables[item]).i(a.xu).i(a.luong).bytes());
    }

    // ---- equipment

    static int xuPrice(int zone, int k) { return 1000 * (1 + zone) * (1 + 2 * k); }
    static int luongPrice(int zone, int k) { return k == 0 ? -1 : 10 * (1 + zone); }

    /** 103: the equipment of the current character, rows in (zone, k) order. */
    private static byte[] equipmentShop(Account a) {
        Out o = new Out().s(Content.ZONES * Content.PER_ZONE);
        for (int z = 0; z < Content.ZONES; z++)
            for (int k = 0; k < Content.PER_ZONE; k++)
                o.b(a.character).b(z).s(Content.itemKey(a.character, z, k)).utf(Content.itemName(z, k))
                 .i(xuPrice(z, k)).i(luongPrice(z, k)).b(Account.DAYS).b(k);
        return o.bytes();
    }

    /** 104 action 0: a new owned item (the client adds it to the equipment list). */
    static byte[] newItem(Account.Equip e, Account a) {
        byte[] v = Content.itemValues(e.zone(), e.k());
        return new Out().b(0).i(e.dbId()).b(e.character()).b(e.zone()).s(e.key()).utf(Content.itemName(e.zone(), e.k()))
                .b(v.length).raw(v).b(a.days(e.dbId())).b(0).b(0).bytes();
    }

    private void buyEquipment(Account a, Wire w, int row, int currency) throws IOException {
        if (row < 0 || row >= Content.ZONES * Content.PER_ZONE) return;
        int z = row / Content.PER_ZONE, k = row % Content.PER_ZONE;
        String name = Content.itemName(z, k);
        for (Account.Equip x : a.inventory)                     // the client's renew button opens this shop
            if (x.character() == a.character && x.key() == Content.itemKey(a.character, z, k) && a.days(x.dbId()) <= 0) {
                renew(a, w, x, currency, xuPrice(z, k), luongPrice(z, k));
                return;
            }
        if (!pay(a, w, currency, xuPrice(z, k), luongPrice(z, k), name)) return;
        Account.Equip e = a.addEquip(a.character, z, k);
        a.daysLeft.put(e.dbId(), Account.DAYS);
        a.tally[T_EQUIP]++;
        w.send(104, newItem(e, a));
        balances(a, w);
        text(w, "You bought " + name + " (" + Account.DAYS + " days).");
    }

    private void renew(Account a, Wire w, int key, int currency) throws IOException {
        Account.Equip e = null;
        for (Account.Equip x : a.inventory)
            if (x.character() == a.character && x.key() == key && (e == null || a.days(x.dbId()) < a.days(e.dbId()))) e = x;
        if (e == null) { text(w, "You do not own that item."); return; }
        if (a.days(e.dbId()) > 0) { text(w, "That item has not expired yet."); return; }
        renew(a, w, e, currency, xuPrice(e.zone(), e.k()), luongPrice(e.zone(), e.k()));
    }

    private void renew(Account a, Wire w, Account.Equip e, int currency, int xu, int luong) throws IOException {
        String name = Content.itemName(e.zone(), e.k());
        if (!pay(a, w, currency, xu, luong, name)) return;
        a.daysLeft.put(e.dbId(), Account.DAYS);
        byte[] v = Content.itemValues(e.zone(), e.k());
        w.send(27, new Out().b(1).b(2).i(e.dbId()).b(v.length).raw(v).b(0).b(Account.DAYS).bytes());
        balances(a, w);
        text(w, name + " renewed for " + Account.DAYS + " days.");
    }

    private void equip(Account a, Wire w, int[] ids) throws IOException {
        short[] keys = a.equipped[a.character].clone();
        for (int z = 0; z < ids.length; z++) {
            if (ids[z] == -1) continue;
            Account.Equip found = null;
            for (Account.Equip e : a.inventory) if (e.dbId() == ids[z]) found = e;
            String problem = found == null ? "You do not own item " + ids[z] + "."
                    : found.character() != a.character ? "That item belongs to another character."
                    : found.zone() != z ? "That item does not fit this slot."
                    : a.days(found.dbId()) <= 0 ? "That item has expired. Renew it first." : null;
            if (problem != null) { w.send(102, new Out().b(0).bytes()); text(w, problem); return; }
            keys[z] = (short) found.key();
        }
        a.equipped[a.character] = keys;
        w.send(102, new Out().b(1).bytes());
    }

    /** Makes an owned item expire (tests). */
    static boolean expire(Account a, int dbId) {
        for (Account.Equip e : a.inventory) if (e.dbId() == dbId) { a.daysLeft.put(dbId, 0); return true; }
        return false;
    }

    // ---- special items

    static Object[] special(int id) {
        for (Object[] s : SPECIALS) if ((Integer) s[0] == id) return s;
        return null;
    }

    static boolean usable(Object[] s) { return ((String) s[2]).startsWith("Sử dụng"); }

    private static byte[] specialShop() {
        Out o = new Out();
        for (Object[] s : SPECIALS) o.b((Integer) s[0]).utf((String) s[1]).utf((String) s[2]).i((Integer) s[3]).i((Integer) s[4]).b(0).b(0);
        return o.bytes();
    }

    private void buySpecial(Account a, Wire w, int currency, int id) throws IOException {
        Object[] s = special(id);
        if (s == null) return;
        if (!pay(a, w, currency, (Integer) s[3], (Integer) s[4], (String) s[1])) return;
        a.specials.merge(id, 1, Integer::sum);
        w.send(27, new Out().b(1).b(3).b(id).b(1).utf((String) s[1]).utf((String) s[2]).bytes());
        balances(a, w);
        text(w, "You bought " + s[1] + ". You have " + a.specials.get(id) + ".");
    }

    /** 125: the owned special items (sent after 101 has made the equipment screen). */
    static byte[] ownedSpecials(Account a) {
        List<Object[]> owned = new ArrayList<>();
        for (Object[] s : SPECIALS) if (a.specials.getOrDefault((Integer) s[0], 0) > 0) owned.add(s);
        Out o = new Out().b(0).b(owned.size());
        for (Object[] s : owned) o.b((Integer) s[0]).s(a.specials.get((Integer) s[0])).utf((String) s[1]).utf((String) s[2]);
        return o.bytes();
    }

    private void use(Account a, Wire w, int id) throws IOException {
        Object[] s = special(id);
        if (s == null) return;
        if (a.specials.getOrDefault(id, 0) <= 0) { text(w, "You have no " + s[1] + ". Buy it first."); return; }
        if (!usable(s)) { text(w, s[1] + " cannot be used on its own."); return; }
        if (id == BOOK) { w.send(-18, formulaList(a)); return; }
        a.specials.merge(id, -1, Integer::sum);
        w.send(27, new Out().b(1).b(0).i(id).b(1).bytes());
        switch (id) {
            case EXP_PACK -> { addExp(a, 300); w.send(99, abilities(a)); }
            case XU_BAG -> { a.xu += 1000; balances(a, w); }
            case SCROLL -> { a.points++; w.send(99, abilities(a)); }
            default -> { }
        }
        text(w, "You used " + s[1] + ".");
    }

    // ---- crafting: a formula turns the k=0 item of a zone into its k=1 item with materials

    /** Materials of the formula for zone z: {id, count} pairs. */
    static int[][] materials(int z) { return new int[][] {{ORE, 2 + z}, {CRYSTAL, 1 + z / 2}}; }

    private static boolean owns(Account a, int c, int key) {
        for (Account.Equip e : a.inventory) if (e.character() == c && e.key() == key) return true;
        return false;
    }

    /** -18 action 1: the formulas of the current character. */
    private byte[] formulaList(Account a) {
        int c = a.character;
        Out o = new Out().b(1).b(c).b(Content.ZONES);
        for (int z = 0; z < Content.ZONES; z++) {
            int base = Content.itemKey(c, z, 0), result = Content.itemKey(c, z, 1);
            o.b(base).utf(Content.itemName(z, 0)).b(1).b(c).b(z);
            int[][] m = materials(z);
            o.b(m.length);
            for (int[] x : m) o.b(x[0]).utf((String) special(x[0])[1]).b(x[1]).b(Math.min(255, a.specials.getOrDefault(x[0], 0)));
            o.b(result).utf(Content.itemName(z, 1)).b(0).z(owns(a, c, base)).z(owns(a, c, result));
            o.b(2).utf("Pick the materials in the equipment screen").utf("and press Combine.");
        }
        return o.bytes();
    }

    /** 17 action 0: the formula the picked materials make (the last zone whose materials are all picked and owned). */
    private void askCombine(Account a, Wire w, List<int[]> picked) throws IOException {
        a.combine = null;
        int best = -1;
        for (int z = 0; z < Content.ZONES; z++) {
            boolean fits = owns(a, a.character, Content.itemKey(a.character, z, 0));
            for (int[] m : materials(z)) {                    // the chest sends no amounts: a picked
                boolean chosen = false;                         // material gives what the formula needs
                for (int[] p : picked) chosen |= p[0] == m[0];
                fits &= chosen && a.specials.getOrDefault(m[0], 0) >= m[1];
            }
            if (fits) best = z;
        }
        if (best < 0) { text(w, "These items make nothing. Use the formula book to see what each formula needs."); return; }
        a.combine = new int[] {a.character, best};
        StringBuilder q = new StringBuilder("Combine");
        for (int[] m : materials(best)) q.append(' ').append(m[1]).append(" x ").append(special(m[0])[1]).append(',');
        q.append(" into ").append(Content.itemName(best, 1)).append('?');
        w.send(17, new Out().b(0).utf(q.toString()).bytes());
    }

    private void combine(Account a, Wire w) throws IOException {
        int[] p = a.combine;
        a.combine = null;
        if (p == null || p[0] != a.character) { text(w, "Nothing to combine: pick the materials first."); return; }
        int[][] m = materials(p[1]);
        for (int[] x : m) if (a.specials.getOrDefault(x[0], 0) < x[1]) { text(w, "Not enough " + special(x[0])[1] + "."); return; }
        Out used = new Out().b(m.length);
        for (int[] x : m) { a.specials.merge(x[0], -x[1], Integer::sum); used.b(0).i(x[0]).b(x[1]); }
        w.send(27, used.bytes());
        Account.Equip e = a.addEquip(a.character, p[1], 1);
        a.daysLeft.put(e.dbId(), Account.DAYS);
        w.send(104, newItem(e, a));
        text(w, "You made " + Content.itemName(p[1], 1) + ".");
    }

    // ---- upgrade points

    /** Exp within the level, as Battle counts it: level L needs 100 * L; each level up gives 3 points. */
    static void addExp(Account a, int n) {
        a.exp += n;
        while (a.exp >= 100 * a.level && a.level < 255) { a.exp -= 100 * a.level; a.level++; a.points += 3; }
        a.levelPercent = 100 * a.exp / (100 * a.level);
    }

    static byte[] abilities(Account a) {
        Out o = new Out().b(a.level).b(a.levelPercent).s(a.points);
        for (short v : a.abilities) o.s(v);
        return o.i(a.kills).i(a.hits).i(a.cup).bytes();
    }

    private void upgrade(Account a, Wire w, short[] add) throws IOException {
        int sum = 0;
        for (short v : add) { if (v < 0) sum = Integer.MAX_VALUE; else if (sum != Integer.MAX_VALUE) sum += v; }
        if (sum > a.points) text(w, "You have only " + a.points + " points.");
        else {
            for (int i = 0; i < add.length; i++) a.abilities[i] += add[i];
            a.points -= sum;
            a.tally[T_POINTS] += sum;
        }
        w.send(99, abilities(a));
    }

    // ---- squad shop

    private static byte[] squadShop(Account a) {
        Out o = new Out().b(SQUAD.length);
        for (int i = 0; i < SQUAD.length; i++)
            o.b(i).utf((String) SQUAD[i][0]).i((Integer) SQUAD[i][1]).i((Integer) SQUAD[i][2]).b((Integer) SQUAD[i][3])
             .b(a.squad.getOrDefault(i, 0));
        return o.bytes();
    }

    private void hire(Account a, Wire w, int currency, int id) throws IOException {
        if (id < 0 || id >= SQUAD.length) return;
        Object[] s = SQUAD[id];
        if (a.level < (Integer) s[3]) { text(w, s[0] + " works only for level " + s[3] + " or higher."); return; }
        if (!pay(a, w, currency, (Integer) s[1], (Integer) s[2], (String) s[0])) return;
        a.squad.merge(id, 1, Integer::sum);
        w.send(-12, squadShop(a));
        balances(a, w);
        text(w, s[0] + " joined your squad (" + a.squad.get(id) + ").");
    }

    // ---- top-up (billing stand-in: nothing is ever paid by the client's own requests)

    private static byte[] packages(Account a) {
        return new Out().b(0)
                .utf("card").utf("Scratch card top-up").utf("napthe:" + a.user)
                .utf("sms10k").utf("SMS top-up: 100 lượng").utf("sms")
                .utf("web").utf("Web top-up").utf("http://pay.example/topup?user=@username")
                .bytes();
    }

    /** Credits a top-up (tests only); pushes 105 and a text when the player is online. */
    static void paid(Account a, Wire w, int luong) throws IOException {
        a.luong += luong;
        if (w != null) { balances(a, w); text(w, "Top-up received: +" + luong + " lượng."); }
    }

    // ---- lucky wheel

    private void spin(Account a, Wire w, int kind) throws IOException {
        if (!pay(a, w, kind == 0 ? 0 : 1, WHEEL_XU, WHEEL_LUONG, "A spin")) { balances(a, w); return; }
        a.tally[T_SPINS]++;
        Out o = new Out();
        int[][] prizes = new int[10][];
        for (int i = 0; i < 10; i++) {
            prizes[i] = switch (i % 4) {
                case 0 -> new int[] {0, random.nextInt(12), 1 + random.nextInt(3)};           // battle item
                case 1 -> new int[] {1, 0, (kind == 0 ? 500 : 1000) * (1 + random.nextInt(4))}; // xu
                case 2 -> new int[] {2, 0, 100 * (1 + random.nextInt(5))};                     // exp
                default -> new int[] {3, 0, 0};                                                // nothing
            };
            o.b(prizes[i][0]).b(prizes[i][1]).i(prizes[i][2]);
        }
        int won = random.nextInt(10);
        w.send(110, o.b(won).bytes());
        int[] p = prizes[won];
        switch (p[0]) {
            case 0 -> {
                a.consumables[p[1]] = (byte) Math.min(99, a.consumables[p[1]] + p[2]);
                w.send(72, new Out().b(1).b(p[1]).b(a.consumables[p[1]]).i(a.xu).i(a.luong).bytes());
            }
            case 1 -> a.xu += p[2];
            case 2 -> { addExp(a, p[2]); w.send(99, abilities(a)); }
            default -> { }
        }
        balances(a, w);
    }

    // ---- icons

    /** 126: icon of a special item / material / gift (any id gets one). Target 2 (map tiles) is not served. */
    private void icon(Wire w, int target, int id, int index) throws IOException {
        if (target < 0 || target > 4 || target == 2) { GameServer.log("icon target " + target + " not served"); return; }
        byte[] png = icon("item", id);
        Out o = new Out().b(target).b(id).block(png, false);
        if (target == 3 || target == 4) o.b(index);
        w.send(126, o.bytes());
    }

    /** A plain placeholder icon, one colour per kind and id. */
    byte[] icon(String kind, int id) {
        return icons.computeIfAbsent(kind + id, k -> {
            BufferedImage img = new BufferedImage(ICON, ICON, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor(((id & 0xFFFF) * 0.618034f + kind.length() * 0.1f) % 1f, 0.7f, 0.9f));
            if (kind.equals("item")) g.fillOval(1, 1, ICON - 2, ICON - 2);
            else g.fillRect(2, 2, ICON - 4, ICON - 4);
            g.dispose();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", buf); } catch (IOException e) { throw new UncheckedIOException(e); }
            return buf.toByteArray();
        });
    }
}
