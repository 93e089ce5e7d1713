// Stand-in game server for local runs and tests; not the real server.
package standin;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Rooms, boards (the waiting rooms) and the matches played on them, all in memory. Every entry
 * point and every timed task runs under this object's monitor.
 *
 * Incoming (type: payload -> reply), layouts as Network.java and the literal Packet sites write them:
 *     6 : -                               room list -> 6 *{b roomId, b mode 0, b players, b tier}
 *   -19 : -                               -> -19 [b n, n x {b roomId, UTF name, b tier}]
 *                                            (the client puts the name on row roomId+tier+1)
 *     7 : b roomId                        board list -> 7 [b roomId] *{b boardId, b players,
 *                                            b capacity, z locked, i bet (BoardEntry.rank, drawn
 *                                            with the place label getRankLabel), z playing, UTF name, b 0}
 *     8 : b roomId, b boardId, UTF pass   join -> 8 board state, 76 title, 75 map, 16 per ready
 *                                            player, 94 (ask for the item slots); the others get
 *                                            12. Refused with 4 text (full, playing); a locked
 *                                            board without / with a wrong password: 45 text
 *    28 : b mode (-1 random, 5 free, 1..4 = NvN)   quick play: joins (or opens) a free board
 *    14 : -                               leave the board -> the others get 14 [i id, i hostId]
 *     9 : UTF text                        chat -> 9 [i id, UTF text] to the others on the board
 *    16 : z ready                         -> 16 [i id, z ready] to all on the board
 *    19 : i bet        (host)             -> 19 [s 0, i bet] to all; every ready flag is cleared
 *    54 : UTF name     (host)             board name -> 76 to the others
 *    18 : UTF text     (host)             board password ("" = none); no reply (the client says so)
 *    56 : b seats      (host)             team size 2..8 (boss rooms at most 4); no reply
 *    75 : b mapId      (host)             -> 75 [b mapId] to all (boss rooms keep their boss map);
 *                                            clears the ready flags, as the client does on 75
 *    11 : i id         (host)             kick -> 11 [s 0, i id] to all, the kicked one included
 *    71 : -                               change team -> 71 [i id, b newSeat] to all
 *    78 : z list, i id                    true: -> 78 [z true, b n, n x {UTF name, i id, b char,
 *                                            i lượng, ub level, b %, 5 s equip}] (logged-in players
 *                                            outside boards); false: the player id gets
 *                                            78 [z false, UTF text, b roomId, b boardId, UTF pass]
 *    94 : 8 b item per battle slot        stored (slots 4..7 use up items 12..15 when a match starts)
 *    20 : -            (host)             start -> 20 to all (Battle), in boss rooms then 89,
 *                                            then 24 first turn, 25 wind; refused with 4 text if
 *                                            someone is not ready, or if a team is empty (alone
 *                                            in a non-boss room). Teams: even / odd seats
 *    -6 : -                               training -> -6 [b mapId], 20 with the training
 *                                            prefix, 24 [0], 25
 *   -17 : b index | -2                    lucky gift after a match -> -17 [0, ...] / -17 [-2, 12 x]
 *   battle messages 21, 22, 84, 23, 49, 26, 53, 37, 35, 79, 83: see Battle.
 */
final class Rooms {
    static final int SEATS = 8, BOSS_SEATS = 4;            // BOSS_SEATS: 64's maxPlayers
    /** Rooms: name, tier (88 header index), boss room; ids are the indices, ascending by tier. */
    static final Object[][] ROOMS = {
        {"Beginner 1", 0, false}, {"Beginner 2", 0, false}, {"Intermediate", 1, false},
        {"Advanced", 2, false}, {"Boss hunt", 3, true},
    };
    static final int BOARDS = 6;
    static final int BOSS_ROOM_TYPE = 7;                   // 76 room type the client plays bosses in

    /** One logged-in connection. */
    static final class Player {
        final Wire wire;
        final Account acc;
        Board board;
        int seat = -1;
        boolean ready;
        final byte[] slots = new byte[SEATS];
        Battle battle;                                      // match or training in progress
        Board invitedTo;

        Player(Wire wire, Account acc) {
            this.wire = wire;
            this.acc = acc;
            Arrays.fill(slots, (byte) -1);
        }

        void send(int cmd, byte[] data) {
            try { wire.send(cmd, data); } catch (IOException e) { GameServer.log("send " + cmd + " to " + acc.user + " failed: " + e); }
        }
        void text(String s) { send(4, new Out().utf(s).bytes()); }
    }

