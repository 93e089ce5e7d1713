/*
 * Runs one battle: static fields hold the match state that other classes and the network thread
 * read and write (roster, terrain, camera, shoot controller, effect and marker lists, wind,
 * flags), and the static initializer loads the GUI bitmaps once. startGame rebuilds the per-match
 * objects and must run before onShow, render or the static setters, since those dereference
 * turnState, cameraControl, particleSystem and the roster arrays; terrain is not assigned here and
 * must already be set. Each tick onShow advances the simulation, render draws the world under the
 * camera and then the HUD in screen space, and update turns touches into camera drags, result
 * dismissal or item use. The static tank setters change one player and then call requestRedraw,
 * which in the gameData state blocks the caller on GameScreen2.turnLock; update notifies that lock
 * when the result message is dismissed.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.SoundManager;
import Team.MA2.core.TerrainMidlet;
import Team.MA2.core.myEditText;

import android.graphics.Bitmap;

import java.util.Vector;

/**
 * Relies on inherited members such as children, rightButton, frameImage, the bar and button
 * bitmaps, and scaledWidth/scaledHeight, which convert a bitmap to its on-screen size.
 */
public final class BattleScreen extends GameScreen {
    /**
     * Set by the constructor, so it refers to the most recently built screen; onFired dereferences
     * it and fails if no BattleScreen has been constructed yet.
     */
    public static BattleScreen instance;

    /**
     * Never assigned in this class; startGame calls reset on it, so it must be set before a match
     * begins.
     */
    public static Config terrain;
    /**
     * Replaced on every startGame; saveGame only acts while this and PlayerRoster.players are both
     * non-null.
     */
    public static PlayerRoster tankTeam;
    public static Camera cameraControl;
    /**
     * Recreated by startGame, then updated in onShow and drawn in render once per frame.
     */
    public static ShootController windControl;
    /**
     * Replaced with an empty vector in startGame; onShow updates and render draws every entry,
     * casting each one to Effect.
     */
    public static Vector effectList = new Vector();
    public static EntityManager particleSystem;
    /**
     * Holds the turn countdown: render shows its counter only while enabled is true, endRound and
     * onFired clear enabled, and requestRedraw adds 2 to counter on every call.
     */
    public static CountdownTimer turnState;
    /**
     * explodeX is passed to buildPolygon as its y argument, paired with explodeOriginX as x;
     * explodeCenterX/Y centre the shakeA bursts.
     */
    public static int explodeX;
    public static int explodeCenterY;
    public static int explodeCenterX;
    /**
     * fxCenterX/Y centre the shakeB bursts, fxX/fxY the shakeC bursts and fxX2/fxY2 the shakeD
     * bursts in render.
     */
    public static int fxCenterX;
    public static int fxCenterY;
    public static int fxX;
    public static int fxY;
    public static int fxX2;
    public static int fxY2;
    /**
     * While true, render grows a white disc each frame; when it passes the screen width it spawns
     * seven type-7 effects at the buildPolygon points and clears the flag.
     */
    public static boolean showCircle;
    /**
     * windAngle caches the last windSpeed so setWind only calls getFrame when the value changes;
     * windSpeed holds the normalized wind angle and windDisplay the vector length.
     */
    private static int windAngle;
    private static int windSpeed;
    private static int windDisplay;
    public static int windX;
    public static boolean gameRunning;
    /**
     * Index of the local tank in PlayerRoster.players; render, update and the gauges index the
     * array with it and assume the slot is non-null.
     */
    public static byte myTankIndex;
    public static boolean inputActive;
    public static boolean matchStarted;
    /**
     * Selects the prompt that onShow checks in the current match; each case sets it to -1 before
     * opening a dialog, so -1 falls to default and the same prompt is never reopened on the next
     * tick.
     */
    public static int phase;
    public static boolean blinded;
    /** Shows clan and rank icons above the tanks (ToggleFlagCallback). */
    public static boolean showDetails;
    private static int windY;
    private static int aimIndex;
    /**
     * The four shake flags share the single shakeTimer field; each flag's block in render runs for
     * a fixed number of frames and then clears only its own flag.
     */
    public static boolean shakeA;
    public static boolean shakeB;
    public static boolean shakeC;
    public static boolean shakeD;
    public static int explodeOriginX;
    public static byte modeFlag = 0;
    /**
     * Loaded in startGame from the stored byte "meCONTROL": -1 (nothing stored) or 0 gives true,
     * any other value false; when false, render draws the fixed angle box at the bottom left.
     */
    public static boolean controlEnabled = true;
    /**
     * The static initializer fills only indices 0 to 4; the other entries stay null.
     */
    public static Bitmap[] explosionFrames = new Bitmap[9];
    public static Bitmap[] messageIcons = new Bitmap[2];
    public static Vector markerList = new Vector();
    public static Bitmap fighterImage;
    public static Bitmap modeImage;
    public static Bitmap lockImage2;
    public static Bitmap lockSmallImage;
    public static Bitmap targetImage;
    public static Bitmap popupImage;
    public static Bitmap itemImage;
    public static Bitmap mapPosImage;
    public static Bitmap unusedImage;
    public static Bitmap arrowRedImage;
    public static Bitmap statImage;
    public static Bitmap transImage;
    public static Bitmap iconImage;
    public static Bitmap chatImage;
    public static Bitmap transparentImage;
    public static Bitmap windImage;
    private static Bitmap windArrowImage;
    public static Bitmap quanhamImage;
    /**
     * quanhamFrameHeight is the bitmap height divided into 33 stacked frames; for example a
     * 660-pixel-high image gives 20.
     */
    public static int quanhamWidth;
    public static int quanhamFrameHeight;
    /**
     * Wraps back to 0 after 10000; render blinks the red border on frameCounter / 2 % 2, so it
     * shows for two frames and hides for two.
     */
    public static int frameCounter;
    public static boolean gameStarted;
    public static String resultMessage;
    /**
     * Button press states read by render: buttonState -1 draws the idle shot button and 0 the
     * pressed one; buttonState2 -1 draws both move buttons idle, 0 the left one pressed and 1 the
     * right one pressed.
     */
    public static int buttonState;
    public static int buttonState2;
    public static byte[] keyBuffer;

    /**
     * Ticks left for the message at the head of messageList; 0 means no message is timing and the
     * next addDamageText starts a new countdown.
     */
    private int messageTimer;
    private SnowEffect tutorial;
    private TouchButton buttonLeft;
    private TouchButton buttonRight;
    private TouchButton buttonFire;
    /**
     * Counts ticks between activations of damageTexts; every 10th tick one more inactive
     * FloatingText is switched on.
     */
    private int effectTimer;
    /**
     * pulseTimer swings between -1 and 6: it rises while pulseDirection is false, turns down once
     * it passes 5 and turns back up once it drops below 0.
     */
    private int pulseTimer;
    private boolean pulseDirection;
    /**
     * Set to 3 by startGame; openMenu shows the limited option only while it is above 0.
     */
    int specialUses;
    /**
     * True while the item bar is open: render draws the local tank's slots and update maps taps on
     * the bar to a slot.
     */
    public boolean aimMode;
    /**
     * circleStep grows by 30 and circleRadius by 60 per frame, so the oval's left and top edges
     * move back by half its size and the disc stays centred on the same point.
     */
    private int circleRadius;
    private int circleStep;
    private int roundNumber;
    /**
     * While true, onShow moves introY up one pixel per tick until it drops below 50, then parks it
     * at viewHeight / 2 - 15 for the round label.
     */
    private boolean roundIntro;
    private int shakeTimer;
    public Vector damageTexts;
    private int introY;
    private Vector messageList;
    private int messageDelay;
    /**
     * Counts down once per tick in onShow; sendChat loads it with the current messageTimer.
     */
    private int waitTimer;
    /**
     * savedX/savedY keep the camera position at the start of a drag so each frame offsets from
     * that origin and not from the last frame.
     */
    private int savedX;
    private int savedY;
    private boolean dragActive;
    /**
     * Top-left of the eight-slot item bar, fixed in the constructor and used both for drawing and
     * for tap hit-testing.
     */
    private int aimBarX;
    private int aimBarY;

