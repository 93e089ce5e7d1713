/*
 * Models one fighter on the battlefield and runs its aiming, charging, firing, walking, falling
 * and drawing. Key and touch input goes through updateInput and chargePower into fireWeapon, which
 * sends the shot to the server through sendFire. The server's result comes back through
 * applyState, which hands the paths to BattleScreen.windControl. updatePhysics runs the per-frame
 * state timers, gravity, AI walking and the return walk, and draw renders the body, health bar,
 * name and floating texts. GameScreen.barShotImage and the static baseAngles array must be set
 * before any constructor runs, and most deaths and every finished return notify
 * GameScreen2.turnLock.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

public class Gunner
{
    public static Bitmap backFanImage;
    public static Bitmap frontFanImage;
    public static Bitmap injuredImage;
    public static Bitmap maImage;
    public static Bitmap ma2Image;
    public static Bitmap fireImage;
    public static Bitmap ufoImage;
    public static Bitmap ufoFireImage;
    public static Bitmap nhenlrImage;
    public static Bitmap nhenudImage;
    public static Bitmap spareImage;
    public static Bitmap bugBodyImage;
    public static Bitmap bugLegImage;
    private static Bitmap targetImage;
    private static Bitmap bugGunImage;
    /**
     * Shared by every gunner: it counts drawBody calls while flashing is set and clears flashing
     * on the tenth call.
     */
    private static int flashTimer;
    /**
     * Set while a touch rests on the shot button, and cleared on touch release and by fireWeapon.
     * While it is set, a drag does not change the aim.
     */
    public static boolean firePressed;
    public static boolean hitFlag;
    public static boolean winFlag;
    /**
     * Copied from the last applyState call; nothing else in this class reads them.
     */
    public static int boundX;
    public static int boundY;
    /**
     * Set once a charge reaches maxForce and fires on its own. While it is set, updateInput
     * ignores all input, and this class never clears it.
     */
    public static boolean inputBlocked;
    public static int cellX;
    public static int cellY;
    public static boolean okFire;
    public static boolean flashing;
    static Bitmap eyeImage;
    private static Bitmap armImage;
    /**
     * Static, so every type 13 and type 15 gun drawn in a frame advances the same counter and
     * shares one bob phase.
     */
    private static int tickToggle;
    private static int tickCounter;
    private static int armOffsetX;
    /**
     * Cycle counter and vertical offset for the type 17 blink in drawGun, also shared by all
     * calls.
     */
    private static int blinkTick;
    private static int blinkOffset;
    /**
     * Raised when this gunner fires or receives shot data from the server, and lowered when a
     * gunner falls below the map.
     */
    public static boolean busy;
    public static byte[] youData;
    public static Bitmap legImage;
    public static Bitmap bodyImage;
    public static Bitmap bodyInjuredImage;
    public static Bitmap khicauImage;
    public static Bitmap gunImage;
    public static Bitmap bombImage;
    public static Bitmap fan1Image;
    public static Bitmap fan2Image;
    public static Bitmap gunBigImage;
    public static boolean shotFired = false;
    /**
     * Indexed by gun type. loadImages fills slots 0 to 15, 18 and 21, and every other slot stays
     * null.
     */
    public static Bitmap[] sprites = new Bitmap[25];
    /**
     * Both are 24 scaled pixels; half the height is the lift used to place item effects above the
     * gunner.
     */
    public static int defaultWidth = CCanvas.scale * 24;
    public static int defaultHeight = CCanvas.scale * 24;
    /**
     * Holds, per gun type, the lowest aim angle when facing right; facing left, the limit mirrors
     * to 180 minus it. The static block leaves both arrays null, so they must be assigned before
     * the first constructor call for a type under 11, which indexes baseAngles. fireWeapon copies
     * the defaultAngles entry back after every shot.
     */
    public static short[] baseAngles;
    public static short[] defaultAngles;
    public static boolean isAttacking;
    public static boolean attackFinished;
    // The highest point of a beam path (bullet 49), which the UFO draws its beam down to.
    public static int pathTargetX;
    public static int pathTargetY;
    public static boolean pathTargetSet;

    /**
     * Set together with hitDamage by setHitDamage; nothing in this class clears it.
     */
    public boolean hitPending;
    public Bitmap bubbleImage;
    public boolean stuck;
    public boolean itemUsed;
    public boolean itemActive;
    private boolean triggered;
    public boolean hiding;
    public boolean boosted;
    public boolean fastMove;
    public boolean shaking;
    public String name;
    boolean dropped;
    boolean actionPending;
    int hitDamage;
    boolean reachedX;
    public int groundY;
    int stuckTicks;
    public boolean justLanded;
    public boolean fallNext;
    int lastAction;
    /**
     * Raw energy from setEnergy. energyFull is true exactly when this equals 100, and it turns on
     * the aura in drawBody.
     */
    public byte energy;
    /**
     * Displayed energy. During the local player's turn, updatePhysics raises it by 2 per frame
     * towards energy and snaps it down when it overshoots.
     */
    public byte shownEnergy;
    public boolean energyFull;
    private String expText;
    private String levelText;
    /**
     * 1 for a normal shot, doubled to 2 when item 2 is pending in fireWeapon.
     */
    private byte shotCount;
    private int shakeTicks;
    /**
     * Destination and start point for moveToward, set by setTarget. When the gunner passes the
     * right map edge, moveToward swaps the destination back to the start point.
     */
    private int targetX;
    private int targetY;
    private int originX;
    private int originY;
    private int stepX;
    private int stepY;
    boolean moved;
    /**
     * Frames the current touch has been held. Only the first frame decides whether the touch
     * becomes an aiming drag.
     */
    private int touchTicks;
    /**
     * Stored by applyState for bullet 43 and read back for bullet 47.
     */
    private short[][] pathXs;
    private short[][] pathYs;
    /**
     * Toggles between 0 and 1 in drawBody, only on the local player's own gunner while no bullet
     * is in flight.
     */
    private int bobFrame;
    /**
     * Destination of the return walk. Arriving here in the walking state, or 200 frames passing,
     * ends the return and notifies turnLock.
     */
    public int homeX;
    public int homeY;
    public boolean aimTouched;
    public int markX;
    public int markY;
    public int statusIcon;
    /**
     * Barrel tip offset from the body, recomputed every updatePhysics from angle and barrelLength;
     * draw places the target marker there.
     */
    private int armX;
    private int armY;
    private int animTicks;
    /**
     * Aura animation: the frame advances every second drawBody call through four horizontal strips
     * of auraImage.
     */
    private int shieldTick;
    private int shieldFrame;
    /**
     * Upward offsets of the floating hp, exp and level texts; each grows per frame until its text
     * is hidden.
     */
    private int hpTicks;
    private int expTicks;
    private int levelTicks;
    public boolean hasFired;
    public boolean locked;
    public boolean doomed;
    public boolean armored;
    public boolean paused;
    public int score;
    public boolean visible = true;
    public boolean waiting = false;
    public boolean specialHit = false;
    public int killCount = 0;
    /**
     * Item waiting to change the next shot, with -1 meaning none. useItem stores the confirmed
     * item id, and fireWeapon maps it to a bullet and resets it to -1.
     */
    public int pendingItem = -1;
    /**
     * Charge of the last shot with the screen tier scaling undone, so it is back in power bar
     * pixels; sendFire fills it.
     */
    public int savedPowerX = 0;
    public int savedPowerY = 0;
    /**
     * Walking steps the human player has made. move refuses further steps once it passes 60 and
     * refunds steps blocked by walls; nothing in this class resets it.
     */
    public int moveCount = 0;
    public byte gunType = 0;
    /**
     * For guided bullets the charge takes two bars: the first fills powerX, then this flag
     * switches charging to powerY.
     */
    private boolean secondBar = false;
    /**
     * True when the loaded bullet needs the second bar; updateInput decides it on the frame
     * charging starts.
     */
    public boolean multiShot = false;
    /**
     * Charge amounts that grow by 2 * scale per frame. Before sending they are rescaled by screen
     * tier, and sendFire divides them by 4 * scale for the packet.
     */
    public short powerX = 0;
    public short powerY = 0;
    /**
     * Distance from the body to the drawn target marker, 30 scaled pixels.
     */
    private int barrelLength = CCanvas.scale * 30;
    /**
     * Aim angle in degrees, with 0 pointing right and 180 pointing left; updateFacing derives the
     * facing and body frame from it.
     */
    public int angle = 0;
    int animFrame = 5;
    /**
     * 0 faces left and 2 faces right, matching the direction codes of move.
     */
    public int facing = 2;
    /**
     * Facing used for drawing while in state 8, given by setAction.
     */
    private int savedFacing = this.facing;
    /**
     * State codes set in this class: 0 idle, 1 walking, 2 after firing, 3 charging, 4 shot data
     * received from the server, 5 dead, 7 stunned, and 8 a timed pose started by setAction.
     */
    public byte state = 0;
    /**
     * Direction code for the shot, set by setTarget and by the direction check for bullet 47.
     */
    public int shotMode = 1;
    public boolean canAim = false;
    private boolean fallReported = false;
    private String hpText = "";
    public byte bulletType = 0;
    /**
     * Fall distance scanned per frame. It grows by fallStep every airborne frame, so the fall
     * accelerates, and it is zeroed on landing.
     */
    private int fallOffset = 0;
    private int fallStep = 1;
    boolean returning = false;
    /**
     * Frames until the next smoke particle of a dead gunner; updatePhysics counts it down and
     * reloads it with 100.
     */
    private int explodeTimer = 100;
    boolean actionQueued = false;
    byte pendingActionId = -1;
    boolean targetSet = false;
    /**
     * Width of the drawn health bar in pixels, clamped to 25 when drawn.
     */
    public int hpBar = 25;
    private boolean showHp = false;
    private boolean showExp = false;
    private boolean showLevel = false;
    byte moveSpeed = 1;
    public int idNum;
    /**
     * Used as an index into PlayerRoster.players and compared with BattleScreen.myTankIndex. Its
     * parity sets facingLeft, which groups gunners into two sides.
     */
    byte teamId;
    public boolean isAi;
    /**
     * When set, this GlassBoard draws the body in place of the sprite sheet.
     */
    private GlassBoard boss;
    public boolean facingLeft;
    private int bossSlot;
    SpriteSheet spriteSheet;
    /**
     * While true, updatePhysics applies gravity. The constructor sets it, so a new gunner drops
     * onto the ground.
     */
    public boolean airborne;
    /**
     * A fall requested while ShootController.shooting is true; updatePhysics starts it once
     * shooting ends.
     */
    public boolean pendingFall;
    public boolean canFire;
    public int posX;
    public int posY;
    /**
     * Position recorded when setPendingAction queues an action.
     */
    int queuedX;
    int queuedY;
    /**
     * Last resting spot of the local player's gunner, written by rememberPosition and restored by
     * resetPosition.
     */
    private int savedX;
    private int savedY;
    /**
     * Target x for an AI gunner. updatePhysics walks the gunner towards it each frame and, once it
     * is reached, snaps posY to lastSentY.
     */
    int prevX;
    int lastSentY;
    /**
     * Last x reported to the server for a walk; a new move packet is considered only when posX
     * differs from it.
     */
    short lastSentX;
    /**
     * Item slot ids, sized by LobbyRoomScreen.maxSlots; a used slot is set to -1.
     */
    public int[] slots;
    public int maxHp;
    public int hp;
    public boolean smoking;
    /**
     * Full charge in power bar pixels; reaching it fires the shot automatically.
     */
    private int maxForce;
    // Gun 13's recoil and gun 13/14's jump pose and landing x, set by Bullet and drawn by Monster.
    int recoilX;
    int recoilY;
    int coverFrameY;
    int limitX;
    boolean clickable;
    public boolean unseen;
    public long startTick;
    // Set by server command 96; nothing reads them yet.
    public boolean protectedFlag;
    public int actionState;

    /**
     * Both arrays start null here and must be filled elsewhere before use.
     */
    static
    {
        baseAngles = null;
        defaultAngles = null;
    }

    /**
     * Stores identity and the initial aim, cuts a sprite sheet to the frame size of the gun type,
     * and places the gunner at (x, y). Every remembered position is set to that spot, and hp
     * starts full.
     */
    public Gunner(int idNum, byte teamId, int x, int y, boolean isAi, int facing, byte gunType, GlassBoard boss, int maxHp)
    {
        this.idNum = idNum;
        this.teamId = teamId;
        this.isAi = isAi;
        this.facing = facing;
        this.gunType = gunType;
        this.boss = boss;
        returning = false;
        // Gun types below 11 start at their minimum angle. With a base of 20, facing 2 gives 20
        // and facing 0 gives 160; a base of -5 gives 0 facing right and 185 facing left. Types 11
        // and up start at 0.
        angle = gunType >= 11 ? 0 : (facing == 2 ? (baseAngles[this.gunType] < 0 ? 0 : (int) baseAngles[this.gunType]) : (180 - baseAngles[this.gunType]));
        // Even team ids form one side. That side gets the orange name style, and for hidden
        // gunners the side decides who sees whom.
        facingLeft = this.teamId % 2 == 0;

        if (boss != null && boss.slots[0] != null)
        {
            // The first part id, where the client knows it, is passed to every shot this gunner
            // fires.
            bossSlot = boss.slots[0].palette;
        }

        // Frame sizes differ per gun type, and types without a branch use 24 by 24 frames. The
        // empty branches leave spriteSheet null.
        if (this.gunType == 3)
        {
            spriteSheet = new SpriteSheet(sprites[this.gunType], CCanvas.scaleCopy * 30, CCanvas.scaleCopy * 32);
        }
        else if (this.gunType == 6)
        {
            spriteSheet = new SpriteSheet(sprites[this.gunType], CCanvas.scaleCopy * 29, CCanvas.scaleCopy * 24);
        }
        else if (this.gunType == 7)
        {
            spriteSheet = new SpriteSheet(sprites[this.gunType], CCanvas.scaleCopy * 32, CCanvas.scaleCopy * 32);
        }
        else if (this.gunType == 11)
        {
            spriteSheet = new SpriteSheet(sprites[this.gunType], CCanvas.scaleCopy * 18, CCanvas.scaleCopy * 19);
        }
        else if (this.gunType == 12)
        {
            spriteSheet = new SpriteSheet(sprites[this.gunType], CCanvas.scaleCopy * 30, CCanvas.scaleCopy * 28);
        }
        else if (this.gunType == 14)
        {
            spriteSheet = new SpriteSheet(sprites[this.gunType], CCanvas.scaleCopy * 24, CCanvas.scaleCopy * 30);
        }
        else if (this.gunType == 13)
        {
            spriteSheet = new SpriteSheet(sprites[this.gunType], CCanvas.scaleCopy * 15, CCanvas.scaleCopy * 15);
        }
        else if (this.gunType == 15)
        {
            spriteSheet = new SpriteSheet(sprites[this.gunType], CCanvas.scaleCopy * 35, CCanvas.scaleCopy * 40);
        }
        else if (this.gunType == 9)
        {
            spriteSheet = new SpriteSheet(sprites[this.gunType], CCanvas.scaleCopy * 24, CCanvas.scaleCopy * 24);
        }
        else if (this.gunType == 10)
        {
            spriteSheet = new SpriteSheet(sprites[this.gunType], CCanvas.scaleCopy * 32, CCanvas.scaleCopy * 32);
        }
        else if (this.gunType == 16)
        {
            // drawn without a sprite sheet
        }
        else if (this.gunType == 18)
        {
            spriteSheet = new SpriteSheet(sprites[this.gunType], CCanvas.scaleCopy * 21, CCanvas.scaleCopy * 20);
        }
        else if (this.gunType == 17 || this.gunType == 19)
        {
            // drawn without a sprite sheet
        }
        else if (this.gunType == 21)
        {
            spriteSheet = new SpriteSheet(sprites[this.gunType], CCanvas.scaleCopy * 12, CCanvas.scaleCopy * 12);
        }
        else if (this.gunType == 20 || this.gunType == 22 || this.gunType == 23 || this.gunType == 24 || this.gunType == 25 || this.gunType == 26)
        {
            // drawn without a sprite sheet
        }
        else
        {
            spriteSheet = new SpriteSheet(sprites[this.gunType], CCanvas.scaleCopy * 24, CCanvas.scaleCopy * 24);
        }

        airborne = true;
        pendingFall = false;
        canFire = true;
        posX = x;
        posY = y;
        queuedX = x;
        queuedY = y;
        savedX = x;
        savedY = y;
        prevX = posX;
        lastSentY = posY;
        lastSentX = (short) posX;
        pendingItem = -1;
        slots = new int[LobbyRoomScreen.maxSlots];
        this.maxHp = maxHp;
        hp = this.maxHp;
        smoking = false;
        // The charge limit is the power bar image width in pixels. GameScreen.barShotImage must
        // be loaded before any gunner is created.
        maxForce = GameScreen.barShotImage.getWidth();
        System.out.println("maxforce......" + maxForce);
    }

    /**
     * Called when the fire key is not held: scales the charged power and
     * fires once the charge is released.
     */
    private void chargePower()
    {
        if (CCanvas.screenTier == 0)
        {
            if (!multiShot)
            {
                powerX <<= 1;
                if (powerX >= 180)
                {
                    powerX = 180;
                }
            }
            else if (secondBar)
            {
                powerY <<= 1;
                if (powerY >= 180)
                {
                    powerY = 180;
                }
            }
        }
        else if (CCanvas.screenTier == 2)
        {
            if (!multiShot)
            {
                powerX = (short) (powerX / 0.83);
                if (powerX >= 360)
                {
                    powerX = 360;
                }
            }
            else if (secondBar)
            {
                powerY = (short) (powerY / 0.83);
                if (powerY >= 360)
                {
                    powerY = 360;
                }
            }
        }
        if (!multiShot)
        {
            // A single shot fires only if the player was charging; any other release drops the
            // charge. After firing, state 2 makes the next call reset powerX.
            if (powerX > 1 && state == 3)
            {
                state = 2;
                fireWeapon();
                BattleScreen.onFired();
            }
            else
            {
                powerX = 0;
            }
        }
        else if (state == 3)
        {
            // The first release of a guided shot only moves on to the second bar. The second
            // release fires if that bar holds a charge.
            if (!secondBar)
            {
                secondBar = true;
            }
            else if (powerY > 1)
            {
                state = 2;
                // On tier 0 the first bar of a guided shot is doubled only now, just before
                // sending.
                if (CCanvas.screenTier == 0)
                {
                    powerX <<= 1;
                    if (powerX >= 180)
                    {
                        powerX = 180;
                    }
                }
                fireWeapon();
                secondBar = false;
                BattleScreen.onFired();
            }
        }
        else
        {
            // When not charging, both bars are cleared.
            powerX = 0;
            powerY = 0;
        }
    }

    /**
     * Writes one fire message: bullet id, x, y and angle as shorts, the first force, the second
     * force only for guided bullets, and then the shot count. Command 84 is used while
     * BattleScreen.gameRunning is true and command 22 otherwise; the layout is the same.
     */
    private void sendFire(byte bull, byte nShoot)
    {
        if (BattleScreen.gameRunning)
        {
            Network n = Network.getInstance();
            short cache_posX = (short) posX;
            short cahe_posY = (short) posY;
            short cahe_angle = (short) angle;
            // Force is the charge divided by 4 * scale and cast to a byte, so with scale 1 a
            // charge of 180 sends 45.
            byte force = (byte) (powerX / (CCanvas.scale * 4));
            byte force2 = (byte) (powerY / (CCanvas.scale * 4));
            Packet p = new Packet((byte) 84);
            try
            {
                p.writer().writeByte(bull);
                p.writer().writeShort(cache_posX);
                p.writer().writeShort(cahe_posY);
                p.writer().writeShort(cahe_angle);
                p.writer().writeByte(force);
                if (Bullet.isGuided(bull))
                {
                    p.writer().writeByte(force2);
                }
                p.writer().writeByte(nShoot);
            }
            catch (Exception e)
            {
            }
            n.connection.sendMessage(p);
            p.finish();
            MiscUtils.log("SendWait_Fire bull: " + bull + " nShoot: " + nShoot + " force= " + force + " X= " + cache_posX + " Y= " + cahe_posY);
        }
        else
        {
            Network n = Network.getInstance();
            short cache_posX = (short) posX;
            short cahe_posY = (short) posY;
            short cahe_angle = (short) angle;
            byte force = (byte) (powerX / (CCanvas.scale * 4));
            byte force2 = (byte) (powerY / (CCanvas.scale * 4));
            Packet p = new Packet((byte) 22);
            try
            {
                p.writer().writeByte(bull);
                p.writer().writeShort(cache_posX);
                p.writer().writeShort(cahe_posY);
                p.writer().writeShort(cahe_angle);
                p.writer().writeByte(force);
                if (Bullet.isGuided(bull))
                {
                    p.writer().writeByte(force2);
                }
                p.writer().writeByte(nShoot);
            }
            catch (Exception e)
            {
            }
            n.connection.sendMessage(p);
            p.finish();
            MiscUtils.log("SendWait_Fire bull: " + bull + " nShoot: " + nShoot + " force2= " + force2 + " X= " + cache_posX + " Y= " + cahe_posY);
        }

        // Undoes the tier scaling so the saved charge is back in bar pixels. On tier 0 a sent 120
        // becomes 60, while a capped 180 stays 180; on tier 2, values under 360 are multiplied by
        // 0.83.
        savedPowerX = powerX;
        savedPowerY = powerY;

        if (CCanvas.screenTier == 0)
        {
            if (!multiShot)
            {
                if (savedPowerX < 180)
                    savedPowerX /= 2;
            }
            else if (secondBar)
            {
                if (savedPowerX < 180)
                    savedPowerX /= 2;
                if (savedPowerY < 180)
                    savedPowerY /= 2;
            }
        }
        else if (CCanvas.screenTier == 2)
        {
            if (!multiShot)
            {
                if (savedPowerX < 360)
                    savedPowerX = (int) (savedPowerX * 0.83);
            }
            else if (secondBar)
            {
                if (savedPowerX < 360)
                    savedPowerX = (int) (savedPowerX * 0.83);
                if (savedPowerY < 360)
                    savedPowerY = (int) (savedPowerY * 0.83);
            }
        }
    }

    /**
     * Draws a gun type without an instance, anchored at the feet at (posX, posY). offset is the
     * frame height in the sprite, so frame n starts n * offset pixels down; type 14 always uses
     * its first frame.
     */
    public static void drawGun(int gunType, int frame, int posX, int posY, int facing, GlassBoard gb, CanvasRenderer g)
    {
        int offset;
        if (gunType == 3)
        {
            offset = 32;
        }
        else
        {
            offset = 24;
        }
        if (gunType == 7)
        {
            offset = 32;
        }
        if (gunType == 12)
        {
            offset = 28;
        }
        if (gunType == 14)
        {
            offset = 30;
            frame = 0;
        }
        if (gunType == 10)
        {
            offset = 22;
        }
        if (gunType == 13)
        {
            // tickCounter cycles from 0 to 9, and tickToggle is 1 from count 5 until the counter
            // wraps. So the upper parts sit one pixel lower for half of each ten-call cycle.
            if (++tickCounter == 10)
            {
                tickCounter = 0;
            }
            if (tickCounter == 5)
            {
                tickToggle = 1;
            }
            if (tickCounter == 0)
            {
                tickToggle = 0;
            }
            // The offsets divide by scale using integer division: at scale 2 the body sits 5
            // pixels above posY and the gun sits 7 pixels to the left.
            int bodyX = posX + 4 / CCanvas.scale;
            int bodyY = posY - 10 / CCanvas.scale + tickToggle;
            int armX = posX - 15 / CCanvas.scale;
            int armY = posY - 15 / CCanvas.scale + tickToggle;
            CanvasRenderer.drawTransformedScaled(bugBodyImage, 0, 0, CCanvas.scaleCopy * 42, CCanvas.scaleCopy * 30, 2, bodyX, bodyY, CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER);
            CanvasRenderer.drawTransformedScaled(bugLegImage, 0, 0, CCanvas.scaleCopy * 44, CCanvas.scaleCopy * 25, 2, posX, posY, CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER);
            CanvasRenderer.drawTransformedScaled(bugGunImage, 0, CCanvas.scaleCopy * 15, CCanvas.scaleCopy * 15, CCanvas.scaleCopy * 15, 0, armX, armY, CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER);
        }
        else if (gunType == 15)
        {
            if (++tickCounter == 10)
            {
                tickCounter = 0;
            }
            if (tickCounter == 5)
            {
                tickToggle = 1;
            }
            if (tickCounter == 0)
            {
                tickToggle = 0;
            }
            // Drawn back to front: legs, then the rear arm shifted 20 pixels left, then the body,
            // then the front arm.
            CanvasRenderer.drawScaledAnchored(legImage, posX, posY, CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER);
            int align = CanvasRenderer.VCENTER | CanvasRenderer.HCENTER;
            armOffsetX = -20;
            CanvasRenderer.drawTransformedScaled(armImage, 0, 0, CCanvas.scaleCopy * 35, CCanvas.scaleCopy * 40, 0, armOffsetX + posX, posY - 22 / CCanvas.scale + tickToggle, align);
            CanvasRenderer.drawScaledAnchored(bodyImage, posX - 1, posY - 10 / CCanvas.scale + tickToggle, CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER);
            CanvasRenderer.drawTransformedScaled(armImage, 0, 0, CCanvas.scaleCopy * 35, CCanvas.scaleCopy * 40, 0, posX, tickToggle + (posY - 20 / CCanvas.scale), align);
        }
        else if (gunType == 16)
        {
            CanvasRenderer.drawTransformedScaled(ufoImage, 0, 0, 51, 46, 0, posX, posY, 33);
            // Two flame frames, each 11 pixels tall: the first shows on every third frame and the
            // second on all others.
            if (CCanvas.frameOffset % 3 == 0)
            {
                CanvasRenderer.drawTransformedScaled(ufoFireImage, 0, 0, 16, 11, 0, posX, posY - 5, 17);
            }
            else
            {
                CanvasRenderer.drawTransformedScaled(ufoFireImage, 0, 11, 16, 11, 0, posX, posY - 5, 17);
            }
        }
        else if (gunType == 17)
        {
            // blinkTick cycles from 0 to 19; for counts up to 10 the image is lifted one pixel.
            if (++blinkTick == 20)
            {
                blinkTick = 0;
            }
            if (blinkTick <= 10)
            {
                blinkOffset = -1;
            }
            else
            {
                blinkOffset = 0;
            }
            CanvasRenderer.drawScaledAnchored(Init.bossImage, posX, blinkOffset + posY, 33);
        }
        else if (gb != null)
        {
            // Other types use the GlassBoard when one is given, and otherwise the sprite row for
            // the frame.
            gb.draw(g, facing, frame, posX, posY);
        }
        else
        {
            CanvasRenderer.drawTransformedScaled(sprites[gunType], 0, frame * offset, sprites[gunType].getWidth(), offset, facing, posX, posY, CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER);
        }
    }

    /**
     * Draws the aura, the body and the bubble, and advances the flashing, smoking and bob
     * animations.
     */
    private void drawBody(CanvasRenderer g)
    {
        // The aura shows only for living gunners of types under 11 with full energy.
        if (state != 5 && gunType < 11 && energyFull)
        {
            shieldTick++;
            if (shieldTick == 2)
            {
                shieldTick = 0;
                shieldFrame++;
                if (shieldFrame > 3)
                {
                    shieldFrame = 0;
                }
            }
            CanvasRenderer.drawTransformedScaled(GameObject.auraImage, 0, shieldFrame * GameObject.auraImage.getHeight() / 4, GameObject.auraImage.getWidth(), GameObject.auraImage.getHeight() / 4, 0, posX, posY, 33);
        }
        int nFacing = facing;
        // During the setAction pose the gunner keeps the facing it was given there.
        if (state == 8)
        {
            nFacing = savedFacing;
        }
        // Listed types get no body drawn here.
        if (gunType != 15 && gunType != 16 && gunType != 17 && gunType != 19 && gunType != 21 && gunType != 22 && gunType != 23 && gunType != 24)
        {
            if (boss != null)
            {
                boss.draw(g, nFacing, animFrame, posX, posY);
            }
            else
            {
                spriteSheet.drawFrame(animFrame, posX, posY, nFacing, CanvasRenderer.HCENTER | CanvasRenderer.BOTTOM, g);
            }
            if (bubbleImage != null && BattleScreen.showDetails)
            {
                CanvasRenderer.drawScaledAnchored(bubbleImage, posX, posY - 53, 33);
            }
            // flashTimer is shared, so when several gunners flash, each call counts towards the
            // same ten.
            if (flashing && ++flashTimer == 10)
            {
                flashTimer = 0;
                flashing = false;
            }
            // Every fifth frame a smoke effect appears at a random spot up to 10 pixels left or
            // right of the gunner and up to 20 above it.
            if (smoking && CCanvas.frameOffset % 5 == 0)
            {
                new Effect(MiscUtils.randomRange(posX - 10, posX + 10), MiscUtils.randomRange(posY - 20, posY + 2), (byte) 10);
            }
            if (BattleScreen.windControl.activeBullets.size() == 0 && teamId == BattleScreen.myTankIndex && CCanvas.frameOffset % 2 == 0)
            {
                bobFrame++;
                if (bobFrame == 2)
                {
                    bobFrame = 0;
                }
            }
        }
    }

    /**
     * Converts an angle and a length into an x, y step. The shift by 10 drops the fixed-point
     * factor of the trig values, and y is negated because screen y grows downward, so 90 degrees
     * gives a step straight up.
     */
    private static Rect angleVector(int angle, int dist)
    {
        int l = MiscUtils.cos(MiscUtils.normalizeAngle(angle)) * dist >> 10;
        int r = -(MiscUtils.sin(MiscUtils.normalizeAngle(angle)) * dist) >> 10;
        return new Rect(l, r);
    }

    /**
     * ImageBank.current is built from youData before any ImageBank.load call, so youData must be
     * set first. targetImage is taken from BattleScreen, which must already have loaded it.
     */
    public static void loadImages()
    {
        byte[] data = youData;
        ImageBank.current = new ImageBank(data);
        MiscUtils.log("PLAYER DATA FILE SIZE= " + youData.length);

        targetImage = BattleScreen.targetImage;

        sprites[0] = ImageBank.load("yellowP");
        sprites[1] = ImageBank.load("cuteGirl");
        sprites[2] = ImageBank.load("greenP");
        sprites[3] = ImageBank.load("conKhiP");
        sprites[4] = ImageBank.load("rocketer");
        sprites[5] = ImageBank.load("robot");
        sprites[6] = ImageBank.load("ga");
        sprites[7] = ImageBank.load("tazz");
        sprites[8] = ImageBank.load("apache");
        sprites[9] = ImageBank.load("cowg");
        sprites[10] = ImageBank.load("magenta");
        sprites[11] = ImageBank.load("bosssmall");
        sprites[12] = ImageBank.load("bossbig");
        bugGunImage = ImageBank.load("bug_gun");
        bugBodyImage = ImageBank.load("bug_body");
        bugLegImage = ImageBank.load("bug_leg");
        fireImage = ImageBank.load("fire");
        armImage = ImageBank.load("arm");
        legImage = ImageBank.load("leg");
        bodyImage = ImageBank.load("body");
        bodyInjuredImage = ImageBank.load("body_injured");
        sprites[14] = ImageBank.load("bossrobot");
        ufoImage = ImageBank.load("UFO");
        ufoFireImage = ImageBank.load("UFOFire");
        khicauImage = ImageBank.load("khicau");
        gunImage = ImageBank.load("gun");
        bombImage = ImageBank.load("bomb");
        fan1Image = ImageBank.load("fan1");
        fan2Image = ImageBank.load("fan2");
        gunBigImage = ImageBank.load("gunbig");
        ImageBank.load("mainGun");
        // These come from separate resources through BitmapLoader rather than from the image bank.
        eyeImage = BitmapLoader.loadBitmap("/eye");
        maImage = BitmapLoader.loadBitmap("/ma");
        ma2Image = BitmapLoader.loadBitmap("/ma2");
        backFanImage = ImageBank.load("back_fan");
        frontFanImage = ImageBank.load("front_fan");
        injuredImage = ImageBank.load("injured");
        nhenlrImage = BitmapLoader.loadBitmap("nhenlr");
        nhenudImage = BitmapLoader.loadBitmap("nhenud");
        ImageBank.load("diamond");
        // Some sprite slots reuse part images, so drawGun and the sprite sheets can index them by
        // gun type.
        sprites[18] = ImageBank.load("mainGun");
        sprites[21] = eyeImage;
        sprites[13] = bugGunImage;
        sprites[15] = armImage;
    }

    /**
     * Draws the health bar only while no result message shows, and only for living gunners other
     * than type 15.
     */
    private void drawPowerBar(CanvasRenderer g)
    {
        if (BattleScreen.resultMessage.equals("") && gunType != 15 && state != 5 && hp > 0)
        {
            int yOffset;
            // Type 10 is drawn taller, so its bar sits 6 pixels higher.
            if (gunType != 10)
            {
                yOffset = 40;
            }
            else
            {
                yOffset = 46;
            }
            g.setColor(0xFFFFFFFF);
            g.fillRect(posX - 15, posY + 5 - yOffset, 25, 4);
            // The colour follows the remaining width: above 16 green, above 8 orange, otherwise
            // red. For example, 12 gives an orange fill 12 of 25 pixels wide.
            if (hpBar > 16)
            {
                g.setColor(0xFF00FF00);
            }
            else if (hpBar > 8)
            {
                g.setColor(0xFFFF8040);
            }
            else
            {
                g.setColor(0xFFFF0000);
            }
            // Clamped before filling, so the fill stays inside the 25-pixel frame.
            if (hpBar > 25)
                hpBar = 25;
            g.fillRect(posX - 15, posY + 5 - yOffset, hpBar, 4);
            g.setColor(0x000000);
            g.drawRect(posX - 15, posY + 5 - yOffset, 25, 4);
        }
    }

    private void drawName(CanvasRenderer g)
    {
        // Monster subclasses get no name or status icon.
        if (BattleScreen.resultMessage.equals("") && !(this instanceof Monster))
        {
            // The active player's name shows only when frameOffset modulo 10 is 6 to 9, four
            // frames out of ten. Other names always show, orange for the even-team side and yellow
            // otherwise.
            if (PlayerRoster.currentPlayer == teamId)
            {
                // the active player's name blinks
                if (CCanvas.frameOffset % 10 > 5)
                {
                    (facingLeft ? TextRenderer.styleOrangePlain : TextRenderer.styleYellowPlain).drawText(g, name, posX, posY - 50, 2);
                }
            }
            else
            {
                (facingLeft ? TextRenderer.styleOrangePlain : TextRenderer.styleYellowPlain).drawText(g, name, posX, posY - 50, 2);
            }
            // The status icon height depends on gun type, as the health bar's does.
            int yOffset = gunType != 10 ? 27 : 35;
            if (BattleScreen.showDetails)
            {
                LobbyRoomScreen.drawSprite(statusIcon, posX, posY - yOffset, CanvasRenderer.VCENTER | CanvasRenderer.HCENTER, g);
            }
        }
    }

    /**
     * Locks aiming and marks the turn as fired, then sends either the gun's own bullet or the
     * bullet a pending item swaps in. Item 2 keeps the gun's bullet but sends two shots. Every
     * other listed item sends its own bullet once and is consumed, and any other value, including
     * -1, sends the gun's bullet once.
     */
    private void fireWeapon()
    {
        canAim = false;
        busy = true;
        hasFired = true;
        shotCount = 1;
        firePressed = false;
        shotFired = true;
        MiscUtils.log("GUN= " + gunType);
        bulletType = Bullet.mapType(gunType);
        if (pendingItem == 2)
        {
            shotCount <<= 1;
            pendingItem = -1;
            sendFire(bulletType, shotCount);
        }
        else if (pendingItem == 1)
        {
            pendingItem = -1;
            sendFire((byte) 5, (byte) 1);
        }
        else if (pendingItem == 8)
        {
            pendingItem = -1;
            sendFire((byte) 4, (byte) 1);
        }
        else if (pendingItem == 11)
        {
            pendingItem = -1;
            sendFire((byte) 16, (byte) 1);
        }
        else if (pendingItem == 6)
        {
            pendingItem = -1;
            sendFire((byte) 6, (byte) 1);
        }
        else if (pendingItem == 7)
        {
            pendingItem = -1;
            sendFire((byte) 7, (byte) 1);
        }
        else if (pendingItem == 8)
        {
            pendingItem = -1;
            sendFire((byte) 4, (byte) 1);
        }
        else if (pendingItem == 9)
        {
            pendingItem = -1;
            sendFire((byte) 8, (byte) 1);
        }
        else if (pendingItem == 30)
        {
            pendingItem = -1;
            sendFire((byte) 56, (byte) 1);
        }
        else if (pendingItem == 16)
        {
            pendingItem = -1;
            sendFire((byte) 14, (byte) 1);
        }
        else if (pendingItem == 17)
        {
            pendingItem = -1;
            sendFire((byte) 13, (byte) 1);
        }
        else if (pendingItem == 18)
        {
            pendingItem = -1;
            sendFire((byte) 22, (byte) 1);
        }
        else if (pendingItem == 19)
        {
            pendingItem = -1;
            sendFire((byte) 26, (byte) 1);
        }
        else if (pendingItem == 20)
        {
            pendingItem = -1;
            sendFire((byte) 25, (byte) 1);
        }
        else if (pendingItem == 21)
        {
            pendingItem = -1;
            sendFire((byte) 23, (byte) 1);
        }
        else if (pendingItem == 22)
        {
            pendingItem = -1;
            sendFire((byte) 28, (byte) 1);
        }
        else if (pendingItem == 23)
        {
            pendingItem = -1;
            sendFire((byte) 30, (byte) 1);
        }
        else if (pendingItem == 24)
        {
            pendingItem = -1;
            sendFire((byte) 50, (byte) 1);
        }
        else if (pendingItem == 25)
        {
            pendingItem = -1;
            sendFire((byte) 51, (byte) 1);
        }
        else if (pendingItem == 26)
        {
            pendingItem = -1;
            sendFire((byte) 52, (byte) 1);
        }
        else if (pendingItem == 27)
        {
            pendingItem = -1;
            sendFire((byte) 53, (byte) 1);
        }
        else if (pendingItem == 28)
        {
            pendingItem = -1;
            sendFire((byte) 54, (byte) 1);
        }
        else if (pendingItem == 29)
        {
            pendingItem = -1;
            sendFire((byte) 55, (byte) 1);
        }
        else if (pendingItem == 31)
        {
            pendingItem = -1;
            sendFire((byte) 57, (byte) 1);
        }
        else
        {
            sendFire(bulletType, shotCount);
        }
        // Restores this gun's minimum angle from defaultAngles after the shot.
        baseAngles[gunType] = defaultAngles[gunType];
    }

    private void die()
    {
        state = 5;
        hp = 0;
        animFrame = 7;
        if (hiding)
        {
            hiding = false;
        }
        if (fastMove)
        {
            fastMove = false;
        }
        // Doomed gunners of types 21 and 17 stop here without waking the turn thread; other doomed
        // ones start falling.
        if (doomed)
        {
            if (gunType == 21 || gunType == 17)
            {
                return;
            }
            airborne = true;
        }
        // Wakes one thread waiting on turnLock, so the game can go on after this death.
        synchronized (GameScreen2.turnLock)
        {
            GameScreen2.turnLock.notify();
        }
    }

    /**
     * Queues an action id and records the current position as the queued one. While actionQueued
     * is set, updatePhysics stops a living gunner from falling.
     */
    public final void setPendingAction(byte action)
    {
        actionQueued = true;
        this.pendingActionId = action;
        actionPending = true;
        queuedX = posX;
        queuedY = posY;
    }

    /**
     * Applies a shot computed by the server. It moves the shooter to (fromX, fromY), sets the
     * bullet and angle, and passes all path data to windControl. It then handles the bullets that
     * have side effects.
     */
    public final void applyState(byte charge, byte turnState, short fromX, short fromY, byte bullet, short[][] pathXs, short[][] pathYs, byte yHandBar, byte xHandBar, short newAngle, short[][] customData, short[][] mountedCoords, int boundX, int boundY)
    {
        hasFired = true;
        busy = true;
        reachedX = false;
        // On the local player's own turn, aiming is locked as soon as the server's shot arrives.
        if (PlayerRoster.isLocalTurn() && teamId == BattleScreen.myTankIndex)
            canAim = false;
        this.lastSentX = fromX;
        this.prevX = fromX;
        this.posX = fromX;
        this.lastSentY = fromY;
        this.posY = fromY;
        Gunner.boundX = boundX;
        Gunner.boundY = boundY;
        MiscUtils.log("ASDASDASD=" + pathXs.length);
        rememberPosition(posX, posY);
        if (bullet != 36)
        {
            if (pathXs[0][0] > fromX)
            {
                facing = 2;
            }
            else
            {
                facing = 0;
            }
        }
        this.bulletType = bullet;
        this.angle = newAngle;
        // updateFacing then sets facing and the body frame from newAngle.
        updateFacing();
        BattleScreen.windControl.setup(charge, turnState, bullet, pathXs, pathYs, yHandBar, xHandBar, customData, mountedCoords, bossSlot);
        // State 4 marks that shot data is playing.
        state = 4;
        if (bullet == 35)
        {
            specialHit = true;
        }
        // Keeps the paths and moves the shooter 100 scaled pixels past the right map edge, at the
        // height where the first path starts.
        if (bullet == 43)
        {
            for (int i = 0; i < pathXs.length && pathXs[i][0] + Config.mapWidth / 10 < Config.mapWidth; i++)
            {
            }
            this.pathXs = pathXs;
            this.pathYs = pathYs;
            PlayerRoster.movePlayer(turnState, (short) (Config.mapWidth + CCanvas.scale * 100), pathYs[0][0]);
        }
        if (bullet == 44)
        {
            // Monster.playerX gets the last x of the first path.
            Monster.playerX = pathXs[0][pathXs[0].length - 1];
        }
        if (bullet == 47)
        {
            // The direction from the gunner to point 3 of stored path 2 becomes shotMode. A code
            // outside 0 to 3, or any exception, leaves shotMode unchanged.
            try
            {
                short x = this.pathXs[2][3];
                short y = this.pathYs[2][3];
                switch (GameObject.getDirection(posX, posY, x, y))
                {
                    case 0:
                        shotMode = 0;
                        break;
                    case 1:
                        shotMode = 1;
                        break;
                    case 2:
                        shotMode = 2;
                        break;
                    case 3:
                        shotMode = 3;
                        break;
                    default:
                        break;
                }
            }
            catch (Exception ex)
            {
            }
        }
    }

    public final void setHitDamage(int dmg)
    {
        this.hitPending = true;
        this.hitDamage = dmg;
    }

    /**
     * Sets health and bar width from the server. A drop in health centres the camera on the gunner
     * and refreshes the HUD, while a rise or an equal value does neither. Health at or below 0
     * calls die.
     */
    public final void setHp(int health, byte bp)
    {
        MiscUtils.log("UPDATE HP");
        boolean healed = false;
        this.showHp = true;
        this.hpBar = bp;
        MiscUtils.log("hp value:" + this.hp + ", next hp: " + health);
        if (health < this.hp)
        {
            BattleScreen.cameraControl.fixPoint(posX, posY);
        }
        else
        {
            healed = true;
        }
        // The floating hp text starts 25 pixels above the feet.
        this.hpTicks = 25;
        this.hp = health;
        if (health <= 0)
        {
            die();
        }
        if (!healed)
        {
            BattleScreen.updateHud();
        }
    }

    /**
     * Starts a straight move towards (targetX, targetY) from the current spot for moveToward. A
     * target to the right sets a right facing and shot mode; any other target sets the left ones.
     */
    public final void setTarget(int targetX, int targetY)
    {
        this.targetSet = true;
        this.targetX = targetX;
        this.targetY = targetY;
        this.originX = this.posX;
        this.originY = this.posY;
        if (this.targetX > this.originX)
        {
            this.shotMode = 1;
            this.facing = 2;
        }
        else
        {
            this.shotMode = 0;
            this.facing = 0;
        }
    }

    /**
     * Item use in two steps. With cR false it asks the server, at most once while itemUsed stays
     * false, and empties the slot unless LobbyRoomScreen.pendingAction is 7. With cR true it
     * applies the server's confirmation.
     */
    public final void useItem(int itemId, boolean cR, int slotIndex)
    {
        if (!cR)
        {
            if (itemUsed)
            {
                MiscUtils.log("ISUSEDITEM");
            }
            else
            {
                Network.getInstance().useItem((byte) itemId);
                if (LobbyRoomScreen.pendingAction != 7)
                    slots[slotIndex] = -1;
                itemUsed = true;
            }
        }
        else
        {
            // Each group plays the item effect. The groups differ in whether the item stays
            // active, starts fast movement or hiding, or sets a fixed angle.
            switch (itemId)
            {
                case 0:
                case 2:
                case 32:
                case 33:
                    itemActive = true;
                    new Effect(posX, posY - defaultHeight / 2, (byte) 5, teamId, (byte) itemId);
                    break;
                case 1:
                case 6:
                case 7:
                case 8:
                case 9:
                case 11:
                case 16:
                case 17:
                case 18:
                case 19:
                case 21:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                    MiscUtils.log("fly");
                    itemActive = false;
                    new Effect(posX, posY - defaultHeight / 2, (byte) 5, teamId, (byte) itemId);
                    break;
                case 3:
                    itemActive = true;
                    fastMove = true;
                    new Effect(posX, posY - defaultHeight / 2, (byte) 5, teamId, (byte) itemId);
                    if (!hiding)
                    {
                        new Effect(posX, posY, (byte) 4, teamId, (byte) itemId);
                    }
                    break;
                case 4:
                case 34:
                    itemActive = true;
                    hiding = true;
                    new Effect(posX, posY - defaultHeight / 2, (byte) 5, teamId, (byte) itemId);
                    new Effect(posX, posY, (byte) 4, teamId, (byte) itemId);
                    break;
                case 5:
                    itemActive = true;
                    new Effect(posX, posY - defaultHeight / 2, (byte) 5, teamId, (byte) itemId);
                    break;
                case 10:
                    itemActive = true;
                    new Effect(posX, posY - defaultHeight / 2, (byte) 5, teamId, (byte) itemId);
                    break;
                case 20:
                    // Item 20 flattens the aim: 0 when facing right and 180 when facing left.
                    if (facing == 2)
                    {
                        angle = 0;
                    }
                    if (facing == 0)
                    {
                        angle = 180;
                    }
                    itemActive = false;
                    new Effect(posX, posY - defaultHeight / 2, (byte) 5, teamId, (byte) itemId);
                    break;
                case 22:
                    // Items 22 and 23 set the angle to 89 and -89, near straight up and near
                    // straight down.
                    angle = 89;
                    itemActive = false;
                    new Effect(posX, posY - defaultHeight / 2, (byte) 5, teamId, (byte) itemId);
                    break;
                case 23:
                    angle = -89;
                    itemActive = false;
                    new Effect(posX, posY - defaultHeight / 2, (byte) 5, teamId, (byte) itemId);
                    break;
                case 35:
                    itemActive = false;
                    new Effect(posX, posY - defaultHeight / 2, (byte) 5, teamId, (byte) itemId);
                    new Effect(posX, posY, (byte) 4, teamId, (byte) itemId);
                    break;
                case 100:
                    // Item 100 shows effect 38, is not taken from the shop stock, and leaves
                    // secondBar as it was.
                    new Effect(posX, posY - defaultHeight / 2, (byte) 5, teamId, (byte) 38);
                    break;
                default:
                    break;
            }

            // The item id waits in pendingItem for fireWeapon. State 0 ends any charge, and both
            // bars are emptied.
            pendingItem = itemId;
            MiscUtils.log("ITEM USE= " + pendingItem);
            state = 0;
            if (!hiding)
            {
                new Effect(posX, posY - defaultHeight / 2, (byte) 3, teamId, (byte) itemId);
            }
            if (teamId == BattleScreen.myTankIndex && itemId != 100)
            {
                // A confirmed item of the local player decrements variant on the ShopScreen entry
                // for that item, except for item 100.
                ShopScreen.getItem(itemId).variant--;
            }
            powerX = 0;
            powerY = 0;
            if (pendingItem != 100 && secondBar)
            {
                secondBar = false;
            }
        }
    }

    public void draw(CanvasRenderer g)
    {
        // Draws only visible gunners; while LobbyRoomScreen.pendingAction is 7, dead gunners are
        // skipped too.
        if (visible && (LobbyRoomScreen.pendingAction != 7 || LobbyRoomScreen.pendingAction == 7 && state != 5 && hp != 0))
        {
            // hidden enemies are only drawn for players on the same side
            if (BattleScreen.resultMessage.equals("") && hiding && teamId != BattleScreen.myTankIndex)
            {
                // The same side means the same facingLeft value, so a hidden gunner still shows to
                // its allies.
                if (facingLeft == PlayerRoster.players[BattleScreen.myTankIndex].facingLeft)
                {
                    drawBody(g);
                    drawPowerBar(g);
                    drawName(g);
                }
            }
            else
            {
                drawBody(g);
                drawPowerBar(g);
                drawName(g);
            }
            // The floating texts and the target marker draw even when a hidden body does not.
            drawHpText(g);
            // The exp text starts 30 pixels above the feet and rises one pixel per frame; it is
            // hidden once its offset passes 200.
            if (showExp)
            {
                g.setColor(0xFFFF0000);
                TextRenderer.styleWhitePlain.drawText(g, expText, posX, posY - expTicks, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
                expTicks++;
                if (expTicks > 200)
                {
                    showExp = false;
                    expText = "";
                }
            }
            if (showLevel)
            {
                TextRenderer.styleWhitePlain.drawText(g, levelText, posX, posY - levelTicks, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
                CanvasRenderer.drawScaledAnchored(GameScreen.bonusIcon, posX + 20, posY - levelTicks, 2);
                levelTicks++;
                if (levelTicks > 200)
                {
                    showLevel = false;
                    levelText = "";
                }
            }
            // On the local player's turn the aim marker sits at the barrel tip, except during the
            // setAction pose.
            if (PlayerRoster.isLocalTurn() && BattleScreen.myTankIndex == teamId && state != 8 && !(this instanceof Monster))
            {
                CanvasRenderer.drawScaledAnchored(targetImage, posX + armX / CCanvas.scale, posY - armY / CCanvas.scale - 11 / CCanvas.scale, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
            }
            g.setColor(0x000000);
        }
    }

    /**
     * Reads keys and touches for one frame: fire charging, stopping a walk, the move buttons, the
     * shot button and drag aiming.
     */
    public void updateInput()
    {
        // Button highlights are cleared every frame and set again only while a button is pressed.
        BattleScreen.buttonState2 = -1;
        BattleScreen.buttonState = -1;
        // Runs for a human allowed to aim, or for any gunner while BattleScreen.gameRunning is
        // true.
        if (!inputBlocked && CCanvas.currentScene == null && (!isAi && canAim || BattleScreen.gameRunning))
        {
            // Fire key held on the ground with no left or right key. On the first frame a power of
            // 0 is not above 1, so the charge grows to 2 * scale. On the second frame the power is
            // above 1, so charging enters state 3 and decides whether the bullet needs two bars.
            if (GameScreen.keyStatesPrev[5] && !airborne && !GameScreen.keyStatesPrev[4] && !GameScreen.keyStatesPrev[6])
            {
                GameScreen.keyStates[12] = false;
                GameScreen.keyStates[13] = false;
                if (state != 3 && powerX > 1)
                {
                    state = 3;
                    bulletType = Bullet.mapType(gunType);
                    // A guided bullet gets the second bar if no item was used, or if the used item
                    // is still active; otherwise it gets one bar.
                    if (Bullet.isGuided(bulletType) && !itemUsed)
                    {
                        multiShot = true;
                    }
                    else if (itemActive)
                    {
                        multiShot = Bullet.isGuided(bulletType);
                    }
                    else
                    {
                        multiShot = false;
                    }
                    BattleScreen.windControl.showing = false;
                    MiscUtils.log("READY SHOOT");
                }
                else if (!multiShot)
                {
                    // At maxForce the shot fires by itself after the tier rescale, and
                    // inputBlocked stops any further input.
                    powerX += CCanvas.scale * 2;
                    if (powerX >= maxForce)
                    {
                        if (CCanvas.screenTier == 0)
                        {
                            powerX <<= 1;
                            if (powerX > 180)
                            {
                                powerX = 180;
                            }
                        }
                        else if (CCanvas.screenTier == 2)
                        {
                            powerX = (short) (powerX / 0.83);
                            if (powerX > 360)
                            {
                                powerX = 360;
                            }
                        }
                        fireWeapon();
                        if (Bullet.isGuided(bulletType))
                        {
                            multiShot = true;
                        }
                        BattleScreen.onFired();
                        inputBlocked = true;
                    }
                }
                else if (!secondBar)
                {
                    // A full charge on the first of two bars only moves charging on to the second
                    // bar.
                    powerX += CCanvas.scale * 2;
                    if (powerX >= maxForce)
                    {
                        if (CCanvas.screenTier == 0)
                        {
                            powerX <<= 1;
                            if (powerX > 180)
                            {
                                powerX = 180;
                            }
                        }
                        else if (CCanvas.screenTier == 2)
                        {
                            powerX = (short) (powerX / 0.83);
                            if (powerX > 360)
                            {
                                powerX = 360;
                            }
                        }
                        secondBar = true;
                    }
                }
                else
                {
                    // The second bar fires on a full charge, as a single bar does.
                    powerY += CCanvas.scale * 2;
                    if (powerY >= maxForce)
                    {
                        if (CCanvas.screenTier == 0)
                        {
                            powerY <<= 1;
                            if (powerY > 180)
                            {
                                powerY = 180;
                            }
                        }
                        else if (CCanvas.screenTier == 2)
                        {
                            powerY = (short) (powerY / 0.83);
                            if (powerY > 360)
                            {
                                powerY = 360;
                            }
                        }
                        fireWeapon();
                        secondBar = false;
                        BattleScreen.onFired();
                        inputBlocked = true;
                    }
                }
            }
            else
            {
                // With the fire key released, chargePower fires the shot or drops the charge.
                chargePower();
            }

            // A walk ends when the key for the current direction is released.
            if (state == 1 && (!GameScreen.keyStatesPrev[4] && facing == 0 || !GameScreen.keyStatesPrev[6] && facing == 2))
            {
                state = 0;
                updateFacing();
                // The position is reported once per walk: moved blocks repeat packets until move
                // clears it again, and command 21 is sent only while gameRunning is false.
                if (lastSentX != posX && !CCanvas.touchDown)
                {
                    MiscUtils.log("INPUT x= " + (short) posX + " y= " + (short) posY);
                    if (!moved)
                    {
                        Network n = Network.getInstance();
                        short cache_posX = (short) posX;
                        short cahe_posY = (short) posY;
                        if (!BattleScreen.gameRunning)
                        {
                            Packet p = new Packet((byte) 21);
                            try
                            {
                                p.writer().writeShort(cache_posX);
                                p.writer().writeShort(cahe_posY);
                            }
                            catch (Exception e)
                            {
                            }
                            n.connection.sendMessage(p);
                            p.finish();
                            MiscUtils.log("GUI MOVE: ");
                        }
                        moved = true;
                    }
                    lastSentX = (short) posX;
                }
                else if (moved)
                {
                    lastSentX = (short) posX;
                }
            }

            if (CCanvas.touchUp)
            {
                // Lifting the finger ends both the aim drag and the shot button press.
                aimTouched = false;
                firePressed = false;
                touchTicks = 0;
            }
            // move buttons in the bottom bar
            if (CCanvas.isTouchInside(0, CCanvas.logicalHeight - CCanvas.scale * 50, CCanvas.logicalWidth, CCanvas.scale * 50))
            {
                // The left button spans 20 or 40 units by tier, scaled except on tier 2, and the
                // right button starts 41 units in. Holding either calls move every frame.
                if (CCanvas.isTouchInside(0, CCanvas.logicalHeight - CCanvas.scaleCopy * 40,
                        (CCanvas.screenTier == 0 ? 20 : 40) * (CCanvas.screenTier == 2 ? 1 : CCanvas.scaleCopy), CCanvas.scale * 40))
                {
                    move(0);
                    BattleScreen.buttonState2 = 0;
                }
                if (CCanvas.isTouchInside((CCanvas.screenTier == 2 ? 1 : CCanvas.scaleCopy) * 41,
                        CCanvas.logicalHeight - (CCanvas.screenTier == 0 ? 20 : 40) * CCanvas.scaleCopy,
                        (CCanvas.screenTier == 2 ? 1 : CCanvas.scaleCopy) * 40, CCanvas.scale * 40))
                {
                    move(2);
                    BattleScreen.buttonState2 = 1;
                }
            }

            if (CCanvas.touchDown)
            {
                // The shot button has a 10-pixel margin. Pressing it while grounded and not
                // dragging acts like holding the fire key.
                if (!aimTouched && CCanvas.isTouchInside(CCanvas.logicalWidth - GameScreen.scaledWidth(GameScreen.shotButton1) - 10,
                        CCanvas.logicalHeight - GameScreen.scaledHeight(GameScreen.shotButton1) - 10,
                        GameScreen.scaledWidth(GameScreen.shotButton1) + 20, GameScreen.scaledHeight(GameScreen.shotButton1) + 20) && !airborne)
                {
                    GameScreen.keyStatesPrev[5] = true;
                    firePressed = true;
                    BattleScreen.buttonState = 0;
                }
            }
            else
            {
                // With no touch, the fire key is released and chargePower runs, so lifting the
                // finger fires.
                GameScreen.keyStatesPrev[5] = false;
                chargePower();
            }

            if (CCanvas.touchDown)
            {
                touchTicks++;
                // Only a touch that starts in the play area, between the wind image and the bottom
                // bar, becomes an aim drag.
                if (touchTicks == 1 && CCanvas.isTouchInside(0, GameScreen.scaledHeight(BattleScreen.windImage), CCanvas.logicalWidth,
                        CCanvas.logicalHeight - (GameScreen.scaledHeight(BattleScreen.windImage) + GameScreen.scaledHeight(GameScreen.barbImage1))))
                {
                    aimTouched = true;
                }
                // aim towards the touch point
                if (aimTouched && !firePressed)
                {
                    // Facing follows which side of the gunner the finger is on, comparing screen x
                    // with posX minus the camera offset.
                    if (CCanvas.touchX <= posX - Camera.cameraX)
                    {
                        facing = 0;
                    }
                    else
                    {
                        facing = 2;
                    }
                    // The angle points from a spot 50 pixels above the gunner towards the touch,
                    // with the touch converted to world coordinates through the camera.
                    angle = MiscUtils.atan2(-(posX - CCanvas.touchX - Camera.cameraX / CCanvas.scale), posY - CCanvas.touchY - Camera.cameraY / CCanvas.scale - 50);
                    if (facing == 2)
                    {
                        // Facing right, angles above 270 wrap below 0 and are kept no lower than
                        // the gun's minimum; facing left, they are kept no higher than 180 minus
                        // it. With a base of 10, a right aim of 300 becomes -60 and then 10.
                        if (angle > 270)
                            angle -= 360;
                        if (angle < baseAngles[gunType])
                            angle = baseAngles[gunType];
                    }
                    if (facing == 0 && angle > 180 - baseAngles[gunType])
                    {
                        angle = 180 - baseAngles[gunType];
                    }
                    updateFacing();
                }
            }
        }
    }

    public final void setEnergy(byte value)
    {
        energy = value;
        if (energy == 100)
        {
            energyFull = true;
        }
        if (energy != 100)
        {
            energyFull = false;
        }
    }

    /**
     * Moves one step of speed pixels towards the target and snaps onto it once it is within half a
     * step.
     */
    public final void moveToward(int speed)
    {
        // Past the right edge, the gunner reappears 100 scaled pixels left of the map and heads
        // back to where the move started.
        if (posX >= Config.mapWidth)
        {
            posX = CCanvas.scale * -100;
            targetX = originX;
            targetY = originY;
            Monster.dropOffset = 0;
        }
        // atan2 of the horizontal distance and the upward distance gives the heading, and
        // angleVector turns it into this frame's step.
        int heading = MiscUtils.atan2(targetX - posX, posY - targetY);
        stepX = angleVector(heading, speed).x;
        stepY = angleVector(heading, speed).y;
        posX += stepX;
        posY += stepY;
        // The arrival box: with speed 8, the gunner must be in [target - 4, target + 4) on both
        // axes.
        if (posX < targetX + speed / 2 && posX >= targetX - speed / 2 && posY < targetY + speed / 2 && posY >= targetY - speed / 2)
        {
            posX = targetX;
            posY = targetY;
            groundY = targetY;
            // groundY scans down from the target in steps of scale until it meets solid terrain or
            // the map bottom.
            while (!BattleScreen.terrain.isSolid(posX, groundY) && groundY < Config.mapHeight)
            {
                groundY += CCanvas.scale;
            }
            // bulletType -1 and reachedX mark the move as done, and the camera is released.
            bulletType = -1;
            reachedX = true;
            targetSet = false;
            CCanvas.releaseCamera = true;
        }
    }

    public final void setFacing(int targetX, int targetY)
    {
        if (targetX > targetY)
        {
            facing = 2;
        }
        else
        {
            facing = 0;
        }
    }

    /**
     * The hp text rises by scale pixels per frame from its start offset and is hidden once the
     * offset passes 100 * scale.
     */
    final void drawHpText(CanvasRenderer g)
    {
        if (showHp)
        {
            TextRenderer.styleWhitePlain.drawText(g, hpText, posX, posY - hpTicks, 2);
            hpTicks += CCanvas.scale;
            if (hpTicks > CCanvas.scale * 100)
            {
                showHp = false;
                hpText = "";
            }
        }
    }

    /**
     * Per-frame update: energy display, state timers, barrel tip, AI walking, falling, angle
     * limits, shaking and the return walk.
     */
    public void updatePhysics()
    {
        if (PlayerRoster.currentPlayer == BattleScreen.myTankIndex)
        {
            if (shownEnergy < energy)
            {
                shownEnergy += 2;
            }
            if (shownEnergy > energy)
            {
                shownEnergy = energy;
            }
        }
        switch (state)
        {
            case 5:
                // Dead gunners, except types 23 and 24, give off smoke. explodeTimer counts down
                // over 100 frames and then one frame spawns a particle, so a particle appears
                // every 101 frames.
                if (gunType != 23 && gunType != 24)
                {
                    if (explodeTimer <= 0)
                    {
                        BattleScreen.particleSystem.spawn(posX, posY - CCanvas.scale * 8, (byte) 5);
                        explodeTimer = 100;
                        break;
                    }
                    explodeTimer--;
                }
                break;
            case 7:
                // Stunned gunners alternate frames 8 and 9, switching every 5 ticks.
                animTicks++;
                if (animTicks > 4)
                {
                    animFrame++;
                    if (animFrame == 10)
                    {
                        animFrame = 8;
                    }
                    animTicks = 0;
                }
                break;
            case 8:
                // The setAction pose lasts 26 frames. After that the gunner dies if its hp is
                // gone, or returns to idle with its facing taken from the angle.
                animTicks++;
                if (animTicks > 25)
                {
                    if (hp <= 0)
                    {
                        die();
                        break;
                    }
                    state = 0;
                    updateFacing();
                    animTicks = 0;
                }
                break;
            default:
                break;
        }

        // Recomputed every frame, so the target marker follows angle changes from touch, items or
        // the server.
        armX = barrelLength * MiscUtils.cos(angle) >> 10;
        armY = barrelLength * MiscUtils.sin(angle) >> 10;

        // AI players walk towards the position they were given
        if (isAi && !doomed && !stuck)
        {
            // Skipped for doomed or stuck gunners. On the ground, the gunner walks left when prevX
            // is left of posX and right when it is right of it. Once x matches, an idle gunner
            // takes the y last given for it.
            if (prevX < posX && !airborne)
            {
                move(0);
            }
            else if (prevX > posX && !airborne)
            {
                move(2);
            }
            if (prevX == posX && lastSentY != posY && state == 0 && !airborne)
            {
                posY = lastSentY;
            }
        }

        // A fall requested during a shot waits until ShootController stops shooting.
        if (pendingFall && !ShootController.shooting)
        {
            airborne = true;
            pendingFall = false;
            fallNext = true;
        }

        fall:
        {
            if (airborne)
            {
                // Doomed or action-queued gunners stop falling at once while alive. Types 25 and
                // 26 stop even when dead, and a dead one shows an effect and disappears.
                if (doomed || actionQueued)
                {
                    if (gunType == 25 || gunType == 26)
                    {
                        airborne = false;
                        fallNext = false;
                        if (state == 5)
                        {
                            new Effect(posX, posY, (byte) 1);
                            visible = false;
                        }
                        break fall;
                    }
                    if (state != 5)
                    {
                        airborne = false;
                        fallNext = false;
                        break fall;
                    }
                }

                // Gravity: fallOffset grows by fallStep each frame, and the loop checks up to
                // fallOffset + 1 positions, moving down scale pixels after each free one. With
                // fallOffset 3 and scale 1, the gunner can drop 4 pixels this frame.
                if (posY <= Config.mapHeight + CCanvas.scale * 200)
                {
                    fallOffset += fallStep;
                    int fallDist = Math.abs(posY + fallOffset - posY);
                    for (int i = 0; i <= fallDist; i++)
                    {
                        // On landing the fall speed resets, a fall caused by walking becomes
                        // justLanded, and outside the walking state the spot is remembered.
                        if (BattleScreen.terrain.isSolid(posX, posY))
                        {
                            fallOffset = 0;
                            airborne = false;
                            if (fallNext)
                            {
                                justLanded = true;
                                fallNext = false;
                                // This checks the gun type of the current player, not of this
                                // gunner.
                                if (PlayerRoster.getCurrentPlayer().gunType == 15)
                                {
                                    armored = true;
                                }
                            }
                            lastSentY = posY;
                            if (state != 1)
                            {
                                rememberPosition(posX, posY);
                            }
                            // With item 23 pending, the landing spot of the local player's gunner
                            // is passed to PlayerRoster.placePlayer.
                            if (teamId == BattleScreen.myTankIndex && state != 1 && !ShootController.shooting && canFire && pendingItem == 23)
                            {
                                PlayerRoster.placePlayer(teamId, (short) posX, (short) posY);
                            }
                            break fall;
                        }
                        posY += CCanvas.scale;
                    }
                }
                else
                {
                    // fell off the map
                    System.out.println(" fall die map height " + (Config.mapHeight + CCanvas.scale * 200));
                    // Below the map, the local player reports the fall death to the server only
                    // once per gunner, guarded by fallReported.
                    busy = false;
                    if (fallNext)
                    {
                        justLanded = true;
                        fallNext = false;
                        if (state != 5 && BattleScreen.myTankIndex == teamId && !fallReported)
                        {
                            Network.getInstance().sendFallDie((short) posX, (short) posY);
                            fallReported = true;
                            System.out.println(" fall die player  Y: " + posY);
                        }
                        airborne = false;
                    }
                    lastSentY = posY;
                    if (state != 1)
                    {
                        rememberPosition(posX, posY);
                    }
                }

                // A map trigger of kind 2 is checked at most once per gunner.
                if (Config.hasTriggers && !triggered && Config.checkTrigger(posX, posY, (byte) 2))
                {
                    triggered = true;
                }
            }
        }

        // For types up to 9, unless an item was used, the aim is pulled back inside the gun's
        // limits after everything else has changed it.
        if (!itemUsed && gunType <= 9 && gunType != 15 && gunType != 17)
        {
            if (facing == 0 && angle > 180 - baseAngles[gunType])
            {
                angle = 180 - baseAngles[gunType];
            }
            if (facing == 2 && angle < baseAngles[gunType])
            {
                angle = baseAngles[gunType];
            }
        }
        if (shaking)
        {
            // Shaking lasts 20 frames, spawning smoke every second frame, and then releases the
            // camera.
            shakeTicks++;
            if (shakeTicks == 20)
            {
                shakeTicks = 0;
                shaking = false;
                CCanvas.releaseCamera = true;
            }
            if (CCanvas.frameOffset % 2 == 0)
            {
                new Effect(MiscUtils.randomRange(posX - CCanvas.scale * 10, posX + CCanvas.scale * 10), MiscUtils.randomRange(posY - CCanvas.scale * 20, posY + CCanvas.scale * 2), (byte) 10);
            }
        }
        // Reaching home while walking back ends the return and wakes the turn thread.
        if (state == 1 && posX == homeX && posY == homeY && returning)
        {
            returning = false;
            MiscUtils.log("DA TOI NOI DA TOI NOI DA TOI NOI");
            synchronized (GameScreen2.turnLock)
            {
                GameScreen2.turnLock.notify();
            }
        }
        if (returning)
        {
            // After 200 frames of returning, the gunner is placed at home directly, the return
            // ends and the turn thread is woken.
            stuckTicks++;
            // give up walking and jump to the destination
            if (stuckTicks == 200)
            {
                stuckTicks = 0;
                posX = homeX;
                posY = homeY;
                stuckTicks = 0;
                returning = false;
                synchronized (GameScreen2.turnLock)
                {
                    GameScreen2.turnLock.notify();
                }
            }
        }
    }

    /**
     * Shows a plus sign for gains and the plain negative number for losses, starting 30 pixels
     * above the feet, and moves the camera to the gunner.
     */
    public final void showExp(int exp)
    {
        showExp = true;
        expTicks = 30;
        if (exp >= 0)
        {
            expText = "exp: +" + exp;
        }
        else
        {
            expText = "exp: " + exp;
        }
        BattleScreen.cameraControl.fixPoint(posX, posY);
        BattleScreen.updateHud();
    }

    /**
     * Only the local player's gunner keeps a saved spot; calls for other gunners are ignored.
     */
    public final void rememberPosition(int x, int y)
    {
        if (teamId == BattleScreen.myTankIndex)
        {
            this.savedX = x;
            this.savedY = y;
        }
    }

    /**
     * Works like showExp, but starts 35 pixels above the feet and shows the bonus icon beside the
     * text.
     */
    public final void showLevel(int level)
    {
        showLevel = true;
        levelTicks = 35;
        if (level >= 0)
        {
            levelText = " +" + level;
        }
        else
        {
            levelText = "" + level;
        }
        BattleScreen.cameraControl.fixPoint(posX, posY);
        BattleScreen.updateHud();
    }

    /**
     * Throws four particles from 12 pixels above the feet, two to each side, with random sideways
     * and upward speeds, and then releases the camera.
     */
    public final void explode()
    {
        BattleScreen.particleSystem.spawn(posX, posY - 12, MiscUtils.nextRandom(4), MiscUtils.randomRange(-8, -5), (byte) 20);
        BattleScreen.particleSystem.spawn(posX, posY - 12, MiscUtils.nextRandom(3), MiscUtils.randomRange(-8, -4), (byte) 20);
        BattleScreen.particleSystem.spawn(posX, posY - 12, -MiscUtils.nextRandom(4), MiscUtils.randomRange(-8, -5), (byte) 20);
        BattleScreen.particleSystem.spawn(posX, posY - 12, -MiscUtils.nextRandom(3), MiscUtils.randomRange(-8, -4), (byte) 20);
        CCanvas.focusTimer = 0;
        CCanvas.releaseCamera = true;
    }

    /**
     * One walk step, where 0 goes left and 2 goes right.
     */
    public final void move(int direction)
    {
        moved = false;
        // Idle, just-fired or posed gunners start walking with frame 4.
        if (state == 0 || state == 2 || state == 8)
        {
            state = 1;
            animFrame = 4;
        }
        // Turning mirrors the angle, so 30 facing right becomes 150 facing left. While charging,
        // the facing does not change.
        if (state != 3)
        {
            if (direction == 0)
            {
                if (facing != 0)
                    angle = 180 - angle;
                facing = 0;
            }
            else if (direction == 2)
            {
                if (facing != 2)
                    angle = 180 - angle;
                facing = 2;
            }
        }

        // Only an unlocked gunner in the walking state moves.
        if (!locked && state == 1)
        {
            if (!fallNext)
            {
                fallNext = true;
            }
            if (Config.hasTriggers && BattleScreen.windControl.activeBullets.size() == 0)
            {
                Config.checkTrigger(posX, posY, (byte) 0);
            }
            byte ms = moveSpeed;
            if (fastMove)
            {
                ms = (byte) (CCanvas.scale * 2);
            }
            if (!isAi)
            {
                // A human gets at most 61 steps, because the check runs before the count is
                // raised.
                if (moveCount > 60)
                {
                    return;
                }
                moveCount++;
            }
            animTicks++;
            // Walk frames 4 and 5 alternate every third call.
            if (animTicks > 2)
            {
                animFrame++;
                if (animFrame == 6)
                {
                    animFrame = 4;
                }
                animTicks = 0;
            }
            int dir;
            if (direction == 0)
            {
                dir = -1;
                posX -= ms;
            }
            else if (direction == 2)
            {
                posX += ms;
                dir = 1;
            }
            else
            {
                dir = 0;
            }
            airborne = true;
            // A probe 5 scaled pixels above the feet at the new x decides the outcome: free means
            // a step or slope, solid means a wall. When the current player is not the local one,
            // the probe is shifted one pixel back.
            if (!BattleScreen.terrain.isSolid(posX - (PlayerRoster.getCurrentPlayer() == PlayerRoster.players[BattleScreen.myTankIndex] ? 0 : dir), posY - CCanvas.scale * 5))
            {
                // climb small steps
                for (int i = CCanvas.scale * 4; i >= 0; i--)
                {
                    // The scan starts 4 scaled pixels up, so the gunner climbs onto the highest
                    // solid point in that range. With nothing solid, it stays airborne and falls
                    // on the next frame.
                    if (BattleScreen.terrain.isSolid(posX, posY - i))
                    {
                        posY -= i;
                        lastSentY = posY;
                        airborne = false;
                        if (isAi && posX == prevX && posY != lastSentY)
                        {
                            posY = lastSentY;
                        }
                        return;
                    }
                }
                return;
            }
            // blocked by a wall: undo the step
            if (!isAi)
            {
                // The refunded step does not count against the step limit.
                moveCount--;
            }
            if (direction == 0)
            {
                posX += ms;
            }
            else if (direction == 2)
            {
                posX -= ms;
            }
            airborne = false;
            if (isAi && posX == prevX && posY != lastSentY)
            {
                posY = lastSentY;
            }
        }
    }

    /**
     * Sets facing and body frame from angle. Angles from 91 to 254 face left: above 165 up to 195
     * give frame 1, above 115 give frame 2, 91 to 115 give frame 3, and 196 to 254 give frame 0.
     * All other angles face right: above 65, including 255 and up, give frame 3, above 15 give
     * frame 2, above -15 give frame 1, and the rest give frame 0. So 120 faces left with frame 2.
     */
    public final void updateFacing()
    {
        if (angle < 255 && angle > 90)
        {
            facing = 0;
            if (angle <= 195)
            {
                if (angle > 165)
                {
                    animFrame = 1;
                    return;
                }
                else if (angle > 115)
                {
                    animFrame = 2;
                    return;
                }
                else
                {
                    animFrame = 3;
                    return;
                }
            }
        }
        else
        {
            facing = 2;
            if (angle > 65)
            {
                animFrame = 3;
                return;
            }
            else if (angle > 15)
            {
                animFrame = 2;
                return;
            }
            else if (angle > -15)
            {
                animFrame = 1;
                return;
            }
        }
        animFrame = 0;
    }

    /**
     * Starts the 26-frame pose with frame 6 and the given facing, unless the gunner is already
     * posing or dead.
     */
    public final void setAction(int dir)
    {
        if (state != 8 && state != 5)
        {
            state = 8;
            animTicks = 0;
            animFrame = 6;
            savedFacing = dir;
        }
    }

    public final boolean alive()
    {
        return state != 5;
    }

    /**
     * State 7 has no timer in updatePhysics, so the stun lasts until another method sets a new
     * state.
     */
    public final void stun()
    {
        animFrame = 8;
        state = 7;
    }

    /**
     * Puts the gunner back at the spot rememberPosition last saved. For gunners other than the
     * local player's, that is the constructor's start position.
     */
    public final void resetPosition()
    {
        if (posX != savedX)
        {
            posX = savedX;
        }
        if (posY != savedY)
        {
            posY = savedY;
        }
    }
}