    /** A board of a room: the waiting room and, while playing, its match. */
    final class Board {
        final int room, id;
        final boolean boss;
        String name = "", password = "";
        int hostId = -1, bet = 0, capacity, mapId;
        final Player[] seats = new Player[SEATS];
        Battle battle;

        Board(int room, int id) {
            this.room = room;
            this.id = id;
            boss = (Boolean) ROOMS[room][2];
            capacity = boss ? BOSS_SEATS : SEATS;
            mapId = boss ? Content.BOSS_MAPS[0] : id % (Content.MAPS.length - Content.BOSS_MAPS.length);
        }

        int count() { int n = 0; for (Player p : seats) if (p != null) n++; return n; }
        List<Player> players() { List<Player> l = new ArrayList<>(); for (Player p : seats) if (p != null) l.add(p); return l; }
        void sendAll(int cmd, byte[] data) { for (Player p : seats) if (p != null) p.send(cmd, data); }
        void sendOthers(Player me, int cmd, byte[] data) { for (Player p : seats) if (p != null && p != me) p.send(cmd, data); }
        boolean locked() { return !password.isEmpty(); }
        String title() { return name.isEmpty() ? ROOMS[room][0] + " - board " + (id + 1) : name; }
    }

    final Content content;
    final BufferedImage[] tiles;
    final Random random = new Random();
    private final Board[][] boards = new Board[ROOMS.length][BOARDS];
    private final Map<Wire, Player> online = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-rooms-timer");
        t.setDaemon(true);
        return t;
    });

    Rooms(Content content) {
        this.content = content;
        tiles = Terrain.tileImages(content.tilePack);
        for (int r = 0; r < ROOMS.length; r++)
            for (int b = 0; b < BOARDS; b++) boards[r][b] = new Board(r, b);
    }

    /** Runs task after ms under the monitor; errors are logged. */
    void later(long ms, Runnable task) {
        timer.schedule(() -> {
            synchronized (this) {
                try { task.run(); } catch (RuntimeException e) { GameServer.log("timed task failed: " + e); e.printStackTrace(); }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    // ---- connection life

    synchronized void online(Wire wire, Account acc) {
        Player old = online.get(wire);
        if (old != null) { leaveBattle(old); leaveBoard(old); }
        online.put(wire, new Player(wire, acc));
    }

    synchronized void gone(Wire wire) {
        Player p = online.remove(wire);
        if (p != null) { leaveBattle(p); leaveBoard(p); }
    }

    /** Handles one client message; false if the type is not one of these. */
    synchronized boolean handle(Wire wire, byte cmd, DataInputStream in) throws IOException {
        Player p = online.get(wire);
        if (p == null) return false;
        switch (cmd) {
            case 6 -> p.send(6, roomList());
            case -19 -> p.send(-19, roomLabels());
            case 7 -> { int r = in.readByte(); if (r >= 0 && r < ROOMS.length) p.send(7, boardList(r)); }
            case 8 -> join(p, in.readByte(), in.readByte(), in.available() > 0 ? in.readUTF() : "");
            case 28 -> quickPlay(p, in.readByte());
            case 14 -> { leaveBattle(p); leaveBoard(p); }
            case 35 -> { if (p.battle != null) { leaveBattle(p); p.send(6, roomList()); } }
            case 9 -> chat(p, in.readUTF());
            case 16 -> ready(p, in.readBoolean());
            case 19 -> setBet(p, in.readInt());
            case 54 -> { String n = in.readUTF(); if (isHost(p)) { p.board.name = n; p.board.sendOthers(p, 76, title(p.board)); } }
            case 18 -> { String s = in.readUTF(); if (isHost(p)) p.board.password = s; }
            case 56 -> { int n = in.readByte(); if (isHost(p) && n >= 2 && n <= SEATS) p.board.capacity = Math.min(n, p.board.boss ? BOSS_SEATS : SEATS); }
            case 75 -> chooseMap(p, in.readByte());
            case 11 -> kick(p, in.readInt());
            case 71 -> changeTeam(p);
            case 78 -> invite(p, in.readBoolean(), in.available() >= 4 ? in.readInt() : -1);
            case 94 -> { for (int i = 0; i < SEATS && in.available() > 0; i++) p.slots[i] = in.readByte(); }
            case 20 -> start(p);
            case -6 -> training(p);
            case -17 -> gift(p, in.readByte());
            case 21, 22, 84, 23, 49, 26, 53, 37, 79, 83 -> {
                if (p.battle != null) p.battle.handle(p, cmd, in);
                else if (cmd == 83) p.send(83, new byte[0]);   // leave training: always answered
            }
            default -> { return false; }
        }
        return true;
    }

    // ---- room and board lists

    private byte[] roomList() {
        Out o = new Out();
        for (int r = 0; r < ROOMS.length; r++) {
            int n = 0;
            for (Board b : boards[r]) n += b.count();
            o.b(r).b(0).b(n).b((Integer) ROOMS[r][1]);
        }
        return o.bytes();
    }

    private static byte[] roomLabels() {
        Out o = new Out().b(ROOMS.length);
        for (int r = 0; r < ROOMS.length; r++) o.b(r).utf((String) ROOMS[r][0]).b((Integer) ROOMS[r][1]);
        return o.bytes();
    }

    private byte[] boardList(int room) {
        Out o = new Out().b(room);
        for (Board b : boards[room])
            o.b(b.id).b(b.count()).b(b.capacity).z(b.locked()).i(b.bet).z(b.battle != null).utf(b.name).b(0);
        return o.bytes();
    }

    // ---- board state messages

    /** 8: i hostId, i bet, b room, b board, 8 x {i id (-1 empty); s clan, UTF name, i lượng, ub level, b char, 5 s equip, z ready}. */
    private byte[] boardState(Board b) {
        Out o = new Out().i(b.hostId).i(b.bet).b(b.room).b(b.id);
        for (Player p : b.seats) {
            if (p == null) { o.i(-1); continue; }
            synchronized (p.acc) {
                o.i(p.acc.id).s(0).utf(p.acc.user).i(p.acc.luong).b(p.acc.level).b(p.acc.character);
                for (int z = 0; z < Content.ZONES; z++) o.s(p.acc.equipped[p.acc.character][z]);
            }
            o.z(p.ready || p.acc.id == b.hostId);
        }
        return o.bytes();
    }

    /** 76: b room, b board, UTF name (empty until the host names it: the client then shows the board's number), b room type (7 = boss room). */
    private static byte[] title(Board b) {
        return new Out().b(b.room).b(b.id).utf(b.name).b(b.boss ? BOSS_ROOM_TYPE : (Integer) ROOMS[b.room][1]).bytes();
    }

    /** 12: b seat, i id, s clan, UTF name, ub level, b char, 5 s equip. */
    private static byte[] joined(Player p) {
        Out o = new Out();
        synchronized (p.acc) {
            o.b(p.seat).i(p.acc.id).s(0).utf(p.acc.user).b(p.acc.level).b(p.acc.character);
            for (int z = 0; z < Content.ZONES; z++) o.s(p.acc.equipped[p.acc.character][z]);
        }
        return o.bytes();
    }

    /**
     * Sends a player the whole waiting room: 8, 76, 75, 16 for each ready player (the client's 75
     * clears the ready marks), then 94 (asks for the item slots).
     */
    void sendWaitingRoom(Player p) {
        Board b = p.board;
        if (b == null) return;
        p.send(8, boardState(b));
        p.send(76, title(b));
        p.send(75, new Out().b(b.mapId).bytes());
        for (Player q : b.seats)
            if (q != null && q.ready && q.acc.id != b.hostId) p.send(16, new Out().i(q.acc.id).z(true).bytes());
        p.send(94, new byte[0]);
    }

    // ---- joining and leaving

    private void join(Player p, int room, int board, String pass) {
        if (room < 0 || room >= ROOMS.length || board < 0 || board >= BOARDS) { p.text("No such board."); return; }
        Board b = boards[room][board];
        if (p.board == b) { sendWaitingRoom(p); return; }
        if (b.battle != null) { p.text("A match is being played on this board. Try again later."); return; }
        if (b.count() >= b.capacity) { p.text("This board is full."); return; }
        if (b.locked() && !b.password.equals(pass) && p.invitedTo != b) {
            p.send(45, new Out().utf(pass.isEmpty() ? "This board is locked: enter its password." : "Wrong password.").bytes());
            return;
        }
        leaveBattle(p);
        leaveBoard(p);
        p.invitedTo = null;
        p.seat = freeSeat(b);
        p.ready = false;
        p.board = b;
        b.seats[p.seat] = p;
        if (b.hostId == -1) b.hostId = p.acc.id;
        b.sendOthers(p, 12, joined(p));
        sendWaitingRoom(p);
    }

    /** A free seat within the capacity, on the team (seat parity) with fewer players. */
    private static int freeSeat(Board b) {
        int even = 0, odd = 0;
        for (int s = 0; s < SEATS; s++) if (b.seats[s] != null) { if (s % 2 == 0) even++; else odd++; }
        int want = b.boss ? -1 : (even <= odd ? 0 : 1);
        for (int s = 0; s < b.capacity; s++) if (b.seats[s] == null && (want < 0 || s % 2 == want)) return s;
        for (int s = 0; s < b.capacity; s++) if (b.seats[s] == null) return s;
        return -1;
    }

    private void quickPlay(Player p, int mode) {
        int size = mode >= 1 && mode <= 4 ? 2 * mode : SEATS;
        Board empty = null;
        for (Board[] room : boards)
            for (Board b : room) {
                if (b.boss || b.battle != null || b.locked() || b.count() >= b.capacity || b == p.board) continue;
                if (b.count() > 0 && (mode < 1 || mode > 4 || b.capacity == size)) { join(p, b.room, b.id, ""); return; }
                if (b.count() == 0 && empty == null) empty = b;
            }
        if (empty == null) { p.text("No free board right now."); return; }
        empty.capacity = size;
        join(p, empty.room, empty.id, "");
    }

    void leaveBoard(Player p) {
        Board b = p.board;
        if (b == null) return;
        b.seats[p.seat] = null;
        p.board = null;
        p.seat = -1;
        p.ready = false;
        if (b.hostId == p.acc.id) {
            b.hostId = -1;
            for (Player q : b.seats) if (q != null) { b.hostId = q.acc.id; break; }
        }
        if (b.hostId == -1) { b.name = ""; b.password = ""; b.bet = 0; b.capacity = b.boss ? BOSS_SEATS : SEATS; }
        b.sendAll(14, new Out().i(p.acc.id).i(b.hostId).bytes());
    }

    void leaveBattle(Player p) {
        if (p.battle != null) p.battle.leave(p);
        p.battle = null;
    }

    // ---- waiting-room actions

    private boolean isHost(Player p) { return p.board != null && p.board.hostId == p.acc.id && p.board.battle == null; }

    private void chat(Player p, String text) {
        if (p.board != null) p.board.sendOthers(p, 9, new Out().i(p.acc.id).utf(text).bytes());
    }

    private void ready(Player p, boolean ready) {
        if (p.board == null || p.board.battle != null) return;
        p.ready = ready;
        p.board.sendAll(16, new Out().i(p.acc.id).z(ready).bytes());
    }

    private void setBet(Player p, int bet) {
        if (!isHost(p) || bet < 0) return;
        p.board.bet = bet;
        for (Player q : p.board.seats) if (q != null) q.ready = false;
        p.board.sendAll(19, new Out().s(0).i(bet).bytes());
    }

    private void chooseMap(Player p, int mapId) {
        if (!isHost(p)) return;
        Board b = p.board;
        if (!b.boss && mapId >= 0 && mapId < Content.MAPS.length) b.mapId = mapId;
        for (Player q : b.seats) if (q != null) q.ready = false;          // as the client's 75 does
        b.sendAll(75, new Out().b(b.mapId).bytes());
    }

    private void kick(Player p, int id) {
        if (!isHost(p) || id == p.acc.id) return;
        Board b = p.board;
        for (Player q : b.seats)
            if (q != null && q.acc.id == id) {
                if (q.ready) { p.text(q.acc.user + " is ready and cannot be kicked."); return; }
                b.sendAll(11, new Out().s(0).i(id).bytes());
                b.seats[q.seat] = null;
                q.board = null;
                q.seat = -1;
                return;
            }
    }

    private void changeTeam(Player p) {
        Board b = p.board;
        if (b == null || b.battle != null || b.boss) return;
        for (int s = 0; s < b.capacity; s++)
            if (b.seats[s] == null && s % 2 != p.seat % 2) {
                b.seats[p.seat] = null;
                b.seats[s] = p;
                p.seat = s;
                b.sendAll(71, new Out().i(p.acc.id).b(s).bytes());
                return;
            }
        p.text("The other team is full.");
    }

    private void invite(Player p, boolean list, int id) {
        if (list) {
            List<Player> free = new ArrayList<>();
            for (Player q : online.values()) if (q != p && q.board == null && q.battle == null) free.add(q);
            if (free.size() > 50) free = free.subList(0, 50);
            Out o = new Out().z(true).b(free.size());
            for (Player q : free)
                synchronized (q.acc) {
                    o.utf(q.acc.user).i(q.acc.id).b(q.acc.character).i(q.acc.luong).b(q.acc.level).b(q.acc.levelPercent);
                    for (int z = 0; z < Content.ZONES; z++) o.s(q.acc.equipped[q.acc.character][z]);
                }
            p.send(78, o.bytes());
            return;
        }
        if (p.board == null) return;
        for (Player q : online.values())
            if (q.acc.id == id) {
                if (q.board != null || q.battle != null) { p.text(q.acc.user + " is busy."); return; }
                q.invitedTo = p.board;
                q.send(78, new Out().z(false).utf(p.acc.user + " invites you to " + p.board.title() + ".")
                        .b(p.board.room).b(p.board.id).utf(p.board.password).bytes());
                p.text("Invitation sent to " + q.acc.user + ".");
                return;
            }
        p.text("That player is not online.");
    }

    // ---- matches

    private void start(Player p) {
        Board b = p.board;
        if (!isHost(p)) return;
        List<Player> players = b.players();
        for (Player q : players)
            if (q != p && !q.ready) { p.text(q.acc.user + " is not ready yet."); return; }
        if (!b.boss) {
            boolean even = false, odd = false;
            for (Player q : players) { if (q.seat % 2 == 0) even = true; else odd = true; }
            if (players.size() < 2) { p.text("You need at least one opponent to start a match in this room."); return; }
            if (!even || !odd) { p.text("Both teams need at least one player."); return; }
        }
        for (Player q : players) {
            synchronized (q.acc) {
                for (int s = 4; s < SEATS; s++)
                    if (q.slots[s] >= 0 && q.acc.consumables[8 + s] > 0) q.acc.consumables[8 + s]--;
            }
        }
        b.battle = new Battle(this, b, players, new Terrain(b.mapId, tiles));
        for (Player q : players) q.battle = b.battle;
        b.battle.start();
    }

    private void training(Player p) {
        leaveBattle(p);
        leaveBoard(p);
        int maps = Content.MAPS.length - Content.BOSS_MAPS.length;
        p.battle = new Battle(this, null, List.of(p), new Terrain(random.nextInt(maps), tiles));
        p.battle.start();
    }

    /** Called by a board's match when it has ended: the board is free to start again. */
    void matchOver(Board b) {
        b.battle = null;
        for (Player q : b.seats) if (q != null) q.ready = false;
    }

    /** Back to the waiting room after a match (after the lucky gift or its time-out). */
    void backToBoard(Player p, Battle from) {
        if (p.battle != from) return;
        p.battle = null;
        if (p.board != null && online.containsKey(p.wire)) sendWaitingRoom(p);
    }

    // ---- lucky gift (-17), offered by Battle after a match

    static final int GIFT_SECONDS = 15;
    // Short: the client draws the twelve labels 50 units apart.
    private static final String[] GIFTS = {"100xu", "200xu", "500xu", "1lượng", "50xp", "2lượng"};

    private void gift(Player p, int index) {
        Battle bt = p.battle;
        if (bt == null || bt.gifts == null) return;
        int[] g = bt.gifts.get(p);
        if (g == null) return;
        if (index == -2) {
            Out o = new Out().b(-2);
            for (int i = 0; i < 12; i++) o.b(i % 2).b(g[i] % 6).utf(GIFTS[g[i]]);
            p.send(-17, o.bytes());
            bt.gifts.remove(p);
            later(3_000, () -> backToBoard(p, bt));                // time to see the opened boxes
            return;
        }
        if (index < 0 || index >= 12 || g[12] != 0) return;    // one gift per player
        g[12] = 1;
        int k = g[index];
        synchronized (p.acc) {
            switch (k) {
                case 0 -> p.acc.xu += 100;
                case 1 -> p.acc.xu += 200;
                case 2 -> p.acc.xu += 500;
                case 3 -> p.acc.luong += 1;
                case 5 -> p.acc.luong += 2;
                default -> Shops.addExp(p.acc, 50);
            }
            p.send(-17, new Out().b(0).b(index).b(index % 2).b(k % 6).utf(GIFTS[k]).bytes());
            p.send(105, Shops.balanceBody(p.acc));
        }
    }

    /** 12 random gifts (indices into GIFTS) and a taken flag. */
    int[] newGifts() {
        int[] g = new int[13];
        for (int i = 0; i < 12; i++) g[i] = random.nextInt(GIFTS.length);
        return g;
    }
}