    static {
        // Loads the shared GUI bitmaps once per class load; several loads keep no reference, and
        // only the assigned fields are read by this class.
        ImageBank bank_gui = new ImageBank("gui");

        BattleScreen.fighterImage = bank_gui.loadImage("fighter.png");
        BattleScreen.modeImage = bank_gui.loadImage("mode.png");
        BattleScreen.lockImage2 = bank_gui.loadImage("lock2.png");
        BattleScreen.lockSmallImage = bank_gui.loadImage("lock.png");
        BattleScreen.targetImage = bank_gui.loadImage("hongTam.png");
        BattleScreen.popupImage = bank_gui.loadImage("popupRound.png");
        BattleScreen.itemImage = bank_gui.loadImage("item.png");

        bank_gui.loadImage("team.png");
        bank_gui.loadImage("fighter.png");
        bank_gui.loadImage("logoGame.png");

	BattleScreen.explosionFrames[0] = bank_gui.loadImage("on.png");
	BattleScreen.explosionFrames[1] = bank_gui.loadImage("off.png");
	BattleScreen.explosionFrames[2] = bank_gui.loadImage("r2.png");
	BattleScreen.explosionFrames[3] = bank_gui.loadImage("arrowup.png");
	BattleScreen.explosionFrames[4] = bank_gui.loadImage("tile1");

        bank_gui.loadImage("menubg.png");

        BattleScreen.mapPosImage = bank_gui.loadImage("curMapPos.png");
        BattleScreen.unusedImage = null;
        BattleScreen.arrowRedImage = bank_gui.loadImage("arrowRed.png");
        BattleScreen.statImage = bank_gui.loadImage("stat.png");
        BattleScreen.transImage = bank_gui.loadImage("trs.png");
        BattleScreen.iconImage = bank_gui.loadImage("icon.png");
        bank_gui.loadImage("angle.png");
        
        new SpriteSheet(bank_gui.loadImage("bar.png"), CCanvas.scale * 53, CCanvas.scale * 12);
        
        BattleScreen.chatImage = bank_gui.loadImage("chat.png");
        BattleScreen.transparentImage = bank_gui.loadImage("transparent.png");
        BattleScreen.messageIcons[0] = bank_gui.loadImage("msg0.png");
        BattleScreen.messageIcons[1] = bank_gui.loadImage("msg1.png");
        bank_gui.loadImage("logo_2.png");
        bank_gui.loadImage("arrowMenu.png");
        
	// An exception at any load ends this block silently and leaves every field after the failing
	// load null; quanhamImage is only loaded while it is still null.
	try {
	    BattleScreen.windImage = BitmapLoader.loadBitmap("wind");
	    BitmapLoader.loadBitmap("wind2");
	    BattleScreen.windArrowImage = BitmapLoader.loadBitmap("windarrow");
	    if(BattleScreen.quanhamImage == null) {
		BattleScreen.quanhamImage = BitmapLoader.loadBitmap("/quanham.png");
		BattleScreen.quanhamWidth = BattleScreen.quanhamImage.getWidth();
		BattleScreen.quanhamFrameHeight = BattleScreen.quanhamImage.getHeight() / 33;
	    }
	} catch(Exception E3) {
	}

        // Resets the frame counter, start flag, result text and both button states, and gives
        // keyBuffer room for 8 bytes.
        BattleScreen.frameCounter = 0;
        BattleScreen.gameStarted = false;
        BattleScreen.resultMessage = "";
        BattleScreen.buttonState = -1;
        BattleScreen.buttonState2 = -1;
        BattleScreen.keyBuffer = new byte[8];
    }

    public BattleScreen() {
	this.shakeTimer = 0;
	this.damageTexts = new Vector();
	this.introY = -100;
	this.messageList = new Vector();
	this.messageDelay = 40;
	this.waitTimer = 0;
	this.savedX = 0;
	this.savedY = 0;
	this.dragActive = false;
	// Centres the eight slot frames: half the width minus four frame widths, for example 480 / 2 -
	// 4 * 40 = 80; the bar sits 80 pixels above the bottom, centred on the frame height.
	this.aimBarX = ((CCanvas.logicalWidth / 2) - (scaledWidth(BattleScreen.frameImage) * 4));
	this.aimBarY = ((CCanvas.logicalHeight - 80) - (scaledHeight(BattleScreen.frameImage) / 2));
        instance = this;
    }

    /**
     * Builds the in-battle menu in the shared list box; the general, common and menu entries
     * always appear, while the others depend on whose turn it is and on the local player's state.
     */
    static void openMenu(BattleScreen screen) {
        screen.aimMode = false;
        Vector items = new Vector();
        items.addElement(new TouchButton(Strings.getGeneralMenuText(), new MenuCallback_general(screen)));
        if (PlayerRoster.isLocalTurn()) {
            items.addElement(new TouchButton(Strings.getTurnMenuText(), new SetReadyCallback(screen)));
        }
        // The boost entry needs the local turn, a full energy bar and no item used yet by the
        // current player.
        if (PlayerRoster.isLocalTurn() && PlayerRoster.getCurrentPlayer().energyFull && !PlayerRoster.getCurrentPlayer().itemUsed) {
            items.addElement(new TouchButton(Strings.getPlayerMenuText(), new ApplyBoostCallback(screen)));
        }
        items.addElement(new TouchButton(Strings.getCommonMenuText(), new ToggleFlagCallback(screen)));
        // only offered outside the tutorial while the local player still has uses left
        if (PlayerRoster.isLocalTurn() && !BattleScreen.gameRunning && !ShootController.shooting
                && PlayerRoster.players[BattleScreen.myTankIndex].canAim && screen.specialUses > 0) {
            items.addElement(new TouchButton(Strings.getLimitedMenuText(), new SkipTurnCallback(screen)));
        }
        items.addElement(new TouchButton(Strings.getMenuLabel(), new MenuCallback_menu(screen)));
        CCanvas.listBox.setItemsVertical(items, 0);
    }

    /**
     * Returns seven points as {xs, ys}, so point j is (result[0][j], result[1][j]); they sit
     * relative to (x, y): two at the base 10 to each side, one 35 up, three 70 up at x-30, x and
     * x+30, and the tip 85 up. For x=100, y=200 the tip is (100, 115). The count argument does not
     * change the result.
     */
    public static int[][] buildPolygon(int x, int y, int count) {
        int[] xs = new int[7];
        int[] ys = new int[7];
        xs[6] = x - 10;
        ys[6] = y;
        xs[5] = x + 10;
        ys[5] = y;
        xs[4] = x;
        ys[4] = y - 35;
        xs[3] = x;
        ys[3] = y - 70;
        xs[2] = x - 30;
        ys[2] = y - 70;
        xs[1] = x + 30;
        ys[1] = y - 70;
        xs[0] = x;
        ys[0] = y - 85;
        return new int[][]{xs, ys};
    }

