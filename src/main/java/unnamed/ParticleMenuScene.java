/*
 * Lets the player pick one of two connection entries over a backdrop of 50 squares that drift left
 * across the backServer image. The static arrays mapNames and mapCodes hold the entries and
 * selectedIndex the last choice, which the select actions write. switchTo and reenter rebuild both
 * buttons in widgets[0] and widgets[1], which the touch handlers index directly, so one of them
 * must run before any pointer event. The particle arrays are static and shared with LogoScene
 * through updateParticles and drawParticles.
 */
package unnamed;

import Team.MA2.core.CCanvas;

public final class ParticleMenuScene extends GameScreen {
    /**
     * mapNames and mapCodes are parallel arrays by entry index: the name becomes
     * TerrainMidlet.serverIp and the code its serverPort. This class never assigns either array.
     */
    public static String[] mapNames;
    public static short[] mapCodes;
    public static String[] mapLabels;
    public static int selectedIndex = 0;
    /**
     * There are 50 particles, and every loop uses the literal 50, so changing the count means
     * changing each loop too.
     */
    private static int[] particleX = new int[50];
    private static int[] particleY = new int[50];
    private static int[] particleSize = new int[50];
    private static int[] particleSpeed = new int[50];
    /**
     * This is the exit-confirm button, installed as the screen's right button.
     */
    private TouchButton rootPanel;
    /**
     * The two buttons are centred at one quarter and three quarters of the width, at mid-height;
     * the hit tests use the same points with centre anchoring.
     */
    private int button1X;
    private int button1Y;
    private int button2X;
    private int button2Y;
    private SelectFirstAction firstButtonAction;
    private SelectSecondAction secondButtonAction;

    public ParticleMenuScene() {
        // the button itself is not kept
        new TouchButton("", new ConfirmSelectedAction(this));

        this.rootPanel = new TouchButton("", new ConfirmExitAction(this));
        this.button1X = CCanvas.logicalWidth / 4;
        this.button1Y = CCanvas.logicalHeight / 2;
        this.button2X = CCanvas.logicalWidth - CCanvas.logicalWidth / 4;
        this.button2Y = CCanvas.logicalHeight / 2;

        // Particles start anywhere on screen. At scale 1 the size comes from randomRange(1, 3) and
        // the speed equals it; otherwise the size comes from randomRange(3, 7) and the speed is
        // the size minus 2, so a 3-unit square moves 1 per step.
        for (int i = 0; i < 50; ++i) {
            particleX[i] = MiscUtils.abs(MiscUtils.randomRange(0, CCanvas.logicalWidth));
            particleY[i] = MiscUtils.abs(MiscUtils.randomRange(0, CCanvas.logicalHeight));
            if (CCanvas.scale == 1) {
                particleSize[i] = MiscUtils.abs(MiscUtils.randomRange(1, 3));
                particleSpeed[i] = particleSize[i];
            } else {
                particleSize[i] = MiscUtils.abs(MiscUtils.randomRange(3, 7));
                particleSpeed[i] = particleSize[i] - 2;
            }
        }

        rightButton = this.rootPanel;
    }

    /**
     * Moves each particle left by its speed. Once x falls below -speed, the particle gets a new
     * size and speed and restarts at width plus speed, keeping its y. For example, with speed 2 an
     * x of 1 becomes -1, which is not below -2, so it moves once more to -3 and then respawns.
     */
    public static void updateParticles() {
        for (int i = 0; i < 50; ++i) {
            particleX[i] -= particleSpeed[i];
            if (particleX[i] < -particleSpeed[i]) {
                if (CCanvas.scale == 1) {
                    particleSize[i] = MiscUtils.abs(MiscUtils.randomRange(1, 3));
                    particleSpeed[i] = particleSize[i];
                } else {
                    particleSize[i] = MiscUtils.abs(MiscUtils.randomRange(3, 7));
                    particleSpeed[i] = particleSize[i] - 2;
                }
                particleX[i] = CCanvas.logicalWidth + particleSpeed[i];
            }
        }
    }

    /**
     * Draws backServer at the origin and then one filled square per particle on top; the clip is
     * left as the caller set it.
     */
    public static void drawParticles(CanvasRenderer r) {
        r.drawBitmap(backServer, 0, 0);

        r.setColor(-1);

        for (int i = 0; i < 50; ++i) {
            r.fillRect(particleX[i], particleY[i], particleSize[i], particleSize[i]);
        }

    }

    @Override
    public final void onShow() {
        updateParticles();
        super.onShow();
    }

