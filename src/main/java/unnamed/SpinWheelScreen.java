package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import android.graphics.Bitmap;

import java.util.Vector;

/**
 * Prize wheel of ten 36-degree segments. Dragging charges dragPower, releasing requests a spin,
 * and setItems starts the animation toward the chosen segment.
 */
public final class SpinWheelScreen extends GameMenu {
    private Vector items = new Vector();
    /**
     * Start angle of each segment, 36 apart going down. Entry 7 would start at -13, so it is kept
     * as 0 with a 13-degree span, and onShow also accepts 347 to 360.
     */
    private int[] segmentAngles = new int[]{239, 203, 167, 131, 95, 59, 23, 0, 311, 275};
    private int prizeIndex;
    private boolean startRequested;
    int firstTabMode;
    int secondTabMode;
    public int selectedMode;
    private int frameCounter;
    private boolean spinning;
    private int dragPower;
    public boolean spinLocked;
    private TouchButton spinButton;
    private boolean dragging;
    private static Bitmap wheelBackground;
    private static Bitmap wheelPointer;
    private int wheelX;
    private int wheelY;
    private int wheelWidth;
    private int wheelHeight;
    private int wheelRadius;
    private int slowTick;
    private int spinSpeed;
    private int distanceTravelled;
    private boolean slowingDown;
    private int segmentStart;
    private int segmentEnd;
    private int targetTicks;
    private int wheelAngle;
    private boolean spinPending;
    private int pointerOffsetA;
    private int pointerOffsetB;
    private int pointerOffsetC;

    public SpinWheelScreen() {
        int[] colors = new int[]{-461687, -7155898, -16272573, -16075283, -16749645, -461687, -7155898, -16272573, -16075283, -16749645};
        int[] amounts = new int[]{200, 500, 1000, 1500, 2000};
        this.slowTick = 0;
        this.spinSpeed = 0;
        this.distanceTravelled = 0;
        // Tab values that update compares with selectedMode. They match the 1000-coin and 1-gem
        // button labels.
        this.firstTabMode = 1000;
        this.secondTabMode = 1;
        // Rest positions. onShow pushes these up to 10 above rest and lets them fall back by 2 per
        // frame.
        this.pointerOffsetA = 250;
        this.pointerOffsetB = 290;
        this.pointerOffsetC = 270;
        BitmapLoader.loadBitmap("xoay");
        wheelBackground = BitmapLoader.loadBitmap("banquay");
        wheelPointer = BitmapLoader.loadBitmap("kim");
        this.wheelX = CCanvas.logicalWidth / 2 - scaledWidth(wheelBackground) / 2;
        this.wheelY = scaledHeight(task1Image) + scaledHeight(coinImage);
        this.wheelWidth = scaledWidth(wheelBackground);
        // Height is taken from the width, so the wheel is treated as square.
        this.wheelHeight = scaledWidth(wheelBackground);
        this.dragPower = 0;
        this.wheelRadius = this.wheelWidth / 2;
        this.spinButton = new TouchButton(backImage, new ReturnToMenuCallback(this));
        this.spinButton.pressedImage = backFocusImage;
        this.spinButton.x = titleX;
        this.spinButton.y = titleY;
        this.children[0] = this.spinButton;
        this.rightButton = this.spinButton;
        TouchButton firstTabButton = new TouchButton("1000 " + Strings.getCoinLabel(), new SelectFirstTabCallback(this));
        firstTabButton.disabled = true;
        firstTabButton.x = scaledWidth(taskButton) / 2 + 20 + scaledWidth(backImage);
        firstTabButton.y = scaledHeight(backImage) / 2 + 3;
        firstTabButton.active = true;
        TouchButton secondTabButton = new TouchButton("1 " + Strings.getGemLabel(), new SelectSecondTabCallback(this));
        secondTabButton.x = scaledWidth(taskButton) / 2 + 20 + scaledWidth(taskButton) + 10 + scaledWidth(backImage);
        secondTabButton.y = scaledHeight(taskButton) / 2 + 3;
        secondTabButton.disabled = true;
        this.children[1] = firstTabButton;
        this.children[2] = secondTabButton;
        if(CCanvas.screenTier == 2) {
            this.wheelY -= scaledHeight(coinImage);
        }

    }

    /**
     * Clip width scales with dragPower out of 200, so at 100 only half of the eight blocks show.
     * The caller resets the clip afterward.
     */
    private void drawDragBar(CanvasRenderer renderer, int x, int y) {
        CanvasRenderer.drawScaledAnchored(bar0Image, x, y, 0);
        CanvasRenderer.setClip(x, y, this.dragPower * scaledWidth(bar0Image) / 200 - 1, scaledHeight(bar0Image));

        for(int block = 0; block < 8; ++block) {
            CanvasRenderer.drawScaledAnchored(bar3Image, scaledWidth(bar3Image) * block + x + 1, y + 1, 0);
        }

    }