    @Override
    public final void onShow() {
        int k = 0;
        if (BattleScreen.gameRunning) {
            // Phase 0 waits until player 0 is no longer airborne, phase 1 until player 0 has moved
            // more than 20 times, and phase 2 prompts at once.
            switch (BattleScreen.phase) {
                case 0: {
                    if (!PlayerRoster.players[0].airborne) {
                        BattleScreen.phase = -1;
                        CCanvas.showSelectDialog(Strings.getLandingPrompt(), new MenuCallback_landing(this));
                    }
                    break;
                }
                case 1: {
                    if (PlayerRoster.players[0].moveCount > 20) {
                        BattleScreen.phase = -1;
                        CCanvas.showSelectDialog(Strings.getSkipPrompt(), new OpenPanelAction(this));
                    }
                    break;
                }
                case 2: {
                    BattleScreen.phase = -1;
                    CCanvas.showSelectDialog(Strings.getReadyPrompt(), new SetMatchPhase3Callback(this));
                    break;
                }
                case 3: {
		    // The finish prompt is skipped only while the local player's hp is not exactly 100 and
		    // both player 1 and the local player are at or above mapHeight. It appears if either
		    // condition fails.
		    if (PlayerRoster.players[BattleScreen.myTankIndex].hp != 100 && PlayerRoster.players[1].posY <= Config.mapHeight
			    && PlayerRoster.players[BattleScreen.myTankIndex].posY <= Config.mapHeight) {
                        break;
                    }
                    BattleScreen.phase = -1;
                    CCanvas.showSelectDialog(Strings.getFinishPrompt(), new ResetMatchPhaseCallback(this));
                    break;
                }
                default:
                    break;
            }
        }
        // waitTimer only counts down here and stops at 0.
        if (this.waitTimer > 0) {
            --this.waitTimer;
        }
        // When the head message's timer reaches 0 it is removed and, if more remain, the timer
        // restarts; with a delay of 40 and two queued messages, each shows for 40 ticks.
        if (this.messageTimer > 0) {
	    --this.messageTimer;
	    if(this.messageTimer == 0) {
		if(this.messageList.size() > 0) {
		    this.messageList.removeElementAt(0);
		}
                if (this.messageList.size() > 0) {
                    this.messageTimer = this.messageDelay;
                }
            }
        }
        // Camera, shoot controller and terrain are updated before the players, so this tick's
        // physics runs against their new state.
        BattleScreen.cameraControl.update();
        BattleScreen.windControl.update();
        Config.update();
	int pCount = 0;
        boolean bl = false;
        // Alive players are packed to the front of seatOrder/targetSeat/linkedSeat, with pCount as the fill level.
        // Slots past pCount keep whatever they held on an earlier call.
        for (int s = 0; s < PlayerRoster.players.length; ++s) {
            if (PlayerRoster.players[s] == null) continue;
            PlayerRoster.players[s].updatePhysics();
	    if(PlayerRoster.players[s].alive()) {
		PlayerRoster.seatOrder[pCount] = s;
		PlayerRoster.targetSeat[pCount] = PlayerRoster.players[s].posX;
		PlayerRoster.linkedSeat[pCount] = PlayerRoster.players[s].posY;
		// The byte cast keeps pCount correct only while fewer than 128 players are alive.
		pCount = (byte)(pCount + 1);
	    }
            if (PlayerRoster.players[s].airborne && PlayerRoster.players[s].state != 5) {
		bl = true;
            }
        }
        // On every second frame the PlayerRoster.mapWidth counter runs 1 to 9 and resets both
        // values at 10; mapHeight rises while the counter is 1 to 5 and falls for 6 to 9, so it
        // bobs up and down over a 20-frame cycle.
        if (CCanvas.frameOffset % 2 == 0) {
            if (++PlayerRoster.mapWidth == 10) {
                PlayerRoster.mapHeight = 0;
                PlayerRoster.mapWidth = 0;
            }
            if (PlayerRoster.mapWidth <= 5) {
                PlayerRoster.mapHeight++;
            } else {
                PlayerRoster.mapHeight--;
            }
        }
        // bl is true while any player is falling (airborne) in a state other than 5. The shot
        // result is therefore reported only after that no longer holds for anyone. Clearing paused
        // at the end makes this run once per shot.
        if (ShootController.paused && !bl) {
            Network network = Network.getInstance();
            // Packet 23 is sent only when gameRunning is false; in both cases the shot flags are
            // cleared locally.
            if (!BattleScreen.gameRunning) {
                MiscUtils.log("SHOOT RESULT");
                Packet netPkt = new Packet((byte)23);
                network.connection.sendMessage(netPkt);
                netPkt.finish();
            }
            Gunner.shotFired = false;
            PlayerRoster.getCurrentPlayer().hasFired = false;
            ShootController.paused = false;
        }
        // Particles, the tutorial effect, markers and effects are updated in that order; null
        // marker entries are skipped, but effect entries are not checked.
        EntityManager particles = BattleScreen.particleSystem;
        for (int j = 0; j < particles.entities.size(); ++j) {
            ((GameObject)particles.entities.elementAt(j)).update();
        }
        if (this.tutorial != null) {
            this.tutorial.update();
        }
        for (int j = 0; j < BattleScreen.markerList.size(); ++j) {
            FallingBlock tile = (FallingBlock)BattleScreen.markerList.elementAt(j);
            if (tile != null) {
                tile.update();
            }
        }
	for (int j = 0; j < BattleScreen.effectList.size(); ++j) {
	    Effect ef = (Effect)BattleScreen.effectList.elementAt(j);
	    ef.update();
	}
	BattleScreen.turnState.update();
	// The modulo keeps frameCounter within 0 to 10000.
	BattleScreen.frameCounter = (BattleScreen.frameCounter + 1) % 10001;

	if (this.roundIntro) {
	    this.introY -= 1;
	    if (this.introY < 50) {
		this.roundIntro = false;
		this.introY = GameScreen.viewHeight / 2 - 15;
	    }
	}
	// Staggers floating texts: one more becomes active every 10 ticks, so three queued texts
	// switch on at ticks 10, 20 and 30, while all of them are updated every tick below.
	if (this.damageTexts.size() != 0) {
	    this.effectTimer += 1;
	    if (this.effectTimer == 10) {
		for (int j = 0; j < this.damageTexts.size(); ++j) {
                    if (((FloatingText)this.damageTexts.elementAt(j)).active) continue;
                    ((FloatingText)this.damageTexts.elementAt(j)).active = true;
                    break;
                }
                this.effectTimer = 0;
            }
        }
	for (; k < this.damageTexts.size(); ++k) {
	    ((FloatingText)this.damageTexts.elementAt(k)).update();
	}
    }

    /**
     * Resets all per-match state and builds the roster, controllers and HUD buttons; nextPlayer
     * seeds the turn timer and the three arrays give each player's x, y and hp to initPlayers.
     */
    public final void startGame(byte nextPlayer, short[] xArr, short[] yArr, short[] hpArr, int lvlBonus) {
        closeChatBoxIfOpen();
        MiscUtils.log("init game 1");
        BattleScreen.gameStarted = false;
        this.roundIntro = false;
        BattleScreen.resultMessage = "";
        this.specialUses = 3;
        BattleScreen.matchStarted = true;
        BattleScreen.terrain.reset();
        if (!Init.initDone) {
            Init.initDone = true;
        }
        // The roster arrays are all sized to PlayerRoster.frameCounter and must exist before
        // initPlayers; onShow packs the live players into seatOrder, targetSeat and linkedSeat by
        // index.
        BattleScreen.tankTeam = new PlayerRoster();
        PlayerRoster.players = new Gunner[PlayerRoster.frameCounter];
        PlayerRoster.targetSeat = new int[PlayerRoster.frameCounter];
        PlayerRoster.linkedSeat = new int[PlayerRoster.frameCounter];
        PlayerRoster.seatOrder = new int[PlayerRoster.frameCounter];
        PlayerRoster.posX = new short[PlayerRoster.frameCounter];
        PlayerRoster.posY = new short[PlayerRoster.frameCounter];
        Gunner.inputBlocked = false;
        BattleScreen.windControl = new ShootController();
        BattleScreen.effectList = new Vector();
        BattleScreen.particleSystem = new EntityManager();
        BattleScreen.markerList = new Vector();
        BattleScreen.turnState = new CountdownTimer();
        if (lvlBonus != 0) {
            String s = "+" + lvlBonus + Strings.getRewardSuffix();
        }
        BattleScreen.cameraControl = new Camera();
        BattleScreen.turnState.setValue(nextPlayer);
        this.tutorial = null;
        // Game mode 2 starts the snow effect with init(0); mode 10 uses init(1) and first picks a
        // starting phase by map type (34 gives 35, 35 gives 30, 38 gives 80, 39 gives 0), and any
        // other map type keeps the effect's own initial phase.
        if (Init.gameMode == 2) {
            this.tutorial = new SnowEffect();
            this.tutorial.init(0);
        }
        if (Init.gameMode == 10) {
            this.tutorial = new SnowEffect();
            if (BattleScreen.terrain.mapType == 34) {
                this.tutorial.phase = 35;
            }
            if (BattleScreen.terrain.mapType == 35) {
                this.tutorial.phase = 30;
            }
            if (BattleScreen.terrain.mapType == 38) {
                this.tutorial.phase = 80;
            }
            if (BattleScreen.terrain.mapType == 39) {
                this.tutorial.phase = 0;
            }
            this.tutorial.init(1);
        }

        // Players are created from the arrays before the camera starts following the local tank
        // and before every player's unseen flag is cleared.
        BattleScreen.tankTeam.initPlayers(xArr, yArr, hpArr);
        BattleScreen.cameraControl.followIndex(BattleScreen.myTankIndex);
        for (int i = 0; i < PlayerRoster.players.length; ++i) {
            if (PlayerRoster.players[i] == null) continue;
            PlayerRoster.players[i].unseen = false;
        }
        BattleScreen.blinded = false;
        MiscUtils.log("init game 2");
        BattleScreen.controlEnabled = MiscUtils.loadByte("meCONTROL") == -1 ? true : MiscUtils.loadByte("meCONTROL") == 0;
        GameAssets.loadAssets();

        // Three icon buttons run along the top: with 30-pixel icons, menu sits at x=20, chat at
        // 30*2+5+15=80 and camera at 80+30+15+15=140, each 5 pixels plus half its height from the
        // top; they fill children slots 0 to 2.
        this.rightButton = new TouchButton(Strings.getMenuLabel(), new MenuCallback_openmenu(this));

        this.buttonFire = new TouchButton(BattleScreen.iconMenuImage, new MenuCallback_openLocalBattleMenu(this));
        this.buttonFire.pressedImage = BattleScreen.iconMenuFocusImage;
        this.buttonFire.x = scaledWidth(BattleScreen.iconMenuImage) / 2 + 5;
        this.buttonFire.y = scaledHeight(BattleScreen.iconMenuImage) / 2 + 5;

        this.buttonLeft = new TouchButton(BattleScreen.iconChatImage, new MenuCallback_openchat(this));
        this.buttonLeft.pressedImage = BattleScreen.iconChatFocusImage;
        this.buttonLeft.x = scaledWidth(BattleScreen.iconMenuImage) * 2 + 5 + scaledWidth(BattleScreen.iconChatImage) / 2;
        this.buttonLeft.y = scaledHeight(BattleScreen.iconChatImage) / 2 + 5;

        this.buttonRight = new TouchButton(BattleScreen.iconCameraImage, new MenuCallback_changecamera(this));
        this.buttonRight.pressedImage = BattleScreen.iconCameraFocusImage;
        this.buttonRight.x = this.buttonLeft.x + scaledWidth(BattleScreen.iconChatImage) + scaledWidth(BattleScreen.iconChatImage) / 2 + scaledWidth(BattleScreen.iconCameraImage) / 2;
        this.buttonRight.y = scaledHeight(BattleScreen.iconCameraImage) / 2 + 5;
        this.children[0] = this.buttonFire;
        this.children[1] = this.buttonLeft;
        this.children[2] = this.buttonRight;
	scaledHeight(BattleScreen.windImage);
    }

