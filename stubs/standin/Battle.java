// Stand-in game server for local runs and tests; not the real server.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One match on a board (or one training), run under the Rooms monitor. Teams: even seats against
 * odd seats; in boss rooms the players against the bosses (89), which shoot at the nearest player.
 * Bullet paths: simple ballistics (angle, force, wind, gravity) against the map's Terrain, one
 * point per client tick, sent with shoot type 1 (absolute points).
 *
 * Incoming (only from a player of this match):
 *   21 : s x, s y          walk end -> 21 [b idx, s x, s y] to the others
 *   53 : s x, s y          position at a turn change -> 53 [b idx, s x, s y] to the others
 *   22 / 84 : b bullet, s x, s y, s angle, b force, [b force2 if bullet 17/19], b nShoot
 *                          shot (84 in training) -> same type to all: b shootType 1, b critical 0,
 *                          b shooter, b bullet, s x, s y, s angle, [b force2 if 17/19],
 *                          [b angle, b 0 if 14/40], [b angle if 44/45/47], b nShoot, b n,
 *                          n x {s len, len x {s x, s y}, [b 0 if bullet 48]}, b targetType 0;
 *                          then 51 [b idx, us hp, b hpBar 0..25] per fighter hit and
 *                          52 [i shooterId, i bonus, i lượng] for a player's hits (the bonus is lượng)
 *   23 : -                 the shooter's client has settled -> next turn (24 [b idx], 25 [b wx,
 *                          b wy]) or the end; a time-out stands in for a missing 23
 *   49 : -                 skip the turn -> next turn
 *   26 : b item            -> 26 [b idx, b item] to all (the client applies it on this echo)
 *   37 : s x, s y          fell off the map -> 51 [idx, 0, 0] to all
 *   35 : -                 leaves the match (also on 14 and disconnect) -> 51 [idx, 0, 0]; the
 *                          leaver gets the room list 6 (Rooms)
 *   79 : impact points     ignored (the stand-in computes its own)
 *   83 : b mode            leave training -> 83 []
 * Outgoing at start: 20 [b map, b turn seconds, us 0, 8 x {s x (-1 empty); s y, s hp}] (training:
 * 5 s equipment keys first, after -6 [b map]); boss rooms: 89 [b n, n x {i id, UTF name, i hp,
 * b type, s x, s y, b 0}]; then 25 and 24 [b first] (it also closes the client's start notice).
 * A turn not played within TURN_SECONDS (+5 s) passes to the next tank. At the end: 50 [b result
 * 1 win / 0 draw / 2 lose, b idx, i prize in lượng], 52 (the bet is settled in xu), 97 [i exp, i kills, i hits, b 0, b %] (or b 1,
 * b level, b %, s points when the level rises, plus -24 [b level, i cup]), 105 [i lượng, i xu],
 * 112 [4 b items 12..15]; after 4 s the lucky gift -17 [-1, b seconds, UTF text]; 8 (back to the
 * waiting room) once the gift is done or its time is up.
 */
final class Battle {
    static final int S = Terrain.S;
    static final int MAX_FIGHTERS = 12;                     // 64's PlayerRoster array size
    static final int PLAYER_HP = 1000, BOSS_HP = 400, TRAINING_ENEMY_HP = 600;
    // A full bar (force 25) at 45 degrees carries about 1200 px, one and a half maps.
    static final double GRAVITY = 0.5 * S, SPEED_PER_FORCE = 1.0 * S, WIND_ACCEL = 0.012 * S;
    static final int BLAST = 30 * S, CRATER = 16 * S, MAX_DAMAGE = 300, BOSS_DAMAGE = 100;
    static final int TICK_MS = 60, TURN_SECONDS = 30, TURN_MS = (TURN_SECONDS + 5) * 1000;
    static final int[] BOSS_TYPES = {11, 12};               // Monster types on foot ("bosssmall", "bossbig")

    /** A tank in the match: a player, a boss or the training enemy. */
    static final class Fighter {
        final int idx, id, team;
        final String name;
        final Rooms.Player human;                           // null for bosses and the training enemy
        final boolean boss;
        int x, y, hp, maxHp, dealt, kills, hits;
        boolean present = true;

        Fighter(int idx, int id, int team, String name, Rooms.Player human, boolean boss, int hp) {
            this.idx = idx; this.id = id; this.team = team; this.name = name; this.human = human; this.boss = boss;
            this.hp = maxHp = hp;
        }
        boolean alive() { return hp > 0 && present; }
    }

    private final Rooms rooms;
    private final Rooms.Board board;                        // null in training
    private final Terrain terrain;
    private final Fighter[] fighters = new Fighter[MAX_FIGHTERS];
    private final boolean training;
    private int turn = -1, token, windX, windY;
    private boolean flying, over;
    Map<Rooms.Player, int[]> gifts;                         // lucky gifts on offer after the match

    Battle(Rooms rooms, Rooms.Board board, List<Rooms.Player> players, Terrain terrain) {
        this.rooms = rooms;
        this.board = board;
        this.terrain = terrain;
        this.training = board == null;
        if (training) {
            Rooms.Player p = players.get(0);
            fighters[0] = new Fighter(0, p.acc.id, 0, p.acc.user, p, false, PLAYER_HP);
            fighters[1] = new Fighter(1, 0, 1, "Enemy", null, false, TRAINING_ENEMY_HP);
        } else {
            for (Rooms.Player p : players)
                fighters[p.seat] = new Fighter(p.seat, p.acc.id, board.boss ? 0 : p.seat % 2, p.acc.user, p, false, PLAYER_HP);
            if (board.boss) {
                int n = Math.min(2, MAX_FIGHTERS - Rooms.BOSS_SEATS);
                for (int i = 0; i < n; i++) {
                    int idx = Rooms.BOSS_SEATS + i;
                    fighters[idx] = new Fighter(idx, 900_000 + board.room * 100 + board.id * 10 + i, 1,
                            "Boss " + (i + 1), null, true, BOSS_HP);
                }
            }
        }
        place();
    }

    /** Spawn points: team 0 from the left, team 1 from the right, each standing on the ground. */
    private void place() {
        int[] k = new int[2];
        int w = terrain.worldWidth();
        for (Fighter f : fighters) {
            if (f == null) continue;
            int step = k[f.team]++;
            int x = f.team == 0 ? w * (8 + 12 * step) / 100 : w * (92 - 12 * step) / 100;
            f.x = terrain.standableX(x);
            f.y = Math.max(0, terrain.groundBelow(f.x, 0));
        }
    }

    private List<Fighter> humans() {
        List<Fighter> l = new ArrayList<>();
        for (Fighter f : fighters) if (f != null && f.human != null && f.present) l.add(f);
        return l;
    }

    private void sendAll(int cmd, byte[] data) { for (Fighter f : humans()) f.human.send(cmd, data); }
    private void sendOthers(Fighter me, int cmd, byte[] data) { for (Fighter f : humans()) if (f != me) f.human.send(cmd, data); }

    private Fighter of(Rooms.Player p) {
        for (Fighter f : fighters) if (f != null && f.human == p) return f;
        return null;
    }

    // ---- start

    void start() {
        newWind();
        if (training) {
            Rooms.Player p = fighters[0].human;
            p.send(-6, new Out().b(terrain.mapId).bytes());
            Out o = new Out();
            synchronized (p.acc) { for (int z = 0; z < Content.ZONES; z++) o.s(p.acc.equipped[p.acc.character][z]); }
            turn = 0;
            p.send(20, startBody(o).bytes());
            p.send(25, wind());
            p.send(24, new Out().b(turn).bytes());
            return;
        }
        List<Fighter> h = humans();
        turn = h.get(rooms.random.nextInt(h.size())).idx;
        sendAll(20, startBody(new Out()).bytes());
        if (board.boss) {
            List<Fighter> bosses = new ArrayList<>();
            for (Fighter f : fighters) if (f != null && f.boss) bosses.add(f);
            Out o = new Out().b(bosses.size());
            for (int i = 0; i < bosses.size(); i++) {
                Fighter f = bosses.get(i);
                o.i(f.id).utf(f.name).i(f.maxHp).b(BOSS_TYPES[i % BOSS_TYPES.length]).s(f.x).s(f.y).b(0);
            }
            sendAll(89, o.bytes());
        }
        sendAll(25, wind());
        sendAll(24, new Out().b(turn).bytes());
        armTurnTimeout();
    }

    /**
     * 20 after the prefix: b map, b turn seconds (the client's turn countdown, CountdownTimer),
     * us bonus 0, 8 x {s x (-1 = empty); s y, s hp}. The first turn follows as 24.
     */
    private Out startBody(Out o) {
        o.b(terrain.mapId).b(TURN_SECONDS).s(0);
        for (int i = 0; i < Rooms.SEATS; i++) {
            Fighter f = fighters[i];
            if (f == null || f.boss) o.s(-1);
            else o.s(f.x).s(f.y).s(f.hp);
        }
        return o;
    }

    private void newWind() {
        windX = rooms.random.nextInt(17) - 8;
        windY = rooms.random.nextInt(5) - 2;
    }

    private byte[] wind() { return new Out().b(windX).b(windY).bytes(); }

    // ---- messages from players

    void handle(Rooms.Player p, byte cmd, DataInputStream in) throws IOException {
        Fighter f = of(p);
        if (f == null) return;
        switch (cmd) {
            case 21, 53 -> {
                f.x = in.readShort();
                f.y = in.readShort();
                if (!training) sendOthers(f, cmd, new Out().b(f.idx).s(f.x).s(f.y).bytes());
            }
            case 22, 84 -> {
                int bullet = in.readByte();
                int x = in.readShort(), y = in.readShort(), angle = in.readShort(), force = in.readByte();
                int force2 = bullet == 17 || bullet == 19 ? in.readByte() : 0;
                int n = in.readByte();
                if (over || flying || turn != f.idx || !f.alive()) return;
                f.x = x;
                f.y = y;
                shoot(f, cmd, bullet, angle, force, force2, Math.max(1, Math.min(n, 4)));
            }
            case 23 -> { if (flying && turn == f.idx) advance(token); }
            case 49 -> { if (!flying && turn == f.idx && !over) advance(token); }
            case 26 -> { int item = in.readByte(); if (!over) sendAll(26, new Out().b(f.idx).b(item).bytes()); }
            case 37 -> { if (f.alive()) { f.hp = 0; sendAll(51, hpBody(f)); if (!flying && turn == f.idx) advance(token); } }
            case 83 -> { if (training) { p.send(83, new byte[0]); leave(p); p.battle = null; } }
            default -> { }                                  // 79: impact points, not needed
        }
    }

    /** The player leaves (leave message, leaving the board, disconnect): out of the match. */
    void leave(Rooms.Player p) {
        Fighter f = of(p);
        if (f == null || !f.present) return;
        if (gifts != null) gifts.remove(p);
        boolean wasAlive = f.alive();
        f.present = false;
        if (over || training) return;
        if (wasAlive) { f.hp = 0; sendAll(51, hpBody(f)); }
        if (turn == f.idx) advance(token);
        else if (!flying && winningTeam() != -2) finish();
    }

    // ---- shots

    private void shoot(Fighter f, int cmd, int bullet, int angle, int force, int force2, int n) {
        flying = true;
        int myToken = ++token;
        int ticks = 0;
        List<int[][]> paths = new ArrayList<>();
        List<int[]> impacts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Flight fl = fly(f, f.x, f.y - 12 * S, angle, force, true);
            paths.add(fl.path);
            ticks += fl.path[0].length;
            if (fl.impact) impacts.add(new int[]{fl.ix, fl.iy});
        }
        Out o = new Out().b(1).b(0).b(f.idx).b(bullet).s(f.x).s(f.y).s(angle);
        if (bullet == 17 || bullet == 19) o.b(force2);
        if (bullet == 14 || bullet == 40) o.b(angle).b(0);
        if (bullet == 44 || bullet == 45 || bullet == 47) o.b(angle);
        o.b(n).b(n);                                        // shots (the client counts them down), paths
        for (int[][] path : paths) {
            o.s(path[0].length);
            for (int j = 0; j < path[0].length; j++) o.s(path[0][j]).s(path[1][j]);
            if (bullet == 48) o.b(0);
        }
        o.b(0);
        sendAll(cmd, o.bytes());
        for (int[] at : impacts) explode(f, at[0], at[1]);
        if (training) {
            if (!fighters[1].alive()) { over = true; fighters[0].human.send(50, new Out().b(1).b(0).i(0).bytes()); return; }
            flying = false;
            turn = 0;
            newWind();
            sendAll(24, new Out().b(0).bytes());
            sendAll(25, wind());
            return;
        }
        // The shooter's client sends 23 once everything has settled; bosses have no client.
        long wait = (long) ticks * TICK_MS + (f.human != null ? 8_000 : 2_500);
        rooms.later(wait, () -> advance(myToken));
    }

    /** Result of one flight: the path (world points, one per tick) and where it exploded. */
    private static final class Flight {
        int[][] path;
        boolean impact;
        int ix, iy;
    }

    /** Flies one bullet; hitting a tank or the ground ends it, so does leaving the map. */
    private Flight fly(Fighter shooter, int x0, int y0, int angle, int force, boolean hitTanks) {
        double rad = Math.toRadians(angle), v = force * SPEED_PER_FORCE;
        double x = x0, y = y0, vx = v * Math.cos(rad), vy = -v * Math.sin(rad);
        double ax = windX * WIND_ACCEL, ay = GRAVITY + windY * WIND_ACCEL;
        List<int[]> pts = new ArrayList<>();
        pts.add(new int[]{x0, y0});
        Flight fl = new Flight();
        int w = terrain.worldWidth(), h = terrain.worldHeight();
        for (int t = 0; t < 400 && !fl.impact; t++) {
            vx += ax;
            vy += ay;
            int steps = (int) Math.ceil(Math.max(Math.abs(vx), Math.abs(vy)) / 2) + 1;
            for (int s = 1; s <= steps; s++) {
                double px = x + vx * s / steps, py = y + vy * s / steps;
                int ix = (int) Math.round(px), iy = (int) Math.round(py);
                boolean tank = hitTanks && t > 2 && hitsTank(shooter, ix, iy);
                if (tank || terrain.solidAt(ix, iy)) {
                    fl.impact = true;
                    fl.ix = ix;
                    fl.iy = iy;
                    pts.add(new int[]{ix, iy});
                    break;
                }
            }
            if (fl.impact) break;
            x += vx;
            y += vy;
            pts.add(new int[]{(int) Math.round(x), (int) Math.round(y)});
            if (x < -100 || x > w + 100 || y > h + 100) break;
        }
        fl.path = new int[2][pts.size()];
        for (int i = 0; i < pts.size(); i++) { fl.path[0][i] = pts.get(i)[0]; fl.path[1][i] = pts.get(i)[1]; }
        return fl;
    }

    private boolean hitsTank(Fighter shooter, int x, int y) {
        for (Fighter f : fighters)
            if (f != null && f.alive() && Math.abs(x - f.x) <= 10 * S && y <= f.y && y >= f.y - 22 * S) return true;
        return false;
    }

    /** Damage by distance to each tank's centre, a crater, then tanks without ground fall. */
    private void explode(Fighter shooter, int x, int y) {
        int maxDamage = shooter.boss ? BOSS_DAMAGE : MAX_DAMAGE;
        int bonus = 0;
        for (Fighter f : fighters) {
            if (f == null || !f.alive()) continue;
            double d = Math.hypot(x - f.x, y - (f.y - 10 * S));
            if (d >= BLAST) continue;
            int dmg = (int) Math.round(maxDamage * (1 - d / BLAST));
            if (dmg <= 0) continue;
            f.hp = Math.max(0, f.hp - dmg);
            if (f.team != shooter.team) {
                shooter.dealt += dmg;
                shooter.hits++;
                bonus += dmg / 10;
                if (f.hp == 0) shooter.kills++;
            }
            sendAll(51, hpBody(f));
        }
        terrain.carve(x, y, CRATER);
        for (Fighter f : fighters) {
            if (f == null || !f.alive()) continue;
            int g = terrain.groundBelow(f.x, f.y - S);
            if (g < 0) { f.hp = 0; sendAll(51, hpBody(f)); }  // nothing left below: fell off
            else f.y = g;
        }
        if (bonus > 0 && shooter.human != null) {
            Account a = shooter.human.acc;
            synchronized (a) {
                a.luong += bonus;
                sendAll(52, new Out().i(a.id).i(bonus).i(a.luong).bytes());
            }
        }
    }

    private static byte[] hpBody(Fighter f) {
        return new Out().b(f.idx).s(f.hp).b(f.maxHp == 0 ? 0 : (25 * f.hp + f.maxHp - 1) / f.maxHp).bytes();
    }

    // ---- turns

    /** After a shot or a skip: the next turn, or the end of the match. */
    private void advance(int expected) {
        if (expected != token || over) return;
        flying = false;
        int winner = winningTeam();
        if (winner != -2) { finish(); return; }
        for (int i = 1; i <= MAX_FIGHTERS; i++) {
            Fighter f = fighters[(turn + i) % MAX_FIGHTERS];
            if (f != null && f.alive()) { turn = f.idx; break; }
        }
        newWind();
        int myToken = ++token;
        sendAll(24, new Out().b(turn).bytes());
        sendAll(25, wind());
        if (fighters[turn].boss) rooms.later(1_500, () -> bossShot(myToken));
        else armTurnTimeout();
    }

    private void armTurnTimeout() {
        int myToken = token;
        rooms.later(TURN_MS, () -> { if (!flying) advance(myToken); });
    }

    /** -2 while both teams stand; else the team left standing (-1 if none: a draw). */
    private int winningTeam() {
        boolean[] alive = new boolean[2];
        for (Fighter f : fighters) if (f != null && f.alive()) alive[f.team] = true;
        if (humans().isEmpty()) return -1;
        if (alive[0] && alive[1]) return -2;
        return alive[0] ? 0 : alive[1] ? 1 : -1;
    }

    /** A boss aims at the nearest living player: the angle and force whose impact lands closest. */
    private void bossShot(int expected) {
        if (expected != token || over) return;
        Fighter boss = fighters[turn];
        Fighter target = null;
        for (Fighter f : fighters)
            if (f != null && f.alive() && f.team != boss.team && (target == null || Math.abs(f.x - boss.x) < Math.abs(target.x - boss.x)))
                target = f;
        if (target == null) { advance(token); return; }
        boolean left = target.x < boss.x;
        int bestAngle = 45, bestForce = 20;
        double best = Double.MAX_VALUE;
        for (int a = 20; a <= 75; a += 5)
            for (int force = 5; force <= 45; force++) {
                int angle = left ? 180 - a : a;
                Flight fl = fly(boss, boss.x, boss.y - 12 * S, angle, force, false);
                if (!fl.impact) continue;
                double d = Math.hypot(fl.ix - target.x, fl.iy - target.y);
                if (d < best) { best = d; bestAngle = angle; bestForce = force; }
            }
        if (rooms.random.nextBoolean()) bestForce += rooms.random.nextBoolean() ? 3 : -3;    // about half of them miss
        shoot(boss, 22, 0, bestAngle, bestForce, 0, 1);
    }

    // ---- end of the match

    private void finish() {
        if (over) return;
        over = true;
        flying = false;
        token++;
        int winner = winningTeam();
        gifts = new HashMap<>();
        for (Fighter f : humans()) {
            Rooms.Player p = f.human;
            int result = winner == -1 ? 0 : f.team == winner ? 1 : 2;
            int reward = result == 1 ? 10 : 0, bet = result == 1 ? board.bet : result == 2 ? -Math.min(board.bet, xuOf(p)) : 0;
            int exp = 20 + f.dealt / 10 + (result == 1 ? 30 : 0);
            Account a = p.acc;
            synchronized (a) {
                a.luong += reward;
                a.xu += bet;
                a.kills += f.kills;
                a.hits += f.hits;
                if (result == 1) a.cup += 10;
                int level = a.level;
                Shops.addExp(a, exp);
                boolean up = a.level != level;
                int percent = a.levelPercent;
                p.send(50, new Out().b(result).b(f.idx).i(reward).bytes());
                p.send(52, new Out().i(a.id).i(reward).i(a.luong).bytes());
                Out e = new Out().i(exp).i(a.kills).i(a.hits);
                p.send(97, (up ? e.b(1).b(a.level).b(percent).s(a.points) : e.b(0).b(percent)).bytes());
                if (up) p.send(-24, new Out().b(a.level).i(a.cup).bytes());
                p.send(105, Shops.balanceBody(a));
                p.send(112, new Out().b(a.consumables[12]).b(a.consumables[13]).b(a.consumables[14]).b(a.consumables[15]).bytes());
            }
            gifts.put(p, rooms.newGifts());
        }
        rooms.matchOver(board);
        rooms.later(4_000, () -> {
            for (Map.Entry<Rooms.Player, int[]> g : gifts.entrySet())
                g.getKey().send(-17, new Out().b(-1).b(Rooms.GIFT_SECONDS).utf("Lucky gift! Pick one of the 12 boxes.").bytes());
            rooms.later(Rooms.GIFT_SECONDS * 1000L + 2_000, () -> {
                for (Fighter f : fighters) if (f != null && f.human != null) rooms.backToBoard(f.human, this);
                gifts.clear();
            });
        });
    }

    private static int xuOf(Rooms.Player p) { synchronized (p.acc) { return p.acc.xu; } }
}
