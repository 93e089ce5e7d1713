/*
 * Models one projectile in flight along a precomputed track of points held in xs and ys. The
 * constructors run setup, which picks a rotated image, sprite sheet or plain sprite and a set of
 * behaviour flags from the type code and the current shoot style, adjusts the current player for
 * some guns and spawns a launch effect. Each call to update copies the next track point into posX
 * and posY, emits particles by flag and runs the per-type behaviours. It calls onImpact when the
 * track ends or a trigger fires, or reports removal through windControl.onBulletRemoved once the
 * bullet leaves the allowed area. onImpact carves terrain, starts effects and, for every type but
 * 15, reports the removal; draw renders the current frame, a column for type 15 or a two-part beam
 * for type 49, and the images and speedX and speedY are static, shared by every bullet.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import android.graphics.Bitmap;

import java.util.Vector;

public final class Bullet {
    /**
     * Static fields initialise in source order, so each loadImage call below runs before the
     * static block further down sets this bank to null; an image field declared after that block
     * would call loadImage on null.
     */
    private static ImageBank imageBank = new ImageBank("item");
    private static Bitmap bombImage = imageBank.loadImage("bomb.png");
    private static Bitmap specialBulletImage = imageBank.loadImage("specialbullet.png");
    private static Bitmap grenadeImage = imageBank.loadImage("grenade.png");
    private static Bitmap webImage = imageBank.loadImage("web.png");
    private static Bitmap chuoiImage = imageBank.loadImage("chuoi2.png");
    private static Bitmap gaBullImage = imageBank.loadImage("gaBull2.png");
    public static Bitmap rocketImage = imageBank.loadImage("rocket2.png");
    private static Bitmap trungvangImage = imageBank.loadImage("trungvang.png");
    private static Bitmap trungImage = imageBank.loadImage("trung2.png");
    private static Bitmap chuotBullImage = imageBank.loadImage("chuotBull.png");
    private static Bitmap thienthachImage = imageBank.loadImage("thienthach.png");
    private static Bitmap danImage = imageBank.loadImage("dan.png");
    private static Bitmap missileImage = imageBank.loadImage("13Missile.png");
    private static Bitmap khoangImage = imageBank.loadImage("khoang.png");
    private static Bitmap daodatImage = imageBank.loadImage("daodat.png");
    private static Bitmap daodat2Image = imageBank.loadImage("daodat2.png");
    private static Bitmap saobangImage = imageBank.loadImage("saobang.png");
    public static Bitmap gunIcon = imageBank.loadImage("gunIcon.png");
    private static Bitmap bigMissileImage = imageBank.loadImage("bigMissile.png");
    /**
     * Loaded through BitmapLoader rather than the bank; update puts it into a new SpriteSheet for
     * type 37 whenever the heading equals 90.
     */
    private static Bitmap bigMissileSprite = BitmapLoader.loadBitmap("bigmissile");
    private static Bitmap laserImage = imageBank.loadImage("laser.png");
    private static Bitmap cannonImage = imageBank.loadImage("cannon.png");
    private static Bitmap chatlongImage = imageBank.loadImage("chatlong.png");
    private static Bitmap boomerangImage = imageBank.loadImage("boomerang-big.png");
    /**
     * Overlay drawn once reachedTarget is set; draw cuts it into five equal horizontal strips, one
     * per wingFrame value.
     */
    private static Bitmap noImage = BitmapLoader.loadBitmap("no.png");

    // The loader is only needed while the images above are read.
    static {
        imageBank = null;
    }

    /**
     * Heading from MiscUtils.atan2 for animated type 37; onImpact also passes it to
     * windControl.startShot when a type 17 bullet has split.
     */
    public int angle;
    /**
     * Precomputed track; xs and ys must be non-empty and of equal length, because setup reads
     * index 0 and update indexes both arrays with pathStep.
     */
    public short[] xs;
    public short[] ys;
    public static byte[] data = null;
    /**
     * Offset of the second beam segment from targetPathX/targetPathY for type 49; draw adds speedX
     * and speedY to it on each call once returning is set.
     */
    private int pathX;
    private int pathY;
    /**
     * Scratch values overwritten for each player by the hit test in onImpact.
     */
    private int targetX;
    private int targetY;
    /**
     * Outer particle pair for spin(1), placed at twice the distance of the ringX3 to ringY4 pair.
     */
    private int ringX1;
    private int ringY1;
    private int ringX2;
    private int ringY2;
    /**
     * When set, update calls faceDirection on every call so the sheet row follows which side of
     * the shooter the bullet is on.
     */
    private boolean multiHit;
    private boolean smokeTrail;
    /**
     * Set for type 28 when its track ends; countdown then counts 20 calls before onImpact.
     */
    private boolean waiting;
    /**
     * Makes update derive frame and lastAngle from the direction between the previous and the
     * current track point.
     */
    private boolean rotates;
    private boolean smoking;
    /**
     * Call counter shared by countdown, checkTerrain, fallStep and the guided trigger; each of
     * those runs for different types (28, 25, 30, and 17 or 19), so one bullet uses it for one
     * purpose.
     */
    private int timer = 0;
    /**
     * Counts update calls while stepping; the turn frame is held until it reaches 3.
     */
    private int smoothTick;
    /**
     * Set when a type 17 bullet splits in update; onImpact then starts a follow-up shot, and
     * clearFlags resets it.
     */
    private boolean guided = false;
    private int posX;
    private int posY;
    /**
     * Waypoints for type 48, filled only by the constructor that takes target arrays; update walks
     * them in order with pathIndex.
     */
    private Vector positions;
    private int pathIndex;
    /**
     * Grows by 4 at each waypoint reached, so each leg of a type 48 path uses the next block of
     * four frames.
     */
    private int frameOffset;
    /**
     * When non-null it takes priority over anim and sprite in draw and is drawn rotated by
     * lastAngle.
     */
    private Bitmap rotatedImage;
    private int lastAngle;
    public byte type;
    /**
     * Index of the firing unit in the player arrays, used when an impact moves that unit or starts
     * a particle from it.
     */
    private byte unitIndex;
    /**
     * Index into xs and ys of the point being shown; update raises it by one per call until the
     * last point.
     */
    public int pathStep = 0;
    private Bitmap sprite = null;
    private int ringX3;
    private int ringX4;
    private int ringY3;
    private int ringY4;
    private SpriteSheet anim = null;
    /**
     * True for the update calls that show a turn frame after a type 48 bullet reaches a waypoint.
     */
    private boolean stepping = false;
    private int baseFrame;
    private int frameStep;
    private int frame = 0;
    private boolean animated = false;
    /**
     * Counts calls in emitSmoke so that only every fourth call spawns a particle.
     */
    private int hitCounter = 0;
    private boolean spiral = false;
    private boolean reverseAnim = false;
    /**
     * False only for type 15, which then runs the fallTick schedule in update and is drawn as a
     * column in draw.
     */
    private boolean grounded = true;
    /**
     * Counts update calls for type 15; the explodeNow schedule impacts on the first, fifth and
     * eighth calls and the bullet is removed at the 26th, while draw narrows the column as the
     * count grows.
     */
    private int fallTick;
    private boolean explodeNow = false;
    /**
     * Chooses whether spin grows or shrinks ringRadius; ringTick flips it every third call, and
     * ringStep is the change per call.
     */
    private boolean ringSwing = false;
    private int ringRadius = 0;
    private int ringTick = 0;
    private int ringStep = 4;
    /**
     * Beam edge colour for type 49 in the normal shoot style, sampled from this bullet's sprite
     * row in setup.
     */
    private int laserColor;
    /**
     * Set after ten update calls spent waiting at the second-to-last track point; draw only runs
     * the beam once it is true.
     */
    private boolean laserReady;
    private int chargeTick;
    /**
     * Topmost track point for type 49, first from minYPoint in setup and later replaced by update
     * with the second-to-last track point while the beam charges.
     */
    private int targetPathY;
    private int targetPathX;
    /**
     * Offset of the first beam segment's tip from the first track point; grows by speedX and
     * speedY on each draw call until the tip passes targetPathY.
     */
    private int trailY;
    private int trailX;
    private int laserWidth = 10;
    /**
     * Switches the type 49 beam from growing its first segment to growing its second.
     */
    private boolean returning;
    /**
     * Only written just before the off-map removal, yet passed to onBulletRemoved in every removal
     * call.
     */
    private int lastY;
    private int lastX;
    /**
     * Frame index 0 to 4 for the noImage overlay, advanced on each draw.
     */
    private int wingFrame = 0;
    /**
     * Spawns particle kind 19 near the bullet each call and, on long jumps, also at the midpoint
     * of the jump.
     */
    private boolean longSmoke = false;
    /**
     * Set when type 26 ends its track while totalShots is not 1; onImpact then calls setDirection,
     * and clearFlags resets it.
     */
    private boolean armed = false;
    /**
     * Spawns particle kind 21 near the bullet and at the midpoint of long jumps.
     */
    private boolean pulsing = false;
    private boolean sparkle = false;
    private boolean sparking = false;
    private boolean reachedTarget;
    /**
     * Set in setup for type 36 with gun type 13 or 14; draw then skips the bullet entirely.
     */
    private boolean lockedOn = false;
    /**
     * Latches once Config.checkCell reports a hit, so the cell check in update stops after the
     * first hit.
     */
    private boolean hitPlayer;
    /**
     * Sheet row passed to drawFrame; faceDirection sets 0 or 2 and type 37 sets 0 or 1 from its
     * heading.
     */
    private int flipIndex = 0;
    /**
     * Sprite row to use; only the flip constructor sets it, so it is 0 otherwise, and it must be
     * set before setup because setup reads it.
     */
    private int variant;
    /**
     * Id for popups from a web impact; starts at 200 and grows by one for each popup this bullet
     * adds.
     */
    private int nextId = 200;
    /**
     * Shared by every bullet: the per-draw growth of both type 49 beam segments, and in update
     * both must be non-zero for the beam to charge instead of impacting at the last point.
     */
    public static int speedX;
    public static int speedY;

    /**
     * Leaves variant at 0, so sprites come from the first row.
     */
    public Bullet(byte type, short[] xs, short[] ys, byte unitIndex) {
        setup(type, xs, ys, unitIndex);
    }

    /**
     * variant is stored first because setup reads it when choosing the sprite row.
     */
    public Bullet(byte type, short[] xs, short[] ys, byte unitIndex, int flip) {
        variant = flip;
        setup(type, xs, ys, unitIndex);
    }

    /**
     * The path is built after setup; only type 48 gets waypoints, every other type gets an empty
     * list.
     */
    public Bullet(byte type, short[] xs, short[] ys, byte unitIndex, short[] targetX, short[] targetY) {
        setup(type, xs, ys, unitIndex);
        buildPath(targetX, targetY);
    }

    /**
     * Translates a weapon set number into a bullet type for setup. Numbers without a case, such as
     * 0, 11 to 13 or anything above 15, give 0; for example 3 gives 9 and 9 gives 49.
     */
    public static byte mapType(byte setType) {
        byte b = 0;
        switch (setType) {
            case 1:
                b = 1;
                break;
            case 2:
                b = 2;
                break;
            case 3:
                b = 9;
                break;
            case 4:
                b = 10;
                break;
            case 5:
                b = 11;
                break;
            case 6:
                b = 19;
                break;
            case 7:
                b = 21;
                break;
            case 8:
                b = 17;
                break;
            case 9:
                b = 49;
                break;
            case 10:
                b = 48;
                break;
            case 14:
                b = 33;
                break;
            case 15:
                b = 37;
                break;

        }
        return (byte) b;
    }

    /**
     * Copies every pixel into an array in row-major order and returns index 5, which is x 5 in row
     * 0 for a bitmap at least six pixels wide. Any exception, for example from a null bitmap or
     * one with fewer than six pixels, leaves the built-in default colour.
     */
    private static int sampleColor(Bitmap sprite) {
        int c = 0xFF2C2C;
        try {
            int w = sprite.getWidth();
            int h = sprite.getHeight();
            int[] pixels = new int[w * h];
            sprite.getPixels(pixels, 0, w, 0, 0, w, h);
            c = pixels[5];
        } catch (Exception e) {
        }
        return c;
    }

    /**
     * Must run before the first update: it fixes the visuals and flags from the type and the
     * current shoot style, seeds the position from the first track point, and applies side effects
     * on the current player and the scene.
     */
    private void setup(byte type, short[] xs, short[] ys, byte unitIndex) {
        this.type = type;
        this.unitIndex = unitIndex;
        this.xs = xs;
        this.ys = ys;
        this.posX = xs[0];
        this.posY = ys[0];
        rotatedImage = null;
        // Cases that test shotType set visuals only for values 0 and 1; any other value leaves
        // those cases with no image for draw to show.
        byte shotType = BattleScreen.windControl.shootType;
        int spriteW = 0;
        int spriteH = 0;
        // Each case picks at most one of rotatedImage, anim or sprite plus behaviour flags; types
        // with no case keep all three null and only get the position, launch effect and impact
        // handling.
        switch (type) {
            case 0:
                if (shotType == 0) {
                    this.sprite = GlassBoard.altFrames[0];
                    this.longSmoke = true;
                    this.anim = null;
                }
                if (shotType == 1) {
                    pulsing = true;
                    // Style 1 of type 0 uses the cannon sheet cut into square frames 14 times the
                    // scale copy on a side, and pulsing adds particles around it.
                    anim = (new SpriteSheet(cannonImage, 14 * CCanvas.scaleCopy, 14 * CCanvas.scaleCopy));
                    animated = true;
                    sprite = null;
                }
                break;
            case 1:
                // getBitmapRow picks row variant of the shared frames, so the flip constructor
                // chooses the look.
                rotatedImage = CCanvas.getBitmapRow(GlassBoard.altFrames[1], variant);
                rotates = true;
                smoking = true;
                break;
            case 9:
                if (shotType == 0) {
                    Bitmap chain = CCanvas.getBitmapRow(GlassBoard.altFrames[3], variant);
                    this.anim = (new SpriteSheet(chain, 4));
                }
                if (shotType == 1) {
                    this.anim = (new SpriteSheet(chuoiImage, 4));
                }

                // Chooses the sheet row from which side of the shooter the bullet starts on.
                faceDirection();
                animated = true;
                break;
            case 10:
                if (shotType == 0) {
                    rotatedImage = CCanvas.getBitmapRow(GlassBoard.altFrames[4], variant);
                    rotates = true;
                }
                if (shotType == 1) {
                    rotatedImage = CCanvas.getBitmapRow(GlassBoard.altFrames[4], variant);
                    rotates = true;
                    pulsing = true;
                }
                break;
            case 2:
                if (shotType == 0) {
                    anim=new SpriteSheet(GlassBoard.altFrames[2], 16 * CCanvas.scaleCopy, 16 *CCanvas.scaleCopy);
                    // Overrides the frame count so animate cycles over two frames.
                    anim.frameCount = 2;
                    animated = true;
                }
                if (shotType == 1) {
                    anim=new SpriteSheet(GlassBoard.altFrames[2],
                            16 * CCanvas.scaleCopy, 16 * CCanvas.scaleCopy);
                    anim.frameCount = 2;
                    animated = true;
                }
                break;
           
            case 11:
                if (shotType == 0) {
                    anim=new SpriteSheet(GlassBoard.altFrames[5],
                            20 * CCanvas.scaleCopy, 20 * CCanvas.scaleCopy);
                    anim.frameCount = 4;
                    sparking = true;
                    animated = true;
                }
                if (shotType == 1) {
                    // Style 1 of type 11 forces row 0, since draw passes variant to drawTile for
                    // this type.
                    variant = 0;
                    anim=new SpriteSheet(danImage, 18 * CCanvas.scaleCopy,
                            18 * CCanvas.scaleCopy);
                    smoking = true;
                    animated = true;
                }
                break;
            case 3:
                anim=new SpriteSheet(bombImage, 24 * CCanvas.scaleCopy,
                        24 * CCanvas.scaleCopy);
                animated = true;
                sparking = true;
                break;
            case 7:
            case 31:
                anim=new SpriteSheet(grenadeImage, 8);
                // Plays forward when starting right of the shooter and backward otherwise;
                // flipIndex stays 0 in both cases, so only the play order differs.
                orientByX();
                smoking = true;
                break;
            case 8:
            case 56:
                anim=new SpriteSheet(webImage, 12 * CCanvas.scaleCopy, 12 * CCanvas.scaleCopy);
                orientByX();
                smoking = true;
                break;
            case 4:
            case 16:
                anim=new SpriteSheet(specialBulletImage, 32 * CCanvas.scaleCopy, 32 * CCanvas.scaleCopy);
                
                smoking = true;
                animated = true;
                break;
            case 5:
            case 36:
                anim=new SpriteSheet(specialBulletImage, 32 * CCanvas.scaleCopy, 32 * CCanvas.scaleCopy);
               
                // This shot trails smoke only when the current player is not alive.
                if (!PlayerRoster.getCurrentPlayer().alive()) {
                    smoking = true;
                }
                break;
           
            case 6:
                anim=new SpriteSheet(GlassBoard.altFrames[5], 20 * CCanvas.scaleCopy, 20 * CCanvas.scaleCopy);
                anim.frameCount = 4;
                animated = true;
                break;
            case 13:
                sparkle = true;
                break;
            case 14:
            case 40:
                spiral = true;
                break;
            case 12:
                anim=new SpriteSheet(GlassBoard.altFrames[5],
                        20 * CCanvas.scaleCopy, 20
                        * CCanvas.scaleCopy);
                anim.frameCount = 4;
                sparking = true;
                animated = true;
                break;
            case 18:
            case 17:
                if (shotType == 0) {
                    Bitmap missile = CCanvas.getBitmapRow(GlassBoard.altFrames[8], variant);
                    this.anim = (new SpriteSheet(missile, 8));
                }
                if (shotType == 1) {
                    Bitmap missile = CCanvas.getBitmapRow(GlassBoard.altFrames[8], variant);
                    this.anim = (new SpriteSheet(missile, 8));
                    pulsing = true;
                }
                animated = true;
                multiHit = true;
                break;
            case 19:
                if (shotType == 0) {
                    rotatedImage = CCanvas.getBitmapRow(GlassBoard.altFrames[6], variant);
                }
                if (shotType == 1) {
                    rotatedImage = gaBullImage;
                    smokeTrail = true;
                    longSmoke = true;
                }
                rotates = true;
                break;
            case 20:
                if (shotType == 0) {
                    anim=new SpriteSheet(trungvangImage,
                            12 * CCanvas.scaleCopy, 11
                            * CCanvas.scaleCopy);
                }
                if (shotType == 1) {
                    anim=new SpriteSheet(trungImage, 20 * CCanvas.scaleCopy,
                            20 * CCanvas.scaleCopy);
                }
                animated = true;
                break;
            case 43:
                // Type 43 reuses the Gunner bomb image as a plain sprite.
                sprite = Gunner.bombImage;
                break;
            case 22:
                anim =new SpriteSheet(chuotBullImage,
                        25 * CCanvas.scaleCopy, 13 * CCanvas.scaleCopy);
                animated = true;
                multiHit = true;
                break;
            case 23:
            case 54:
                anim=new SpriteSheet(saobangImage, 15 * CCanvas.scaleCopy,
                        15
                        * CCanvas.scaleCopy);
                animated = true;
                rotates = true;
                break;
            case 24:
                anim=new SpriteSheet(thienthachImage,
                        27 * CCanvas.scaleCopy, 28 * CCanvas.scaleCopy);
                animated = true;
                break;
            case 21:
                if (shotType == 0) {
                    Bitmap boom = CCanvas.getBitmapRow(GlassBoard.altFrames[7], variant);
                    anim=new SpriteSheet(boom, 4);
                    animated = true;
                }
                if (shotType == 1) {
                    anim = new SpriteSheet(boomerangImage, 4);
                    animated = true;
                    pulsing = true;
                }
                break;
            case 32:
            case 41:
                this.sprite = null;
                this.smoking = true;
                break;
            case 25:
                anim=new SpriteSheet(daodatImage, 16 * CCanvas.scaleCopy,
                        16 * CCanvas.scaleCopy);
                animated = true;
                break;
            case 52:
                anim=new SpriteSheet(daodat2Image, 24 * CCanvas.scaleCopy,
                        24 * CCanvas.scaleCopy);
                animated = true;
                break;
            case 30:
                anim=new SpriteSheet(khoangImage, 32 * CCanvas.scaleCopy,
                        32 * CCanvas.scaleCopy);
                animated = true;
                break;
            case 55:
                anim=new SpriteSheet(chatlongImage, 20 * CCanvas.scaleCopy,
                        20 * CCanvas.scaleCopy);
                animated = true;
                sprite = null;
                break;
            case 47:
                // Types 47 and 48 build a sheet with frame sizes but no image here.
                anim=new SpriteSheet(null,
                        15 * CCanvas.scaleCopy, 15 * CCanvas.scaleCopy);
                rotates = true;
                break;
            case 27:
            case 33:
            case 26:
                rotatedImage = rocketImage;
                rotates = true;
                smoking = true;
                break;
            case 29:
                rotatedImage = rocketImage;
                rotates = true;
                break;
            case 57:
                sparkle = true;
                break;
            case 34:
                sparkle = true;
                break;
            case 51:
            case 53:
                this.longSmoke = true;
                break;
            case 37:
                anim=new SpriteSheet(bigMissileImage,
                        18 * CCanvas.scaleCopy, 39 * CCanvas.scaleCopy);
                animated = true;
                break;
            case 28:
                anim=new SpriteSheet(missileImage, 23 * CCanvas.scaleCopy,
                        23 * CCanvas.scaleCopy);
                // Type 28 does not animate until its track ends; update then sets waiting and
                // animated together.
                animated = false;
                break;
            case 15:
                // explodeNow makes the first update impact at once, and grounded false starts the
                // fallTick schedule and the column drawing.
                explodeNow = true;
                grounded = false;
                break;
            case 44:
                anim=new SpriteSheet(laserImage, 19 * CCanvas.scaleCopy,
                        19
                        * CCanvas.scaleCopy);
                rotates = true;
                break;
            case 48:
                anim=new SpriteSheet(null, 14 * CCanvas.scaleCopy,
                        14
                        * CCanvas.scaleCopy);
                break;
            case 49:
                MiscUtils.log("ID BULLET= " + variant);
                this.sprite = GlassBoard.altFrames[9];

                this.longSmoke = true;
                // The normal-style beam colour comes from one pixel of this bullet's row of the
                // shared sprite.
                this.laserColor = sampleColor(CCanvas.getBitmapRow(this.sprite, variant));
                break;
        }
        if (anim != null) {
            spriteW = anim.frameWidth;
            spriteH = anim.frameHeight;
        } else if (sprite != null) {
            spriteW = sprite.getWidth();
            spriteH = sprite.getHeight();
        }

        // Type 49 stores the topmost track point (smallest y) here and in Gunner, and sets
        // pathTargetSet so onImpact later calls PlayerRoster.syncPositions and clears it.
        if (type == 49) {

            this.targetPathX = minYPoint(xs, ys)[0];

            this.targetPathY = minYPoint(xs, ys)[1];
            Gunner.pathTargetX = targetPathX;
            Gunner.pathTargetY = targetPathY;
            Gunner.pathTargetSet = true;

        }
        // The shake style is reset for every new bullet; types 31, 32 and 35 impact immediately
        // during construction, before any update, and then ask for shake 2 unless the current gun
        // type is 15.
        Camera.shakeType = 0;
        if (type == 31 || type == 32 || type == 35) {
            onImpact();
            if (PlayerRoster.getCurrentPlayer().gunType != 15) {
                Camera.shakeType = 2;
            }

        }
        // Gun type 13 always gives the shooter a recoil offset; with bullet type 36, gun types 13
        // and 14 both record the track's last x as limitX and hide the bullet through lockedOn.
        if (PlayerRoster.getCurrentPlayer().gunType == 13) {
            PlayerRoster.getCurrentPlayer().recoilX = -5;
            PlayerRoster.getCurrentPlayer().recoilY = 5;
            if (type == 36) {
                PlayerRoster.getCurrentPlayer().coverFrameY = 1;
                PlayerRoster.getCurrentPlayer().limitX = this.xs[this.xs.length - 1];
                lockedOn = true;
            }
        }
        if (PlayerRoster.getCurrentPlayer().gunType == 14) {
            if (type == 36) {
                PlayerRoster.getCurrentPlayer().limitX = this.xs[this.xs.length - 1];
                PlayerRoster.getCurrentPlayer().dropped = true;
                lockedOn = true;
            }
        }

        // Launch effect at the first track point: an Effect in shoot style 1 for every type but 11
        // and 18, otherwise a particle for every type but 42 and 47.
        if (BattleScreen.windControl.shootType == 1) {
            if (type != 11 && type != 18) {
                new Effect(xs[0], ys[0], (byte) 0);
            }
        } else {
            if (type != 42 && type != 47) {
                BattleScreen.particleSystem.spawn(xs[0], ys[0], (byte) 0);
            }
        }

        // Type 45 raises the canvas wait flag with its counter at zero.
        if (this.type == 45) {
            CCanvas.waitFlag = true;
            CCanvas.waitCounter = 0;
        }
        System.out.println("create bullet......" + type);
    }

    /**
     * Moves frame one step forward or backward. Forward, types 3, 4 and 20 follow the shared frame
     * counter, giving 0, 0, 1, 1 as frameCounter goes 0 to 3; type 55 only moves on even
     * CCanvas.frameOffset; others move each call and wrap to 0 on reaching frameCount, so with
     * four frames 3 goes to 0. Backward, frame counts down and resets to the last frame on the
     * call after it drops below zero.
     */
    private void animate(boolean reverse) {
        if (!reverse) {
            if (type == 3) {
                frame = BattleScreen.frameCounter / 2 % 2;
            } else if (type == 4) {
                frame = BattleScreen.frameCounter / 2 % 2;
            } else if (type == 20) {
                frame = BattleScreen.frameCounter / 2 % 2;
            } else if (type != 55 || CCanvas.frameOffset % 2 == 0) {
                frame++;
            }
            if (frame == anim.frameCount) {
                frame = 0;
            }
        } else {
            if (frame < 0) {
                frame = anim.frameCount - 1;
            } else if (type == 4) {
                frame = BattleScreen.frameCounter / 2 % 2;
            } else {
                frame--;
            }
        }
    }

    /**
     * Collects waypoints only for type 48; every other type gets an empty vector. targetY must be
     * at least as long as targetX.
     */
    private void buildPath(short[] targetX, short[] targetY) {
        positions = new Vector();
        if (type == 48) {
            for (int i = 0; i < targetX.length; i++) {
                positions.addElement(new Rect(targetX[i], targetY[i]));
            }
        }

        MiscUtils.log("POSTION LENGHT= " + positions.size());
    }

    /**
     * True for exactly five bullet types: 4, 14, 16, 23 and 28.
     */
    public static boolean isHoming(int type) {
        if (type == 4
            || type == 14
            || type == 16
            || type == 23
            || type == 28) {
            return true;
        } else {
            return false;
        }
    }

    // Walks the line from (x, y) to (x2, y2) and returns the first solid terrain point, or null.
    public static int[] traceLine(int x, int y, int x2, int y2) {
        // Bresenham-style walk: the longer axis advances every step, the shorter one only when the
        // error term overflows. Example (0,0) to (4,2): longDelta 4, shortDelta 2, numerator 2,
        // visiting (0,0), (1,1), (2,1), (3,2), (4,2).
        int dx = x2 - x;
        int dy = y2 - y;

        // moveX and moveY hold the straight step along the longer axis, mainStepX and mainStepY
        // the diagonal step taken when the error term overflows.
        int moveX = 0;
        int moveY = 0;
        int mainStepX = 0;
        int mainStepY = 0;

        if (dx < 0) {
            moveX = -1;
            mainStepX = -1;
        } else if (dx > 0) {
            moveX = 1;
            mainStepX = 1;
        }

        if (dy < 0) {
            mainStepY = -1;
        } else if (dy > 0) {
            mainStepY = 1;
        }

        int longDelta = Math.abs(dx);
        int shortDelta = Math.abs(dy);

        // When the line is at least as steep as it is wide, y becomes the long axis and the deltas
        // swap; a 45 degree line is treated as y-major.
        if (longDelta <= shortDelta) {
            longDelta = Math.abs(dy);
            shortDelta = Math.abs(dx);
            if (dy < 0) {
                moveY = -1;
            } else if (dy > 0) {
                moveY = 1;
            }
            moveX = 0;
        }

        // Starting at half of longDelta centres the rounding, so the first diagonal step comes
        // halfway through a run.
        int numerator = longDelta >> 1;

        // longDelta + 1 points are tested, both ends included; a zero-length line tests only the
        // start.
        for (int step = 0; step <= longDelta; step++) {
            if (BattleScreen.terrain.isSolid(x, y)) {
                return new int[]{x, y};
            }

            numerator += shortDelta;
            if (numerator >= longDelta) {
                numerator -= longDelta;
                x += mainStepX;
                y += mainStepY;
            } else {
                x += moveX;
                y += moveY;
            }
        }

        // Null means no solid point anywhere on the line, the end point included.
        return null;
    }

    /**
     * flipIndex 0 when strictly right of the current player, 2 when left of or level with it.
     */
    private void faceDirection() {
        if (posX > BattleScreen.tankTeam.getCurrentPlayer().posX) {
            flipIndex = 0;
        } else {
            flipIndex = 2;
        }
    }

    /**
     * The counter runs 1, 2, 3, 4 and spawns on reaching 4, so one particle of kind last appears
     * per four calls.
     */
    private void emitSmoke(byte last) {
        hitCounter++;
        if (hitCounter > 3) {
            BattleScreen.particleSystem.spawn(posX, posY, last);
            hitCounter = 0;
        }
    }

    public static boolean isGuided(int type) {
        return type == 17 || type == 19;
    }

    /**
     * Returns the first point in track order with the smallest y; ties go to the earliest index.
     * An empty array throws at ys[0]; otherwise the second loop always finds the minimum, so null
     * is never returned.
     */
    private static int[] minYPoint(short[] xs, short[] ys) {
        short min = ys[0];
        for (int i = 1; i < ys.length; i++) {
            if (ys[i] < min) {
                min = ys[i];
            }
        }
        for (int i = 0; i < ys.length; i++) {
            if (ys[i] == min) {
                return new int[]{xs[i], ys[i]};
            }
        }
        return null;
    }

    /**
     * Sets animated when right of the shooter and reverseAnim otherwise; update plays forward for
     * the first and backward for the second.
     */
    private void orientByX() {
        if (posX > BattleScreen.tankTeam.getCurrentPlayer().posX) {
            animated = true;
        } else {
            reverseAnim = true;
        }
    }

    /**
     * Moves ringRadius by ringStep in the direction ringSwing gives, then spawns a mirrored
     * particle pair along the shot angle, plus an outer pair for direction 1. From the start
     * values the radius goes -4, -6, -8, then -6, -4, -2 and down again, because ringStep drops to
     * 2 after the first call and ringSwing flips every third call.
     */
    private void spin(int direction) {
        if (ringSwing) {
            ringRadius += ringStep;
        } else {
            ringRadius -= ringStep;
        }
        ringStep = 2;
        // The inner pair shifts the product right by 10, dividing it by 1024, and sits on opposite
        // sides of the bullet.
        ringX3 = posX + ((ringRadius * MiscUtils.cos(MiscUtils.normalizeAngle(ShootController.angle))) >> 10);
        ringY3 = posY - ((ringRadius * MiscUtils.sin(MiscUtils.normalizeAngle(ShootController.angle))) >> 10);
        ringX4 = posX - ((ringRadius * MiscUtils.cos(MiscUtils.normalizeAngle(ShootController.angle))) >> 10);
        ringY4 = posY - -((ringRadius * MiscUtils.sin(MiscUtils.normalizeAngle(ShootController.angle))) >> 10);

        BattleScreen.particleSystem.spawn(ringX3, ringY3, (direction == 0 ? (byte) 7 : (byte) 13));
        BattleScreen.particleSystem.spawn(ringX4, ringY4, (direction == 0 ? (byte) 7 : (byte) 13));
        if (direction == 1) {
            // A shift of 9 instead of 10 puts this outer pair twice as far from the bullet.
            ringX1 = posX + ((ringRadius * MiscUtils.cos(MiscUtils.normalizeAngle(ShootController.angle))) >> 9);
            ringY1 = posY - ((ringRadius * MiscUtils.sin(MiscUtils.normalizeAngle(ShootController.angle))) >> 9);
            ringX2 = posX - ((ringRadius * MiscUtils.cos(MiscUtils.normalizeAngle(ShootController.angle))) >> 9);
            ringY2 = posY - -((ringRadius * MiscUtils.sin(MiscUtils.normalizeAngle(ShootController.angle))) >> 9);
            BattleScreen.particleSystem.spawn(ringX1, ringY1, (byte) 7);
            BattleScreen.particleSystem.spawn(ringX2, ringY2, (byte) 7);

        }
        ringTick++;
        if (ringTick == 3) {
            ringTick = 0;
            ringSwing = !ringSwing;
        }

    }

    /**
     * Drilling step for type 25: each call carves and sprays debris where the track point is
     * solid, and impacts once the point leaves the map sideways, goes below it, or rises above 100
     * times CCanvas.scale.
     */
    private void checkTerrain() {
        timer++;
        if (BattleScreen.terrain.isSolid(posX, posY)) {
            BattleScreen.particleSystem.spawn(posX, posY, MiscUtils.nextRandom(4), MiscUtils.randomRange(-8, -5), (byte) 2);
            BattleScreen.terrain.carve(posX, posY, type);
        }
        if (posX < 0 || posX > Config.mapWidth || posY > Config.mapHeight || posY < CCanvas.scale * 100) {
            onImpact();
        }
    }

    /**
     * Only counts while waiting; after 20 calls it resets the timer and impacts.
     */
    private void countdown() {
        if (waiting) {
            timer++;
            if (timer == 20) {
                timer = 0;
                onImpact();
            }

        }
    }

    /**
     * Type 30 sits two units below its track point on each call, since update resets posY first,
     * and carves five units above that spot when it is solid.
     */
    private void fallStep() {
        posY += 2;
        if (BattleScreen.terrain.isSolid(posX, posY)) {
            BattleScreen.terrain.carve(posX, posY-5, type);
            BattleScreen.particleSystem.spawn(posX, posY, MiscUtils.nextRandom(5), MiscUtils.nextRandom(5), (byte)2);
            BattleScreen.particleSystem.spawn(posX, posY, -MiscUtils.nextRandom(5), MiscUtils.nextRandom(5), (byte)2);
        }
        timer++;
        if (timer == 0) {
            onImpact();
        }
    }

    /**
     * Runs when the track ends or the bullet leaves the area: resets the type 26 and 17 trigger
     * flags and sets bulletsInFlight back to 1 for those types.
     */
    private void clearFlags() {
        if (type == 26) {
            armed = false;
            BattleScreen.windControl.bulletsInFlight = 1;
        }
        if (type == 17) {
            guided = false;
            BattleScreen.windControl.bulletsInFlight = 1;
        }
    }

    /**
     * Resolves the hit at posX/posY. It first lets the first player whose box holds the point play
     * a hit action, then runs the type-specific explosion or teleport, then reports removal
     * through onBulletRemoved for every type but 15 and clears the Gunner path target.
     */
    private void onImpact() {
        // Types 5, 6, 22 and 30 skip the hit reaction.
        if (type != 6 && type != 5 && type != 22 && type != 30) {
            for (int i = 0; i < PlayerRoster.players.length; i++) {
                if (PlayerRoster.players[i] != null) {
                    // The hit box starts 5 px beyond the player's range box on each side. Example
                    // at scale 1 with defaultWidth 20 and player x 100: the box spans x 85 to 115.
                    // Only the first matching player reacts.
                    targetX = PlayerRoster.players[i].posX - (Gunner.defaultWidth / 2);
                    targetY = PlayerRoster.players[i].posY - Gunner.defaultHeight;

                    MiscUtils.log("px= " + targetX + "py= " + targetY + "x= " + posX + " y=" + posY);
                    if (MiscUtils.inRect(posX, posY, targetX - 5, targetY - 5, (Gunner.defaultWidth + 10) * CCanvas.scale, (Gunner.defaultHeight + 10) * CCanvas.scale)) {
                        // Action 0 for a player facing 0, otherwise 2.
                        PlayerRoster.players[i].setAction(((PlayerRoster.players[i].facing == 0) ? 0 : 2));
                        break;
                    }

                }
            }
        }
        // Types with a branch in this chain get only their own effect; types 5 and 36 reach the
        // teleport branch at the end, and every other type the terrain explosion.
        if (this.type == 34) {
            new Effect(posX, posY, (byte) 1);
        } else if (type == 4) {
            BattleScreen.windControl.startBoom(posX, posY);
        } else if (type == 14) {
            BattleScreen.windControl.startFlash(posX, posY);
        } else if (type == 13) {
            BattleScreen.windControl.addSmoke(posX, posY);
        } else if (type == 23) {
             BattleScreen.windControl.triggerSecondary(posX, posY);
        } else if (type == 16) {
            new Effect(posX, posY, (byte) 0);
            BattleScreen.windControl.moveTo(posX, posY);
        } else if (type == 17) {
            // A split type 17 starts the follow-up shot from here along its heading.
            if (guided) {
                BattleScreen.windControl.startShot(posX, posY, 0, angle);
            }
            new Effect(posX, posY, (byte) 0);
        } else if (type == 26) {
            System.out.println(new StringBuilder().append("VY= 0").toString());
            // Only an armed type 26 resets the direction.
            if (armed) {
                BattleScreen.windControl.setDirection(0, 0, 0, 0);
            }
            new Effect(posX, posY, (byte) 0);
            BattleScreen.terrain.carve(posX, posY, type);

        } else if (type == 28) {
            BattleScreen.windControl.triggerBurst(posX, posY);
            new Effect(posX, posY, (byte) 0);
        } else if (type == 30) {
            new Effect(posX, posY, (byte) 1);
        } else if (type != 5 && type != 36) {
            if (type == 8 || type == 56) {
                Config.addPopup(new Popup(nextId++,posX-21, posY-20,Popup.style,true));
                new Effect(posX, posY, (byte) 1);
            }
            else if (type == 57) {
                new Effect(posX, posY, (byte) 1);
            } else if (type != 53) {
                if (type != 47) {
                    MiscUtils.log("x Last= " + posX + " y Last= " + posY);
                    BattleScreen.terrain.carve(posX, posY, type);
                    // pro is the bound for the debris roll below: 2 for types 0, 3, 7, 31 and 32,
                    // and 3 for the rest.
                    int pro = 3;
                    if (type == 0 || type == 7 || type == 3 || type == 31 || type==32) {
                        pro = 2;
                        if(type==31||type==32){
                            // Types 31 and 32 hide the shooter.
                            BattleScreen.tankTeam.getCurrentPlayer().visible=false;
                        }
                    }
                    if(type==31){
                        new Effect(posX - (30), posY + 5, (byte) 0);
                        new Effect(posX, posY, (byte) 0);
                        new Effect(posX + (30), posY + 5, (byte) 0);
                        BattleScreen.particleSystem.spawn(posX - (30), posY + 5, (byte) 4);
                        BattleScreen.particleSystem.spawn(posX, posY, (byte) 4);
                        BattleScreen.particleSystem.spawn(posX + (30), posY + 5, (byte) 4);
                        BattleScreen.particleSystem.spawn(posX, posY, MiscUtils.nextRandom(4), MiscUtils.randomRange(-8, -5), (byte) 3);
                       
                        BattleScreen.particleSystem.spawn(posX, posY, MiscUtils.nextRandom(3), MiscUtils.randomRange(-8, -4), (byte) 3);
                        BattleScreen.particleSystem.spawn(posX, posY, MiscUtils.nextRandom(2), MiscUtils.randomRange(-8, -4), (byte) 3);
                       
                    }
                    // Two rounds of two mirrored debris particles. Each round picks kind 3 only
                    // when nextInt(pro) is 0, so with pro 3 kind 3 comes up one time in three and
                    // kind 2 otherwise; type 19 always uses kind 8.
                    for (int iii = 0; iii < 2; iii++) {
                        byte type1 = 3;
                        int temp = MiscUtils.random.nextInt(pro);
                        if (temp > 0) {
                            type1 = 2;
                        }

                        if (type == 19) {
                            type1 = 8;
                        }
                        BattleScreen.particleSystem.spawn(posX, posY, Math.abs(MiscUtils.nextRandom(4)), -MiscUtils.randomRange(8, 10), (byte) type1);
                        BattleScreen.particleSystem.spawn(posX, posY, -Math.abs(MiscUtils.nextRandom(4)), -MiscUtils.randomRange(8, 10), (byte) type1);
                    }


                    // Per-type extras after the carve and debris; several types only set
                    // BattleScreen flags and centres for later screen effects.
                    if (type == 3) {
                        new Effect(posX - (30), posY + 5, (byte) 0);
                        new Effect(posX, posY, (byte) 0);
                        new Effect(posX + (30), posY + 5, (byte) 0);
                        BattleScreen.particleSystem.spawn(posX - (30), posY + 5, (byte) 4);
                        BattleScreen.particleSystem.spawn(posX, posY, (byte) 4);
                        BattleScreen.particleSystem.spawn(posX + (30), posY + 5, (byte) 4);
                    } else if (type == 15) {
                        new Effect(posX, posY + 20, (byte) 0);
                        BattleScreen.particleSystem.spawn(posX, posY, (byte) 4);
                    } else if (type == 13) {
                    } else if (type == 19) {
                        BattleScreen.particleSystem.spawn(posX, posY, MiscUtils.nextRandom(4), MiscUtils.randomRange(-8, -5), (byte) 10);


                    } else if (type == 22) {
                        new Effect(posX - (30), posY + 5, (byte) 0);
                        new Effect(posX, posY, (byte) 0);
                        new Effect(posX + (30), posY + 5, (byte) 0);

                        BattleScreen.particleSystem.spawn(posX, posY, MiscUtils.nextRandom(4), MiscUtils.randomRange(-8, -5), (byte) 9);
                    } else if (type == 35) {

                        if (PlayerRoster.getCurrentPlayer().gunType != 15) {
                            new Effect(posX - (15), posY + 15, (byte) 0);
                            new Effect(posX + (15), posY + 15, (byte) 0);
                           
                        }
                    } else if (type == 37) {
                        BattleScreen.showCircle = true;
                        BattleScreen.explodeOriginX = posX;
                        BattleScreen.explodeX = posY;
                    } else if (type == 40) {
                        BattleScreen.shakeA = true;
                        BattleScreen.explodeCenterX = posX;
                        BattleScreen.explodeCenterY = posY;
                    } else if (type == 54) {

                        BattleScreen.shakeB = true;
                        BattleScreen.fxCenterX = posX;
                        BattleScreen.fxCenterY = posY;
                    } else if (type == 50) {
                        BattleScreen.shakeC = true;
                        BattleScreen.fxX = posX;
                        BattleScreen.fxY = posY;
                        Camera.shakeType = 2;
                    } else if (type == 55) {
                        BattleScreen.shakeD = true;
                        BattleScreen.fxX2 = posX;
                        BattleScreen.fxY2 = posY;
                    } else if (type == 55) {
                        new Effect(posX, posY, (byte) 15);
                    } else if (type == 54) {
                        new Effect(posX, posY, (byte) 14);
                    } else if (type == 42) {
                        // Type 42 queues a line from each present player with gun type 16 and a
                        // state other than 5 to the impact point, then flags the burst.
                        for (int i = 0; i < PlayerRoster.players.length; i++) {
                            if (PlayerRoster.players[i] != null) {
                                if (PlayerRoster.players[i].gunType == 16 && PlayerRoster.players[i].state != 5) {
                                    ShootController.effects.addElement(new Rect(PlayerRoster.players[i].posX, PlayerRoster.players[i].posY, posX, posY));

                                }
                            }
                        }
                        ShootController.burstPending = true;
                    } else if (type == 45) {
                        // Type 45 hands the firing unit's position and the impact point to the
                        // particle system.
                        BattleScreen.particleSystem.spawn(PlayerRoster.players[unitIndex].posX, PlayerRoster.players[unitIndex].posY, posX, posY,
                                0);
                        BattleScreen.shakeA = true;
                        BattleScreen.explodeCenterX = posX;
                        BattleScreen.explodeCenterY = posY;
                    } else if (type == 43) {

                        new Effect(posX, posY, (byte) 7);
                    } else if (type == 44) {
                        new Effect(posX, posY, (byte) 9);

                    }
                    else if (type == 48) {
                        new Effect(posX, posY, (byte) 7);
                    }
                    else if(type==51){
                        new Effect(posX,posY,(byte)12);
                    }
                    else if(type==53){
                        
                        
                    }
                    else {
                        // Fallback by shoot style: the normal style gives one explosion (effect 9
                        // for type 49); style 1 gives per-type effects and always sets shake 2.
                        if (BattleScreen.windControl.shootType == 0) {
                            if (type == 49) {

                                new Effect(posX, posY, (byte) 9);

                            } else {
                                new Effect(posX, posY, (byte) 0);
                                BattleScreen.particleSystem.spawn(posX, posY, (byte) 4);
                            }
                        } else {
                            if (type == 0) {
                                new Effect(posX, posY, (byte) 0);
                                new Effect(posX - (35), posY, (byte) 0);
                                new Effect(posX + (35), posY, (byte) 0);

                            } else if (type == 10) {
                                new Effect(posX, posY, (byte) 7);
                            } else if (type == 49) {
                                for (int i = 0; i < 3; i++) {
                                    // Style 1 type 49 queues three lines from a random x between
                                    // cameraX and cameraX plus the logical width, at y 0, down to
                                    // the impact.
                                    ShootController.effects.addElement(new Rect(MiscUtils.randomRange(Camera.cameraX, CCanvas.logicalWidth + Camera.cameraX), 0, posX, posY));

                                }
                                ShootController.burstPending = true;
                                new Effect(posX, posY, (byte) 0);
                            } else if (type == 20 || type == 9) {
                                new Effect(posX, posY, (byte) 7);
                            } else {
                                new Effect(posX, posY, (byte) 0);
                                BattleScreen.particleSystem.spawn(posX, posY, (byte) 4);
                            }
                            Camera.shakeType = 2;

                        }
                    }
                    if (ShootController.hasBullets) {
                        System.out.println("voi rong ");
                        Vector vect = ShootController.bullets;
                        for (int i = 0; i < vect.size(); i++) {
                            SmokeTrail trail = (SmokeTrail) vect.elementAt(i);
                            if (posX < trail.originX + 10) {
                                int distanceX2 = trail.originX;

                            }
                        }
                    }
                    // Every terrain explosion ends with a call to TerrainMidlet.vibrate.
                    TerrainMidlet.vibrate();
                } else {
                    // Type 47 gets a single effect and a carve without debris.
                    new Effect(posX, posY, (byte) 10);
                    BattleScreen.terrain.carve(posX, posY, type);
                }
            }
        } else {
            // Teleport for types 5 and 36: the firing unit is placed at the impact point and
            // marked airborne.
            BattleScreen.tankTeam.placePlayer(unitIndex, (short) posX, (short) posY);
            BattleScreen.tankTeam.players[unitIndex].airborne = true;
            BattleScreen.tankTeam.players[unitIndex].returning = false;
            if (!PlayerRoster.getCurrentPlayer().alive()) {
                new Effect(posX, posY, (byte) 1);
            } else {
                // Gun 13 resets its cover frame and kicks recoil; gun 14 clears the clickable and
                // dropped states.
                if (PlayerRoster.getCurrentPlayer().gunType == 13) {
                    PlayerRoster.getCurrentPlayer().coverFrameY = 0;
                    PlayerRoster.getCurrentPlayer().recoilY = 8;
                    BattleScreen.particleSystem.spawn(posX, posY, MiscUtils.nextRandom(4), MiscUtils.randomRange(-8, -5), (byte) 3);
                    BattleScreen.particleSystem.spawn(posX, posY, MiscUtils.nextRandom(3), MiscUtils.randomRange(-8, -4), (byte) 3);
                    BattleScreen.particleSystem.spawn(posX, posY, MiscUtils.nextRandom(2), MiscUtils.randomRange(-8, -4), (byte) 3);

                }
                if (PlayerRoster.getCurrentPlayer().gunType == 14) {
                    PlayerRoster.getCurrentPlayer().clickable = false;
                    PlayerRoster.getCurrentPlayer().dropped = false;
                }
            }
        }

        // Type 15 reports its own removal at fallTick 26, so its repeated impacts must not remove
        // it.
        if (type != 15) {
            BattleScreen.windControl.onBulletRemoved(this, true, posX, posY, lastX, lastY, unitIndex);
        }
        // Clears the type 49 path target set in setup after syncing the players.
        if (Gunner.pathTargetSet) {
            PlayerRoster.syncPositions();
            Gunner.pathTargetSet = false;
        }
    }

    /**
     * Advances one step. The previous position kept in px and py drives the heading, the turn test
     * and the midpoint trails; the track point is read before any flag acts, and pathStep is only
     * raised at the end.
     */
    public final void update() {
        int px = posX;
        int py = posY;
        posX = xs[pathStep];
        posY = ys[pathStep];
        // Type 49 with both speeds non-zero stops at the second-to-last point: it impacts if that
        // point is off the map sideways, counts ten calls to set laserReady, and returns early
        // every call so draw drives the rest. With either speed zero it impacts at the last point.
        if (type == 49) {
            if (speedX != 0 && speedY != 0) {
                if (pathStep == xs.length - 2) {
                    targetPathX = xs[pathStep];
                    targetPathY = ys[pathStep];
                    if (targetPathX < 0 || targetPathX > Config.mapWidth) {
                        onImpact();
                    }
                    chargeTick++;
                    if (chargeTick == 10) {
                        chargeTick = 0;
                        laserReady = true;
                    }

                    return;

                }
            } else {
                if (pathStep == xs.length - 1) {
                    onImpact();

                    return;
                }
            }
        }
        MiscUtils.log("longsmoke value:" + longSmoke);
        if (longSmoke) {

            BattleScreen.particleSystem.spawn(posX + MiscUtils.randomRange(-3 * CCanvas.scale, 3 * CCanvas.scale), posY + MiscUtils.randomRange(-3 * CCanvas.scale, 3 * CCanvas.scale), (byte) 19);
        }
        // Type 36 carries the current player one point behind the bullet; raising pathStep to at
        // least 1 keeps index pathStep - 1 valid.
        if (type == 36) {


            if (pathStep <= 0) {
                pathStep = 1;
            }
            if (PlayerRoster.getCurrentPlayer().alive()) {
                PlayerRoster.getCurrentPlayer().posX = xs[pathStep - 1];
                PlayerRoster.getCurrentPlayer().posY = ys[pathStep - 1];

            }
        }
        // Reached when pathStep is past the last point, for example a one-point type 36 track
        // after the raise above; the index is clamped before the point is read.
        if (pathStep > xs.length - 1) {
            pathStep = xs.length - 1;

            if (type == 27) {
                new Effect(posX, posY, (byte) 0);
            }

            clearFlags();
            posX = xs[pathStep];
            posY = ys[pathStep];
            // Type 28 waits instead of impacting; countdown fires it 20 calls later.
            if (type != 28) {
                onImpact();
            }
            if (type == 28) {
                waiting = true;
                animated = true;
            }
        }
        if (smoking) {
            emitSmoke((byte) 0);
        }
        if (sparking) {
            emitSmoke((byte) 1);
        }
        if (pulsing) {
            int offsetX = MiscUtils.randomRange(-CCanvas.scale * 7, CCanvas.scale * 7);
            int offsetY = MiscUtils.randomRange(-CCanvas.scale * 7, CCanvas.scale * 7);
            BattleScreen.particleSystem.spawn(offsetX + posX, offsetY + posY, (byte) 21);
        }

        // Only an exact match with Gunner.boundX/boundY sets reachedTarget, which turns on the
        // overlay in draw.
        if ((posX == Gunner.boundX && posY == Gunner.boundY)) {
            new Effect(posX, posY, (byte) 0);
            reachedTarget = true;
        }


        // Turn test for type 48: when the current point equals the next waypoint exactly, a turn
        // frame is chosen from the movement direction (frameStep 3 for directions 0 and 1, else 1)
        // and frameOffset moves on to the next block of four frames.
        if (type == 48 && pathIndex < positions.size()) {
            Rect pos = (Rect) positions.elementAt(pathIndex);
            int target_px = pos.x;
            int target_py = pos.y;


            int d = GameObject.getDirection(px, py, posX, posY);
            int direction = (d == 0 || d == 1 ? 3 : 1);
            if ((posX == target_px && posY == target_py)) {
                baseFrame = 0;
                frameStep = direction;
                stepping = true;
                pathIndex++;
                frameOffset += 4;
            }
        }
        // Shows the turn frame for two calls, then settles on frameOffset. Example: the first
        // waypoint reached moving in direction 0 gives frameOffset 4 and frame 7 on that call and
        // the next, then frame 4.
        if (stepping) {
            frame = baseFrame + frameStep + frameOffset;
            smoothTick++;
            if (smoothTick == 3) {
                smoothTick = 0;
                stepping = false;
                frame = frameOffset;
            }
            MiscUtils.log("CURR FRAME= " + frame);
        }
        // Midpoint smoke fills gaps when either axis jumps at least 10 times the scale; with scale
        // 2 that is a jump of 20.
        if (longSmoke && (Math.abs(posX - px) >= 10 * CCanvas.scale || Math.abs(posY - py) >= 10 * CCanvas.scale)) {
            BattleScreen.particleSystem.spawn((posX + px) / 2 + MiscUtils.randomRange(-3 * CCanvas.scale, 3 * CCanvas.scale), (posY + py) / 2 + MiscUtils.randomRange(-3 * CCanvas.scale, 3 * CCanvas.scale), (byte) 19);
        }
        // Kind 8 smoke only when CCanvas.frameOffset is a multiple of 10.
        if (smokeTrail && CCanvas.frameOffset % 10 == 0) {
            BattleScreen.particleSystem.spawn(posX, posY, MiscUtils.nextRandom(4), MiscUtils.randomRange(-8, -5), (byte) 8);
        }
        if (pulsing) {
            int offsetX = MiscUtils.randomRange(-CCanvas.scale * 7, CCanvas.scale * 7);
            int offsetY = MiscUtils.randomRange(-CCanvas.scale * 7, CCanvas.scale * 7);
            if (Math.abs(posX - px) >= 10 * CCanvas.scale || Math.abs(posY - py) >= 10 * CCanvas.scale) {
                BattleScreen.particleSystem.spawn(offsetX + (posX + px) / 2, offsetY + (posY + py) / 2, (byte) 21);
            }
        }
        // Guided types count calls and, only when more than one shot is set, trigger once timer
        // equals chargeLevel: type 17 splits, adds three bullets in flight and impacts; type 19
        // starts a spread.
        if (isGuided(type)) {
            timer++;
            if (ShootController.totalShots > 1) {
                if (timer == ShootController.chargeLevel && type == 17) {
                    guided = true;
                    BattleScreen.windControl.bulletsInFlight += 3;
                    onImpact();
                }
                if (timer == ShootController.chargeLevel && type == 19) {
                    BattleScreen.windControl.startSpread(posX, posY);
                }
            }

        }

        // Type 14 spins the inner pair only; type 40 adds the outer pair.
        if (spiral) {
            if (type == 14) {
                spin(0);
            }
            if (type == 40) {
                spin(1);
            }

        }
        if (type == 25) {
            checkTerrain();
        }
        // Type 52 carves and explodes at every solid point it passes but keeps flying.
        if (type == 52) {
            if (BattleScreen.terrain.isSolid(posX, posY)) {
                BattleScreen.particleSystem.spawn(posX, posY, MiscUtils.nextRandom(4), MiscUtils.randomRange(-8, -5), (byte) 2);
                new Effect(posX, posY, (byte) 0);
                BattleScreen.terrain.carve(posX, posY, type);
            }
        }
        if (type == 28) {
            countdown();
        }
        if (type == 30) {
            fallStep();
        }

        if (sparkle) {
            BattleScreen.particleSystem.spawn(posX, posY, (byte) 1);
        }

        // frame is twice the angle divided by 45, so 45 gives 2 and 90 gives 4. Type 44 folds
        // frames above 7 back, so 10 becomes 5.
        if (rotates) {
            int d = MiscUtils.atan2(posX - px, posY - py);
            frame = (d << 1) / 45;
            lastAngle = d;
            if (type == 44) {
                if (frame > 7) {
                    frame = 15 - frame;
                }
            }
        }
        if (multiHit) {
            faceDirection();
        }
        // Type 37 picks its sheet row and exhaust side from the exact heading: -90 or 270 gives
        // row 0 with exhaust below, 90 gives row 1 with a fresh sheet from bigMissileSprite and
        // exhaust above, the exhaust only on even frameOffset.
        if (animated) {
            if (type == 37) {

                angle = MiscUtils.atan2(posX - px, posY - py);
                if (angle == -90 || angle == 270) {
                    flipIndex = 0;
                  
                    if (CCanvas.frameOffset % 2 == 0) {
                        BattleScreen.particleSystem.spawn(posX, posY + 15 * CCanvas.scale, (byte) 15);
                    }
                }
                if (angle == 90) {
                     flipIndex = 1;
                    anim = (new SpriteSheet(bigMissileSprite, 18 * CCanvas.scale, 39 * CCanvas.scale));
                    if (CCanvas.frameOffset % 2 == 0) {
                        BattleScreen.particleSystem.spawn(posX, posY - 15 * CCanvas.scale, (byte) 15);
                    }
                }
            }
            animate(false);
        } else if (reverseAnim) {
            animate(true);
        }
        // Type 4 holds gameStarted on while flying; it is cleared when a bullet leaves the area.
        if (type == 4) {
            BattleScreen.gameStarted = true;
        }

        if (type == 23
            || type == 54) {
            BattleScreen.particleSystem.spawn(posX - MiscUtils.nextRandom(5 * CCanvas.scale), posY - MiscUtils.nextRandom(5 * CCanvas.scale), (byte) 11);
            BattleScreen.particleSystem.spawn(posX + MiscUtils.nextRandom(5 * CCanvas.scale), posY + MiscUtils.nextRandom(5 * CCanvas.scale), (byte) 11);
            BattleScreen.particleSystem.spawn(posX + MiscUtils.nextRandom(5 * CCanvas.scale), posY - MiscUtils.nextRandom(5 * CCanvas.scale), (byte) 11);

        }

        // Type 15 stays at its point: explodeNow, preset in setup, impacts on the first call,
        // fallTick 5 and 8 impact again, and at 26 the bullet reports its removal and returns.
        if (type == 15) {
            if (!grounded) {
                fallTick++;
                if (fallTick == 26) {
                    BattleScreen.windControl.onBulletRemoved(this, true, posX, posY, lastX, lastY, unitIndex);
                    return;
                }
                if (fallTick == 5 || fallTick == 8) {
                    explodeNow = true;
                }
            }
            if (explodeNow) {
                explodeNow = false;
                onImpact();
            }
        }

        // Cell check against team 1 for type 0 and team 0 for the others; it runs until the first
        // hit.
        if (Config.enabled && !hitPlayer) {
            int teamId = (type == 0) ? 1 : 0;
            if (Config.checkCell(posX, posY, (byte) teamId)) {
                hitPlayer = true;
            }
        }
        // Allowed area: 100 units past each side of the map (500 for type 19) and 100 below it,
        // with no top limit. With mapWidth 1000, x 1400 is inside for type 19, while x 1150 is
        // outside for other types.
        int outOfRange = (type != 19) ? 100 : 500;
        if (posX >= -outOfRange && posX <= Config.mapWidth + outOfRange && posY <= Config.mapHeight + 100) {
            // At the last point, type 26 arms itself and sets bulletsInFlight to 4 when totalShots
            // is not 1, otherwise sets it to 1; every type then impacts.
            if (pathStep < xs.length - 1) {
                pathStep++;
            } else {
                if (type == 26) {
                    if (ShootController.totalShots != 1) {
                        MiscUtils.log("isActive Missile = true");
                        armed = true;
                        BattleScreen.windControl.bulletsInFlight = 4;
                    } else {
                        BattleScreen.windControl.bulletsInFlight = 1;
                    }
                }

                onImpact();
            }
        } else {

            // Leaving the area skips onImpact entirely: no explosion, and onBulletRemoved gets
            // false.
            if (BattleScreen.gameStarted) {
                BattleScreen.gameStarted = false;
            }
            lastX = posX;
            lastY = posY;
            clearFlags();
            BattleScreen.windControl.onBulletRemoved(this, false, posX, posY, lastX, lastY, unitIndex);
        }

    }

    /**
     * Draws nothing for lockedOn bullets or type 31. Otherwise it draws the overlay, then the
     * first of rotatedImage, anim, sprite or the type 15 column, then the type 49 beam.
     */
    public final void draw(CanvasRenderer renderer) {
        if (lockedOn || type == 31) {
            return;
        }
        if (reachedTarget) {

            wingFrame++;
            if (wingFrame == 5) {
                wingFrame = 0;
            }
            // The source is one fifth of noImage's height, starting at wingFrame times that fifth.
            CanvasRenderer.drawTransformedScaled(noImage, 0, (int) (noImage.getHeight() / 5) * wingFrame, (int) noImage.getWidth(), noImage.getHeight() / 5, 0, (posX), (posY), 3);
        }
        if (rotatedImage != null) {
            CCanvas.rotateBitmap(rotatedImage, lastAngle, renderer, posX, posY, true);
        } else if (anim != null) {
            // Types 2 and 11 draw from the variant row of tiles, passing 2 and 4 as the last
            // argument to drawTile.
            if (type == 2 || type == 11) {
                if (type == 2) {
                    anim.drawTile(frame, posX, posY, 0, 3, renderer, variant, 2);
                } else if (type == 11) {
                    anim.drawTile(frame, posX, posY, 0, 3, renderer, variant, 4);

                }
            } else {
                anim.drawFrame(frame, posX, posY, flipIndex, 3, renderer);
            }
        } else if (sprite != null) {
            // Types 0 to 8 and 49 crop a square from row variant: with width 16 and variant 2 the
            // source is 16 by 16 at y 32.
            if ((type >= 0 && type <= 8) || type == 49) {
                CanvasRenderer.drawTransformedScaled(sprite, 0, variant * sprite.getWidth(), sprite.getWidth(), sprite.getWidth(), 0, posX, posY, CanvasRenderer.VCENTER | CanvasRenderer.HCENTER);
            } else {
                CanvasRenderer.drawScaledAnchored(sprite, posX, posY, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
            }
        } else if (!grounded) {
            // Column from y -500 down to 20 below posY, in nested rectangles all centred on posX
            // (widths 20, 16, 10, 4 at offsets 0, 2, 5, 8). It narrows as fallTick passes 15, 17
            // and 20 and is gone from 23.
            int offset = (posX - 10);
            if (fallTick < 15) {
                renderer.setColor(0xffffeaed);
                renderer.fillRect(offset, -500, 20, posY + 20 + 500);
                renderer.setColor(0xffffaeb7);
                renderer.fillRect(offset + 2, -500, 16, posY + 20 + 500);
                renderer.setColor(0xffff6673);
                renderer.fillRect(offset + 5, -500, 10, posY + 20 + 500);
                renderer.setColor(0xfff0424f);
                renderer.fillRect(offset + 8, -500, 4, posY + 20 + 500);
            }
            if (fallTick >= 15 && fallTick < 17) {
                renderer.setColor(0xffffeaed);
                renderer.fillRect(offset + 3, -500, 14, posY + 20 + 500);
                renderer.setColor(0xffff6673);
                renderer.fillRect(offset + 5, -500, 10, posY + 20 + 500);
                renderer.setColor(0xfff0424f);
                renderer.fillRect(offset + 8, -500, 4, posY + 20 + 500);
            }
            if (fallTick >= 17 && fallTick < 20) {
                renderer.setColor(0xffffeaed);
                renderer.fillRect(offset + 6, -500, 8, posY + 20 + 500);
                renderer.setColor(0xfff0424f);
                renderer.fillRect(offset + 8, -500, 4, posY + 20 + 500);
            }
            if (fallTick >= 20 && fallTick < 23) {
                renderer.setColor(0xffffeaed);
                renderer.fillRect(offset + 8, -500, 4, posY + 20 + 500);
            }


        }
        // The beam advances in draw, one speed step per draw call. The first segment grows from
        // the first track point until its tip rises above targetPathY, then snaps exactly onto the
        // target and switches to returning; the second segment then grows from the target with
        // pathY subtracted, and impacts at the last track point once its tip reaches that point's
        // y.
        if (type == 49 && laserReady) {

            // Style 1 uses a fixed colour; the normal style uses the sampled laserColor.
            int RED = ((BattleScreen.windControl.shootType == 1) ? 0xff0af552 : laserColor);

            if (!returning) {
                trailX += speedX;
                trailY += speedY;
                BattleScreen.cameraControl.fixPoint(xs[0] + trailX, ys[0] + trailY);
                if (ys[0] + trailY < targetPathY) {
                    trailY = targetPathY - ys[0];
                    trailX = targetPathX - xs[0];
                   
                    returning = true;
                }
            } else {
                pathX += speedX;
                pathY += speedY;
                BattleScreen.cameraControl.fixPoint(targetPathX + pathX, targetPathY - pathY);
                if (targetPathY - pathY >= ys[ys.length - 1]) {


                    posX = xs[xs.length - 1];
                    posY = ys[ys.length - 1];

                    onImpact();
                }
            }

            // laserWidth one-pixel lines side by side, with white ones in the middle. With width
            // 10, i from 4 to 6 are white (strictly between 3 and 7) and the rest use the edge
            // colour.
            for (int i = 0; i < laserWidth; i++) {

                if (i < (laserWidth / 2 + laserWidth / 4) && i > (laserWidth / 2 - laserWidth / 4)) {


                    renderer.setColor(0xffffffff);

                } else {
                    renderer.setColor(RED);

                }
                renderer.drawLine(xs[0] - laserWidth / 2 + i, ys[0], xs[0] - laserWidth / 2 + i + trailX, ys[0] + trailY);

            }
            // Same striping for the second segment, drawn from the target point.
            for (int i = 0; i < laserWidth; i++) {

                if (i < (laserWidth / 2 + laserWidth / 4) && i > (laserWidth / 2 - laserWidth / 4)) {


                    renderer.setColor(0xffffffff);

                } else {
                    renderer.setColor(RED);

                }
                renderer.drawLine(targetPathX - laserWidth / 2 + i, targetPathY, targetPathX - laserWidth / 2 + i + pathX, targetPathY - pathY);

            }
        }

    }
}