    @Override
    public final void onKey(int keyCode) {
        if (CCanvas.currentScene == null && Camera.cameraMode != 0 && !CCanvas.running) {
            TextField.isSupported();
        }
        super.onKey(keyCode);
    }

    /**
     * Finds the seat whose Progress.selected equals userId among the first 8 entries of
     * iconSet.players (idx -1 if none) and queues a signed message: amount 5 gives " +5", -5 gives
     * " -5" and 0 gives " 0", each followed by the unit suffix. elementAt throws if the vector
     * holds fewer than 8 entries before a match is found.
     */
    public final void addSmoke(int amount, int userId) {
        Gunner[] gunners = PlayerRoster.players;
        int idx = 0;
        while (true) {
            if (idx >= 8) {
                idx = -1;
                break;
            }
            if (((Progress)CCanvas.iconSet.players.elementAt(idx)).selected == userId) {
                break;
            }
            idx++;
        }
        if (idx >= 0 && gunners[idx] != null && PlayerRoster.players != null) {
            if (amount > 0) {
                this.addDamageText(userId, " +" + amount + Strings.getUnitSuffix());
            } else {
                this.addDamageText(userId, " " + amount + Strings.getUnitSuffix());
            }
        }
    }

    /**
     * Queues a "name: text" line in messageList, not in damageTexts; the name comes from the
     * roster when LobbyRoomScreen.pendingAction is 7 and from iconSet otherwise. The timer only
     * starts if no message is already timing, so queued lines wait their turn.
     */
    public final void addDamageText(int senderIdx, String text) {
        if (LobbyRoomScreen.pendingAction != 7) {
            this.messageList.addElement(String.valueOf(String.valueOf(CCanvas.iconSet.getPlayerName(senderIdx))) + ": " + text);
        } else {
            this.messageList.addElement(String.valueOf(String.valueOf(PlayerRoster.getPlayerName(senderIdx))) + ": " + text);
        }
        if (this.messageTimer == 0) {
            this.messageTimer = this.messageDelay;
        }
        myEditText.showing = false;
        BattleScreen.inputActive = false;
    }

    /**
     * Ends a round: clears queued messages, starts the round intro and stops the turn clock;
     * result 0 is a draw, 1 a win and any other value a loss.
     */
    public final void endRound(byte result, byte tankIdx, int roundNumber) {
        this.messageList.removeAllElements();
        this.roundNumber = roundNumber;
        this.introY = GameScreen.viewHeight / 2;
        this.roundIntro = true;
        BattleScreen.turnState.enabled = false;

        // On a draw every player loses canAim and the method returns before the win/lose handling.
        if (result == 0) {
            BattleScreen.resultMessage = Strings.getDrawResult();
            for (int i = 0; i < PlayerRoster.players.length; ++i) {
                if (PlayerRoster.players[i] == null) continue;
                PlayerRoster.players[i].canAim = false;
                if (i != BattleScreen.myTankIndex) continue;
                MiscUtils.log("After Draw");
            }
            return;
        }
        if (PlayerRoster.players[BattleScreen.myTankIndex] != null) {
            boolean bl;
            if (result == 1) {
                System.out.println("WIN WIN WIN");
                BattleScreen.resultMessage = Strings.getWinResult();
                boolean bl2 = false;
                if (PlayerRoster.players[BattleScreen.myTankIndex].facingLeft) {
                    bl2 = true;
                }
                bl = bl2;
            } else {
                System.out.println("LOSE LOSE LOSE");
                BattleScreen.resultMessage = Strings.getLoseResult();
                boolean bl3 = true;
                if (PlayerRoster.players[BattleScreen.myTankIndex].facingLeft) {
                    bl3 = false;
                }
                bl = bl3;
            }
            // For a win bl equals the local facingLeft and for a loss it is the opposite, so this
            // block runs only for a win; it then clears canAim for all players and stuns every
            // living player whose facingLeft matches the local player's.
            if (bl == PlayerRoster.players[BattleScreen.myTankIndex].facingLeft) {
                for (int i = 0; i < PlayerRoster.players.length; ++i) {
                    if (PlayerRoster.players[i] == null) continue;
                    PlayerRoster.players[i].canAim = false;
                    if (PlayerRoster.players[i].hp <= 0) continue;
                    if (PlayerRoster.players[i].facingLeft && bl) {
                        PlayerRoster.players[i].stun();
                    } else if (!PlayerRoster.players[i].facingLeft && !bl) {
                        PlayerRoster.players[i].stun();
                    }
                    if (i != BattleScreen.myTankIndex) continue;
                    MiscUtils.log("After Set Win");
                }
            }
        }
    }

    @Override
    public final void switchTo(GameScreen newScreen) {
        // Calls GameScreen.reenter directly, so the music change in this class's reenter does not
        // run on a switch.
        GameScreen.parentScreen = newScreen;
        super.reenter();
    }

