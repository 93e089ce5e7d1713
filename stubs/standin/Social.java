// Stand-in game server for local runs and tests; not the real server.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToIntFunction;

/**
 * Friends, private messages, rankings, missions, clans, profiles, password change, and the
 * server-driven texts (news page, notices, link prompts, questions). Account fields are read and
 * changed under each account's monitor, one account at a time; clans, questions and the news
 * under this object's monitor.
 *
 * Incoming (type: payload -> reply), as Network.java and the literal Packet sites write them:
 *     5 : i playerId, UTF text           private message -> the receiver gets 5 [i senderId, UTF sender,
 *                                          UTF text] now, or at its next login; unknown id -> 4 text
 *    29 : [i page] / 41 : -              friend list -> 29 *{i id, UTF name, i lượng, b char, s clanId,
 *                                          b online, ub level, b %, 5 s equip}
 *    36 : UTF name                       find -> 36 [i id, UTF name] (exact name, any case);
 *                                          nobody -> 4 text
 *    32 : i playerId                     add friend -> 32 [b 0 added / 1 already a friend, yourself or
 *                                          unknown]
 *    33 : i playerId                     delete friend -> 33 [b 0 / 1 not a friend]
 *   -14 : b type, b page                 -1 -> -14 [-1, b 6] (tab count); 0/4 cup, 1 level, 2/5 xu ->
 *                                          -14 [b type, b page, UTF unit] *{i id, UTF name, b char,
 *                                          s clanId, ub level, b %, ub place, 5 s equip, UTF value}
 *   -23 : b 0, b -1                      missions -> -23 *{b id, b 0, UTF title, UTF reward, i target,
 *                                          i progress, z claimable}
 *         b 1, b id                      claim -> -23 list, 105, 4 text (or only a 4 text)
 *    39 : b 0 / 116 : b page             clans by cup -> 116 [b page] *{s id, UTF name, ub members,
 *                                          ub max, UTF leader, i xu, i lượng, i cup, b level, b %, UTF slogan}
 *   117 : s clanId                       -> 117 [s id, UTF name, ub members, ub max, UTF leader, i xu,
 *                                          i lượng, i cup, i exp, i expNext, b level, b %, UTF slogan,
 *                                          UTF note, b 0 clan items (k x {UTF name, i seconds left})];
 *                                          unknown -> 4 text
 *   118 : b page, s clanId               -> 118 [b page, UTF clan] *{i id, UTF name, i lượng, b char,
 *                                          b online, ub level, ub %, ub place, i cup, 5 s equip, UTF title,
 *                                          UTF label}
 *   115 : s id                           clan icon -> 115 [s id, s len, png]
 *   -22 : b 0 xu / 1 lượng, i amount    donate to one's clan -> -22 [i xu, i lượng] of the clan, 105;
 *                                          refused -> 4 text
 *    34 : i playerId (-1 = oneself)      profile (BonusPanel) -> 34 [i id, UTF name, i cup, b level, b %,
 *                                          i place by cup, i upgrade points, i exp, i exp of the level,
 *                                          UTF clan name] / 34 [-1]
 *    81 : UTF old, UTF new               password -> 4 text
 *   -25 : b 1, i index                   answer to a question (GameServer.ask) -> 4 text
 * Pushed at login: -100 [UTF title, UTF text, UTF ""] news page once a test set one (without it the
 * main menu's link entry opens the events link of the login record), then the messages kept offline.
 * Pushed by tests: 4/10/45/46 [UTF text] (broadcast), 48 [UTF text, UTF url], 86 [UTF text, UTF url,
 * b mode], -25 [i index, UTF text], -100 (setNews), 123 [UTF sender, UTF text] (clanChat: the client
 * has no clan chat request).
 */
