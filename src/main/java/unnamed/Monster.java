/*
 * Animates, moves and draws the non-player units, and picks each unit's behaviour from the
 * inherited gunType. The constructor seeds type-specific state, such as the type 22 platform
 * positions, the stuck and doomed flags, and the spawn effects. Each frame, updatePhysics runs the
 * parent update and then a per-type switch that advances counters, positions and flags. draw then
 * reads those same fields to choose frames and offsets, returns early for each type it handles
 * itself, and falls back to the parent draw for the rest. The static fields are shared by every
 * instance: the bitmaps, playerX, dropOffset and scrollOffset. Types 23 to 26 wake a thread
 * waiting on GameScreen2.turnLock when their sequence ends.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

import java.util.Random;

/** NPC unit class. Handles per-type animation, movement and drawing. */
public final class Monster extends Gunner {
    /**
     * jumpSpeed is the upward step per frame for types 14 and 15 and drops by one each frame from
     * 18. platformX/platformY hold six type 22 platform positions, and draw only shows the first
     * three.
     */
    private int jumpSpeed; private int[] platformX = new int[6]; private int[] platformY = new int[6];
    /**
     * Set only for type 12 while hasFired is true, and cleared whenever hasFired is false. While
     * it is set, updatePhysics pins animFrame to 4.
     */
    private boolean attacking = false;
    /**
     * landed ends the type 23 fall and landedLow ends the type 24 rise. swayingUp and swayingDown
     * give the direction of the type 24 bob after it has landed.
     */
    private boolean landed = false; private boolean landedLow = false; private boolean swayingUp = true;
    private boolean swayingDown = false;
    /**
     * baseY is the drawn Y of the type 23 box and starts at 0, so the box falls from the top.
     * dropY is the drawn Y of the type 24 unit and starts 30 below Config.mapHeight, then climbs
     * toward posY.
     */
    private int baseY = 0; private int dropY = Config.mapHeight + 30;
    /**
     * barWidth is the width in columns of the type 16 beam and swings between 0 and 8. offsetX and
     * offsetY place the type 13 arm, and type 15 reuses offsetX.
     */
    private int barWidth = 8; private int offsetX = 0;
    /**
     * facingOffset moves the type 13 body 4 px against the facing direction.
     */
    private int offsetY = 0; private int facingOffset = 0; private Random random = new Random();
    /**
     * fallSpeed is the growing fall step of type 23. blinkState picks the half of bongBitmap that
     * type 24 shows. flapFrame flips between 0 and 1 on each type 17 draw. shakeX and shakeY are
     * the type 16 hover offsets, which draw and drawHealthBar add to every position.
     */
    private int fallSpeed; private int blinkState; private int flapFrame; private int shakeX; private int shakeY;
    /**
     * shakeTimer runs a 20-step cycle for shakeX and bobTimer a 10-step cycle for shakeY; both
     * advance only on even frames. barGrowing says whether barWidth rises or falls.
     */
    private int shakeTimer; private int bobTimer; private boolean barGrowing;
    /**
     * blinkTimer drives the type 24 blink. bobOffset is the 0 or 1 px body lift of types 13 and
     * 15, and bobCounter drives it. frameIndex is the sprite row that drawSprite draws for types
     * 25 and 26.
     */
    private int blinkTimer; private int bobOffset; private int bobCounter; private int frameIndex;
    /**
     * frameTimer times the idle rows of types 25 and 26, and stateTimer steps through their hit
     * sequence. blinkFrame and blinkCounter drive the eye blink, and types 14 and 15 share them.
     */
    private int frameTimer; private int stateTimer; private int blinkFrame; private int blinkCounter;
    /**
     * animCounter is shared by die(), the idle cycle of types 11 and 12, and the type 22 frame
     * cycle. spawned makes the type 23 and 24 Effect appear only once.
     */
    private int animCounter; private boolean spawned;
    /** Type 22 (spider): rising with the captured target; door sprite frame, row and mode. */
    private boolean ascending; private int doorFrame; private int doorState; private int doorMode;
    /** Type 15 landing blast and its strength; type 13 body frame. */
    private boolean exploding; private int blastPower; private int coverFrameX;
    /**
     * These stay null until chargePower runs. Type 24 calls getWidth and getHeight on bongBitmap
     * while drawing, so chargePower has to run before any type 23 or 24 unit is drawn.
     */
    public static Bitmap boxBitmap, bongBitmap, box2Bitmap;
    /**
     * Written by any type 17 instance: 0 while it has a target, PlayerRoster.mapHeight otherwise.
     * Types 17 and 21 add it to their drawn Y in every state, and types 18 to 20 add it only while
     * their state is not 5.
     */
    private static int scrollOffset;
    /**
     * Shared input to facePlayer(); it is read here but written elsewhere.
     */
    public static int playerX; public static int dropOffset;
    /** Creates an NPC of the given type and sets up its type-specific state. */
    public Monster(int netId, byte actionType, int poseType, int xPos, boolean facingDir, int targetId,
                   byte extraParam, int subtype) {
        // The type checks below read gunType, posX and posY only after the parent constructor has
        // run.
        super(netId, actionType, poseType, xPos, facingDir, targetId, extraParam, null, subtype);
        int spawnDelay = random.nextInt(1) + 5;
        // 18 is also the value that types 14 and 15 reset to after each rise.
        jumpSpeed = 18;
        if (gunType == 11) {
            new Effect(posX, posY, (byte) 1);
        }
        if (gunType == 13 || gunType == 14) {
            stuck = true;
        }
        // Every type from 16 to 26 is marked doomed except 23.
        if (gunType == 16 || gunType == 17 || gunType == 19 || gunType == 18 || gunType == 21 || gunType == 20
                || gunType == 22 || gunType == 24 || gunType == 25 || gunType == 26) {
            doomed = true;
        }
        // The first platform's x comes from randomRange(20, logicalWidth / 3). Each later x sits
        // at least 25 past the previous one, plus randomRange(0, mapWidth / 3 - 20). For example,
        // with mapWidth 600 and a previous x of 100, the next x is 125 plus randomRange(0, 180).
        // Every y is picked from up to 44 above posY.
        if (gunType == 22) {
            for (int i = 0; i < 6; i++) {
                if (i == 0) {
                    platformX[i] = MiscUtils.randomRange(20, CCanvas.logicalWidth / 3);
                    platformY[i] = MiscUtils.randomRange(posY - 44, posY);
                } else {
                    platformX[i] = platformX[i - 1] + 25 + MiscUtils.randomRange(0, Config.mapWidth / 3 - 20);
                    platformY[i] = MiscUtils.randomRange(posY - 44, posY);
                }
            }
        }
        // baseY still holds its initial 0 at this point, so this effect appears at the top of the
        // map above posX, where the box starts its fall.
        if (gunType == 23) {
            new Effect(posX, baseY, (byte) 1);
        }
        if (gunType == 25 || gunType == 26) {
            new Effect(posX, posY, (byte) 1);
        }
    }
    /** Loads bitmap assets for the box, bong, and box2 NPC types. */
    public static void chargePower() {
        boxBitmap = BitmapLoader.loadBitmap("box");
        bongBitmap = BitmapLoader.loadBitmap("bongbong");
        box2Bitmap = BitmapLoader.loadBitmap("box2");
    }
    /**
     * Draws a white bar 25 px wide with a coloured fill hpBar px wide over it, then a black
     * outline, placed yOffset px above posY + 5 and shifted by the hover offsets. Nothing is drawn
     * in state 5 or when hp is 0 or less. Fill colour: green above 16, orange from 9 to 16, red at
     * 8 or less. For example, hpBar 12 gives a 12 px orange fill.
     */
    private void drawHealthBar(CanvasRenderer g, int yOffset) {
        if (state != 5 && hp > 0) {
            g.setColor(0xFFFFFFFF);
            g.fillRect(posX - 15 + shakeX, posY + 5 - yOffset + shakeY, 25, 4);
            if (hpBar > 16) {
                g.setColor(0xFF00FF00);
            } else if (hpBar > 8) {
                g.setColor(0xFFFF8040);
            } else {
                g.setColor(0xFFFF0000);
            }
            // The clamp writes back to the field, so anything reading hpBar after a draw sees at
            // most 25.
            if (hpBar > 25) {
                hpBar = 25;
            }
            g.fillRect(posX - 15 + shakeX, posY + 5 - yOffset + shakeY, hpBar, 4);
            g.setColor(0);
            g.drawRect(posX - 15 + shakeX, posY + 5 - yOffset + shakeY, 25, 4);
        }
    }
    /**
     * Cuts a 35 by 32 cell from column 0 at row frameIndex, scaled by CCanvas.scale. spriteIdx 0
     * uses maImage and any other value uses ma2Image. Only types 25 and 26 call this.
     */
    private void drawSprite(CanvasRenderer g, int spriteIdx) {
        CanvasRenderer.drawTransformedScaled(spriteIdx == 0 ? maImage : ma2Image, 0, 32 * frameIndex * CCanvas.scale,
                CCanvas.scale * 35, CCanvas.scale * 32, facing, posX, posY, 33);
    }
    /** Turns toward the player, or shows the front pose when the player is close. */
    private void facePlayer() {
        // The near band includes both ends: playerX equal to posX + 50 sets the front pose and
        // keeps the current facing. Only a distance of 51 or more turns the unit, to facing 0 on
        // the greater side or facing 2 on the lesser side.
        if (playerX <= posX + 50 && playerX >= posX - 50) {
            animFrame = 1;
        } else if (playerX > posX + 50) {
            animFrame = 0;
            facing = 0;
        } else if (playerX < posX - 50) {
            animFrame = 0;
            facing = 2;
        }
    }
    /**
     * Cycles animFrame on a 10-call counter: 1 for counts 0 to 4 and 2 for counts 5 to 9. Types 11
     * and 12 call it after each move step, so walking alternates frames every five updates. It
     * shares animCounter with the idle cycle.
     */
    private void die() {
        animCounter++;
        if (animCounter == 10) {
            animCounter = 0;
        }
        if (animCounter < 5) {
            animFrame = 1;
        } else {
            animFrame = 2;
        }
    }
    /** Dispatches to the correct per-type drawing routine based on the current gun type. */
    @Override
    public final void draw(CanvasRenderer g) {
        // Invisible units draw nothing at all, not even through the parent draw.
        if (!visible) {
            return;
        }
        // Type 13 draws body, legs and arm. The arm offsets depend on animFrame 1 to 3. Facing 2
        // uses positive x offsets and transform 0, and any other facing mirrors them with negative
        // offsets and transform 2.
        if (gunType == 13) {
            int frame;
            if (facing == 2) {
                if (animFrame == 1) {
                    offsetX = 15;
                    offsetY = 0;
                }
                if (animFrame == 2) {
                    offsetX = 15;
                    offsetY = -5;
                }
                if (animFrame == 3) {
                    offsetX = 7;
                    offsetY = -12;
                }
                facingOffset = 4;
                frame = 0;
            } else {
                if (animFrame == 1) {
                    offsetX = -15;
                    offsetY = 0;
                }
                if (animFrame == 2) {
                    offsetX = -15;
                    offsetY = -5;
                }
                if (animFrame == 3) {
                    offsetX = -7;
                    offsetY = -12;
                }
                facingOffset = -4;
                frame = 2;
            }
            // recoilX is mirrored for facing 0 so the kick points the other way. The field keeps
            // its sign because updatePhysics decays it toward 0 by adding 2.
            int drawRecoilX = recoilX;
            if (facing == 0) {
                // This negates a local copy, not the field.
                drawRecoilX = -recoilX;
            }
            int bodyX = posX - facingOffset + (animFrame == 1 || animFrame == 2 ? drawRecoilX : 0);
            // 10 / CCanvas.scale and 15 / CCanvas.scale are integer divisions. For 10 that gives
            // 10 at scale 1, 5 at scale 2 and 3 at scale 3. Vertical recoil applies only to frames
            // 2 and 3, and horizontal recoil only to frames 1 and 2.
            int bodyY = posY - 10 / CCanvas.scale + bobOffset + (animFrame == 2 || animFrame == 3 ? recoilY : 0);
            int armX = posX + offsetX + (animFrame == 1 || animFrame == 2 ? drawRecoilX : 0);
            int armY = posY - 15 / CCanvas.scale + bobOffset + offsetY + (animFrame == 2 || animFrame == 3 ? recoilY : 0);
            // coverFrameX selects the body column and coverFrameY the leg row. updatePhysics sets
            // them to 1 and 2 in state 5.
            CanvasRenderer.drawTransformedScaled(bugBodyImage, 0, 30 * coverFrameX * CCanvas.scaleCopy, CCanvas.scaleCopy * 42,
                    CCanvas.scaleCopy * 30, frame, bodyX, bodyY, CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER);
            CanvasRenderer.drawTransformedScaled(bugLegImage, 0, 25 * coverFrameY * CCanvas.scaleCopy, CCanvas.scaleCopy * 44,
                    CCanvas.scaleCopy * 25, frame, posX, posY,
                    CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER);
            // This rewrites the field, so frames 0 and 6 never reach the arm sprite and the next
            // update sees 1.
            if (animFrame == 0 || animFrame == 6) {
                animFrame = 1;
            }
            spriteSheet.drawFrame(animFrame, armX, armY, facing,
                    CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER, g);
            drawHealthBar(g, 50);
            drawHpText(g);
            return;
        }

        // Type 15 draws legs, a front arm, the body and the arm sheet again. Any animFrame above 3
        // is reset to 1. The arm uses anchor 33 only for frame 3, and offsetX is -15 for frames 2
        // and 3 and -20 otherwise. The body bob raises everything except the legs.
        if (gunType == 15) {
            if (state != 5) {
                if (animFrame > 3) {
                    animFrame = 1;
                }
                CanvasRenderer.drawScaledAnchored(legImage, posX, posY,
                        33);
                int anchor = animFrame != 3 ? 3 : 33;
                offsetX = animFrame != 2 && animFrame != 3 ? -20 : -15;
                spriteSheet.drawFrame(animFrame, offsetX + posX, posY - 22 / CCanvas.scale + bobOffset, 0,
                        anchor, g);
                CanvasRenderer.drawScaledAnchored(bodyImage, posX - 1,
                        posY - 10 / CCanvas.scale + bobOffset,
                        33);
                spriteSheet.drawFrame(animFrame, posX, posY - 20 / CCanvas.scale + bobOffset, 0, anchor, g);
                if (dropped) {
                    // The counter is incremented before its reset check, so it holds 1 to 9 and
                    // then 0. Frame 0 shows for the six values 0 to 5 and frame 1 for the four
                    // values 6 to 9. Four eyes are drawn at 10 and 15 px on each side of posX.
                    blinkCounter++;
                    if (blinkCounter == 10) {
                        blinkCounter = 0;
                    }
                    if (blinkCounter <= 5) {
                        blinkFrame = 0;
                    } else {
                        blinkFrame = 1;
                    }
                    CanvasRenderer.drawTransformedScaled(eyeImage, 0,
                            blinkFrame * 10 * CCanvas.scaleCopy,
                            CCanvas.scaleCopy * 5, CCanvas.scaleCopy * 10, 0, posX - 10, posY, 17);
                    CanvasRenderer.drawTransformedScaled(eyeImage, 0,
                            blinkFrame * 10 * CCanvas.scaleCopy,
                            CCanvas.scaleCopy * 5, CCanvas.scaleCopy * 10, 0, posX + 10, posY, 17);
                    CanvasRenderer.drawTransformedScaled(eyeImage, 0,
                            blinkFrame * 10 * CCanvas.scaleCopy,
                            CCanvas.scaleCopy * 5, CCanvas.scaleCopy * 10, 0, posX - 15, posY, 17);
                    CanvasRenderer.drawTransformedScaled(eyeImage, 0,
                            blinkFrame * 10 * CCanvas.scaleCopy,
                            CCanvas.scaleCopy * 5, CCanvas.scaleCopy * 10, 0, posX + 15, posY, 17);
                }
            } else {
                // In state 5 only the injured body is drawn, with no arms or eyes.
                CanvasRenderer.drawScaledAnchored(bodyInjuredImage, posX, posY, 33);
            }
            drawHealthBar(g, 60);
            drawHpText(g);
            return;
        }

        if (gunType == 16) {
            if (state == 8) {
                // The UFO sheet holds rows 46 px tall: row 0 by default, the row at 46 in state 8,
                // and the row at 92 in state 5.
                CanvasRenderer.drawTransformedScaled(ufoImage, 0,
                        CCanvas.scaleCopy * 46, CCanvas.scaleCopy * 51,
                        CCanvas.scaleCopy * 46, 0, posX + shakeX, posY + shakeY, 33);
            } else if (state == 5) {
                CanvasRenderer.drawTransformedScaled(ufoImage, 0,
                        CCanvas.scaleCopy * 92, CCanvas.scaleCopy * 51,
                        CCanvas.scaleCopy * 46, 0, posX + shakeX, posY + shakeY, 33);
            } else {
                CanvasRenderer.drawTransformedScaled(ufoImage, 0, 0,
                        CCanvas.scaleCopy * 51, CCanvas.scaleCopy * 46, 0, posX + shakeX, posY + shakeY,
                        33);
            }
            if (state != 5) {
                // The flame shows row 0 on one frame in three and row 1 on the others.
                if (CCanvas.frameOffset % 3 == 0) {
                    CanvasRenderer.drawTransformedScaled(ufoFireImage, 0, 0, CCanvas.scaleCopy * 16,
                            CCanvas.scaleCopy * 11, 0, posX + shakeX, posY + shakeY - 5, 17);
                } else {
                    CanvasRenderer.drawTransformedScaled(ufoFireImage, 0, CCanvas.scaleCopy * 11,
                            CCanvas.scaleCopy * 16, CCanvas.scaleCopy * 11, 0, posX + shakeX, posY + shakeY - 5, 17);
                }
                // The beam is drawn as barWidth vertical lines from the UFO down to pathTargetY.
                // Column i is white when it lies strictly between barWidth/2 - barWidth/3 and
                // barWidth/2 + barWidth/3, and cyan otherwise. For barWidth 8 the bounds are 2 and
                // 6, so columns 3 to 5 are white and 0, 1, 2, 6 and 7 are cyan.
                if (pathTargetSet) {
                    g.setColor(0xFF024991);
                    for (int i = 0; i < barWidth; i++) {
                        if (i < barWidth / 2 + barWidth / 3 && i > barWidth / 2 - barWidth / 3) {
                            g.setColor(0xFFFFFFFF);
                        } else {
                            g.setColor(0xFF59BBBB);
                        }
                        g.drawLine(posX - barWidth / 2 + i + shakeX, posY + shakeY, posX - barWidth / 2 + i + shakeX,
                                pathTargetY);
                    }
                    // The flags flip at the ends, so the width steps 8 down to 0 and back up by
                    // one on each even frameOffset. Because this runs in draw, the pulse advances
                    // once per draw call.
                    if (barWidth == 0) {
                        barGrowing = true;
                    }
                    if (barWidth == 8) {
                        barGrowing = false;
                    }
                    if (CCanvas.frameOffset % 2 == 0) {
                        if (!barGrowing) {
                            barWidth--;
                        } else {
                            barWidth++;
                        }
                    }
                }
            }
            drawHealthBar(g, 55);
            drawHpText(g);
            return;
        }

        if (gunType == 17) {
            // Screen tier 4 draws with the unscaled helpers and multiplies posX and posY by
            // CCanvas.scale itself. The other tier passes logical coordinates to the scaled
            // helpers. Offsets therefore differ between the branches, for example fire at 18
            // scaled units above posY here against 35 logical px below.
            if (CCanvas.screenTier == 4) {
                CanvasRenderer.drawScaledAnchored(khicauImage, posX, posY + scrollOffset + 10, 33);
                CanvasRenderer.drawTransformed(fan1Image, 0, flapFrame * 23 * CCanvas.scaleCopy,
                        CCanvas.scaleCopy * 4, CCanvas.scaleCopy * 23, 0,
                        posX * CCanvas.scale - CCanvas.scaleCopy * 8,
                        posY * CCanvas.scale - CCanvas.scaleCopy * 1 + scrollOffset * CCanvas.scaleCopy, 33);
                // flapFrame flips on every draw call, so the fan alternates its 23 px rows each
                // frame. The fire sprites show only on even frameOffset.
                if (flapFrame == 0) {
                    flapFrame = 1;
                } else if (flapFrame == 1) {
                    flapFrame = 0;
                }
                if (CCanvas.frameOffset % 2 == 0) {
                    CanvasRenderer.drawAnchored(fireImage,
                            posX * CCanvas.scale + CCanvas.scaleCopy * 10,
                            posY * CCanvas.scale - CCanvas.scaleCopy * 18 + scrollOffset * CCanvas.scaleCopy, 33);
                    CanvasRenderer.drawAnchored(fireImage,
                            posX * CCanvas.scale + CCanvas.scaleCopy * 34,
                            posY * CCanvas.scale - CCanvas.scaleCopy * 18 + scrollOffset * CCanvas.scaleCopy, 33);
                }
                CanvasRenderer.drawAnchored(fan2Image, posX * CCanvas.scale - CCanvas.scale * 5,
                        posY * CCanvas.scale - CCanvas.scaleCopy * 26 + scrollOffset * CCanvas.scaleCopy,
                        33);
                CanvasRenderer.drawTransformed(fan1Image, 0, flapFrame * 23 * CCanvas.scaleCopy,
                        CCanvas.scaleCopy * 4, CCanvas.scaleCopy * 23, 0, posX * CCanvas.scale,
                        posY * CCanvas.scale - CCanvas.scaleCopy * 29 + scrollOffset * CCanvas.scaleCopy, 33);
                final int[] spikeX = {posX * CCanvas.scale, posX * CCanvas.scale - CCanvas.scaleCopy * 30,
                        posX * CCanvas.scale + CCanvas.scaleCopy * 20};
                final int[] spikeY = {posY * CCanvas.scale - CCanvas.scaleCopy * 3,
                        posY * CCanvas.scale - CCanvas.scaleCopy * 18, posY * CCanvas.scale - CCanvas.scaleCopy * 8};
                // In state 5, three 12 px rows of injuredImage are drawn, one at each of the three
                // points in spikeX and spikeY. Type 17 draws no health bar.
                if (state == 5) {
                    for (int i = 0; i < 3; i++) {
                        CanvasRenderer.drawTransformed(injuredImage, 0, i * 12 * CCanvas.scaleCopy,
                                CCanvas.scaleCopy * 14, CCanvas.scaleCopy * 12, 0, spikeX[i],
                                scrollOffset * CCanvas.scaleCopy + spikeY[i], 0);
                    }
                }
            } else {
                CanvasRenderer.drawScaledAnchored(khicauImage, posX, posY + scrollOffset,
                        33);
                CanvasRenderer.drawTransformedScaled(fan1Image, 0,
                        flapFrame * 23 * CCanvas.scaleCopy,
                        CCanvas.scaleCopy * 4, CCanvas.scaleCopy * 23, 0, posX - 8,
                        posY - 18 + scrollOffset, 33);
                if (flapFrame == 0) {
                    flapFrame = 1;
                } else if (flapFrame == 1) {
                    flapFrame = 0;
                }
                if (CCanvas.frameOffset % 2 == 0) {
                    CanvasRenderer.drawScaledAnchored(fireImage,
                            posX + 10,
                            posY - 35 + scrollOffset, 33);
                    CanvasRenderer.drawScaledAnchored(fireImage,
                            posX + 34,
                            posY - 35 + scrollOffset, 33);
                }
                CanvasRenderer.drawScaledAnchored(fan2Image, posX - 5,
                        posY - 43 + scrollOffset,
                        33);
                CanvasRenderer.drawTransformedScaled(fan1Image, 0, flapFrame * 23 * CCanvas.scaleCopy,
                        CCanvas.scaleCopy * 4, CCanvas.scaleCopy * 23, 0, posX, posY - 46 +
                        scrollOffset, 33);
                final int[] spikeX = {posX, posX - 30, posX + 20};
                final int[] spikeY = {posY - 20, posY - 35, posY - 25};
                if (state == 5) {
                    for (int i = 0; i < 3; i++) {
                        CanvasRenderer.drawTransformedScaled(injuredImage, 0, i * 12 * CCanvas.scaleCopy,
                                CCanvas.scaleCopy * 14, CCanvas.scaleCopy * 12, 0, spikeX[i],
                                scrollOffset + spikeY[i], 0);
                    }
                }
            }
            return;
        }

        // facePlayer leaves animFrame at 0 or 1, and the clamp also resets any larger value left
        // by the parent update. In state 5 scrollOffset is ignored, which matches the type 17
        // update no longer moving parts that are in state 5.
        if (gunType == 18) {
            if (CCanvas.screenTier == 4) {
                facePlayer();
                if (animFrame > 1) {
                    animFrame = 0;
                }
                int offset = state != 5 ? scrollOffset : 0;
                CanvasRenderer.drawAnchored(gunBigImage, posX * CCanvas.scale - CCanvas.scaleCopy * 22,
                        posY * CCanvas.scale + CCanvas.scaleCopy * 3 + CCanvas.scaleCopy * offset,
                        CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER);
                spriteSheet.drawFrame(animFrame, posX + 2 - 15, posY + offset, facing, 3, g);
            } else {
                facePlayer();
                if (animFrame > 1) {
                    animFrame = 0;
                }
                int offset = state != 5 ? scrollOffset : 0;
                CanvasRenderer.drawScaledAnchored(gunBigImage, posX, posY - 7 + offset,
                        CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER);
                spriteSheet.drawFrame(animFrame, posX + 2, posY - 7 + offset, facing, 3, g);
            }
            drawHealthBar(g, -7);
            drawHpText(g);
            return;
        }

        // The sprite alternates frames 0 and 1 on frameOffset parity, and frame 2 is fixed in
        // state 5. This part always adds scrollOffset, since type 17 moves type 21 in every state.
        if (gunType == 21) {
            if (state == 5) {
                spriteSheet.drawFrame(2, posX + 2, posY + scrollOffset - 1, 0, 33, g);
            } else if (CCanvas.frameOffset % 2 == 0) {
                spriteSheet.drawFrame(0, posX + 2, posY + scrollOffset - 1, 0, 33, g);
            } else {
                spriteSheet.drawFrame(1, posX + 2, posY + scrollOffset - 1, 0, 33, g);
            }
            drawHealthBar(g, 15);
            drawHpText(g);
            return;
        }

        // Both screen tiers draw the back fan at posX and posY plus the scroll offset, the offset
        // being ignored in state 5.
        if (gunType == 19) {
            if (CCanvas.screenTier == 4) {
                int offset = state != 5 ? scrollOffset : 0;
                CanvasRenderer.drawScaledAnchored(backFanImage, posX, offset + posY, 33);
            } else {
                int offset = state != 5 ? scrollOffset : 0;
                CanvasRenderer.drawScaledAnchored(backFanImage, posX, offset + posY, 33);
            }
            drawHealthBar(g, -7);
            drawHpText(g);
            return;
        }

        if (gunType == 20) {
            // On tier 4 the front fan is drawn 20 px right and 12 px lower than on other tiers.
            if (CCanvas.screenTier == 4) {
                int offset = state != 5 ? scrollOffset : 0;
                CanvasRenderer.drawScaledAnchored(frontFanImage, posX + 20, offset + posY + 12, 33);
            } else {
                int offset = state != 5 ? scrollOffset : 0;
                CanvasRenderer.drawScaledAnchored(frontFanImage, posX, offset + posY, 33);
            }
            drawHealthBar(g, 30);
            drawHpText(g);
            return;
        }

        if (gunType == 22) {
            g.setColor(0xFF7A7A7A);
            for (int i = 0; i < 3; i++) {
                g.drawLine(0, queuedY + i * 22 - 44, Config.mapWidth, queuedY + i * 22 - 44);
            }
            for (int i = 0; i < 3; i++) {
                CanvasRenderer.drawScaledAnchored(gunImage, platformX[i], platformY[i], 3);
            }
            if (doorState == 0) {
                CanvasRenderer.drawTransformedScaled(nhenlrImage, 0,
                        doorFrame * 44 * CCanvas.scale, CCanvas.scale * 44,
                        CCanvas.scale * 44, 0, posX + 1, posY, 33);
            }
            if (doorState == 1) {
                CanvasRenderer.drawTransformedScaled(nhenlrImage, 0,
                        doorFrame * 44 * CCanvas.scale, CCanvas.scale * 44,
                        CCanvas.scale * 44, 2, posX, posY, 33);
            }
            if (doorState == 2) {
                CanvasRenderer.drawTransformedScaled(nhenudImage, 0,
                        doorFrame * 44 * CCanvas.scale, CCanvas.scale * 44,
                        CCanvas.scale * 44, 2, posX, posY, 33);
            }
            if (doorState == 3) {
                CanvasRenderer.drawTransformedScaled(nhenudImage, 0,
                        doorFrame * 44 * CCanvas.scale, CCanvas.scale * 44,
                        CCanvas.scale * 44, 0, posX, posY, 33);
            }
            // While an action is queued, a 1 px wide line runs from queuedY - 41 down over a
            // length of posY - queuedY, so it stretches as updatePhysics moves posY.
            if (actionQueued) {
                g.setColor(0xFF525252);
                g.fillRect(queuedX, queuedY - 41, 1, posY - queuedY);
            }
            drawHealthBar(g, 48);
            drawHpText(g);
            return;
        }

        // Types 14 and 15 share the blink counter and the same six-on, four-off timing. There is
        // no return here, so for type 14 the parent draw runs afterwards and paints over these
        // eyes.
        if (gunType == 14 && (flashing || dropped)) {
            blinkCounter++;
            if (blinkCounter == 10) {
                blinkCounter = 0;
            }
            if (blinkCounter <= 5) {
                blinkFrame = 0;
            } else {
                blinkFrame = 1;
            }
            CanvasRenderer.drawTransformedScaled(eyeImage, 0,
                    blinkFrame * 10 * CCanvas.scale,
                    CCanvas.scale * 5, CCanvas.scale * 10, 0, posX - 5, posY + 2,
                    CanvasRenderer.HCENTER | CanvasRenderer.TOP);
            CanvasRenderer.drawTransformedScaled(eyeImage, 0,
                    blinkFrame * 10 * CCanvas.scale,
                    CCanvas.scale * 5, CCanvas.scale * 10, 0, posX + 5, posY + 2,
                    CanvasRenderer.HCENTER | CanvasRenderer.TOP);
        }

        // frameIndex comes from the type 25 and 26 timers in updatePhysics.
        if (gunType == 25) {
            drawSprite(g, 0);
            drawHealthBar(g, 40);
            drawHpText(g);
            return;
        }

        if (gunType == 26) {
            drawSprite(g, 1);
            drawHealthBar(g, 40);
            drawHpText(g);
            return;
        }

        // The box is drawn at baseY, not posY, so it shows the fall animated by updatePhysics. It
        // is hidden in state 5 or once hp is 0 or less, and it never draws a health bar.
        if (gunType == 23) {
            if (state != 5 && hp > 0) {
                CanvasRenderer.drawScaledAnchored(boxBitmap, posX, baseY, 33);
            }
            return;
        }

        if (gunType == 24) {
            if (state != 5) {
                // blinkTimer holds 1 to 9 and then 0. Values below 5 show the top half of
                // bongBitmap and the rest show the bottom half, so each half lasts five calls.
                // box2Bitmap is drawn 8 px above dropY, and dropY carries the rise and the sway.
                blinkTimer++;
                if (blinkTimer == 10) {
                    blinkTimer = 0;
                }
                if (blinkTimer < 5) {
                    blinkState = 0;
                } else {
                    blinkState = 1;
                }
                CanvasRenderer.drawScaledAnchored(box2Bitmap, posX, dropY - 8, 33);
                CanvasRenderer.drawTransformedScaled(bongBitmap, 0,
                        blinkState * bongBitmap.getHeight() / 2, bongBitmap.getWidth(),
                        bongBitmap.getHeight() / 2, 0, posX, dropY, 33);
            }
            return;
        }
        // Types 11, 12 and 14, and any type not listed above, use the parent drawing.
        super.draw(g);
    }
    @Override
    public final void updateInput() {
        super.updateInput();
    }
    /** Per-frame update. Delegates to the shared update and adds type-specific behavior. */
    @Override
    public final void updatePhysics() {
        // The switch runs after the parent update, so its writes to animFrame, facing and position
        // take effect over the parent's for this frame.
        super.updatePhysics();
        switch (gunType) {
            case 11:
            case 12:
                if (state == 5) {
                    animFrame = 3;
                    break;
                }
                // AI units on the ground step toward lastSentX, calling move(0) when it is below
                // posX and move(2) when it is above. Each step advances the walk frames through
                // die(), and the break skips the fire and idle animation for that frame.
                if (isAi && !stuck) {
                    if (lastSentX < posX && !airborne) {
                        move(0);
                        die();
                        break;
                    }
                    if (lastSentX > posX && !airborne) {
                        move(2);
                        die();
                        break;
                    }
                    // Once x matches, a grounded unit in state 0 snaps straight to lastSentY
                    // instead of moving there.
                    if (lastSentX == posX && lastSentY != posY && state == 0 && !airborne) {
                        posY = lastSentY;
                    }
                }
                // Only type 12 can set attacking. Type 11 leaves it false, so it always runs the
                // idle cycle below.
                if (hasFired) {
                    if (gunType == 12) {
                        attacking = true;
                    }
                } else {
                    attacking = false;
                }
                if (attacking) {
                    animFrame = 4;
                    return;
                }
                // Idle cycle: animFrame 0 for counts 0 to 4 and 1 for counts 5 to 9, sharing
                // animCounter with die().
                animCounter++;
                if (animCounter == 10) {
                    animCounter = 0;
                }
                if (animCounter < 5) {
                    animFrame = 0;
                    return;
                }
                animFrame = 1;
                return;
            case 13:
                // State 5 fixes the cover frames and returns before the recoil decay and the bob.
                if (state == 5) {
                    coverFrameY = 2;
                    coverFrameX = 1;
                    animFrame = 0;
                    return;
                }
                // A negative recoilX rises by 2 per frame, and any result above 0 is clamped to 0
                // in the same frame. For example, -5 goes to -3, then -1, then 0. recoilY falls by
                // 1 per frame and is clamped at 0.
                if (recoilX < 0) {
                    recoilX += 2;
                }
                if (recoilX > 0) {
                    recoilX = 0;
                }
                if (recoilY > 0) {
                    recoilY--;
                }
                if (recoilY < 0) {
                    recoilY = 0;
                }
                // The body lifts 1 px when bobCounter reaches 5 and drops back when it wraps to 0,
                // a 10-frame cycle. State 4 holds both at 0.
                if (state != 4) {
                    bobCounter++;
                    if (bobCounter == 10) {
                        bobCounter = 0;
                    }
                    if (bobCounter == 5) {
                        bobOffset = 1;
                    }
                    if (bobCounter == 0) {
                        bobOffset = 0;
                    }
                }
                if (state == 4) {
                    bobCounter = 0;
                    bobOffset = 0;
                }
                // With a nonzero cover row, facing follows limitX: 2 while posX is less than
                // limitX, 0 otherwise.
                if (coverFrameY != 0) {
                    if (posX < limitX) {
                        facing = 2;
                        return;
                    } else {
                        facing = 0;
                        return;
                    }
                }
                return;
            case 14:
                // The rise uses steps 18, 17 and so on down to 1, a total of 171 px over 18
                // frames. Then dropped clears, the speed resets to 18 and airborne is set.
                if (dropped) {
                    posY -= jumpSpeed;
                    jumpSpeed--;
                    if (jumpSpeed == 0) {
                        dropped = false;
                        jumpSpeed = 18;
                        airborne = true;
                    }
                }
                return;
            case 15:
                if (state != 4) {
                    bobCounter++;
                    if (bobCounter == 10) {
                        bobCounter = 0;
                    }
                    if (bobCounter == 5) {
                        bobOffset = 1;
                    }
                    if (bobCounter == 0) {
                        bobOffset = 0;
                    }
                }
                // Unlike type 14, jumpSpeed keeps falling past 0 here. It turns negative, so posY
                // -= jumpSpeed moves the unit down until the terrain is blocked at its position.
                // airborne is set only on the frame where the speed is exactly 0.
                if (dropped) {
                    posY -= jumpSpeed;
                    jumpSpeed--;
                    if (jumpSpeed == 0) {
                        airborne = true;
                    }
                }
                if (dropped && BattleScreen.terrain.isBlocked(posX, posY)) {
                    exploding = true;
                    jumpSpeed = 18;
                    dropped = false;
                }
                // The blast is set and used in the same frame. It spawns four particle pairs, 20
                // px apart on both sides. Horizontal speed comes from nextRandom(blastPower / 3 +
                // 4) and vertical speed from randomRange(-8 - blastPower / 3, -5 - blastPower /
                // 3). For example, blastPower 9 gives nextRandom(7) and randomRange(-11, -8).
                if (exploding) {
                    exploding = false;
                    for (int i = 0; i < 4; i++) {
                        BattleScreen.particleSystem.spawn(posX - i * 20, posY, MiscUtils.nextRandom(blastPower / 3 + 4), MiscUtils.randomRange(-8 - blastPower / 3, -5 - blastPower / 3),
                                (byte) 3);
                        BattleScreen.particleSystem.spawn(posX + i * 20, posY, MiscUtils.nextRandom(blastPower / 3 + 4), MiscUtils.randomRange(-8 - blastPower / 3, -5 - blastPower / 3),
                                (byte) 3);
                    }
                    Camera.shakeType = 3;
                    return;
                }
                return;
            case 16:
                // While it has a target the UFO moves 10 per step and skips the hover. States 4
                // and 5 zero the hover offsets but keep the timers.
                if (targetSet) {
                    moveToward(10);
                    return;
                }
                if (state == 4 || state == 5) {
                    shakeX = 0;
                    shakeY = 0;
                    return;
                } else if (CCanvas.frameOffset % 2 == 0) {
                    // shakeTimer holds 1 to 19 and then 0: ten increments of shakeX, then ten
                    // decrements. bobTimer gives five decrements of shakeY, then five increments.
                    // Each cycle has a net change of zero, and both advance only on even frames,
                    // so a full horizontal sweep takes 40 frames.
                    shakeTimer++;
                    if (shakeTimer == 20) {
                        shakeTimer = 0;
                    }
                    if (shakeTimer < 10) {
                        shakeX++;
                    } else {
                        shakeX--;
                    }
                    bobTimer++;
                    if (bobTimer == 10) {
                        bobTimer = 0;
                    }
                    if (bobTimer < 5) {
                        shakeY--;
                        return;
                    }
                    shakeY++;
                    return;
                } else {
                    return;
                }
            case 17:
                // In state 5 the body sinks 1 px per frame. Every fifth frame it spawns an Effect
                // within 50 px either side of posX and up to 40 px above posY.
                if (state == 5) {
                    posY++;
                    airborne = false;
                    if (CCanvas.frameOffset % 5 == 0) {
                        new Effect(MiscUtils.randomRange(posX - 50, posX + 50),
                                MiscUtils.randomRange(posY - 40, posY), (byte) 0);
                    }
                }
                // scrollOffset is static, so this also moves how types 18 to 21 are drawn. With a
                // target the offset is 0. Without one, the parts are drawn PlayerRoster.mapHeight
                // lower. For bulletType 43 the camera point slides 2 px lower each frame through
                // dropOffset.
                if (targetSet) {
                    moveToward(10);
                    scrollOffset = 0;
                    if (bulletType == 43) {
                        dropOffset += 2;
                        BattleScreen.cameraControl.fixPoint(posX, posY + dropOffset);
                    }
                } else {
                    dropOffset = 0;
                    scrollOffset = PlayerRoster.mapHeight;
                }
                // Keep the attached parts in place relative to this body
                for (int i = 0; i < PlayerRoster.players.length; i++) {
                    if (PlayerRoster.players[i] != null) {
                        // Parts of types 18 to 20 stop following once their state is 5, while type
                        // 21 is moved in every state. The offsets are fixed: for example, type 18
                        // sits at posX + 51, posY + 10.
                        if (PlayerRoster.players[i].state != 5) {
                            if (PlayerRoster.players[i].gunType == 18) {
                                PlayerRoster.players[i].posX = posX + 51;
                                PlayerRoster.players[i].posY = posY + 10;
                            }
                            if (PlayerRoster.players[i].gunType == 19) {
                                PlayerRoster.players[i].posX = posX - 10;
                                PlayerRoster.players[i].posY = posY + 30;
                            }
                            if (PlayerRoster.players[i].gunType == 20) {
                                PlayerRoster.players[i].posX = posX - 60;
                                PlayerRoster.players[i].posY = posY - 13;
                            }
                        }
                        if (PlayerRoster.players[i].gunType == 21) {
                            PlayerRoster.players[i].posX = posX + 53;
                            PlayerRoster.players[i].posY = posY - 24;
                        }
                    }
                }
                return;
            case 22:
                doorMode = 5;
                // With a target, animCounter holds 1, 2, 3, 0, so doorFrame shows 0, 1, 1, 0 over
                // each four frames. Otherwise doorFrame is fixed at 3 in state 5, at 2 in state 8,
                // and at 0 in any other state.
                if (targetSet) {
                    animCounter++;
                    if (animCounter == 4) {
                        animCounter = 0;
                    }
                    if (animCounter >= 2) {
                        doorFrame = 1;
                    } else {
                        doorFrame = 0;
                    }
                } else if (state == 5) {
                    doorFrame = 3;
                } else if (state == 8) {
                    doorFrame = 2;
                } else {
                    doorFrame = 0;
                }
                if (targetSet) {
                    moveToward(8);
                }
                // While actionPending, the unit moves down 6 px per frame. When it reaches 24 ×
                // CCanvas.scale above the player at pendingActionId (48 px at scale 2), it snaps
                // there and switches to ascending. Ascending moves it up 6 px per frame and sets
                // that player's posY and lastSentY to follow it. At queuedY it stops, clears the
                // queue and sets CCanvas.waitFlag.
                if (actionQueued && actionQueued) {
                    airborne = false;
                    doorState = 3;
                    if (actionPending) {
                        posY += 6;
                        if (posY >= PlayerRoster.players[pendingActionId].posY - CCanvas.scale * 24) {
                            posY = PlayerRoster.players[pendingActionId].posY - CCanvas.scale * 24;
                            actionPending = false;
                            ascending = true;
                        }
                    }
                    if (ascending) {
                        posY -= 6;
                        PlayerRoster.players[pendingActionId].posY = posY + CCanvas.scale * 24;
                        PlayerRoster.players[pendingActionId].lastSentY = posY + CCanvas.scale * 24;
                        if (posY <= queuedY) {
                            posY = queuedY;
                            lastSentY = queuedY;
                            ascending = false;
                            actionQueued = false;
                            CCanvas.waitFlag = true;
                        }
                    }
                    return;
                }
                return;
            case 23:
                // When LobbyRoomScreen.pendingAction is 7 during a battle, the box jumps to posY
                // as landed and wakes the thread waiting on turnLock. That path skips the counter
                // and wait updates of a normal landing.
                if (LobbyRoomScreen.pendingAction == 7 && GameScreen2.inBattle) {
                    baseY = posY;
                    landed = true;
                    synchronized (GameScreen2.turnLock) {
                        GameScreen2.turnLock.notify();
                    }
                }
                // The fall accelerates: after n frames it has dropped n(n+1)/2 px. Reaching posY
                // 300 from 0 takes 25 frames, because 24 frames give exactly 300, which is not
                // past it, and 25 give 325, which is clamped. Landing adds 2 to turnState.counter
                // and sets the canvas wait.
                if (!landed) {
                    fallSpeed++;
                    baseY += fallSpeed;
                    BattleScreen.cameraControl.fixPoint(posX, baseY);
                    if (baseY > posY) {
                        landed = true;
                        baseY = posY;
                        BattleScreen.turnState.counter += 2;
                        CCanvas.waitCounter = 0;
                        CCanvas.waitFlag = true;
                    }
                }
                // spawned makes sure the effect appears once, however long the unit stays in state
                // 5.
                if (state == 5 && !spawned) {
                    spawned = true;
                    new Effect(posX, posY, (byte) 1);
                    return;
                }
                return;
            case 24:
                if (LobbyRoomScreen.pendingAction == 7 && GameScreen2.inBattle) {
                    dropY = posY;
                    landedLow = true;
                    synchronized (GameScreen2.turnLock) {
                        GameScreen2.turnLock.notify();
                    }
                }
                // The rise is 9 px per frame. For example, from 430 toward posY 300 it passes
                // below 300 on frame 15 (at 295) and is clamped to 300. After landing it sways 1
                // px per frame between posY - 4 and posY + 4, reversing one step past each 3 px
                // limit.
                if (!landedLow) {
                    dropY -= 9;
                    BattleScreen.cameraControl.fixPoint(posX, dropY);
                    if (dropY < posY) {
                        landedLow = true;
                        dropY = posY;
                        BattleScreen.turnState.counter += 2;
                        CCanvas.waitCounter = 0;
                        CCanvas.waitFlag = true;
                    }
                } else {
                    if (swayingUp) {
                        dropY--;
                    }
                    if (swayingDown) {
                        dropY++;
                    }
                    if (dropY < posY - 3) {
                        swayingDown = true;
                        swayingUp = false;
                    }
                    if (dropY > posY + 3) {
                        swayingDown = false;
                        swayingUp = true;
                    }
                }
                if (state == 5 && !spawned) {
                    spawned = true;
                    new Effect(posX, posY, (byte) 1);
                    return;
                }
                return;
            case 25:
            case 26:
                // Without a pending hit, the idle rows alternate 0 and 1 every five frames and the
                // hit timer stays at 0.
                if (!hitPending) {
                    frameTimer++;
                    if (frameTimer == 10) {
                        frameTimer = 0;
                    }
                    if (frameTimer < 5) {
                        frameIndex = 0;
                    } else {
                        frameIndex = 1;
                    }
                    stateTimer = 0;
                } else {
                    // Hit sequence: row 2 at tick 5. At tick 10 it shows row 3, calls setAction on
                    // the player indexed by hitDamage (0 when facing is 2, 2 otherwise) and spawns
                    // particles on that player. At tick 18 it clears hitPending and wakes the
                    // thread waiting on turnLock.
                    stateTimer++;
                    if (stateTimer == 5) {
                        frameIndex = 2;
                    }
                    if (stateTimer == 10) {
                        frameIndex = 3;
                        PlayerRoster.players[hitDamage].setAction(facing == 2 ? 0 : 2);
                        BattleScreen.particleSystem.spawn(PlayerRoster.players[hitDamage].posX, PlayerRoster.players[hitDamage].posY,
                                (byte) 22);
                    }
                    if (stateTimer == 18) {
                        hitPending = false;
                        synchronized (GameScreen2.turnLock) {
                            GameScreen2.turnLock.notify();
                        }
                    }
                }
                // Types 25 and 26 move 10 per step toward a set target, the same as types 16 and
                // 17. Type 22 uses 8.
                if (targetSet) {
                    moveToward(10);
                    return;
                }
                return;
        }
    }
}