    @Override
    public final void render(CanvasRenderer canvas) {
        canvas.setColor(0);
        canvas.fillRect(0, 0, GameScreen.viewWidth, GameScreen.viewHeight);
        // World-space drawing stays under this camera transform until the translate calls in the
        // HUD section reset the offset.
        Camera.applyCamera(canvas);
        
        Config.drawBackground(canvas);
        if(this.tutorial != null) {
	    this.tutorial.drawRainLayer(canvas);
        }
        Config.drawForeground(canvas);
	for (int i = 0; i < this.damageTexts.size(); ++i) {
	    FloatingText dmg = (FloatingText)this.damageTexts.elementAt(i);
	    dmg.draw(canvas);
	}
        if (BattleScreen.gameStarted) {
            GameAssets.reset();
        }
        // A blinded local player sees a white (-1) fill over the terrain, and the player loop
        // below then skips every tank except its own.
        if (BattleScreen.blinded) {
            canvas.setColor(-1);
            canvas.fillRect(Camera.cameraX, Camera.cameraY, GameScreen.viewWidth, GameScreen.viewHeight);
        }
        for (int i = 0; i < BattleScreen.markerList.size(); ++i) {
            FallingBlock ft = (FallingBlock)BattleScreen.markerList.elementAt(i);
            if (ft != null) {
                // Alternates the marker sprite rows, each 15*scale tall: row 0 when frameOffset is
                // divisible by 3 and row 1 otherwise, so row 0 shows one frame in three.
                int f = CCanvas.frameOffset % 3 == 0 ? 0 : 1;
                CanvasRenderer.drawTransformedScaled(Effect.effectBitmap, 0, f * 15 * CCanvas.scale, CCanvas.scale * 28, CCanvas.scale * 15, 0, ft.column, ft.row, CanvasRenderer.HCENTER | CanvasRenderer.BOTTOM);
            }
            System.out.println(" paint time boom ");
        }
        for (int i = 0; i < PlayerRoster.players.length; ++i) {
            if (PlayerRoster.players[i] == null || BattleScreen.blinded && i != BattleScreen.myTankIndex) continue;
            PlayerRoster.players[i].draw(canvas);
        }
        // Stuck players get a marker image drawn 12 units above their position.
        for (int i = 0; i < PlayerRoster.players.length; ++i) {
            if (PlayerRoster.players[i] == null || !PlayerRoster.players[i].stuck) continue;
            CanvasRenderer.drawScaledAnchored(Effect.markerImage, PlayerRoster.players[i].posX, PlayerRoster.players[i].posY - 12, 3);
        }
        BattleScreen.particleSystem.draw(canvas);
        BattleScreen.windControl.draw(canvas);
        if (Config.overlayVisible) {
            Config.drawOverlay(canvas);
        }
        for (int i = 0; i < BattleScreen.effectList.size(); ++i) {
            Effect fx = (Effect)BattleScreen.effectList.elementAt(i);
            fx.draw(canvas);
        }
        if (this.tutorial != null) {
            this.tutorial.drawSnowLayer(canvas);
        }
        // The disc's y uses logicalWidth / 2 as well; with a logical width of 480 the step passes
        // 580 on the 20th frame (600), which resets the circle and spawns the seven polygon
        // effects.
        if (BattleScreen.showCircle) {
            canvas.setColor(-1);
            canvas.fillOval(Camera.cameraX + CCanvas.logicalWidth / 2 - this.circleStep, Camera.cameraY + CCanvas.logicalWidth / 2 - this.circleStep, this.circleRadius, this.circleRadius, 0, 360);
            this.circleStep += 30;
            this.circleRadius += 60;
            if (this.circleStep > CCanvas.logicalWidth + 100) {
                this.circleStep = 0;
                this.circleRadius = 0;
                int[][] pts = BattleScreen.buildPolygon(BattleScreen.explodeOriginX, BattleScreen.explodeX, 7);
                for (int j = 0; j < 7; ++j) {
                    new Effect(pts[0][j], pts[1][j], (byte)7);
                }
                BattleScreen.showCircle = false;
            }
        }
        // Each burst spawns an effect on every even timer value: shakeA lasts 10 frames (5
        // effects), shakeB 30 (15), shakeC and shakeD 60 (30 each). Because the timer is shared,
        // two active flags advance it twice per frame.
        if (BattleScreen.shakeA) {
	    this.shakeTimer += 1;
	    if (this.shakeTimer % 2 == 0) {
		new Effect(BattleScreen.explodeCenterX + MiscUtils.randomRange(-20, 20), BattleScreen.explodeCenterY + MiscUtils.randomRange(-20, 20), (byte)8);
            }
	    if (this.shakeTimer == 10) {
		this.shakeTimer = 0;
		BattleScreen.shakeA = false;
            }
        }
        if (BattleScreen.shakeB) {
            ++this.shakeTimer;
            if (this.shakeTimer % 2 == 0) {
                new Effect(BattleScreen.fxCenterX + MiscUtils.randomRange(-50, 50), BattleScreen.fxCenterY + MiscUtils.randomRange(-50, 50), (byte)14);
            }
            if (this.shakeTimer == 30) {
                this.shakeTimer = 0;
                BattleScreen.shakeB = false;
            }
        }
        if (BattleScreen.shakeC) {
            ++this.shakeTimer;
            if (this.shakeTimer % 2 == 0) {
                new Effect(BattleScreen.fxX + MiscUtils.randomRange(-50, 50), BattleScreen.fxY + MiscUtils.randomRange(-50, 50), (byte)0);
            }
            if (this.shakeTimer == 60) {
                this.shakeTimer = 0;
                BattleScreen.shakeC = false;
            }
        }
        if (BattleScreen.shakeD) {
            ++this.shakeTimer;
            if (this.shakeTimer % 2 == 0) {
                new Effect(BattleScreen.fxX2 + MiscUtils.randomRange(-50, 50), BattleScreen.fxY2 + MiscUtils.randomRange(-50, 50), (byte)15);
            }
            if (this.shakeTimer == 60) {
                this.shakeTimer = 0;
                BattleScreen.shakeD = false;
            }
        }
        // Shake type 2 flashes four 10-pixel opaque red (-65536) bands along the screen edges,
        // positioned from the camera offset divided by scale.
        if (Camera.shakeType == 2) {
            if (BattleScreen.frameCounter / 2 % 2 == 0) {
                canvas.setColor(-65536);
                canvas.fillRect(Camera.cameraX / CCanvas.scale, Camera.cameraY / CCanvas.scale, GameScreen.viewWidth, 10);
                canvas.fillRect(Camera.cameraX / CCanvas.scale, Camera.cameraY / CCanvas.scale + GameScreen.viewHeight - 10, GameScreen.viewWidth, 10);
                canvas.fillRect(Camera.cameraX / CCanvas.scale, Camera.cameraY / CCanvas.scale, 10, GameScreen.viewHeight);
                canvas.fillRect(Camera.cameraX / CCanvas.scale + GameScreen.viewWidth - 10, Camera.cameraY / CCanvas.scale, 10, GameScreen.viewHeight);
            }
        }
	// The item bar is drawn in screen space, so the camera translation is undone first.
	if (this.aimMode) {
	    canvas.translate(-canvas.getOffsetX(), -canvas.getOffsetY());
            int n10 = CCanvas.logicalHeight - 80;
	    GridTile.drawTileRow(canvas, PlayerRoster.players[BattleScreen.myTankIndex].slots, this.aimBarX, n10, -1);
 	}

        if (PlayerRoster.isLocalTurn() && PlayerRoster.getCurrentPlayer() != null) {
	    // With multiShot the clip is widened so the later gauges are not cut off.
	    if(PlayerRoster.players[BattleScreen.myTankIndex].multiShot)
		CanvasRenderer.setClip(0, 0, 1000, 1000);
            if (!BattleScreen.controlEnabled) {
                canvas.translate(-canvas.getOffsetX(), -canvas.getOffsetY());

                canvas.setColor(-14267536);
                canvas.fillRoundRect(2, CCanvas.logicalHeight - 24, 36, 20, 3, 3);
                canvas.setColor(-200897);
                canvas.fillRoundRect(3, CCanvas.logicalHeight - 23, 34, 18, 3, 3);

		TextRenderer.styleBlackSmall.drawText(canvas, "Góc 89", 20, CCanvas.logicalHeight - 20, 2);
            }
        }
        if (PlayerRoster.getCurrentPlayer() != null) {
           String playerName = PlayerRoster.getCurrentPlayer().name;
	   // With CCanvas.running the name and the gameData timer sit 25 pixels lower.
	   int n11 = CCanvas.running ? 25 : 0;
            canvas.translate(-canvas.getOffsetX(), -canvas.getOffsetY());
            if (playerName != null && !(PlayerRoster.getCurrentPlayer() instanceof Monster)) {
		(PlayerRoster.getCurrentPlayer().facingLeft ? TextRenderer.styleRed : TextRenderer.styleCyanPlain).drawText(canvas, playerName, GameScreen.viewWidth - 7, 22 + n11, 1);
            }
            if (BattleScreen.turnState.enabled) {
                if (CCanvas.gameState == CCanvas.gameData) {
                    TextRenderer.styleYellowOutlined.drawText(canvas, Integer.toString(BattleScreen.turnState.counter), GameScreen.viewWidth - CCanvas.scale * 5, n11 + 30, 1);
                }
                if (CCanvas.gameState == CCanvas.ranking) {
                    TextRenderer.styleWhiteOutlined.drawText(canvas, Integer.toString(BattleScreen.turnState.counter), GameScreen.viewWidth - CCanvas.scale * 5, 2, 1);
                }
            }
        }
        CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
        if (Camera.cameraMode == 0) {
            TextRenderer.styleWhitePlain.drawText(canvas, Strings.getGuidePrompt(), CCanvas.centerX, CCanvas.centerY - 15, 2);
        }
        // Bottom bar: left cap, enough middle tiles to reach the right edge, then the right cap
        // drawn over the end; with a 480 width, 20-pixel caps and 40-pixel tiles that is 440 / 40
        // + 1 = 12 tiles.
        CanvasRenderer.drawScaledAnchored(barbImage1, 0, CCanvas.logicalHeight - scaledHeight(barbImage1), 0);
	for (int i = 0; i < (CCanvas.logicalWidth - scaledWidth(barbImage1) - scaledWidth(barbImage3)) / scaledWidth(barbImage2) + 1; ++i) {
	    CanvasRenderer.drawScaledAnchored(barbImage2, scaledWidth(barbImage1) + scaledWidth(barbImage2) * i, CCanvas.logicalHeight - scaledHeight(barbImage2), 0);
        }
	CanvasRenderer.drawScaledAnchored(barbImage3, CCanvas.logicalWidth - scaledWidth(barbImage3), CCanvas.logicalHeight - scaledHeight(barbImage3), 0);
	CanvasRenderer.drawScaledAnchored(windImage, CCanvas.logicalWidth / 2, scaledHeight(windImage) / 2 + 5, 3);

	// the arrow jitters slightly around the wind direction
	int n12 = MiscUtils.abs(MiscUtils.randomRange(0, CCanvas.scale * 5)) + BattleScreen.windSpeed;
	// The arrow's rotation is 135*scale minus the jittered value, so a larger windSpeed turns it
	// further.
	CCanvas.rotateBitmap(BattleScreen.windArrowImage, CCanvas.scale * 135 - n12, canvas, CCanvas.logicalWidth / 2, scaledHeight(windImage) / 2 + 5, true);
	// The pulse timer only oscillates here and does not change any drawing in this method.
	if (!this.pulseDirection) {
	    this.pulseTimer += 1;
	} else {
	    this.pulseTimer -= 1;
	}
	if (this.pulseTimer > 5) {
	    this.pulseDirection = true;
	}
	if (this.pulseTimer < 0) {
	    this.pulseDirection = false;
	}
	TextRenderer.styleWhitePlain.drawText(canvas, new StringBuilder(String.valueOf(BattleScreen.windDisplay)).toString(), CCanvas.logicalWidth / 2, scaledHeight(windImage) / 2 - 2, 2);
	TextRenderer.styleWhitePlain.drawText(canvas, "Lực gió : " + BattleScreen.windSpeed, CCanvas.logicalWidth / 2 + scaledWidth(windImage) / 2 + 10, scaledHeight(windImage) / 2 + 2 - TextRenderer.styleWhitePlain.textSize / 2, 0);

	// Button offsets and sizes come in two sets, the smaller one for screen tier 0.
	int n13 = (CCanvas.screenTier == 0) ? 16 : 22;
	int n14 = (CCanvas.screenTier == 0) ? 48 : 64;
	int n15 = (CCanvas.screenTier == 0) ? 16 : 21;
	int n16 = (CCanvas.screenTier == 0) ? 24 : 30;
	int n17 = (CCanvas.screenTier == 0) ? 22 : 28;

        // Scales of 2 and above on tiers other than 2 use fixed coordinates; all other screens use
        // the tier table. The right move button reuses the left bitmap drawn with transform 2.
        if (CCanvas.scale >= 2 && CCanvas.screenTier != 2) {
            if (BattleScreen.buttonState2 == -1) {
		CanvasRenderer.drawScaledAnchored(BattleScreen.moveButton1, 28, CCanvas.logicalHeight - 27, 3);
		CanvasRenderer.drawTransformedScaled(BattleScreen.moveButton1, 0, 0, BattleScreen.moveButton1.getWidth(), BattleScreen.moveButton1.getHeight(), 2, 85, CCanvas.logicalHeight - 27, 3);
            }
            if (BattleScreen.buttonState2 == 0) {
		CanvasRenderer.drawScaledAnchored(BattleScreen.moveButton2, 28, CCanvas.logicalHeight - 27, 3);
		CanvasRenderer.drawTransformedScaled(BattleScreen.moveButton1, 0, 0, BattleScreen.moveButton1.getWidth(), BattleScreen.moveButton1.getHeight(), 2, 85, CCanvas.logicalHeight - 27, 3);
            }
            if (BattleScreen.buttonState2 == 1) {
		CanvasRenderer.drawScaledAnchored(BattleScreen.moveButton1, 28, CCanvas.logicalHeight - 27, 3);
		CanvasRenderer.drawTransformedScaled(BattleScreen.moveButton2, 0, 0, BattleScreen.moveButton1.getWidth(), BattleScreen.moveButton1.getHeight(), 2, 85, CCanvas.logicalHeight - 27, 3);
            }
            if (BattleScreen.buttonState == -1) {
		CanvasRenderer.drawScaledAnchored(BattleScreen.shotButton1, CCanvas.logicalWidth - 42, CCanvas.logicalHeight - 40, CanvasRenderer.VCENTER | CanvasRenderer.HCENTER);
            }
            if (BattleScreen.buttonState == 0) {
		CanvasRenderer.drawScaledAnchored(BattleScreen.shotButton2, CCanvas.logicalWidth - 42, CCanvas.logicalHeight - 40, CanvasRenderer.VCENTER | CanvasRenderer.HCENTER);
            }
        } else {
            if (BattleScreen.buttonState2 == -1) {
		CanvasRenderer.drawScaledAnchored(BattleScreen.moveButton1, n13, CCanvas.logicalHeight - n15, 3);
		CanvasRenderer.drawTransformedScaled(BattleScreen.moveButton1, 0, 0, BattleScreen.moveButton1.getWidth(), BattleScreen.moveButton1.getHeight(), 2, n14, CCanvas.logicalHeight - n15, 3);
            }
            if (BattleScreen.buttonState2 == 0) {
		CanvasRenderer.drawScaledAnchored(BattleScreen.moveButton2, n13, CCanvas.logicalHeight - n15, 3);
		CanvasRenderer.drawTransformedScaled(BattleScreen.moveButton1, 0, 0, BattleScreen.moveButton1.getWidth(), BattleScreen.moveButton1.getHeight(), 2, n14, CCanvas.logicalHeight - n15, 3);
            }
            if (BattleScreen.buttonState2 == 1) {
		CanvasRenderer.drawScaledAnchored(BattleScreen.moveButton1, n13, CCanvas.logicalHeight - n15, 3);
		CanvasRenderer.drawTransformedScaled(BattleScreen.moveButton2, 0, 0, BattleScreen.moveButton1.getWidth(), BattleScreen.moveButton1.getHeight(), 2, n14, CCanvas.logicalHeight - n15, 3);
            }
            if (BattleScreen.buttonState == -1) {
		CanvasRenderer.drawScaledAnchored(BattleScreen.shotButton1, CCanvas.logicalWidth - n16 - ((CCanvas.screenTier == 2) ? 1 : 0), CCanvas.logicalHeight - n17 - ((CCanvas.screenTier == 2) ? 1 : 0), 3);
            }
            if (BattleScreen.buttonState == 0) {
		CanvasRenderer.drawScaledAnchored(BattleScreen.shotButton2, CCanvas.logicalWidth - n16 - ((CCanvas.screenTier == 2) ? 1 : 0), CCanvas.logicalHeight - n17 - ((CCanvas.screenTier == 2) ? 1 : 0), 3);
            }
        }

        // The move bar, the current-power gauge and the angle bar share one left edge computed
        // from the tier and density; the second gauge is drawn only with multiShot.
        BattleScreen.drawPowerBar(canvas, CCanvas.logicalWidth / 2 - ((CCanvas.screenTier == 0) ? 84 : 125) + ((CCanvas.screenTier == 2) ? 12 : 0), CCanvas.logicalHeight - ((CCanvas.screenTier == 0) ? 9 : 12) - CCanvas.densityTier * 12 / CCanvas.scale - 1);
        BattleScreen.drawPowerGauge(canvas, CCanvas.logicalWidth / 2 - ((CCanvas.screenTier == 2) ? 20 : 25) + ((CCanvas.screenTier == 0) ? 15 : 0), CCanvas.logicalHeight - ((CCanvas.screenTier == 0) ? 9 : 12) - CCanvas.densityTier * 12 / CCanvas.scale - 1);
	BattleScreen.drawAngleBar(canvas, CCanvas.logicalWidth / 2 - ((CCanvas.screenTier == 0) ? 84 : 125) + ((CCanvas.screenTier == 2) ? 12 : 0), CCanvas.logicalHeight - ((CCanvas.screenTier == 0) ? 9 : 12) - CCanvas.densityTier * 12 / CCanvas.scale - scaledHeight(BattleScreen.barShotImage) - 1);
	if(PlayerRoster.players[BattleScreen.myTankIndex].multiShot)
		BattleScreen.drawHealthGauge(canvas, CCanvas.logicalWidth / 2 - ((CCanvas.screenTier == 2) ? 20 : 25) + ((CCanvas.screenTier == 0) ? 15 : 0), CCanvas.logicalHeight - ((CCanvas.screenTier == 0) ? 9 : 12) - CCanvas.densityTier * 12 / CCanvas.scale - scaledHeight(BattleScreen.barShotImage) - 1);

	CanvasRenderer.setClip(0, 0, GameScreen.viewWidth, GameScreen.viewHeight);
	// Angles above 90 are folded back, so 120 is shown as 60 and the label always reads 0 to 90.
	int n15_ = PlayerRoster.players[BattleScreen.myTankIndex].angle;
	int n16_;
	if (n15_ > 90) {
		n16_ = 180 - n15_;
        } else {
		n16_ = n15_;
        }

	TextRenderer font = (CCanvas.screenTier == 0) ? TextRenderer.styleOrangePlain : TextRenderer.styleOrangeHuge;

	String s_n16 = new StringBuilder(String.valueOf(n16_)).toString();
	int _x = CCanvas.logicalWidth / 2 - ((CCanvas.screenTier == 0) ? 84 : 125);
	int _y = CCanvas.logicalHeight - 12 
		     - CCanvas.densityTier * 12 / CCanvas.scale 
		     - scaledHeight(BattleScreen.barShotImage) / 2 - 1 + ((CCanvas.screenTier == 2) ? 3 : 0);
	font.drawText(canvas, 
		s_n16, 
		_x + (CCanvas.screenTier == 2 ? 12 : 2) + scaledWidth(BattleScreen.bar0Image) + 15, 
		_y, 
		2);

	CanvasRenderer.setClip(0, 0, GameScreen.viewWidth, GameScreen.viewHeight);

        // While a result text exists, it is shown mid-screen and the round label follows introY.
        if (!BattleScreen.resultMessage.equals("")) {
	    TextRenderer.styleWhitePlain.drawText(canvas, BattleScreen.resultMessage, CCanvas.logicalWidth / 2, (CCanvas.logicalHeight - GameScreen.rowHeight) / 2, 2);
            TextRenderer.styleWhitePlain.drawText(canvas, String.valueOf(Strings.getRoundLabel()) + ": " + this.roundNumber + Strings.getUnitSuffix(), CCanvas.logicalWidth / 2, this.introY, 2);    
        }

        // The message line is drawn before GameScreen.render, which runs last.
        this.drawMessage(canvas);
        super.render(canvas);
    }

