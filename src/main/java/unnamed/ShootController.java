/*
 * Runs one player's attack. setup loads the per-bullet paths and the number of shots. Each frame,
 * update starts the next shot only after the previous one has cleared: it spawns bullets of the
 * configured kind, repeats volleys on a cooldown or when a path lines up with the shooter, and
 * points the camera at a bullet. onBulletRemoved counts removals down through bulletsInFlight;
 * when the last bullet of the last shot is gone, it ends the attack and sends the recorded impact
 * points as packet 79. Static start and trigger methods queue extra bullet types that update
 * spawns on a later frame, and static smoke-trail and effect lists are updated and drawn
 * alongside.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.SoundManager;

import android.graphics.Bitmap;

import java.util.Vector;

public final class ShootController {

    /**
     * Bullets of the current shot in spawn order; update and draw walk it each frame, and after a
     * removal the camera moves to its first element.
     */
    public Vector activeBullets;
    /**
     * Shots still to start; setup sets it from count and update lowers it by one as each shot
     * begins.
     */
    private byte shotsLeft;
    /**
     * Frame countdown between repeated volleys, reloaded from cooldownReset after each one and
     * read only while idle is false.
     */
    private byte cooldown;
    private byte cooldownReset;
    /**
     * Bullets the current shot still has to fire; it is seeded from bulletsInFlight when the shot
     * starts, so the opening spawn counts as one of them.
     */
    private int burstsLeft;
    /**
     * Frames since startFlash; the flash sequence ends when this reaches 20.
     */
    private int flashTimer;
    /**
     * Frames waited since triggerSecondary; the type 24 spawn happens when this reaches 20.
     */
    private int pendingTimer;

    /**
     * True from setup until finishShoot.
     */
    public static boolean shooting = false;
    /**
     * Removals still expected in this shot; onBulletRemoved counts it down, and both the next shot
     * and the end of the attack wait for zero.
     */
    public int bulletsInFlight;

    /**
     * Set by finishShoot and cleared by setup; while it is set, type 18 spawns add nothing.
     */
    private boolean finished;
    /**
     * While true, update starts new shots instead of running the volley timer; only the shot kinds
     * that repeat volleys clear it.
     */
    private boolean idle;

    private int originX; //ban ở đâu
    private int originY;
    /**
     * Copy of originX/originY taken in setup and restored after each removal during a kind 19
     * shot.
     */
    private static int savedX;
    private static int savedY;

    public byte shootType; //mode bắn

    private byte shootKind; //Kiểu bắn
    /**
     * Also the index into PlayerRoster.players for the kind 43 alignment check, and it is passed
     * to every Bullet.
     */
    private byte pattern; //số người bắn

    /**
     * Steps forward with each started shot and wraps to 0 when it equals the remaining shot count.
     */
    private int slotIndex;
    /**
     * Row of xCoords/yCoords that the next path-based spawn reads; setup resets it to 0.
     */
    private int spawnIndex; //rơi đạn nào
    public static byte weaponType;

    /**
     * Drives the fly-over started by startBoom: while it is set, update moves boomX right and draw
     * paints the fighter bitmap.
     */
    private static boolean boomActive;
    /**
     * Limits the fly-over to one type 3 drop; it is cleared only when a kind 4 shot starts.
     */
    private static boolean boomSpawned;
    /**
     * While set, update counts flashTimer and draw shows the vertical flash bar.
     */
    private static boolean flashActive;
    private static int flashX;
    private static int flashY;
    /**
     * Raised by the static start and trigger methods; update consumes each one on a later frame
     * and spawns the matching bullet type there.
     */
    private static boolean pendingShot;
    private static boolean pendingSpread;
    private static boolean pendingBurst;
    /**
     * While set, update spends one effects rectangle every third frame, and it clears itself once
     * that list is empty.
     */
    public static boolean burstPending;
    private static boolean pendingTertiary;
    private static boolean pendingSecondary;
    private static int spreadX;
    private static int spreadY;
    /**
     * 1 when angle lies strictly between -90 and 90, otherwise -1.
     */
    private static int direction;
    public static int angle;
    /**
     * Mirrors whether bullets is non-empty; update refreshes it each frame, and draw and
     * finishShoot read it.
     */
    public static boolean hasBullets;
    public static int level;
    /**
     * Captured once when the class loads, so a later reassignment of BattleScreen.fighterImage is
     * not seen here.
     */
    private static Bitmap fighterBitmap = BattleScreen.fighterImage;
    public static int boomX, boomY;
    /**
     * Capacity of the impact slot arrays, so at most 20 removals can be recorded per shot.
     */
    private static int maxBullets = 20;
    public static int bulletCount = 0; //dem so bom vang

    /**
     * Row i holds the path of one bullet; the arrays passed to setup need a row for every index a
     * spawn reads.
     */
    private short[][] xCoords; //luu toa do boom nho
    private short[][] yCoords;

    /**
     * Extra per-bullet rows, read only by type 48 spawns at spawnIndex.
     */
    private short[][] spreadXs;
    private short[][] spreadYs;

    /**
     * One impact record per removal, indexed by bulletCount: the fighter values and x/y for a hit,
     * -1 for anything else; only slotW and slotH go into the packet.
     */
    private static int[] slotX = new int[maxBullets];
    private static int[] slotY = new int[maxBullets];
    private static int[] slotW = new int[maxBullets];
    private static int[] slotH = new int[maxBullets];
    private int bulletId;
    /**
     * Pixels the fly-over moves per frame; it is also the starting boomY of a kind 4 shot.
     */
    private static int boomStep = 20;
    /**
     * Holds smoke trails, not bullets: addSmoke appends to it, and each SmokeTrail removes itself
     * once its life drops below zero.
     */
    public static Vector bullets = new Vector();
    /**
     * Stops update from starting a new shot; it is set when the local tank's attack completes and
     * cleared by setup.
     */
    public static boolean paused = false;
    /**
     * Rect queue for the burst effect; each entry yields particles and three type 9 effects.
     */
    public static Vector effects = new Vector();
    public static byte chargeLevel; //mức sạc
    /** The number of paths in the current volley (cmd 22/84). */
    public static int totalShots;
    public boolean showing;
    public int power;

    /**
     * Set only for kind 43, whose volleys fire on path alignment instead of on the cooldown.
     */
    private static boolean followsTarget;

    /**
     * Starts idle with no shots queued, so update only advances existing bullets and effects until
     * setup supplies a shot.
     */
    public ShootController() {
        activeBullets = new Vector();
        shotsLeft = 0;
        cooldown = -1;
        cooldownReset = -1;
        burstsLeft = 1;
        flashTimer = 0;
        pendingTimer = 0;
        idle = true;
        spawnIndex = 0;
        shooting = false;
        bulletsInFlight = 0;
        shotsLeft = 0;
    }

    /**
     * Plays the sound chosen by the configured shootKind, whatever type is being spawned, then
     * adds bullets of the given type. Path-based types read the row at spawnIndex and advance it
     * by the number of bullets created. Fixed types read row 0 or 1, and group types read rows
     * 1..N without touching spawnIndex.
     */
    private void spawnBullets(byte type) {
        int count;
        int x;

        switch (shootKind) {
            case 0:
                SoundManager.playSound(1);
                break;
            case 1:
                SoundManager.playSound(2);
                break;
            case 2:
                SoundManager.playSound(3);
                break;
            case 9:
                SoundManager.playSound(4);
                break;
            case 10:
                SoundManager.playSound(5);
                break;
            case 11:
                SoundManager.playSound(6);
                break;

            case 17:
                SoundManager.playSound(9);
                break;
            case 21:
                SoundManager.playSound(8);
                break;
            case 19:
                SoundManager.playSound(7);
                break;
            case 20:
                SoundManager.playSound(12);
                break;
            case 49:
                SoundManager.playSound(10);
                break;
            default:
                SoundManager.playSound(13);
                break;
        }
        x = bulletsInFlight;

        switch (type) {
            case 0:
            case 49:
                Bullet bullet = new Bullet(type, xCoords[spawnIndex], yCoords[spawnIndex], pattern, bulletId);
                activeBullets.addElement(bullet);

                spawnIndex += 1;
                break;
            case 1:
                activeBullets.addElement(new Bullet(type, xCoords[spawnIndex], yCoords[spawnIndex], pattern, bulletId));
                spawnIndex += 1;
                break;
            case 2:
                // Example: shootType 0 adds rows spawnIndex..spawnIndex+2 and advances spawnIndex
                // by 3; any other shootType adds 7 rows and advances by 7.
                count = (shootType != 0) ? 7 : 3;
                for (x = 0; x < count; x++) {
                    activeBullets.addElement(new Bullet(type, xCoords[spawnIndex + x], yCoords[spawnIndex + x], pattern, bulletId));
                }
                spawnIndex += count;
                break;
            case 3:
                // Type 3 is the fly-over drop; like startBoom, it clears BattleScreen.gameStarted.
                activeBullets.addElement(new Bullet(type, xCoords[1], yCoords[1], pattern));
                BattleScreen.gameStarted = false;
                break;
            case 4:
                activeBullets.addElement(new Bullet(type, xCoords[0], yCoords[0], pattern));
                break;

            case 36:
            case 5:
                activeBullets.addElement(new Bullet(type, xCoords[0], yCoords[0], pattern));
                break;

            case 6:
                for (x = 0; x < 3; x++) {
                    activeBullets.addElement(new Bullet(type, xCoords[x], yCoords[x], pattern, bulletId));
                }
                break;
            case 7:
                activeBullets.addElement(new Bullet(type, xCoords[0], yCoords[0], pattern));
                break;
            case 8:
                activeBullets.addElement(new Bullet(type, xCoords[0], yCoords[0], pattern));
                break;
            case 9:
                for (x = 0; x < 4; x++) {
                    activeBullets.addElement(new Bullet(type, xCoords[spawnIndex + x], yCoords[spawnIndex + x], pattern, bulletId));
                }
                spawnIndex += 4;
                break;
            case 10:
                activeBullets.addElement(new Bullet(type, xCoords[spawnIndex], yCoords[spawnIndex], pattern, bulletId));
                spawnIndex += 1;
                break;
            case 11:
                MiscUtils.log("ID BULLET= " + bulletId);
                activeBullets.addElement(new Bullet(type, xCoords[spawnIndex], yCoords[spawnIndex], pattern, bulletId));
                spawnIndex += 1;
                break;

            case 12:
                for (x = 1; x <= 6; x++) {
                    activeBullets.addElement(new Bullet(type, xCoords[x], yCoords[x], pattern));
                }
                break;

            case 13:
            case 17:
                activeBullets.addElement(new Bullet(type, xCoords[spawnIndex], yCoords[spawnIndex], pattern, bulletId));
                spawnIndex += 1;
                break;

            case 14:
            case 40:
                activeBullets.addElement(new Bullet(type, xCoords[0], yCoords[0], pattern));
                break;

            case 15:
                activeBullets.addElement(new Bullet(type, xCoords[1], yCoords[1], pattern));
                break;
            case 16:
                activeBullets.addElement(new Bullet((byte) 16, xCoords[0], yCoords[0], pattern));
                break;

            case 18:
                // Skipped once finishShoot has run, so a startShot that arrives after the attack
                // has ended spawns nothing.
                if (!finished) {
                    for (x = 0; x < 3; x++) {
                        activeBullets.addElement(new Bullet(type, xCoords[spawnIndex], yCoords[spawnIndex], pattern, bulletId));
                        spawnIndex += 1;
                    }
                }
                break;

            case 19:
                activeBullets.addElement(new Bullet(type, xCoords[spawnIndex], yCoords[spawnIndex], pattern, bulletId));
                spawnIndex += 1;
                break;

            case 20:
                activeBullets.addElement(new Bullet(type, xCoords[spawnIndex], yCoords[spawnIndex], pattern));
                // Type 20 comes from startSpread, outside the shot's own count, so it raises
                // bulletsInFlight to let its removal balance out.
                bulletsInFlight += 1;
                spawnIndex += 1;
                break;

            case 21:
                activeBullets.addElement(new Bullet(type, xCoords[spawnIndex], yCoords[spawnIndex], pattern, bulletId));
                spawnIndex += 1;
                break;

            case 22:
                activeBullets.addElement(new Bullet(type, xCoords[spawnIndex], yCoords[spawnIndex], pattern));
                break;

            case 23:
                activeBullets.addElement(new Bullet(type, xCoords[0], yCoords[0], pattern));
                break;

            case 37:
            case 42:
            case 50:
            case 51:
            case 52:
            case 54:
            case 55:
            case 57:
            case 32:
            case 34:
            case 35:
            case 41:
            case 45:
                activeBullets.addElement(new Bullet(type, xCoords[spawnIndex], yCoords[spawnIndex], pattern));
                spawnIndex += 1;
                break;

            case 43:
            case 33:
            case 44:
            case 47:
                activeBullets.addElement(new Bullet(type, xCoords[spawnIndex], yCoords[spawnIndex], pattern));
                spawnIndex += 1;
                break;

            case 48:
                // Only type 48 also hands the bullet its spread rows.
                activeBullets.addElement(new Bullet(type, xCoords[spawnIndex], yCoords[spawnIndex], pattern, spreadXs[spawnIndex], spreadYs[spawnIndex]));
                spawnIndex += 1;
                break;

            case 24:
                for (x = 1; x <= 7; x++) {
                    activeBullets.addElement(new Bullet(type, xCoords[x], yCoords[x], pattern));
                }
                break;

            case 25:
                activeBullets.addElement(new Bullet(type, xCoords[0], yCoords[0], pattern));
                break;

            case 26:
                activeBullets.addElement(new Bullet(type, xCoords[0], yCoords[0], pattern));
                break;

            case 27:
                for (x = 1; x <= 4; x++) {
                    activeBullets.addElement(new Bullet(type, xCoords[x], yCoords[x], pattern));
                }
                break;

            case 28:
                activeBullets.addElement(new Bullet(type, xCoords[0], yCoords[0], pattern));
                break;

            case 29:
                // Group types such as 29 read rows 1..13 and leave row 0 and spawnIndex untouched.
                for (int i = 1; i <= 13; i++) {
                    activeBullets.addElement(new Bullet(type, xCoords[i], yCoords[i], pattern));
                }
                break;
            case 30:
                activeBullets.addElement(new Bullet(type, xCoords[0], yCoords[0], pattern));
                break;

            case 31:
                activeBullets.addElement(new Bullet(type, xCoords[0], yCoords[0], pattern));
                break;
            case 56:
                for (int i = 0; i < 3; i++) {
                    activeBullets.addElement(new Bullet(type, xCoords[spawnIndex + i], yCoords[spawnIndex + i], pattern));
                }
                spawnIndex += 3;
                break;

        }
    }

    /**
     * Ends the attack: clears the shot counters, sets finished and flags the attacker as done.
     * Each smoke trail loses one life, so a trail from addSmoke, which starts at life 3, is
     * removed in the update after the fourth finishShoot.
     */
    private void finishShoot() {
        shooting = false;
        bulletsInFlight = 0;
        shotsLeft = 0;
        finished = true;
        Gunner.isAttacking = false;

        if (hasBullets) {
            for (int i2 = 0; i2 < bullets.size(); i2++) {
                ((SmokeTrail) bullets.elementAt(i2)).life--;
            }
        }
        MiscUtils.log("END SHOOT");
        CCanvas.waitFlag = true;
        CCanvas.waitCounter = 0;
        Gunner.attackFinished = true;
    }

    /**
     * Loads a new attack and must run before update can fire anything. The coordinate arrays are
     * kept by reference, count sets the number of shots, and spawnIndex restarts at 0 so the first
     * shot reads row 0.
     */
    public final void setup(byte shootType, byte pattern, byte shootKind, short xCoords[][], short yCoords[][], byte count, byte chargeLevel, short spreadXs[][], short spreadYs[][], int bulletId) {
        this.shootKind = shootKind;
        this.xCoords = xCoords;
        this.yCoords = yCoords;

        this.spreadXs = spreadXs;
        this.spreadYs = spreadYs;

        this.shootType = shootType;
        this.bulletId = bulletId;

        //Backup lai vi tri co kiem cua minh
        savedX = originX;
        savedY = originY;

        this.pattern = pattern;
        ShootController.chargeLevel = chargeLevel;
        shooting = true;
        shotsLeft = count;
        shotsLeft = count;
        slotIndex = 1;
        spawnIndex = 0;
        paused = false;
        finished = false;

        followsTarget = false;
        if (shootKind == 43) {
            followsTarget = true;
        }

    }
    /**
     * Starts the fly-over, with the plane 400 to the left of and 320 above the given point, and
     * pins the camera near it. Example: startBoom(500, 600) sets boomX to 100; with originX 600,
     * update drops the type 3 bullet once boomX reaches 435, on the 17th frame, at 440.
     */
    public static void startBoom(int x, int y) {
        boomActive = true;
        boomX = x - 400;
        boomY = y - 320;
        BattleScreen.cameraControl.fixPoint(x - 180, y - 320);
        BattleScreen.gameStarted = false;
        
        
    }
    
    /**
     * Drops every smoke trail at once, whereas finishShoot only ages them.
     */
    public static void clearBullets() {
        bullets.removeAllElements();
        
    }

   
    /**
     * Begins a 20-frame strike at x: the camera pins (x, y) now, moves to (x, 100) at frame 10,
     * and a type 15 bullet spawns at frame 20.
     */
    public static void startFlash(int x, int y) {
        flashActive = true;
        flashX = x;
        flashY = y;
        BattleScreen.cameraControl.fixPoint(x, y);
        
        
    }

    /**
     * Queues a type 27 volley, rows 1..4, for the next update and records direction from the
     * static angle.
     */
    public static void setDirection(int startX, int startY, int endX, int endY) {
        pendingBurst = true;
        int dir = 1;
        if (angle < 90 && angle > -90) {
            dir = 1;
        } else {
            dir = -1;
        }
        direction = dir;

        if (dir > 0) {

        } else {
        }
        
    }

    /**
     * Adds a smoke column near x; it lasts until finishShoot has aged it four times.
     */
    public static void addSmoke(int x, int y) {
        bullets.addElement(new SmokeTrail(x, y, 3));
        
        
    }

    /**
     * Sets the shot origin to (boomX, boomY - 500) and spawns the type 12 group, rows 1..6,
     * immediately instead of on a later frame.
     */
    public final void moveTo(int boomX, int boomY) {
        originX = boomX - 0;
        originY = boomY - 500;
        spawnBullets((byte) 12);
        
    }

    /**
     * Queues a type 18 spawn of three consecutive rows; the next update makes it and points the
     * camera at the first active bullet.
     */
    public final void startShot(int origX, int origY, int angle, int speedRatio) {

        pendingShot = true;
        MiscUtils.atan2(originX - origX, originY - origY);
        
    }

    /**
     * Queues a type 20 spawn for the next update and stores the end point that decides whether the
     * camera follows it.
     */
    public static void startSpread(int endX, int endY) {
        pendingSpread = true;
        spreadX = endX;
        spreadY = endY;
        
        
    }

    /**
     * Queues the type 24 group, rows 1..7, which update spawns after a 20-frame delay.
     */
    public static void triggerSecondary(int amt, int cx) {
        pendingSecondary = true;
        
        
    }

    /**
     * Queues the type 29 group, rows 1..13, for the next update, which tracks it with
     * followPlayer.
     */
    public static void triggerBurst(int amt, int cx) {
        pendingTertiary = true;
        
        
    }

    /**
     * Per-frame step in a fixed order: advance bullets, run the volley timer or start the next
     * shot, then handle the fly-over, the flash, the smoke trails, the queued spawns and the burst
     * effects. Any exception, such as elementAt on an empty activeBullets, is caught and ends the
     * attack through finishShoot.
     */
    public final void update() {

        try { 
            for (int i = 0; i < activeBullets.size(); i++) {
                ((Bullet) activeBullets.elementAt(i)).update();
            }

            if (idle == false) {

                // Example: kind 1 with shootType 0 starts with burstsLeft 2 and cooldown 5. Five
                // frames later the second bullet spawns, burstsLeft falls to 1 and the shot goes
                // idle, for two bullets in total.
                if (!followsTarget) {
                    cooldown--;

                    if (cooldown == 0 && burstsLeft > 0) {
                        spawnBullets(shootKind);
                        cooldown = cooldownReset;
                        --burstsLeft;
                        // The check stops at 1, not 0, because the bullet spawned when the shot
                        // started already used one of the count.
                        if (burstsLeft <= 1) {
                            idle = true;
                        }
                    }
                } else {
                    // fire when the next target point lines up with the shooter
                    Gunner p = PlayerRoster.players[pattern];
                    // Fires when the x in column 0 of the next path row is within 10 of the
                    // shooter's posX; for example, posX 200 fires for 190..210. The cooldown plays
                    // no part here.
                    if (xCoords[spawnIndex][0] <= p.posX + 10 && xCoords[spawnIndex][0] >= p.posX - 10) {
                        spawnBullets(shootKind);
                        --burstsLeft;
                        if (burstsLeft <= 1) {
                            idle = true;
                        }
                    }
                }

            } else if ((activeBullets.size() == 0) && bulletsInFlight <= 0 && shotsLeft > 0 && !paused) {
                // A new shot starts only when the previous one has fully cleared: no active
                // bullets, no pending removals, shots still remaining and not paused.
                System.out.println("CReateBullet nShoot: " + shotsLeft);
                // idle is set first, so only the kinds below that clear it run the volley timer.
                idle = true;
                int targetIndex = 0;
                bulletCount = 0;
                // Impact slots reset to -1 for the new shot, and bulletCount restarts at 0.
                for (int i = 0; i < maxBullets; i++) {
                    slotX[i] = -1;
                    slotY[i] = -1;
                    slotW[i] = -1;
                    slotH[i] = -1;
                }

                spawnBullets(shootKind);
                // Sets bulletsInFlight to the removals this shot will produce and, for repeating
                // kinds, sets cooldownReset and idle=false; targetIndex picks the bullet the
                // camera follows.
                switch (shootKind) {
                    case 0:
                        bulletsInFlight = 1;
                        break;

                    case 1:
                        cooldownReset = 5;
                        idle = false;
                        if ((shootType) == 0) {
                            bulletsInFlight = 2;
                        } else {
                            bulletsInFlight = 6;
                        }
                        break;

                    case 2:
                        targetIndex = 1;
                        if (shootType == 0) {
                            bulletsInFlight = 3;
                        }
                        if (shootType == 1) {
                            bulletsInFlight = 7;
                        }
                        break;
                    case 32:
                        bulletsInFlight = 1;

                        break;
                    case 34:
                        bulletsInFlight = 1;
                    case 35:
                        bulletsInFlight = 1;

                        break;
                    case 37:
                        bulletsInFlight = 1;

                        break;
                    case 45:
                        bulletsInFlight = 1;

                        break;
                    case 50:
                        bulletsInFlight = 1;

                        break;
                    case 49:
                        targetIndex = 0;
                        bulletsInFlight = 1;
                        break;
                    case 48:
                        bulletsInFlight = 1;
                        break;
                    case 4:
                        boomActive = false;
                        boomSpawned = false;

                        boomX = 400;
                        boomY = boomStep;
                        bulletsInFlight = 2;
                        break;

                    case 5:
                        bulletsInFlight = 1;
                        break;

                    case 36:
                        bulletsInFlight = 1;
                        break;
                    case 6:
                        bulletsInFlight = 3;
                        targetIndex = 1;
                        break;

                    case 7:
                        bulletsInFlight = 1;
                        break;

                    case 8:
                        targetIndex = 0;
                        bulletsInFlight = 1;
                        break;

                    case 9:
                        bulletsInFlight = 4;
                        break;

                    case 10:
                        if (shootType == 0 || shootType == 1) {
                            cooldownReset = 3;
                            idle = false;
                            bulletsInFlight = 3;
                        }
                        break;

                    case 11:
                        cooldownReset = 5;
                        idle = false;
                        bulletsInFlight = 5;
                        break;

                    case 13:
                        bulletsInFlight = 1;
                        break;

                    case 17:
                        bulletsInFlight = 1;
                        break;

                    case 14:
                        bulletsInFlight = 2;
                        break;
                    case 40:
                        bulletsInFlight = 1;
                        break;

                    case 19:
                        bulletsInFlight = 1;
                        break;

                    case 16:
                        bulletsInFlight = 7;
                        break;
                    case 21:
                        bulletsInFlight = 1;
                        break;
                    case 22:
                        bulletsInFlight = 1;
                        break;
                    case 23:
                        bulletsInFlight = 8;
                        break;

                    case 25:
                        bulletsInFlight = 1;
                        break;

                    case 26:
                        bulletsInFlight = 5;
                        break;

                    case 28:
                        bulletsInFlight = 14;
                        break;

                    case 30:
                        bulletsInFlight = 1;
                        break;

                    case 31:
                        bulletsInFlight = 1;
                        break;

                    case 33:
                        cooldownReset = 5;
                        idle = false;
                        bulletsInFlight = 5;
                        break;

                    case 44:
                        cooldownReset = 3;
                        idle = false;
                        bulletsInFlight = 15;
                        break;

                    case 43:
                        cooldownReset = 11;
                        idle = false;
                        bulletsInFlight = 10;
                        break;

                    case 47:
                        cooldownReset = 2;

                        idle = false;
                        bulletsInFlight = 5;
                        break;
                    case 42:
                        bulletsInFlight = 1;
                        break;
                    case 41:
                        bulletsInFlight = 1;
                        break;
                    case 51:
                        bulletsInFlight = 1;
                        break;
                    case 52:
                        bulletsInFlight = 1;
                        break;
                    case 54:
                        bulletsInFlight = 1;
                        break;
                    case 55:
                        bulletsInFlight = 1;
                        break;
                    case 56:
                        bulletsInFlight = 3;
                        break;
                    case 57:
                        bulletsInFlight = 1;
                        break;

                }

                // Kind 43 skips the camera follow here.
                if (shootKind != 43) {
                    BattleScreen.cameraControl.followObject((Bullet) activeBullets.elementAt(targetIndex));
                }

                // burstsLeft equals the bullets expected, so a repeating kind spawns
                // bulletsInFlight - 1 more after the opening one.
                burstsLeft = bulletsInFlight;

                cooldown = cooldownReset;
                // Example: setup with count 3 leaves slotIndex at 1; the first shot lowers
                // shotsLeft to 2 and raises slotIndex to 2, which matches, so slotIndex wraps to
                // 0.
                --shotsLeft;
                slotIndex += 1;
                if (slotIndex == shotsLeft) {
                    slotIndex = 0;
                }
            }

            // The fly-over moves right by boomStep each frame, drops once it is past originX -
            // 165, and stops when it passes the map width.
            if (boomActive) {
                boomX = boomX + boomStep; //NHay toi
                if (!boomSpawned && (boomX >= originX - 165)) {
                    spawnBullets((byte) 3);
                    BattleScreen.cameraControl.followObject((Bullet) activeBullets.elementAt(0));

                    boomSpawned = true;
                }
                if (boomX >= Config.mapWidth) {
                    boomActive = false;
                }

            }

            if (flashActive) {
                ++flashTimer;
                if (flashTimer == 10) {
                    BattleScreen.cameraControl.fixPoint(flashX, 100);
                }
                if (flashTimer == 20) {
                    flashTimer = 0;
                    flashActive = false;
                    spawnBullets((byte) 15);
                    BattleScreen.cameraControl.followObjectLazy((Bullet) activeBullets.elementAt(0));
                }
            }

            // hasBullets is refreshed here each frame for draw and finishShoot.
            if (bullets.size() != 0) {
                hasBullets = true;

                for (int i = 0; i < bullets.size(); i++) {
                    ((SmokeTrail) bullets.elementAt(i)).update();
                }
            } else {
                hasBullets = false;
            }

            if (pendingShot) {
                pendingShot = false;
                spawnBullets((byte) 18);
                BattleScreen.cameraControl.followObject((Bullet) activeBullets.elementAt(0));
            }
            if (pendingSpread) {
                pendingSpread = false;
                spawnBullets((byte) 20);
                // An end point at -500 or below on either axis leaves the camera where it is;
                // otherwise the camera follows the newest bullet, which is the one just spawned.
                if (spreadX <= -500 || spreadY <= -500) {
                } else {
                    BattleScreen.cameraControl.followObject((Bullet) activeBullets.elementAt(activeBullets.size() - 1));
                }
            }

            if (pendingSecondary) {
                // pendingTimer counts frames from the trigger; the spawn waits until it reaches
                // 20.
                ++pendingTimer;
                if (pendingTimer == 20) {
                    pendingTimer = 0;
                    pendingSecondary = false;
                    spawnBullets((byte) 24);
                    BattleScreen.cameraControl.followObjectSlow((Bullet) activeBullets.elementAt(0));
                }
            }

            if (pendingBurst) {
                pendingBurst = false;
                spawnBullets((byte) 27);
                BattleScreen.cameraControl.followObject((Bullet) activeBullets.elementAt(0));
            }

            if (pendingTertiary) {
                pendingTertiary = false;
                spawnBullets((byte) 29);
                BattleScreen.cameraControl.followPlayer((Bullet) activeBullets.elementAt(0));

            }

            // Burst effects are paced to every third frame, and each pass consumes one Rect.
            // Example: a Rect with right 300 and bottom 200 places the second effect within about
            // ±35 and ±10 of (300, 200), and the third within a further ±30 and ±10 of that.
            if (burstPending && CCanvas.frameOffset % 3 == 0) {

                if (effects.size() != 0) {
                    Rect temp_r = (Rect) effects.elementAt(0);

                    BattleScreen.particleSystem.spawn(temp_r.left, temp_r.top, temp_r.right, temp_r.bottom, 1);

                    int randomX = temp_r.right + MiscUtils.randomRange(-35, 35);
                    int randomY = temp_r.bottom + MiscUtils.randomRange(-10, 10);

                    new Effect(temp_r.right, temp_r.bottom, (byte) 9);

                    new Effect(randomX, randomY, (byte) 9);

                    new Effect(randomX + MiscUtils.randomRange(-30, 30), randomY + MiscUtils.randomRange(-10, 10), (byte) 9);
                    effects.removeElement(temp_r);
                } else {
                    burstPending = false;
                }

            }

        } catch (Exception ee) {
            ee.printStackTrace();
            finishShoot();
        }
    }

    /**
     * Draws the bullets, then the fly-over plane with a 0..2 pixel vertical jitter from
     * frameOffset, then the flash bar and the smoke trails; later items paint over earlier ones.
     */
    public final void draw(CanvasRenderer renderer) {

        for (int i = 0; i < activeBullets.size(); i++) {
            ((Bullet) activeBullets.elementAt(i)).draw(renderer);
        }
        if (boomActive) {
            CanvasRenderer.drawScaledAnchored(fighterBitmap, boomX, (boomY + (CCanvas.frameOffset % 3)), CanvasRenderer.VCENTER | CanvasRenderer.HCENTER);
        }
        if (flashActive) {
            // The bar shows on frames 6..19 and runs from y -100 down to flashY, 4 pixels wide and
            // centred on flashX.
            if (flashTimer > 5 && flashTimer < 20) {
                renderer.setColor(-5395);
                renderer.fillRect(flashX - 2, -100, 4, flashY + 100);
            }
        }
        if (hasBullets) {

            for (int i = 0; i < bullets.size(); i++) {
                ((SmokeTrail) bullets.elementAt(i)).draw(renderer);
            }

        }
    }

    /**
     * Called when a bullet leaves play. It removes the bullet, moves the camera to the next one,
     * records the impact and counts bulletsInFlight down; when that reaches zero with no shots
     * left, the attack ends and the impact list is sent. A type 45 removal ends the attack at
     * once, with no record and no packet.
     */
    public final void onBulletRemoved(Bullet bullet, boolean byFighter, int destroyType, int suffixAmt, int x, int y, byte playerIndex) {

        activeBullets.removeElement(bullet);
        //remove bullet

        if (bullet.type == 45) {
            finishShoot();
        } else {
            if (activeBullets.size() > 0) {
                Bullet nextBullet = (Bullet) activeBullets.elementAt(0);
                // Types 19 and 43 leave the camera where it is, and type 29 uses followPlayer.
                if (nextBullet.type != 19 && nextBullet.type != 43) {
                    if (nextBullet.type == 29) {
                        BattleScreen.cameraControl.followPlayer(nextBullet);
                    } else {
                        BattleScreen.cameraControl.followObject(nextBullet);
                    }
                }
            }
            // A non-homing bullet, or any bullet in a kind 14 shot, takes the next slot. A fighter
            // hit stores its values and x/y; anything else stores -1 in all four.
            if (!Bullet.isHoming(bullet.type) || shootKind == 14) {
                int slotIndex = bulletCount;
                bulletCount++;

                if (byFighter) {

                    slotX[slotIndex] = destroyType;
                    slotY[slotIndex] = suffixAmt;
                    slotW[slotIndex] = x;
                    slotH[slotIndex] = y;
                } else {
                    slotX[slotIndex] = -1;
                    slotY[slotIndex] = -1;
                    slotW[slotIndex] = -1;
                    slotH[slotIndex] = -1;
                }
            }
            // A homing bullet that hits a fighter moves the origin to that hit. One that misses
            // forces bulletsInFlight to 1, so the decrement below brings it to 0 whatever else was
            // pending; for example, 3 pending becomes 1, then 0.
            if (Bullet.isHoming(bullet.type)) {
                if (byFighter) {
                    originX = destroyType;
                    originY = suffixAmt;
                } else {

                    bulletsInFlight = 1;
                }
            }

            // In kind 19 shots, each removal returns the origin to the value saved in setup.
            if (shootKind == 19) {
                originX = savedX;
                originY = savedY;
            }

            bulletsInFlight -= 1;
            if (bulletsInFlight == 0 && shotsLeft == 0) {

                // Only the local tank pauses, which keeps update from starting another shot until
                // the next setup.
                if (playerIndex == BattleScreen.myTankIndex) {
                    paused = true;
                }
                if (shotsLeft == 0) {
                    finishShoot();
                }
                // report the recorded impact points to the server
                Network network = Network.getInstance();
                // Packet 79 holds a byte count, then an int x and y for each recorded slot, with
                // -1, -1 for a miss. Example: two removals, the first a fighter hit at (120, 340),
                // send 2, 120, 340, -1, -1.
                byte slotIndex = (byte) bulletCount;
                int[] xArr = slotW;
                int[] yArr = slotH;

                Packet packet = new Packet((byte) 79);
                try {
                    packet.writer().writeByte(slotIndex);
                    for (int i = 0; i < slotIndex; i++) {
                        MiscUtils.log("x= " + xArr[i]);
                        packet.writer().writeInt(xArr[i]);
                        packet.writer().writeInt(yArr[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                network.connection.sendMessage(packet);

                packet.finish();

            }
            MiscUtils.log("REMOVE " + activeBullets.size() + " nBull= " + bulletsInFlight + " nBoom= " + bulletCount);
        }
    }

}