final class Social {
    static final int PAGE = 10;
    /** Missions: title, target, reward xu, reward lượng. Progress comes from Account (see progress). */
    static final Object[][] MISSIONS = {
        {"Buy 5 battle items", 5, 500, 0}, {"Buy a piece of equipment", 1, 1000, 0}, {"Make 2 friends", 2, 0, 2},
        {"Spin the lucky wheel 3 times", 3, 1000, 0}, {"Spend 5 upgrade points", 5, 0, 3}, {"Unlock a new character", 1, 0, 5},
    };
    /** Clans: id, name, slogan, note, max members. Members are the accounts whose clanId is the id. */
    static final Object[][] CLANS = {
        {1, "Red Dragons", "Fire first, ask later.", "Training every evening.", 20},
        {2, "Blue Sharks", "We never miss.", "Donate for the clan level.", 20},
        {3, "Green Wolves", "Hunting bosses together.", "New members welcome.", 30},
    };

    private final Map<String, Account> accounts;
    private final Shops shops;
    private final Map<Integer, Wire> online = new ConcurrentHashMap<>();        // account id -> connection
    private final int[][] clanFunds = new int[CLANS.length][3];              // xu, lượng, exp
    private final List<String[]> questions = new ArrayList<>();              // {user, text, answer or null}
    private String newsTitle, newsText;                                     // no news page until setNews

    Social(Map<String, Account> accounts, Shops shops) {
        this.accounts = accounts;
        this.shops = shops;
    }

    // ---- connection life

    void online(Account a, Wire w) throws IOException {
        online.put(a.id, w);
        synchronized (this) { if (newsTitle != null) w.send(-100, news()); }
        synchronized (a) {
            for (Object[] m : a.mailbox) w.send(5, new Out().i((Integer) m[0]).utf((String) m[1]).utf((String) m[2]).bytes());
            a.mailbox.clear();
        }
    }

    void gone(Wire w) { online.values().remove(w); }

    Wire wireOf(Account a) { return online.get(a.id); }

    Account byId(int id) {
        for (Account a : accounts.values()) if (a.id == id) return a;
        return null;
    }

    // ---- dispatch

    void handle(Account a, Wire w, byte cmd, DataInputStream in) throws IOException {
        if (a == null) { GameServer.log("message " + cmd + " before login, ignored"); return; }
        switch (cmd) {
            case 5 -> message(a, w, in.readInt(), in.readUTF());
            case 29, 41 -> w.send(29, friends(a));
            case 36 -> find(a, w, in.readUTF());
            case 32 -> addFriend(a, w, in.readInt());
            case 33 -> deleteFriend(a, w, in.readInt());
            case -14 -> ranking(w, in.readByte(), in.available() > 0 ? in.readByte() : 0);
            case -23 -> {
                int action = in.readByte(), id = in.readByte();
                if (action == 1) claim(a, w, id); else w.send(-23, missions(a));
            }
            case 39 -> w.send(116, clanList(0));
            case 116 -> w.send(116, clanList(in.readByte()));
            case 117 -> clanDetail(w, in.readShort());
            case 118 -> clanMembers(w, in.readByte(), in.readShort());
            case 115 -> { int id = in.readShort(); w.send(115, new Out().s(id).block(shops.icon("clan", id), false).bytes()); }
            case -22 -> donate(a, w, in.readByte(), in.readInt());
            case 34 -> profile(a, w, in.available() >= 4 ? in.readInt() : -1);
            case 81 -> password(a, w, in.readUTF(), in.readUTF());
            case -25 -> { in.readByte(); answer(a, w, in.readInt()); }
            default -> GameServer.log("social: message " + cmd + " not handled");
        }
    }

    // ---- friends and messages

    private void message(Account a, Wire w, int to, String text) throws IOException {
        Account r = byId(to);
        if (r == null) { Shops.text(w, "There is no such player."); return; }
        Wire rw;
        synchronized (r) {                          // online() registers, then empties the mailbox under r
            rw = online.get(r.id);
            if (rw == null) r.mailbox.add(new Object[] {a.id, a.user, text});
        }
        if (rw != null) rw.send(5, new Out().i(a.id).utf(a.user).utf(text).bytes());
    }