    /**
     * Slides the head message in: v is the ticks since its timer started, capped at 10, and x is
     * the width halved v times; with width 480, x is 480 at tick 0, 240 at tick 1, 60 at tick 3
     * and 0 from tick 9 on.
     */
    private void drawMessage(CanvasRenderer g) {
        if (this.messageList.size() != 0) {
            String text = (String)this.messageList.elementAt(0);
            int v = this.messageDelay - this.messageTimer;
            if (v > 10) {
                v = 10;
            }
            // the message slides in from the right while its timer starts
            int x = CCanvas.logicalWidth;
            for (int i = 0; i < v; ++i) {
        		x >>= 1;
	    }
	    int y = CCanvas.logicalHeight - scaledHeight(BattleScreen.barbImage1) - 5;
	    TextRenderer.styleWhitePlain.drawText(g, text, x + 3, y, 0);
        }
    }

    /**
     * Fills in proportion to moves left: the clip width is (60 - moveCount) / 60 of the bar minus
     * one, so with a 120-pixel bar and moveCount 15 it is 89; the 8 tiles drawn beneath are cut by
     * that clip.
     */
    private static void drawPowerBar(CanvasRenderer canvas, int x, int y) {
        CanvasRenderer.drawScaledAnchored(bar0Image, x, y, 0);
        CanvasRenderer.setClip(x, y, (60 - PlayerRoster.getCurrentPlayer().moveCount) * scaledWidth(bar0Image) / 60 - 1, scaledHeight(bar0Image));
        for (int i = 0; i < 8; ++i) {
            CanvasRenderer.drawScaledAnchored(bar3Image, scaledWidth(bar3Image) * i + x + 1, y + 1, 0);
        }
    }    
    /**
     * Resets the clip first because the previous gauge left a narrow one, then clips to
     * shownEnergy percent of the bar; 50 on a 120-pixel bar gives 59. The tiles are spaced by
     * bar3Image's width.
     */
    private static void drawAngleBar(CanvasRenderer canvas, int x, int y) {
        CanvasRenderer.setClip(0, 0, 2000, 2000);
        CanvasRenderer.drawScaledAnchored(bar0Image, x, y, 0);
        CanvasRenderer.setClip(x, y, PlayerRoster.players[BattleScreen.myTankIndex].shownEnergy * scaledWidth(bar0Image) / 100 - 1, scaledHeight(bar0Image));
        for (int i = 0; i < 8; ++i) {
            CanvasRenderer.drawScaledAnchored(bar4Image, scaledWidth(bar3Image) * i + x + 1, y + 1, 0);
        }
    }
    /**
     * Draws two layers: the bar2 tiles up to savedPowerX / scale when that is positive, then the
     * bar1 tiles up to powerX / scale, but only while the local player's state is 3; otherwise n
     * stays 0 and the clip width is -1.
     */
    private static void drawPowerGauge(CanvasRenderer canvas, int x, int y) {
	CanvasRenderer.setClip(0, 0, 2000, 2000);
	CanvasRenderer.drawScaledAnchored(barShotImage, x, y, 0);

	int n = 0;
	int n2;
	if (PlayerRoster.players[BattleScreen.myTankIndex].savedPowerX > 0) {
	    n2 = PlayerRoster.players[BattleScreen.myTankIndex].savedPowerX / CCanvas.scale;
	    CanvasRenderer.setClip(x, y, n2 - 1, scaledHeight(barShotImage));
	    // The tile count is the integer quotient of the two widths, so a remainder narrower than
	    // one tile is left undrawn.
	    for(int i = 0; i < scaledWidth(barShotImage) / scaledWidth(bar2Image); ++i) {
		CanvasRenderer.drawScaledAnchored(bar2Image, scaledWidth(bar2Image) * i + x + 1, y + 1, 0);
	    }
        }

	if (PlayerRoster.players[BattleScreen.myTankIndex].state == 3) {
	    n = PlayerRoster.players[BattleScreen.myTankIndex].powerX / CCanvas.scale;
        }

        CanvasRenderer.setClip(x, y, n - 1, scaledHeight(barShotImage));
        for (int i = 0; i < scaledWidth(barShotImage) / scaledWidth(bar1Image); ++i) {
            CanvasRenderer.drawScaledAnchored(bar1Image, scaledWidth(bar1Image) * i + x + 1, y + 1, 0);
        }
    }