    /**
     * Runs once per frame. It waits, accelerates, cruises until the segment lines up, then coasts
     * exactly eight turns.
     */
    @Override
    public final void onShow() {
        // setItems arms this, and the spin starts after 20 frames.
        if(this.startRequested) {
            ++this.frameCounter;
            if(this.frameCounter == 20) {
                this.spinning = true;
                this.startRequested = false;
                this.frameCounter = 0;
                int index = this.prizeIndex;
                this.segmentStart = Math.abs(this.segmentAngles[index]);
                int span = index != 7?26:13;
                this.segmentEnd = this.segmentStart + span;
                this.targetTicks = MiscUtils.randomRange(15, 18);
            }
        }

        boolean landed;
        if(this.spinning) {
            // Speed climbs by 1 per frame up to 19, then holds while dragPower drains by 2 per
            // frame. A full 200 lasts 100 frames.
            if(this.spinSpeed == 19) {
                this.dragPower -= 2;
                if(this.dragPower <= 0) {
                    // A step of 19 is smaller than the 27 inclusive angles of a segment window, so
                    // a turning wheel cannot step over it.
                    landed = this.wheelAngle >= this.segmentStart && this.wheelAngle <= this.segmentEnd;
                    // segment 7 wraps around 0 degrees
                    if(this.prizeIndex == 7 && (this.wheelAngle >= this.segmentStart && this.wheelAngle <= this.segmentEnd || this.wheelAngle >= 347 && this.wheelAngle <= 360)) {
                        landed = true;
                    }

                    if(landed) {
                        // From here the slow phase adds exactly 2850 + 30 = 2880 degrees, eight
                        // full turns, so the wheel comes to rest at this same angle.
                        this.spinSpeed = 19;
                        this.distanceTravelled = 0;
                        this.spinning = false;
                        this.slowingDown = true;
                        this.dragPower = 0;
                    } else {
                        this.wheelAngle += 19;
                    }
                } else {
                    this.wheelAngle += 19;
                }
            } else {
                this.wheelAngle += this.spinSpeed;

                ++this.spinSpeed;
            }
        }

        if(this.slowingDown) {
            int delay;
            // 15 frames at each speed from 19 down to 1 add 15 × 190 = 2850, so this phase ends as
            // the speed reaches 0.
            if(this.distanceTravelled < 2850) {
                this.distanceTravelled += this.spinSpeed;
                this.wheelAngle += this.spinSpeed;
                ++this.slowTick;
                if(this.slowTick == 15) {
                    this.slowTick = 0;
                    --this.spinSpeed;
                }
            } else {
                // Final creep moves one degree per step, every 2nd frame for 15 steps and then
                // every 4th, for 30 degrees in all.
                delay = 0;
                if(this.frameCounter < 15) {
                    delay = 2;
                } else {
                    delay = 4;
                }

                if(CCanvas.frameOffset % delay == 0) {
                    ++this.frameCounter;
                    ++this.wheelAngle;
                }

                if(this.frameCounter == 30) {
                    this.frameCounter = 0;
                    this.distanceTravelled = 0;
                    this.spinSpeed = 0;
                    this.slowingDown = false;
                    this.children[0] = this.spinButton;
                    // The reward shown is the one at prizeIndex, so items must hold that
                    // index.
                    ItemEntry reward = (ItemEntry)this.items.elementAt(this.prizeIndex);
                    int vibrate = TerrainMidlet.mainConfig.vibrateEnabled;
                    CCanvas.showSelectDialog(reward.description, new ResumeInputCallback(this));
                    // The reader thread waits on turnLock after 110 until the prize shows.
                    synchronized (GameScreen2.turnLock) {
                        GameScreen2.turnLock.notify();
                    }
                    this.spinLocked = false;
                }
            }
        }

        // render sets this when a segment edge passes the pointer. The kick grows with speed, is
        // at least 3, and each offset is capped 10 above its rest value.
        if(this.spinPending) {
            this.spinPending = false;
            if(this.distanceTravelled < 2850) {
                int boost = this.spinSpeed + 1;
                if(boost < 3) {
                    boost = 3;
                }

                this.pointerOffsetA += boost;
                if(this.pointerOffsetA > 260) {
                    this.pointerOffsetA = 260;
                }

                this.pointerOffsetB += boost;
                if(this.pointerOffsetB >= 300) {
                    this.pointerOffsetB = 300;
                }

                this.pointerOffsetC += boost;
                if(this.pointerOffsetC >= 280) {
                    this.pointerOffsetC = 280;
                }
            }
        }

        // The back button is hidden while a spin is locked.
        if(!this.spinLocked) {
            this.children[0] = this.spinButton;
        } else {
            this.children[0] = null;
        }

        // Each offset decays by 2 and is then clamped, because an odd offset would otherwise step
        // past its rest value and keep falling.
        if(this.pointerOffsetA != 250) {
            this.pointerOffsetA -= 2;
        }

        if(this.pointerOffsetA < 250) {
            this.pointerOffsetA = 250;
        }

        if(this.pointerOffsetB != 290) {
            this.pointerOffsetB -= 2;
        }

        if(this.pointerOffsetB < 290) {
            this.pointerOffsetB = 290;
        }

        if(this.pointerOffsetC != 270) {
            this.pointerOffsetC -= 2;
        }

        if(this.pointerOffsetC < 270) {
            this.pointerOffsetC = 270;
        }

        // The screen underneath keeps ticking while this one is shown.
        this.parentScreen.onShow();
        super.onShow();
    }

