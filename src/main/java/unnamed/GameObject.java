/*
 * Holds one visual effect whose integer type picks both how update moves it and how
 * EntityManager.draw paints it. Three constructors cover the kinds: a beam between two points
 * (always type 16), a moving object with scaled velocity, and an effect built at a position.
 * Sprite kinds build a SpriteSheet from a static bitmap, which must be assigned before the object
 * is created. Finished objects remove themselves through BattleScreen.particleSystem from inside
 * update, and some flying ones spawn smoke the same way.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

public final class GameObject {

    int posX;
    int posY;
    /**
     * Kind code that both update and EntityManager.draw switch on. Kind 16 has no update case, so
     * draw is what advances its beam.
     */
    byte type;
    SpriteSheet sprite;
    int frame;
    /**
     * Counts calls to advanceFrame, and the frame steps on every second call. Kind 17 instead uses
     * it as a 10-step blink cycle.
     */
    private int frameTimer;
    int targetX;
    int targetY;
    boolean visible;
    int count;
    private int velX;
    private int velY;
    int[] xs;
    int[] ys;
    /**
     * Lines left in a kind 16 beam; EntityManager.draw decrements it once per frame.
     */
    int remaining;
    int variant;
    int[] sizes;
    int alpha;
    /**
     * Set the first time checkHit finds the position blocked, and never cleared.
     */
    private boolean hit;
    private int smokeTimer;
    private int lifeTimer;
    /**
     * Chosen at one-in-three odds in the velocity constructor. Kinds 2 and 3 with this set leave a
     * kind 1 object behind every third update.
     */
    private boolean trailing;
    /**
     * Height limit for the smoke kinds, 60 to 80 units above the spawn point. The effect is
     * removed once any puff rises past it.
     */
    private int groundY;
    /**
     * Counts the first phase of kind 19; after 10 updates animationDone switches the object to its
     * finishing frames.
     */
    private int blinkTimer;
    private boolean animationDone = false;

    public static Bitmap bitmapType0;
    public static Bitmap bitmapType19;
    public static Bitmap bitmapType1;
    public static  Bitmap bitmapType2;
    public static  Bitmap bitmapType3;
    public static  Bitmap bitmapType6;
    public static  Bitmap bitmapType8;
    public static  Bitmap bitmapType12;
    public static  Bitmap bitmapType7;
    public static  Bitmap bitmapType13;
    public static  Bitmap bitmapType9;
    public static  Bitmap bitmapType10;
    public static  Bitmap bitmapType11;
    public static  Bitmap bitmapType18;
    public static  Bitmap bitmapType14;
    public static  Bitmap bitmapType15;
    public static  Bitmap bitmapType20;
    public static  Bitmap bitmapType21;
    public static  Bitmap bitmapType16;
    public static  Bitmap bitmapType22;
    /** The aura behind a tank at full energy: four frames stacked vertically. */
    public static Bitmap auraImage = BitmapLoader.loadBitmap("fire");

    /**
     * Beam constructor: variant 0 gives 25 lines and variant 1 gives 15. Any other variant leaves
     * remaining at 0.
     */
    public GameObject(int targetX, int targetY, int posX, int posY, int variant) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.posX = posX;
        this.posY = posY;
        this.variant = variant;
        this.frameTimer = 0;
        this.type = 16;
        this.visible = true;
        if (variant == 0) {
            this.remaining = 25;
        }
        if (variant == 1) {
            this.remaining = 15;
        }
    }

    public GameObject(int posX, int posY, int velX, int velY, byte type) {

        final int GFX_WIDHT = CCanvas.scaleCopy;
        this.posX = posX;
        this.posY = posY;
        // Velocities arrive in unscaled units and are multiplied by CCanvas.scale, while sprite
        // frame sizes use CCanvas.scaleCopy.
        this.velX = velX * CCanvas.scale;
        this.velY = velY * CCanvas.scale;
        this.type = type;

        // Kinds 2 and 20 get no sprite here because draw paints them from the static bitmaps.
        if (type == 3) {
            this.sprite = new SpriteSheet(bitmapType3, 12 * GFX_WIDHT, 12 * GFX_WIDHT);
        } else if (type == 6) {
            this.sprite = new SpriteSheet(bitmapType6, 16 * GFX_WIDHT, 10 * GFX_WIDHT);
        } else if (type == 8) {
            this.sprite = new SpriteSheet(bitmapType8, 16 * GFX_WIDHT, 10 * GFX_WIDHT);
        } else if (type == 12) {
            this.sprite = new SpriteSheet(bitmapType12, 8 * GFX_WIDHT, 5 * GFX_WIDHT);
        } else if (type == 9) {
            this.sprite = new SpriteSheet(bitmapType9, 22 * GFX_WIDHT, 18 * GFX_WIDHT);
        } else if (type == 10) {
            this.sprite = new SpriteSheet(bitmapType10, 19 * GFX_WIDHT, 17 * GFX_WIDHT);
        } else if (type == 14) {
            this.sprite = new SpriteSheet(bitmapType14, 16 * GFX_WIDHT, 10 * GFX_WIDHT);
        }

        this.trailing = MiscUtils.random.nextInt(3) == 0;
    }

    public GameObject(int posX, int posY, byte type) {

        final int GFX_WIDHT = CCanvas.scaleCopy;

        this.posX = posX;
        this.posY = posY;
        // groundY is set for every kind but read only by the smoke kinds 4, 5 and 18.
        this.groundY = posY - MiscUtils.randomRange(60, 80);
        this.frameTimer = 0;
        this.type = type;
        switch (type) {
            case 0:
                this.sprite = new SpriteSheet(bitmapType0, 14 * GFX_WIDHT, 15 * GFX_WIDHT);
                break;
            case 1:
                this.sprite = new SpriteSheet(bitmapType1, 12 * GFX_WIDHT, 13 * GFX_WIDHT);
                break;
            case 4:
            case 5:
            case 18: {
                // Kind 5 has at most 6 puffs and kinds 4 and 18 at most 10. The actual count is
                // drawn by randomRange, from half that maximum up to it.
                final int count = type == 5 ? 6 : 10;
                this.count = MiscUtils.randomRange(count / 2, count);
                // All puffs share one velocity: a horizontal drift taken from the wind, and a
                // negative vertical speed so they rise.
                this.velX = BattleScreen.windX / 12;
                this.velY = MiscUtils.randomRange(-3 * CCanvas.scale, -1 * CCanvas.scale);
                this.alpha = 25 * CCanvas.scale;
                this.xs = new int[this.count];
                this.ys = new int[this.count];
                this.sizes = new int[this.count];
                // At scale 1, kinds 4 and 18 scatter puffs over ±20 units horizontally and ±10
                // vertically, with sizes from 6 to 16. Kind 5 uses ±4, ±2 and sizes 6 to 8.
                int range = 20 * CCanvas.scale;
                int size = 16 * CCanvas.scale;
                if (type == 5) {
                    range = 4 * CCanvas.scale;
                    size = 8 * CCanvas.scale;
                }
                for (int i = 0; i < this.count; ++i) {
                    this.xs[i] = MiscUtils.randomRange(posX - range, posX + range);
                    this.ys[i] = MiscUtils.randomRange(posY - range / 2, posY + range / 2);
                    this.sizes[i] = MiscUtils.randomRange(6, size);
                }
                break;
            }
            case 7:
                this.sprite = new SpriteSheet(bitmapType7, 10 * GFX_WIDHT, 10 * GFX_WIDHT);
                break;
            case 11:
                this.sprite = new SpriteSheet(bitmapType11, 3 * GFX_WIDHT, 3 * GFX_WIDHT);
                break;
            case 13:
                this.sprite = new SpriteSheet(bitmapType13, 10 * GFX_WIDHT, 10 * GFX_WIDHT);
                break;
            case 16:
                // This kind 16 beam starts at a random x across the visible width, on the top edge
                // of the camera.
                this.targetX = MiscUtils.randomRange(Camera.cameraX, Camera.cameraX + CCanvas.logicalWidth);
                this.targetY = Camera.cameraY;
                this.visible = true;
                break;
            case 21:
                this.sprite = new SpriteSheet(bitmapType21, 14 * GFX_WIDHT, 15 * GFX_WIDHT);
                this.frame = MiscUtils.randomRange(1, 2);
                break;
            case 22: {
                // The kind 22 bitmap holds three frames stacked vertically, each the full bitmap
                // width.
                int width = bitmapType22.getWidth();
                int height = bitmapType22.getHeight() / 3;
                this.sprite = new SpriteSheet(bitmapType22, width, height);
                break;
            }
            case 15:
                this.sprite = new SpriteSheet(bitmapType15, 27 * GFX_WIDHT, 27 * GFX_WIDHT);
                break;
            case 19:
                this.frame = MiscUtils.randomRange(0, 4);
                this.sprite = new SpriteSheet(bitmapType19, 14 * GFX_WIDHT, 15 * GFX_WIDHT);
                break;
        }
    }

    // Dominant direction from (aX, aY) to (bX, bY): 0 left, 1 right, 2 up, 3 down.
    public static int getDirection(final int aX, final int aY,
            final int bX, final int bY) {
        // Every pair of points passes at least one of the four tests, so -1 is never returned.
        // Later tests overwrite earlier ones, and exact diagonals favour the vertical. From (0, 0)
        // to (5, -5), the first test gives 2 because 5 > 5 fails, and identical points end at 3.
        int direction = -1;
        if (bX >= aX && bY <= aY) {
            direction = ((bX - aX > aY - bY) ? 1 : 2);
        }
        if (bX >= aX && bY >= aY) {
            direction = ((bX - aX > bY - aY) ? 1 : 3);
        }
        if (bX <= aX && bY <= aY) {
            direction = ((aX - bX > aY - bY) ? 0 : 2);
        }
        if (bX <= aX && bY >= aY) {
            direction = ((aX - bX > bY - aY) ? 0 : 3);
        }
        return direction;
    }

    private void checkHit() {
        if (Config.collisionEnabled && !this.hit && Config.isBlocked(this.posX, this.posY, (byte) 0)) {
            this.hit = true;
        }
    }

    private void advanceFrame() {
        // The frame advances on every second call: frame 0 becomes 1 on the second call, 2 on the
        // fourth and 3 on the sixth.
        this.frameTimer++;
        if (this.frameTimer > 1) {
            this.frame++;
            this.frameTimer = 0;
        }
    }

    public final void update() {
        int i;
        switch (this.type) {
            case 0:
            case 7:
            case 11:
            case 13: {
                // Plays frames 0 to 3 and then removes itself. Because advanceFrame steps every
                // second update, frame 3 is reached on the sixth update and removal happens on the
                // seventh.
                if (this.frame == 3) {
                    BattleScreen.particleSystem.remove(this);
                } else {
                    this.advanceFrame();
                }
                break;
            }
            case 1: {
                if (this.frame == 3) {
                    BattleScreen.particleSystem.remove(this);
                } else {
                    this.advanceFrame();
                }
                break;
            }
            case 4: {
                // Removal happens as soon as any puff rises above groundY. The return stops the
                // loop, so no further puff or alpha change runs on a removed object.
                for (i = 0; i < this.count; ++i) {
                    this.xs[i] += this.velX;
                    this.ys[i] += this.velY;
                    if (this.ys[i] < this.groundY) {
                        BattleScreen.particleSystem.remove(this);
                        return;
                    }
                }
                // Alpha rises by 5 per update and is clamped at 255, the top of Color.argb's
                // range.
                this.alpha += 5;
                if (this.alpha > 255) {
                    this.alpha = 255;
                    break;
                }
                break;
            }
            case 6:
            case 8:
            case 12:
            case 14: {
                this.advanceFrame();
                // While falling (velY > 0), the wind sets the drift and frames cycle 0 to 3. While
                // still rising, the frame stays 0 and the launch drift is kept.
                if (this.velY > 0) {
                    this.velX = BattleScreen.windX / 20;
                    if (this.frame > 3) {
                        this.frame = 0;
                    }
                } else {
                    this.frame = 0;
                }
                // Checked before moving, so the object is removed on the update after it passes
                // below Config.mapHeight.
                if (this.posY > Config.mapHeight) {
                    BattleScreen.particleSystem.remove(this);
                    break;
                }
                this.posX += this.velX;
                this.posY += this.velY;
                // Gravity adds 1 per update only while velY is below 2, so falling speed settles
                // at 2 unless it started higher.
                if (this.velY < 2) {
                    ++this.velY;
                }
                break;
            }
            case 2:
            case 3: {
                if (this.type == 3) {
                    this.advanceFrame();
                    if (this.frame > 3) {
                        this.frame = 0;
                    }
                }
                if (this.posY > Config.mapHeight) {
                    BattleScreen.particleSystem.remove(this);
                    break;
                }
                this.posX += this.velX;
                this.posY += this.velY;
                // Gravity here is scaled by CCanvas.scale, unlike kinds 9, 10 and 20, which add 1
                // per update.
                this.velY += 1 * CCanvas.scale;
                this.checkHit();
                if (this.trailing) {
                    // smokeTimer reaches 3 on every third update, so a trailing object leaves a
                    // kind 1 puff at its current position every third update.
                    this.smokeTimer++;
                    if (this.smokeTimer > 2) {
                        BattleScreen.particleSystem.spawn(this.posX, this.posY, (byte) 1);
                        this.smokeTimer = 0;
                    }
                    break;
                }
                break;
            }
            case 9:
            case 10: {
                if (this.posY > Config.mapHeight) {
                    BattleScreen.particleSystem.remove(this);
                    break;
                }
                this.posX += this.velX;
                this.posY += this.velY;
                ++this.velY;
                this.checkHit();
                break;
            }
            case 15: {
                if (this.frame == 3) {
                    BattleScreen.particleSystem.remove(this);
                } else {
                    this.advanceFrame();
                }
                break;
            }
            case 5:
            case 18:
                for (i = 0; i < this.count; ++i) {
                    this.xs[i] += this.velX;
                    this.ys[i] += this.velY;
                    if (this.ys[i] < this.groundY) {
                        BattleScreen.particleSystem.remove(this);
                        return;
                    }
                }
                this.alpha += 5;
                if (this.alpha > 255) {
                    this.alpha = 255;
                    break;
                }
                break;
            case 20: {
                if (this.posY > Config.mapHeight) {
                    BattleScreen.particleSystem.remove(this);
                    break;
                }
                this.posX += this.velX;
                this.posY += this.velY;
                ++this.velY;
                break;
            }
            case 19: {
                if (this.animationDone) {
                    // After the blink phase, the frame steps only on even CCanvas.frameOffset
                    // values until frame 7, and then the object is removed.
                    if (CCanvas.frameOffset % 2 == 0) {
                        if (this.frame == 7) {
                            BattleScreen.particleSystem.remove(this);
                        } else {
                            ++this.frame;
                        }
                    }
                } else {
                    ++this.blinkTimer;
                    if (this.blinkTimer == 10) {
                        this.blinkTimer = 0;
                        this.animationDone = true;
                    }
                    // During the 10-update blink phase, frames run from 0 to 5 and wrap: any frame
                    // above 4 resets to 0 before the step.
                    if (this.frame > 4) {
                        this.frame = 0;
                    }
                    if (CCanvas.frameOffset % 2 == 0) {
                        ++this.frame;
                    }
                }
                break;
            }
            case 17: {
                // frameTimer cycles through 1 to 9 and then 0, so the frame toggles between 0 and
                // 1 every five updates and never ends by itself.
                ++this.frameTimer;
                if (this.frameTimer == 10) {
                    this.frameTimer = 0;
                }
                if (this.frameTimer < 5) {
                    this.frame = 0;
                } else {
                    this.frame = 1;
                }
                break;
            }
            case 21: {
                // Advances one frame per update and is removed on the update after it reaches
                // frame 7.
                if (this.frame == 7) {
                    BattleScreen.particleSystem.remove(this);
                } else {
                    ++this.frame;
                }
                break;
            }
            case 22: {
                if (this.frame == 3) {
                    this.frame = 0;
                }
                // Kind 22 loops its frames and removes itself after 50 updates.
                ++this.lifeTimer;
                if (this.lifeTimer == 50) {
                    this.lifeTimer = 0;
                    BattleScreen.particleSystem.remove(this);
                }
                this.advanceFrame();
                break;
            }
        }
    }
}