    /**
     * Same two-layer gauge as drawPowerGauge, driven by savedPowerY and powerY.
     */
    private static void drawHealthGauge(CanvasRenderer canvas, int x, int y) {
	CanvasRenderer.setClip(0, 0, 2000, 2000);
	CanvasRenderer.drawScaledAnchored(barShotImage, x, y, 0);

	int n = 0;
	int n2;
	if (PlayerRoster.players[BattleScreen.myTankIndex].savedPowerY > 0) {
	    n2 = PlayerRoster.players[BattleScreen.myTankIndex].savedPowerY / CCanvas.scale;
	    CanvasRenderer.setClip(x, y, n2 - 1, scaledHeight(barShotImage));
	    for(int i = 0; i < scaledWidth(barShotImage) / scaledWidth(bar2Image); ++i) {
		CanvasRenderer.drawScaledAnchored(bar2Image, scaledWidth(bar2Image) * i + x + 1, y + 1, 0);
	    }
        }

	if (PlayerRoster.players[BattleScreen.myTankIndex].state == 3) {
	    n = PlayerRoster.players[BattleScreen.myTankIndex].powerY / CCanvas.scale;
        }

        CanvasRenderer.setClip(x, y, n - 1, scaledHeight(barShotImage));
        for (int i = 0; i < scaledWidth(barShotImage) / scaledWidth(bar1Image); ++i) {
            CanvasRenderer.drawScaledAnchored(bar1Image, scaledWidth(bar1Image) * i + x + 1, y + 1, 0);
        }
    }

    /**
     * visFlag 1 makes the tank seen again, any other value marks it unseen; for the local tank
     * this also sets blinded, which render uses to hide the other tanks. requestRedraw may block
     * the caller.
     */
    public static void setTankVisible(byte tankIdx, byte visFlag) {
	if(visFlag == 1) {
	    PlayerRoster.players[tankIdx].unseen = false;
	    if(tankIdx == BattleScreen.myTankIndex) {
		BattleScreen.blinded = false;
	    }
	} else {
	    PlayerRoster.players[tankIdx].unseen = true;
	    MiscUtils.log(String.valueOf(PlayerRoster.players[tankIdx].name) + " CAN NOT SEE");
	    if(tankIdx == BattleScreen.myTankIndex) {
		BattleScreen.blinded = true;
	    }
	}
        BattleScreen.requestRedraw();
    }

    /**
     * hideFlag 1 clears stuck and any other value sets it; render draws the marker image over
     * stuck players.
     */
    public static void setTankHidden(byte tankIdx, byte hideFlag) {
        if (hideFlag == 1) {
            PlayerRoster.players[tankIdx].stuck = false;
        } else {
            PlayerRoster.players[tankIdx].stuck = true;
        }
        BattleScreen.requestRedraw();
    }

    /**
     * disableTank clears hiding and enableTank clears locked; both point the camera at that tank
     * before requesting a redraw.
     */
    public static void disableTank(byte tankIdx) {
        PlayerRoster.players[tankIdx].hiding = false;
        BattleScreen.cameraControl.followIndex(tankIdx);
        BattleScreen.requestRedraw();
    }
    public static void enableTank(byte tankIdx) {
        PlayerRoster.players[tankIdx].locked = false;
        BattleScreen.cameraControl.followIndex(tankIdx);
        BattleScreen.requestRedraw();
    }

    /**
     * Only sets doomed; what that flag does is up to the player class.
     */
    public static void markTankDone(byte tankIdx) {
        PlayerRoster.players[tankIdx].doomed = true;
        BattleScreen.requestRedraw();
    }

    /**
     * Acts on the first marker whose type equals markerId: it is flagged expired and the terrain
     * is carved with code 57 at its column and row, and the method returns at once; requestRedraw
     * is reached only when no marker matched.
     */
    public static void removeMarker(int markerId) {
        for (int i = 0; i < BattleScreen.markerList.size(); ++i) {
            FallingBlock ft = (FallingBlock)BattleScreen.markerList.elementAt(i);
            if (ft.type != markerId) continue;
            ft.expired = true;
            BattleScreen.terrain.carve(ft.column, ft.row, (byte)57);
            return;
        }
        BattleScreen.requestRedraw();
    }