    /**
     * New actions and buttons are made on every call, so pressed state from an earlier visit is
     * dropped.
     */
    @Override
    public final void switchTo(GameScreen s) {
        super.switchTo(s);
        this.firstButtonAction = new SelectFirstAction(this);
        this.secondButtonAction = new SelectSecondAction(this);
        widgets[0] = new TouchButton(serverImage1, serverImage1Focus, this.firstButtonAction, this.button1X, this.button1Y);
        widgets[1] = new TouchButton(serverImage2, serverImage2Focus, this.secondButtonAction, this.button2X, this.button2Y);
    }

    /**
     * Shifts drawing by springOffset, then draws each button centred: the focus image while
     * pressed if there is one, the normal image when not pressed. A pressed button with no focus
     * image is not drawn. state is reset to 0 each frame.
     */
    @Override
    public final void render(CanvasRenderer r) {
        r.translate(springOffset, 0);
        drawParticles(r);

        for (int i = 0; i < widgets.length; ++i) {
            if (widgets[i] != null) {
                TouchButton btn = widgets[i];
                btn.state = 0;
                if (btn.pressedImage != null && btn.pressed) {
                    CanvasRenderer.drawScaledAnchored(btn.pressedImage, btn.x, btn.y, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
                } else if (!btn.pressed) {
                    CanvasRenderer.drawScaledAnchored(btn.image, btn.x, btn.y, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
                }
            }
        }
    }

    @Override
    public final void update() {
        super.update();
    }

    /**
     * Records the pointer and marks the button under it as pressed, but only while no
     * CCanvas.currentScene is open; moving off a button does not clear the flag here.
     */
    @Override
    public final void onDrag(int px, int py) {
        posX = px;
        posY = py;
        if (isInRectAnchored(px, py, button1X, button1Y, scaledWidth(serverImage1), scaledHeight(serverImage1), CanvasRenderer.HCENTER | CanvasRenderer.VCENTER)) {
            if (CCanvas.currentScene == null) {
                widgets[0].pressed = true;
            }
        } else if (isInRectAnchored(px, py, button2X, button2Y, scaledWidth(serverImage2), scaledHeight(serverImage2), CanvasRenderer.HCENTER | CanvasRenderer.VCENTER)) {
            if (CCanvas.currentScene == null) {
                widgets[1].pressed = true;
            }
        }
    }

    /**
     * Clears pressed on each button the pointer is not over; pressed is only ever set by onDrag.
     */
    @Override
    public final void onPointerDown(int px, int py) {
        if (!isInRectAnchored(px, py, button1X, button1Y, scaledWidth(serverImage1), scaledHeight(serverImage1), CanvasRenderer.HCENTER | CanvasRenderer.VCENTER) && CCanvas.currentScene == null) {
            widgets[0].pressed = false;
        }

        if (!isInRectAnchored(px, py, button2X, button2Y, scaledWidth(serverImage2), scaledHeight(serverImage2), CanvasRenderer.HCENTER | CanvasRenderer.VCENTER) && CCanvas.currentScene == null) {
            widgets[1].pressed = false;
        }

    }

    /**
     * Runs the action of the button under the release point, checking the first button before the
     * second, only when no CCanvas.currentScene is open.
     */
    @Override
    public final void onPointerUp(int px, int py) {
        if (isInRectAnchored(px, py, button1X, button1Y, scaledWidth(serverImage1), scaledHeight(serverImage1), CanvasRenderer.HCENTER | CanvasRenderer.VCENTER)) {
            if (CCanvas.currentScene == null) {
                this.firstButtonAction.run();
            }
        } else if (isInRectAnchored(px, py, button2X, button2Y, scaledWidth(serverImage2), scaledHeight(serverImage2), CanvasRenderer.HCENTER | CanvasRenderer.VCENTER)) {
            if (CCanvas.currentScene == null) {
                this.secondButtonAction.run();
            }
        }

        // Both flags are cleared under a check on widgets[0] alone; switchTo and reenter always
        // set both slots together.
        if (widgets[0] != null) {
            TouchButton btn = widgets[0];
            widgets[1].pressed = false;
            btn.pressed = false;
        }

    }

    /**
     * After the base reenter, rebuilds the buttons and actions the same way switchTo does.
     */
    @Override
    public final void reenter() {
        super.reenter();
        this.firstButtonAction = new SelectFirstAction(this);
        this.secondButtonAction = new SelectSecondAction(this);
        widgets[0] = new TouchButton(serverImage1, serverImage1Focus, this.firstButtonAction, this.button1X, this.button1Y);
        widgets[1] = new TouchButton(serverImage2, serverImage2Focus, this.secondButtonAction, this.button2X, this.button2Y);
    }
}
