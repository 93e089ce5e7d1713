// Stand-in game server for local runs and tests; not the real server.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in game server: listens on 127.0.0.1, one thread per client, all state in memory.
 * Run: java -cp <classes> standin.GameServer PORT
 *
 * Incoming client messages handled (type: payload -> reply). Framing and XOR: see Wire.
 *   -27 : (empty, plain)                        -> -27 key frame (plain), then everything is XOR-ed
 *     1 : UTF user, UTF pass, UTF version        login -> 3 player record, then pushes
 *                                                87 name, 64 game config, 88 room tiers,
 *                                                105 balances, 112 counts of items 12..15;
 *                                                wrong/unknown -> 4 text
 *     2 : UTF user, UTF pass [, UTF ignored]     register (Network.sendCredentials(String,String))
 *                                                -> 63 SMS offer when created, else 4 text. Type 5 with this
 *                                                layout is also taken as register while the
 *                                                connection is not logged in.
 *    90 : byte fileType, byte version            file request (Network.send(byte,byte) and
 *                                                sendRequest(byte,byte)) -> 90 long frame.
 *                                                2->map table, 1->tiles (file 0) right after the
 *                                                map table else map images (file 1), 0/3/4/5->same
 *                                                file; 6 = chain done -> push 101 inventory,
 *                                                125 special items, 99 level and points;
 *                                                other types (e.g. -1) ignored. The version byte is
 *                                                ignored: data is always included.
 *   120 : byte imageId                           requestBigImage -> 120 [b id][u16 len][png]
 *                                                (or -120 long frame [b id][i32 len][png] if big)
 *    47 : anything (sendCommand((byte)5, null))  hotline -> 47 [UTF number]
 *    42 : int 0                                  ping, no reply
 *   characters, equipment, shops, crafting, wheel, top-up: see Shops; friends, messages (5 after
 *   login), rankings, missions, clans, profile, password, news and notices: see Social.
 *   anything else: ignored (one line on stderr).
 */
public final class GameServer {
    static final String HOTLINE = "19001234";

    private final ServerSocket listener;
    private final Content content = new Content();
    private final Rooms rooms = new Rooms(content);
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Shops shops = new Shops();
    private final Social social = new Social(accounts, shops);
    private final AtomicInteger nextId = new AtomicInteger(1001);
    private final Set<Wire> clients = ConcurrentHashMap.newKeySet();
    private volatile boolean running = true;