    @Override
    public final void switchTo(GameScreen screen) {
        this.parentScreen = screen;
        // Each entry defaults to the first tab and an empty drag bar.
        this.selectedMode = this.firstTabMode;
        this.dragPower = 0;
        int vibrate = TerrainMidlet.mainConfig.vibrateEnabled;
        super.reenter();
    }

    @Override
    public final void render(CanvasRenderer renderer) {
        drawTitleBox(renderer, infoX, rightEdgeX, scaledHeight(task1Image) + scaledHeight(coinImage) / 2);
        TrainingScreen.drawBackground(renderer);
        this.drawMenu(renderer);
        int radius = this.wheelRadius;
        int pointerValue = MiscUtils.cos(MiscUtils.normalizeAngle(this.pointerOffsetA));
        radius = this.wheelRadius;
        pointerValue = MiscUtils.sin(MiscUtils.normalizeAngle(this.pointerOffsetA));
        radius = this.wheelRadius;
        pointerValue = MiscUtils.cos(MiscUtils.normalizeAngle(this.pointerOffsetB));
        radius = this.wheelRadius;
        pointerValue = MiscUtils.sin(MiscUtils.normalizeAngle(this.pointerOffsetB));
        radius = this.wheelRadius;
        pointerValue = MiscUtils.cos(MiscUtils.normalizeAngle(this.pointerOffsetC));
        radius = this.wheelRadius;
        pointerValue = MiscUtils.sin(MiscUtils.normalizeAngle(this.pointerOffsetC));
        int left = this.wheelX;
        int size = this.wheelWidth;
        int top = this.wheelY;
        size = this.wheelWidth;
        left = this.wheelX;
        size = this.wheelWidth;
        top = this.wheelY;
        size = this.wheelWidth;
        left = this.wheelX;
        size = this.wheelWidth;
        top = this.wheelY;
        size = this.wheelWidth;
        Bitmap image = wheelBackground;
        int angle = CCanvas.scale * 180 - this.wheelAngle;
        int centerX = CCanvas.logicalWidth / 2;
        top = this.wheelY;
        int halfHeight = scaledHeight(wheelBackground) / 2;
        CCanvas.rotateBitmap(image, angle, renderer, centerX, top + halfHeight - (CCanvas.scale < 2?0:3), true);
        image = wheelPointer;
        left = this.wheelX;
        size = this.wheelWidth;
        size /= 2;
        int pointerY = this.wheelY + this.wheelHeight / 2 + 15 - (CCanvas.screenTier == 0?5:0);
        byte anchor = 3;
        CanvasRenderer.drawScaledAnchored(image, size + left, pointerY, anchor);

        // Ten segments of 36 degrees. Labels sit mid-segment (+18) at three fifths of the radius.
        for(int segment = 0; segment < 10; ++segment) {
            // This keeps wheelAngle within 0 to 360, which the landing test in onShow relies on.
            if(this.wheelAngle > 360) {
                this.wheelAngle -= 360;
            }

            int labelAngle = this.wheelAngle + segment * 36 + 18;
            int edgeAngle = this.wheelAngle + segment * 36;
            int labelRadius = this.wheelRadius * 3;
            labelRadius /= 5;
            int offsetX = MiscUtils.cos(MiscUtils.normalizeAngle(labelAngle));
            byte shift = 10;
            offsetX *= labelRadius;
            // Cos and sin results are multiplied by the radius and shifted right by 10, treating
            // them as fixed-point fractions.
            offsetX >>= shift;
            labelRadius = this.wheelRadius * 3;
            labelRadius /= 5;
            int offsetY = MiscUtils.sin(MiscUtils.normalizeAngle(labelAngle));
            int textSize = TextRenderer.styleWhitePlain.textSize;
            int labelX = this.wheelX + this.wheelWidth / 2 + offsetX;
            int labelY = (-(offsetY * labelRadius) >> shift) + this.wheelY + this.wheelWidth / 2 - textSize / 2;
            labelRadius = this.wheelRadius * 3;
            labelRadius /= 5;
            int edgeCos = MiscUtils.cos(MiscUtils.normalizeAngle(edgeAngle));
            int edgeX = edgeCos * labelRadius >> shift;
            int step;
            // a segment edge passing the pointer bumps the pointer
            if(this.spinning || this.slowingDown) {
                if(this.spinSpeed >= 10) {
                    step = 15;
                } else {
                    step = this.spinSpeed + 1;
                }

                // An edgeX in [-step, 0] counts as the edge reaching the pointer. step grows with
                // speed and is capped at 15, so fast spins still trigger.
                if(edgeX <= 0 && edgeX + step >= 0) {
                    this.spinPending = true;
                }
            }

            // A non-empty list must hold at least ten entries, one per segment.
            if(this.items.size() != 0) {
                ItemEntry entry = (ItemEntry)this.items.elementAt(segment);
                if(entry.kind == 0) {
                    // Icons are 16-pixel rows picked by subKind + 2, so subKind 1 reads from y =
                    // 48 × scale.
                    CanvasRenderer.drawTransformedScaled(BattleScreen.itemImage, 0, (entry.subKind + 2 << 4) * CCanvas.scale, CCanvas.scale * 16, CCanvas.scale * 16, 0, labelX, labelY, 2);
                    TextRenderer.styleWhitePlain.drawText(renderer, (new StringBuilder(String.valueOf(entry.amount))).toString(), labelX, labelY + 10, 2);
                }

                if(entry.kind == 1) {
                    TextRenderer.styleWhitePlain.drawText(renderer, (new StringBuilder(String.valueOf(entry.amount))).append(Strings.getCoinLabel()).toString(), labelX, labelY, 2);
                }

                if(entry.kind == 2) {
                    TextRenderer.styleWhitePlain.drawText(renderer, (new StringBuilder(String.valueOf(entry.amount))).append("XP").toString(), labelX, labelY, 2);
                }

                if(entry.kind == 3) {
                    ;
                }
            }
        }

        // The drag bar is drawn only when the screen is at least 200 tall.
        if(CCanvas.logicalHeight >= 200) {
            int barX = CCanvas.logicalWidth / 2 - scaledWidth(bar0Image) / 2;
            int gap = 10;
            if(CCanvas.screenTier == 2) {
                gap = -6;
            }

            int barY = this.wheelY + scaledHeight(wheelBackground) + gap;
            this.drawDragBar(renderer, barX, barY);
            // Undo the bar's clip before the rest of the screen draws.
            CanvasRenderer.setClip(0, 0, 2000, 2000);
        }

        super.render(renderer);
    }