    /** Fields common to the player lists: name, lượng, character, clan, online, level, %, equipment. */
    private byte[] friends(Account a) {
        List<Integer> ids;
        synchronized (a) { ids = new ArrayList<>(a.friends); }
        Out o = new Out();
        for (int id : ids) {
            Account f = byId(id);
            if (f == null) continue;
            synchronized (f) {
                o.i(f.id).utf(f.user).i(f.luong).b(f.character).s(f.clanId).z(online.containsKey(f.id)).b(f.level).b(f.levelPercent);
                for (short k : f.equipped[f.character]) o.s(k);
            }
        }
        return o.bytes();
    }

    private void find(Account a, Wire w, String name) throws IOException {
        Account f = accounts.get(name.trim().toLowerCase(Locale.ROOT));
        if (f == null) Shops.text(w, "No player is called " + name.trim() + ".");
        else if (f == a) Shops.text(w, "That is you.");
        else w.send(36, new Out().i(f.id).utf(f.user).bytes());
    }

    private void addFriend(Account a, Wire w, int id) throws IOException {
        Account f = byId(id);
        boolean added;
        synchronized (a) { added = f != null && f != a && a.friends.add(id); }
        w.send(32, new Out().b(added ? 0 : 1).bytes());
    }

    private void deleteFriend(Account a, Wire w, int id) throws IOException {
        boolean removed;
        synchronized (a) { removed = a.friends.remove(id); }
        w.send(33, new Out().b(removed ? 0 : 1).bytes());
    }

    // ---- rankings

    private static final String[] RANK_UNITS = {"cup", "level", "xu", "", "cup", "xu"};

    private void ranking(Wire w, int type, int page) throws IOException {
        if (type == -1) { w.send(-14, new Out().b(-1).b(RANK_UNITS.length).bytes()); return; }
        if (type < 0 || type >= RANK_UNITS.length || type == 3) { w.send(116, clanList(page)); return; }
        ToIntFunction<Account> key = switch (type) {
            case 1 -> x -> x.level * 100000 + x.exp;
            case 2, 5 -> x -> x.xu;
            default -> x -> x.cup;
        };
        List<Account> all = sorted(new ArrayList<>(accounts.values()), key);
        Out o = new Out().b(type).b(page).utf(RANK_UNITS[type]);
        for (int i = Math.max(0, page) * PAGE; i < Math.min(all.size(), (Math.max(0, page) + 1) * PAGE); i++) {
            Account x = all.get(i);
            synchronized (x) {
                o.i(x.id).utf(x.user).b(x.character).s(x.clanId).b(x.level).b(x.levelPercent).b(i + 1);
                for (short k : x.equipped[x.character]) o.s(k);
                o.utf(Integer.toString(type == 1 ? x.level : key.applyAsInt(x)));
            }
        }
        w.send(-14, o.bytes());
    }

    private static List<Account> sorted(List<Account> l, ToIntFunction<Account> key) {
        l.sort(Comparator.comparingInt(key).reversed().thenComparing(x -> x.user));
        return l;
    }

    // ---- missions

    static int progress(Account a, int m) {
        return switch (m) {
            case 0 -> a.tally[Shops.T_ITEMS];
            case 1 -> a.tally[Shops.T_EQUIP];
            case 2 -> a.friends.size();
            case 3 -> a.tally[Shops.T_SPINS];
            case 4 -> a.tally[Shops.T_POINTS];
            default -> { int n = -Content.FREE_CHARS; for (boolean u : a.unlocked) if (u) n++; yield n; }
        };
    }

    private static String reward(int m) {
        int xu = (Integer) MISSIONS[m][2], luong = (Integer) MISSIONS[m][3];
        return xu > 0 ? xu + " xu" : luong + " lượng";
    }

    private byte[] missions(Account a) {
        Out o = new Out();
        synchronized (a) {
            for (int m = 0; m < MISSIONS.length; m++) {
                int target = (Integer) MISSIONS[m][1], done = Math.min(target, progress(a, m));
                boolean claimed = a.claimed.contains(m);
                o.b(m).b(0).utf((String) MISSIONS[m][0]).utf(claimed ? "Reward claimed." : "Reward: " + reward(m))
                 .i(target).i(done).z(done >= target && !claimed);
            }
        }
        return o.bytes();
    }