    /**
     * The marker is then drawn and updated each frame until it expires.
     */
    public static void addMarker(FallingBlock marker) {
        BattleScreen.markerList.addElement(marker);
        BattleScreen.requestRedraw();
    }

    public static void setWind(int wx, int wy) {
        BattleScreen.windX = wx;
        BattleScreen.windY = wy;
        // windSpeed gets the normalized angle of the wind vector and windDisplay gets its length.
        // For wx=3, wy=-4 that length is MiscUtils.sqrt(25).
        BattleScreen.windSpeed = MiscUtils.normalizeAngle(MiscUtils.atan2(BattleScreen.windX, -BattleScreen.windY));
        BattleScreen.windDisplay = MiscUtils.sqrt(BattleScreen.windX * BattleScreen.windX + BattleScreen.windY * BattleScreen.windY);
        // getFrame is only called when the angle differs from the cached one.
        if (BattleScreen.windAngle != BattleScreen.windSpeed) {
            BattleScreen.windAngle = BattleScreen.windSpeed;
            CanvasRenderer.getFrame(windArrowImage, BattleScreen.windSpeed);
        }
    }

    /**
     * The local player has fired: the turn clock stops and the item bar closes.
     */
    public static void onFired() {
        BattleScreen.turnState.enabled = false;
        BattleScreen.instance.aimMode = false;
    }

    /**
     * Called from the network thread after a hit, exp or level change was shown: holds the next
     * message until it has been seen (requestRedraw).
     */
    public static void updateHud() {
        BattleScreen.requestRedraw();
    }

    /**
     * Closes the chat field only if it was open.
     */
    private static void closeChatBoxIfOpen() {
        if (BattleScreen.inputActive) {
            myEditText.showing = false;
            BattleScreen.inputActive = false;
        }
    }

    /**
     * Empties the shared Config.cache vector; System.gc is only a request to the collector.
     */
    public static void clearTerrain() {
        Config.cache.removeAllElements();
        System.gc();
    }

    /**
     * Does nothing unless a roster exists; streams are closed before the disconnect, and music
     * track 14 starts afterwards.
     */
    public static void saveGame() {
        if (BattleScreen.tankTeam != null && PlayerRoster.players != null) {
            Network.getInstance().closeStreams();
            CCanvas.showNotice(Strings.getSaveNotice());
            Network.getInstance().disconnect();
            SoundManager.playMusic(14);
        }
    }

    /**
     * Adds 2 to the turn counter, resets CCanvas.waitCounter and raises waitFlag; in the gameData
     * state the caller then waits on GameScreen2.turnLock until another thread notifies it, which
     * update does when the result message is dismissed. An interrupt is printed and ends the wait.
     */
    public static void requestRedraw() {
	CountdownTimer ct = BattleScreen.turnState;
	ct.counter += 2;
        CCanvas.waitCounter = 0;
        CCanvas.waitFlag = true;
        if (CCanvas.gameState == CCanvas.gameData) {
            synchronized (GameScreen2.turnLock) {
                try {
		    GameScreen2.turnLock.wait();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
		}
            }
        }
    }

    @Override
    public final void update()
    {
	int k = 0;
	if(!PlayerRoster.players[BattleScreen.myTankIndex].busy) {
		super.update();
	}

        if(CCanvas.touchUp && this.aimMode) {
	    CCanvas.isTouchInside(0, 0, 50, 50);
	}
	if(Camera.cameraMode == 0) {
	    if(CCanvas.touchDown) {
		if (!this.dragActive) {
		    this.savedX = Camera.cameraX;
		    this.savedY = Camera.cameraY;
		    this.dragActive = true;
	        }
		// Dragging moves the camera opposite the finger: saved x 100, touch down at 300 and now at
		// 250 gives 150; the result is clamped to the map size.
		Camera.cameraX = this.savedX + (CCanvas.touchDownX - CCanvas.touchX);
		Camera.cameraY = this.savedY + (CCanvas.touchDownY - CCanvas.touchY);
		Camera.clampCamera(0, Config.mapWidth * CCanvas.scale, CCanvas.scaleCopy * -1000, Config.mapHeight * CCanvas.scale);
	    }
	    if(CCanvas.touchUp) {
		this.dragActive = false;
		// Releasing inside the box 150*scale across and 80 by 40 scaled resets input.
		if(CCanvas.isTouchInside(CCanvas.scale * 150, 0, CCanvas.scale * 80, CCanvas.scale * 40)) {
		    this.resetInput();
		}
	    }
        } else {
	    // A tap anywhere above the bottom row while a result is shown clears every player slot,
	    // reopens iconSet and wakes the thread waiting in requestRedraw before returning.
	    if(!BattleScreen.resultMessage.equals("") && CCanvas.isTouchInside(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight - GameScreen.rowHeight)) {
		for (; k < PlayerRoster.frameCounter; ++k) {
		    if (PlayerRoster.players[k] != null) {
		        PlayerRoster.players[k] = null;
		    }
                }
                CCanvas.iconSet.reenter();
                synchronized (GameScreen2.turnLock) {
                	GameScreen2.turnLock.notify();
                }
		this.resetInput();
                return;
	    }
	    
	    if (this.aimMode) {
		if(CCanvas.touchUp && CCanvas.isTouchInside(this.aimBarX - scaledWidth(BattleScreen.frameImage) / 2, this.aimBarY, BattleScreen.frameImage.getWidth() * 9, BattleScreen.frameImage.getHeight())) {
		    // Maps the tap to a slot: with aimBarX 80, 40-pixel frames, tier 0 padding 2 and
		    // touchX 205, (205-80-2)/40 = 3; the result is clamped to 0 to 7.
		    BattleScreen.aimIndex = (CCanvas.touchX - this.aimBarX - ((CCanvas.screenTier == 0) ? 2 : 8)) / scaledWidth(BattleScreen.frameImage);
		    if (BattleScreen.aimIndex < 0) {
			BattleScreen.aimIndex = 0;
		    }
		    if (BattleScreen.aimIndex > 7) {
			BattleScreen.aimIndex = 7;
		    }
		    int[] lst = PlayerRoster.players[BattleScreen.myTankIndex].slots;
		    int i = 0;
		    // Nothing in the loop changes between passes: with gameRunning it acts on the first
		    // pass; otherwise i just counts up to lst.length and then takes the normal path.
		    while (true) {
			if (i >= lst.length) {
			    // The normal path uses the slot only when no item is pending, the slot value is 0
			    // or more and it is the local turn; input is reset either way.
			    if (PlayerRoster.players[BattleScreen.myTankIndex].pendingItem == -1 && lst[BattleScreen.aimIndex] >= 0
				    && lst[BattleScreen.aimIndex] != PlayerRoster.players[BattleScreen.myTankIndex].pendingItem) {
				if (PlayerRoster.isLocalTurn()) {
				    PlayerRoster.players[BattleScreen.myTankIndex].useItem(lst[BattleScreen.aimIndex], false, BattleScreen.aimIndex);
				    this.aimMode = false;
				}
			    }
			    this.resetInput();
			    break;
			}
			if(BattleScreen.gameRunning) {
			   this.resetInput();
			   PlayerRoster.players[BattleScreen.myTankIndex].useItem(lst[BattleScreen.aimIndex], true, BattleScreen.aimIndex);
			   // Slot value 0 also adds 30 hp to player 0.
			   if(lst[BattleScreen.aimIndex] == 0) {
			       PlayerRoster.players[0].hp += 30;
			   }
			   this.aimMode = false;
			   break;
			}
			i++;
		    }
		}
		// Key state 13 closes the item bar.
		if(GameScreen.keyStates[13]) {
		    this.aimMode = false;
		    this.resetInput();
		}
	    } else if(Camera.cameraMode == 1) {
                PlayerRoster.players[BattleScreen.myTankIndex].updateInput();
	    }
	}
    }

    /**
     * Sends the chat text, clears the field and shows the line locally under the local user's id;
     * waitTimer then copies messageTimer.
     */
    public final void sendChat() {
        String text = CCanvas.iconSet.chatInput.getText();
        CCanvas.iconSet.chatInput.setText("");
        Network.getInstance().sendChat(text);
        this.addDamageText(TerrainMidlet.mainConfig.selected, text);
        this.waitTimer = this.messageTimer;
    }

    @Override
    public final void reenter() {
        // After the inherited reenter, the current music stops and track 15 starts.
        super.reenter();
        SoundManager.stopMusic();
        SoundManager.playMusic(15);
    }
}