    /**
     * Starts a spin. It hides the back button and resets the angle, and onShow begins turning 20
     * frames later.
     */
    public final void setItems(Vector items, int selectedIndex) {
        this.items = items;
        this.prizeIndex = selectedIndex;
        this.leftButton = null;
        this.children[0] = null;
        this.startRequested = true;
        this.wheelAngle = 0;
    }

    @Override
    public final void update() {
        super.update();
        // Holding inside the area below y 40 and above the back button height charges 5 per frame,
        // so 40 frames fill the bar.
        if(!this.spinLocked && CCanvas.touchDown) {
            if(CCanvas.isTouchInside(0, 40, CCanvas.logicalWidth, CCanvas.logicalHeight - backImage.getHeight())) {
                this.dragging = true;
                this.dragPower += 5;
                if(this.dragPower > 200) {
                    this.dragPower = 200;
                }
            }
        }

        if(!CCanvas.touchDown && this.dragging) {
            this.dragging = false;
            // A release needs more than 5, so a single-frame tap sends nothing. Only a mode
            // matching one of the two tabs locks the wheel and sends a request.
            if(this.dragPower > 5) {
                if(this.selectedMode == this.firstTabMode) {
                    this.spinLocked = true;
                    Network.getInstance().sendMode((byte) 0);
                } else if(this.selectedMode == this.secondTabMode) {
                    this.spinLocked = true;
                    Network.getInstance().sendMode((byte) 1);
                } else {
                    this.spinLocked = false;
                }
            }
        }

    }
}