    private void claim(Account a, Wire w, int m) throws IOException {
        if (m < 0 || m >= MISSIONS.length) return;
        synchronized (a) {
            if (a.claimed.contains(m)) { Shops.text(w, "You already claimed this reward."); return; }
            if (progress(a, m) < (Integer) MISSIONS[m][1]) { Shops.text(w, "This mission is not done yet."); return; }
            a.claimed.add(m);
            a.xu += (Integer) MISSIONS[m][2];
            a.luong += (Integer) MISSIONS[m][3];
            w.send(-23, missions(a));
            Shops.balances(a, w);
            Shops.text(w, "Mission done: +" + reward(m) + ".");
        }
    }

    // ---- clans

    private static int clanIndex(int id) {
        for (int i = 0; i < CLANS.length; i++) if ((Integer) CLANS[i][0] == id) return i;
        return -1;
    }

    private List<Account> members(int clanId) {
        List<Account> l = new ArrayList<>();
        for (Account a : accounts.values()) if (a.clanId == clanId) l.add(a);
        return sorted(l, x -> x.cup);
    }

    private int clanCup(int clanId) { int n = 0; for (Account a : members(clanId)) n += a.cup; return n; }

    /** Clan head as 116 and 117 share it: id .. cups, [exp, next], level, %, slogan. Leader: the top member. */
    private Out clanHead(Out o, int i, boolean detail) {
        int id = (Integer) CLANS[i][0], exp = clanFunds[i][2];
        List<Account> m = members(id);
        o.s(id).utf((String) CLANS[i][1]).b(m.size()).b((Integer) CLANS[i][4]).utf(m.isEmpty() ? "-" : m.get(0).user)
         .i(clanFunds[i][0]).i(clanFunds[i][1]).i(clanCup(id));
        if (detail) o.i(exp % 10000).i(10000);
        return o.b(1 + exp / 10000).b(exp % 10000 / 100).utf((String) CLANS[i][2]);
    }