    private GameServer(int port) throws IOException {
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "standin-accept");
        t.start();
    }

    /** Port 0 picks a free one below 32768: the client keeps server ports in a signed short. */
    public static GameServer start(int port) {
        for (int tries = 0; ; tries++) {
            int p = port != 0 ? port : 20000 + (int) (Math.random() * 12000);
            try {
                return new GameServer(p);
            } catch (IOException e) {
                if (port != 0 || tries == 50) throw new IllegalStateException("cannot listen on port " + p, e);
            }
        }
    }

    public int port() { return listener.getLocalPort(); }

    public void stop() {
        running = false;
        try { listener.close(); } catch (IOException ignored) { }
        for (Wire w : clients) w.close();
    }

    /** Creates an account (for tests); false if the name is taken. Names are trimmed, lower-cased. */
    public boolean addAccount(String user, String pass) {
        String name = user.trim().toLowerCase(Locale.ROOT);
        if (name.isEmpty()) return false;
        boolean[] created = {false};
        accounts.computeIfAbsent(name, n -> { created[0] = true; return new Account(nextId.getAndIncrement(), n, pass); });
        return created[0];
    }

    private Account account(String user) { return accounts.get(user.trim().toLowerCase(Locale.ROOT)); }

    /** Billing stand-in, for tests only (the client's own top-ups are never paid): credits lượng. */
    public boolean markPaid(String user, int luong) {
        Account a = account(user);
        if (a == null) return false;
        synchronized (a) {
            try { Shops.paid(a, social.wireOf(a), luong); } catch (IOException e) { log("top-up push failed: " + e); }
        }
        return true;
    }

    /** Pushes a text to every logged-in client: 4 info, 10 alert, 45 error, 46 notice ticker. */
    public void broadcast(int type, String text) { social.pushAll(type, new Out().utf(text).bytes()); }

    /** Pushes a link prompt to every logged-in client: mode -1 -> 48 [text, url], 0..2 -> 86 [text, url, mode]. */
    public void offerLink(String text, String url, int mode) {
        if (mode < 0) social.pushAll(48, new Out().utf(text).utf(url).bytes());
        else social.pushAll(86, new Out().utf(text).utf(url).b(mode).bytes());
    }

    /** Asks an online player a yes/no question (-25); its index, or -1 if not online. */
    public int ask(String user, String text) { Account a = account(user); return a == null ? -1 : social.ask(a, text); }

    /** "yes" once the player confirmed question index, else null. */
    public String answerOf(int index) { return social.answerOf(index); }

    /** Replaces the news page (-100) and pushes it to every logged-in client. */
    public void setNews(String title, String text) { social.setNews(title, text); }

    /** Puts a player into clan 1..3 (0 = leave); the client has no join request. */
    public boolean joinClan(String user, int clanId) { Account a = account(user); return a != null && social.joinClan(a, clanId); }

    /** A clan chat line from a player to the other online members of its clan (123); false outside a clan. */
    public boolean clanChat(String user, String text) { Account a = account(user); return a != null && social.clanChat(a, text); }

    /** Makes an owned equipment item expire, so that it can be renewed. */
    public boolean expireItem(String user, int dbId) {
        Account a = account(user);
        if (a == null) return false;
        synchronized (a) { return Shops.expire(a, dbId); }
    }

    /** Gives an account consumables (tests), as if bought before. */
    public void giveItem(String user, int item, int count) {
        Account a = account(user);
        synchronized (a) { a.consumables[item] += count; }
    }

    /** What an account holds (tests): "xu", "luong", "character", "points", "owns:C" (1 if
     *  character C is unlocked), "items" (owned equipment), "special:ID", "squad:ID", "item:I"
     *  (consumable count), "equipped:Z" (item key in zone Z of the current character). */
    public int holding(String user, String what) {
        Account a = account(user);
        String[] w = what.split(":");
        synchronized (a) {
            return switch (w[0]) {
                case "xu" -> a.xu;
                case "luong" -> a.luong;
                case "character" -> a.character;
                case "points" -> a.points;
                case "owns" -> a.unlocked[Integer.parseInt(w[1])] ? 1 : 0;
                case "items" -> a.inventory.size();
                case "special" -> a.specials.getOrDefault(Integer.parseInt(w[1]), 0);
                case "squad" -> a.squad.getOrDefault(Integer.parseInt(w[1]), 0);
                case "item" -> a.consumables[Integer.parseInt(w[1])];
                case "equipped" -> a.equipped[a.character][Integer.parseInt(w[1])];
                default -> throw new IllegalArgumentException(what);
            };
        }
    }

    public static void main(String[] args) {
        GameServer s = start(Integer.parseInt(args[0]));
        System.err.println("stand-in game server listening on 127.0.0.1:" + s.port());
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = listener.accept();
                socket.setKeepAlive(true);
                Thread t = new Thread(() -> serve(socket), "standin-client-" + socket.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) log("accept failed: " + e);
            }
        }
    }

    private void serve(Socket socket) {
        Wire wire = null;
        try {
            wire = new Wire(socket);
            clients.add(wire);
            Session session = new Session(wire);
            while (running) {
                Wire.Frame f = wire.read();
                try {
                    session.handle(f.cmd(), new DataInputStream(new ByteArrayInputStream(f.data())));
                } catch (EOFException e) {
                    log("short payload for message " + f.cmd() + ", ignored");
                }
            }
        } catch (EOFException | SocketException e) {
            // client gone
        } catch (IOException e) {
            log("connection error: " + e);
        } finally {
            if (wire != null) { rooms.gone(wire); social.gone(wire); clients.remove(wire); wire.close(); }
        }
    }

    static void log(String s) { System.err.println("[standin] " + s); }

    /** State of one connection. */
    private final class Session {
        final Wire wire;
        Account account;
        int lastFile = -1;

        Session(Wire wire) { this.wire = wire; }

        void handle(byte cmd, DataInputStream in) throws IOException {
            switch (cmd) {
                case Wire.HANDSHAKE -> wire.handshake();
                case 1 -> login(in.readUTF(), in.readUTF(), in.available() > 0 ? in.readUTF() : "");
                case 2 -> register(in.readUTF(), in.readUTF());
                case 5 -> {
                    if (account == null) register(in.readUTF(), in.readUTF());
                    else social.handle(account, wire, cmd, in);
                }
                case 90 -> fileRequest(in.readByte());
                case 120 -> bigImage(in.readByte());
                case 47 -> wire.send(47, new Out().utf(HOTLINE).bytes());
                case 42 -> { }
                case 69, 74, 72, 103, 104, 102, -2, 27, 17, 126, 99, 98, -3, -12, 40, 122, 77, 110 -> shops.handle(account, wire, cmd, in);
                case 29, 41, 36, 32, 33, -14, -23, 39, 116, 117, 118, 115, -22, 34, 81, -25 -> social.handle(account, wire, cmd, in);
                default -> {
                    if (account == null || !rooms.handle(wire, cmd, in))
                        log("message " + cmd + " (" + in.available() + " bytes) ignored");
                }
            }
        }

        void register(String user, String pass) throws IOException {
            String text, name = user.trim().toLowerCase(Locale.ROOT);
            if (name.isEmpty() || pass.isEmpty()) text = "Name and password must not be empty.";
            else if (addAccount(user, pass)) {
                // The account can log in at once; the client offers the confirming SMS (63).
                wire.send(63, new Out().utf("Account " + name + " created. Send the confirming SMS?").utf("DK " + name).utf("8077").bytes());
                return;
            } else text = "The name " + name + " is already taken.";
            wire.send(4, new Out().utf(text).bytes());
        }

        void login(String user, String pass, String version) throws IOException {
            Account a = accounts.get(user.trim().toLowerCase(Locale.ROOT));
            // Case-insensitive on purpose: the client lower-cases the password when registering
            // (LoginScreen.submitLogin) but not when logging in (LoginScreen.registerAccount).
            if (a == null || !a.pass.equalsIgnoreCase(pass)) {
                wire.send(4, new Out().utf(a == null ? "Unknown account." : "Wrong password.").bytes());
                return;
            }
            log("login " + a.user + " (client " + version + ")");
            account = a;
            rooms.online(wire, a);
            lastFile = -1;
            synchronized (a) {
                wire.send(3, playerRecord(a));
                wire.send(87, new Out().utf(a.user).bytes());
                wire.send(64, gameConfig());
                wire.send(88, roomTiers());
                Shops.balances(a, wire);
                wire.send(112, new Out().b(a.consumables[12]).b(a.consumables[13]).b(a.consumables[14]).b(a.consumables[15]).bytes());
            }
            social.online(a, wire);
        }

        void fileRequest(int requested) throws IOException {
            int file = switch (requested) {
                case 1 -> lastFile == 2 ? 0 : 1;
                case 0, 2, 3, 4, 5 -> requested;
                default -> -1;
            };
            if (requested == 6 && account != null) {
                synchronized (account) {
                    wire.send(101, inventory(account));
                    wire.send(125, Shops.ownedSpecials(account));
                    wire.send(99, Shops.abilities(account));    // level (the equipment screen checks it), points
                }
            }
            if (file < 0) return;
            Out o = new Out().b(file).b(Content.VERSION);
            switch (file) {
                case 0 -> o.block(content.tilePack, true);
                case 1 -> o.block(content.mapImagePack, true);   // int length: client scale != 1
                case 2 -> o.block(content.mapTable, false);
                case 3 -> o.block(content.spritePack, true);     // int length: client scale != 1
                case 4 -> o.block(content.equipTable, true);
                case 5 -> o.block(content.levelTable, false);
            }
            lastFile = file;
            wire.sendLong(90, o.bytes());
        }

        void bigImage(int id) throws IOException {
            if (id < 0 || id >= content.weaponImages.length) { log("no weapon image " + id); return; }
            byte[] png = content.weaponImages[id];
            if (png.length + 3 <= 0xFFFF) wire.send(120, new Out().b(id).block(png, false).bytes());
            else wire.sendLong(-120, new Out().b(id).block(png, true).bytes());
        }
    }

    // ---- message bodies, in the layouts GameScreen2 reads them

    /** 3: the logged-in player's record. */
    private static byte[] playerRecord(Account a) {
        Out o = new Out().i(a.id).i(a.luong).i(a.xu).b(a.character).s(a.clanId).b(0);   // clan id 0 = none
        for (int c = 0; c < Content.CHARS; c++) {
            o.z(false);                                        // no VIP set: 5 normal item keys
            for (int z = 0; z < Content.ZONES; z++) o.s(a.equipped[c][z]);
        }
        for (int i = 0; i < Content.CONSUMABLES; i++)
            o.b(a.consumables[i]).i(Content.consumableXu(i)).i(Content.consumableLuong(i));
        for (int c = Content.FREE_CHARS; c < Content.CHARS; c++)
            o.b(a.unlocked[c] ? 1 : 0).s(Content.charXu(c) / 1000).s(Content.charLuong(c));
        // Main menu link entry: its label and the events page it opens, then a title.
        return o.utf("Events").utf("http://events.example/?user=" + a.user).utf("Stand-in server").bytes();
    }

    /** 64: per-character bytes/shorts (10 each), player array size, boss maps, boss-room seats. */
    private static byte[] gameConfig() {
        Out o = new Out().b(Content.CHARS);
        for (int c = 0; c < Content.CHARS; c++) o.b(3 + c % 4);
        o.b(Content.CHARS);
        for (int c = 0; c < Content.CHARS; c++) o.s(20);
        o.b(Content.CHARS);
        for (int c = 0; c < Content.CHARS; c++) o.b(1 + c % 5);
        o.b(Content.CHARS);
        for (int c = 0; c < Content.CHARS; c++) o.b(50 + 5 * c);
        o.b(12);                                               // PlayerRoster array: 8 seats + bosses
        o.b(Content.BOSS_MAPS.length);
        for (byte m : Content.BOSS_MAPS) o.b(m);
        for (int i = 0; i < Content.BOSS_MAPS.length; i++) o.b(i);
        return o.b(4).bytes();                                 // seats in boss rooms
    }

    /** 88: room tier headers. */
    private static byte[] roomTiers() {
        Out o = new Out().b(Content.ROOM_TIERS.length);
        for (String[] t : Content.ROOM_TIERS) o.utf(t[0]).utf(t[1]);
        return o.bytes();
    }

    /** 101: owned equipment, then the equipped db ids of the current character. */
    private static byte[] inventory(Account a) {
        Out o = new Out().b(a.inventory.size());
        for (Account.Equip e : a.inventory) {
            o.i(e.dbId()).b(e.character()).b(e.zone()).s(e.key()).utf(Content.itemName(e.zone(), e.k()));
            byte[] v = Content.itemValues(e.zone(), e.k());
            o.b(v.length).raw(v).b(a.days(e.dbId())).b(0).b(0).b(0);   // quality (days left), tier, VIP slot, level
        }
        for (int z = 0; z < Content.ZONES; z++) o.i(a.equippedDbId(a.character, z));
        return o.bytes();
    }
}