    private synchronized byte[] clanList(int page) {
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < CLANS.length; i++) order.add(i);
        order.sort(Comparator.comparingInt((Integer i) -> clanCup((Integer) CLANS[i][0])).reversed());
        Out o = new Out().b(page);
        for (int n = Math.max(0, page) * PAGE; n < Math.min(order.size(), (Math.max(0, page) + 1) * PAGE); n++) clanHead(o, order.get(n), false);
        return o.bytes();
    }

    private synchronized void clanDetail(Wire w, int id) throws IOException {
        int i = clanIndex(id);
        if (i < 0) { Shops.text(w, "There is no such clan."); return; }
        w.send(117, clanHead(new Out(), i, true).utf((String) CLANS[i][3]).b(0).bytes());   // no clan items (name, seconds left)
    }

    private void clanMembers(Wire w, int page, int id) throws IOException {
        int i = clanIndex(id);
        if (i < 0) { Shops.text(w, "There is no such clan."); return; }
        List<Account> l = members(id);
        Out o = new Out().b(page).utf((String) CLANS[i][1]);
        for (int n = Math.max(0, page) * PAGE; n < Math.min(l.size(), (Math.max(0, page) + 1) * PAGE); n++) {
            Account x = l.get(n);
            synchronized (x) {
                o.i(x.id).utf(x.user).i(x.luong).b(x.character).z(online.containsKey(x.id)).b(x.level).b(x.levelPercent).b(n + 1).i(x.cup);
                for (short k : x.equipped[x.character]) o.s(k);
                o.utf(n == 0 ? "Leader" : "Member").utf(x.cup + " cup");
            }
        }
        w.send(118, o.bytes());
    }

    private void donate(Account a, Wire w, int currency, int amount) throws IOException {
        synchronized (a) {
            int i = clanIndex(a.clanId);
            if (i < 0) { Shops.text(w, "You are not in a clan."); return; }
            boolean luong = currency == 1;
            if (amount <= 0 || (luong ? a.luong : a.xu) < amount) { Shops.text(w, "You do not have that much " + (luong ? "lượng." : "xu.")); return; }
            if (luong) a.luong -= amount; else a.xu -= amount;
            int[] f;
            synchronized (this) {
                clanFunds[i][luong ? 1 : 0] += amount;
                clanFunds[i][2] += luong ? amount * 10 : amount / 100;
                f = clanFunds[i].clone();
            }
            w.send(-22, new Out().i(f[0]).i(f[1]).bytes());
            Shops.balances(a, w);
        }
    }

    /** A member's clan chat line (123) to the clan's other online members; false outside a clan. */
    boolean clanChat(Account a, String text) {
        int clanId;
        synchronized (a) { clanId = a.clanId; }
        if (clanIndex(clanId) < 0) return false;
        byte[] data = new Out().utf(a.user).utf(text).bytes();
        for (Account m : members(clanId)) {
            Wire w = m == a ? null : online.get(m.id);
            if (w != null) try { w.send(123, data); } catch (IOException e) { GameServer.log("push 123 failed: " + e); }
        }
        return true;
    }

    /** Puts an account into a clan (tests; the client has no join request). */
    boolean joinClan(Account a, int clanId) {
        if (clanId != 0 && clanIndex(clanId) < 0) return false;
        synchronized (a) { a.clanId = clanId; }
        return true;
    }

    // ---- profile and password

    private void profile(Account a, Wire w, int id) throws IOException {
        Account x = id == -1 || id == a.id ? a : byId(id);
        if (x == null) { w.send(34, new Out().i(-1).bytes()); return; }
        synchronized (x) {
            int place = 1;                                    // place in the cup ranking
            for (Account o : accounts.values()) if (o.cup > x.cup) place++;
            int clan = clanIndex(x.clanId);
            w.send(34, new Out().i(x.id).utf(x.user).i(x.cup).b(x.level).b(x.levelPercent).i(place)
                    .i(x.points).i(x.exp).i(100 * x.level)
                    .utf(clan < 0 ? "no clan" : (String) CLANS[clan][1]).bytes());
        }
    }

    private void password(Account a, Wire w, String old, String now) throws IOException {
        synchronized (a) {
            if (!a.pass.equalsIgnoreCase(old)) Shops.text(w, "The old password is wrong. Nothing was changed.");
            else if (now.isEmpty()) Shops.text(w, "The new password must not be empty.");
            else { a.pass = now; Shops.text(w, "Your password was changed."); }
        }
    }

    // ---- server-driven texts

    private byte[] news() { return new Out().utf(newsTitle).utf(newsText).utf("").bytes(); }

    synchronized void setNews(String title, String text) {
        newsTitle = title;
        newsText = text;
        pushAll(-100, news());
    }

    void pushAll(int type, byte[] data) {
        for (Wire w : online.values()) {
            try { w.send(type, data); } catch (IOException e) { GameServer.log("push " + type + " failed: " + e); }
        }
    }

    /** Sends a yes/no question (-25) to an online player; returns its index, or -1 if offline. */
    synchronized int ask(Account a, String text) {
        Wire w = online.get(a.id);
        if (w == null) return -1;
        questions.add(new String[] {a.user, text, null});
        int index = questions.size() - 1;
        try { w.send(-25, new Out().i(index).utf(text).bytes()); } catch (IOException e) { return -1; }
        return index;
    }

    /** The answer given to question index ("yes"), or null if not answered. */
    synchronized String answerOf(int index) { return index >= 0 && index < questions.size() ? questions.get(index)[2] : null; }

    private synchronized void answer(Account a, Wire w, int index) throws IOException {
        if (index < 0 || index >= questions.size() || !questions.get(index)[0].equals(a.user)) return;
        questions.get(index)[2] = "yes";
        Shops.text(w, "Thank you, your answer was received.");
    }
}
