/*
 * Hosts the game's drawing surface and the static state the screen objects share: references to
 * each screen, display scale, touch and key state, and one reusable dialog. The constructor sizes
 * the display through setCanvasAct, loads images and builds the screens. The render thread is
 * handed this view, and each onDraw first updates, then renders gameState, then any modal
 * currentScene, then the list overlay last. Touch and key callbacks turn raw input into logical
 * coordinates and flags that screens read during the next update. loadVersionData reads cached
 * data files and hands them to loadDataBlock, which unpacks map, equipment and level tables into
 * other classes' static fields.
 */
package Team.MA2.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import unnamed.Action;
import unnamed.BackgroundScreen;
import unnamed.BattleScreen;
import unnamed.BitmapLoader;
import unnamed.BonusPanel;
import unnamed.CanvasRenderer;
import unnamed.CoinShopScreen;
import unnamed.Config;
import unnamed.DialogBox;
import unnamed.Effect;
import unnamed.Element;
import unnamed.EquipmentPanel;
import unnamed.FarmScreen;
import unnamed.FriendListScreen;
import unnamed.GameAssets;
import unnamed.GameObject;
import unnamed.GameScreen;
import unnamed.GameScreen2;
import unnamed.Gunner;
import unnamed.GlassBoard;
import unnamed.ImageBank;
import unnamed.Init;
import unnamed.IconCache;
import unnamed.Item;
import unnamed.ItemGridScreen;
import unnamed.ItemListScreen;
import unnamed.ItemStats;
import unnamed.LevelListScreen;
import unnamed.LevelSelect;
import unnamed.LevelSelectScreen;
import unnamed.ListScreen;
import unnamed.LoadingDialog;
import unnamed.LoadingScene;
import unnamed.LobbyRoomScreen;
import unnamed.LogoScene;
import unnamed.LoginScreen;
import unnamed.MapSelectScreen;
import unnamed.MemberListScreen;
import unnamed.MessageListScreen;
import unnamed.MiscUtils;
import unnamed.Monster;
import unnamed.Monster2;
import unnamed.Network;
import unnamed.Overlay;
import unnamed.Packet;
import unnamed.PartyListScreen;
import unnamed.Panel;
import unnamed.ParticleMenuScene;
import unnamed.Progress;
import unnamed.RoomListScreen;
import unnamed.ScrollableList;
import unnamed.ScrollingBackground;
import unnamed.ShopScreen;
import unnamed.SkillUpgradePage;
import unnamed.SpinWheelScreen;
import unnamed.Stage;
import unnamed.TextRenderer;
import unnamed.TextScrollScreen;
import unnamed.ToastMessage;
import unnamed.TouchButton;
import unnamed.TrainingScreen;
import unnamed.Weapon;

/**
 * Nearly all state is static, so constructing a second CCanvas overwrites the context, scale,
 * screens and dialog images set up by the first.
 */
public class CCanvas extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The screen that gets update, onShow, render, onKey and the touch callbacks; onDraw and the
     * input handlers call it without a null check, so it must be set before the first frame or
     * event.
     */
    public static GameScreen gameState;
    public static CanvasRenderer graphics = new CanvasRenderer();
    /**
     * Physical pixels per logical unit, 1 to 3, chosen in setCanvasAct; touch positions are
     * divided by it and layout values read in loadDataBlock are multiplied by it.
     */
    public static int scale = 1;
    /**
     * Matches scale except on screenTier 4, where scale is 3 and this stays 2.
     */
    public static int scaleCopy = 1;
    public static int densityTier = 0;
    /**
     * List overlay; while visible it replaces the scene update in onDraw and is drawn over
     * everything else.
     */
    public static ScrollableList listBox = new ScrollableList();
    public static Overlay overlay = new Overlay();
    /**
     * The single dialog reused by every show* method, so opening one dialog replaces the text and
     * buttons of any dialog already shown.
     */
    public static LoadingDialog messageBox = new LoadingDialog();
    /**
     * Element objects that get onStart once per frame after the update step and are drawn after
     * gameState.render, in vector order.
     */
    public static Vector drawables = new Vector();
    /**
     * Change in logical Y since the previous move event; touchDeltaX is kept in physical pixels
     * instead, see onTouchEvent.
     */
    public static int touchDeltaY = 0;
    public static int touchDeltaX = 0;
    /**
     * Class whose public static int fields getFieldId reads by name.
     */
    private static Class reflectClass = DrawableIds.class;
    /**
     * Modal panel. While non-null it is updated instead of gameState, drawn on top of it, and key
     * presses are not forwarded to gameState; the show* methods set it to messageBox, while Back
     * and clearScene reset it to null.
     */
    public static Panel currentScene;
    /**
     * Counted down by one each frame and held at 0.
     */
    public static int frameTimer;
    /**
     * Raw display size in pixels; logicalWidth and logicalHeight are these divided by scale.
     */
    public static int screenWidthPx;
    public static int screenHeightPx;
    public static int logicalWidth;
    public static int logicalHeight;
    public static FarmScreen camera;
    public static ToastMessage worldMap;
    public static BattleScreen gameData;
    public static LevelSelect npc;
    public static SpinWheelScreen shop;
    public static DialogBox screen;
    public static ListScreen mission;
    public static CoinShopScreen quest;
    public static ItemListScreen weather;
    public static RoomListScreen player;
    public static BackgroundScreen menu;
    public static SkillUpgradePage team;
    public static EquipmentPanel equipment;
    public static LevelListScreen clock;
    public static MemberListScreen leftButton;
    public static MemberListScreen rightButton;
    public static ParticleMenuScene talk;
    public static ShopScreen battle;
    public static LoadingScene music;
    public static FriendListScreen inventory;
    public static LevelSelectScreen skill;
    public static ItemGridScreen ranking;
    public static Monster2 monster;
    public static BonusPanel bag;
    public static TextScrollScreen hero;
    public static LobbyRoomScreen iconSet;
    public static MessageListScreen effects;
    public static MapSelectScreen mapSelect;
    public static PartyListScreen partyList;
    /**
     * The main menu, made when login finishes.
     */
    public static TrainingScreen panel;
    public static Monster monsterView;
    private static LogoScene loading;
    private static int touchMoveX;
    private static int touchMoveY;
    public static int touchX;
    public static int touchY;
    public static int touchDownX;
    public static int touchDownY;
    /**
     * True from a press until its release; a release turns into one frame of touchUp, via
     * releasePending.
     */
    public static boolean touchDown;
    public static boolean touchUp;
    // A release from the input thread, raised as touchUp when the next frame starts.
    private static volatile boolean releasePending;
    public static boolean running;
    public static IconCache gameScreen;
    public static int itemCount;
    public static LoginScreen setting;
    public static Resources resources;
    public static int screenTier;
    /**
     * While set, onDraw counts frames in waitCounter and after 20 of them wakes a thread waiting
     * on GameScreen2.turnLock, then clears the flag.
     */
    public static boolean waitFlag;
    public static int waitCounter;
    /**
     * Centre of the logical screen, set at the end of setCanvasAct.
     */
    public static int centerX;
    public static int centerY;
    public static Bitmap yesImage;
    public static Bitmap noImage;
    public static Bitmap yesFocusImage;
    public static Bitmap noFocusImage;
    /**
     * Stored version numbers of the cached data files, read in loadVersionData with -1 replaced by
     * 0.
     */
    public static byte tileVersion;
    public static byte iconVersion;
    public static byte valuesVersion;
    public static byte playerVersion;
    public static byte equipVersion;
    public static byte levelVersion;
    public static Activity activity;
    public static Vibrator vibrator;
    public static Context context;
    public static int frameOffset;
    public static int focusTimer;
    public static boolean releaseCamera;
    boolean ready;
    private RenderThread gameThread;
    private Display display;

    static {
        new Random();
    }

    /**
     * Startup order. setCanvasAct fixes scale and screenTier before any image or screen is built.
     * The render thread is created here but started only in surfaceCreated. loading.reenter() runs
     * last, so the logo scene is the first state.
     */
    public CCanvas(Context context2) {
        super(context2);
        this.context = context2;
        this.resources = getResources();
        this.gameThread = new RenderThread(this, this);
        this.running = true;
        setKeepScreenOn(true);
        this.vibrator = (Vibrator) context2.getSystemService("vibrator");

        setFocusable(true);
        setFocusableInTouchMode(true);
        getHolder().addCallback(this);
        setCanvasAct(TerrainMidlet.instance);

        new TextRenderer();
        TextRenderer.styleBlackLarge = new TextRenderer();
        TextRenderer.styleWhiteSubpixel = new TextRenderer();
        TextRenderer.styleGreenMedium = new TextRenderer();
        TextRenderer.styleRed = new TextRenderer();
        TextRenderer.styleYellowTiny = new TextRenderer();
        TextRenderer.styleBlackSmall = new TextRenderer();
        TextRenderer.styleBlackMedium = new TextRenderer();
        TextRenderer.styleBlackTiny = new TextRenderer();
        TextRenderer.styleWhiteLarge = new TextRenderer();
        TextRenderer.styleOrangePlain = new TextRenderer();
        TextRenderer.styleTeal = new TextRenderer();
        TextRenderer.styleGreenPlain = new TextRenderer();
        TextRenderer.styleYellowPlain = new TextRenderer();
        TextRenderer.styleCyanPlain = new TextRenderer();
        TextRenderer.styleWhiteOutlined = new TextRenderer();
        TextRenderer.styleYellowOutlined = new TextRenderer();
        TextRenderer.styleWhitePlain = new TextRenderer();
        TextRenderer.styleWhiteHuge = new TextRenderer();
        TextRenderer.styleBlackXL = new TextRenderer();
        TextRenderer.styleBlackHuge = new TextRenderer();
        TextRenderer.styleOrangeHuge = new TextRenderer();
        SoundManager.init(context);

        GameScreen.loadImages();
        Init.init();
        GameAssets.loadAssets();
        Effect.init();
        ScrollingBackground.init();
        ImageBank.loadPack("effect");
        GameObject.bitmapType0 = ImageBank.load("smoke");
        GameObject.bitmapType19 = ImageBank.load("smoke2");
        GameObject.bitmapType8 = ImageBank.load("longga");
        GameObject.bitmapType1 = ImageBank.load("blacksmoke");
        GameObject.bitmapType7 = ImageBank.load("blueSmoke");
        GameObject.bitmapType9 = ImageBank.load("chuotbay");
        GameObject.bitmapType10 = ImageBank.load("gatruilong");
        GameObject.bitmapType11 = ImageBank.load("water");
        GameObject.bitmapType18 = ImageBank.load("locxoay");
        Effect.explosionImage = ImageBank.load("ex3");

        GameObject.bitmapType12 = ImageBank.load("lacay");
        GameObject.bitmapType13 = ImageBank.load("blueSmoke2");
        GameObject.bitmapType14 = ImageBank.load("lacay2");
        GameObject.bitmapType15 = ImageBank.load("khoi");
        GameObject.bitmapType21 = ImageBank.load("smokeFire");
        GameObject.bitmapType16 = BitmapLoader.loadBitmap("lua");
        ImageBank.loadPack("map_bg");
        GameObject.bitmapType2 = ImageBank.load("rock1");
        GameObject.bitmapType3 = ImageBank.load("rock2");
        GameObject.bitmapType6 = ImageBank.load("cobay");
        BitmapLoader.loadBitmap("bat");
        GameObject.bitmapType20 = BitmapLoader.loadBitmap("star");
        GameObject.bitmapType22 = BitmapLoader.loadBitmap("locxoay");
        ImageBank.current = null;
        Monster.chargePower();
        MiscUtils.clearRms();
        yesImage = BitmapLoader.loadBitmap("/imgyes.png");
        noImage = BitmapLoader.loadBitmap("/imgno.png");
        yesFocusImage = BitmapLoader.loadBitmap("/imgyesf.png");
        noFocusImage = BitmapLoader.loadBitmap("/imgnof.png");
        loading = new LogoScene();
        talk = new ParticleMenuScene();
        setting = new LoginScreen();
        player = new RoomListScreen();
        inventory = new FriendListScreen();
        iconSet = new LobbyRoomScreen();
        LobbyRoomScreen.loadImages2();
        quest = new CoinShopScreen();
        effects = new MessageListScreen();
        worldMap = new ToastMessage();
        battle = new ShopScreen();
        camera = new FarmScreen();
        weather = new ItemListScreen();
        gameData = new BattleScreen();
        screen = new DialogBox();
        mission = new ListScreen();
        menu = new BackgroundScreen();
        team = new SkillUpgradePage();
        equipment = new EquipmentPanel();
        clock = new LevelListScreen();
        shop = new SpinWheelScreen();
        leftButton = new MemberListScreen(1);
        rightButton = new MemberListScreen(0);
        music = new LoadingScene();
        ranking = new ItemGridScreen();
        monster = new Monster2();
        bag = new BonusPanel();
        hero = new TextScrollScreen();
        skill = new LevelSelectScreen();
        new Init((byte) 0);
        BattleScreen.terrain = new Config();
        gameScreen = new IconCache();
        new Init((byte) 0);
        loading.reenter();

    }

    /**
     * Looks up a public static int field by name on DrawableIds via reflection; any failure, such
     * as a missing field, is logged and 0 is returned.
     */
    public static int getFieldId(String pFieldName) {
        try {
            return reflectClass.getField(pFieldName).getInt(null);
        } catch (Exception e2) {
            Log.e("MyTag", "Failure to get drawable id.", e2);
            return 0;
        }
    }

    /**
     * Returns a scaled copy without filtering, so pixels are repeated or dropped; a 100x60 bitmap
     * with x = y = 0.5 gives 50x30.
     */
    public static Bitmap scaleBitmap(Bitmap pBitmap, float x, float y) {
        int vWidth = pBitmap.getWidth();
        int vHeight = pBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(x, y);
        return Bitmap.createBitmap(pBitmap, 0, 0, vWidth, vHeight, matrix, false);
    }

    /**
     * Cuts a square block width x width starting at pixel row pY * width, so pY counts whole
     * square frames stacked vertically; with a 32-wide strip, pY = 2 copies rows 64 to 95. The
     * block must fit inside the bitmap or getPixels throws.
     */
    public static Bitmap getBitmapRow(Bitmap pBitmap, int pY) {
        int vWidth1 = pBitmap.getWidth();
        int[] vSrcBuffer = new int[(vWidth1 * vWidth1)];
        pBitmap.getPixels(vSrcBuffer, 0, vWidth1, 0, pY * vWidth1, vWidth1, vWidth1);
        Bitmap vDestBitmap = Bitmap.createBitmap(vSrcBuffer, vWidth1, vWidth1, Bitmap.Config.ARGB_4444);
        return vDestBitmap;
    }

    /**
     * Rotates by inverse mapping: every destination pixel is traced back to a source pixel around
     * the image centre, with nearest-pixel sampling. With pToCanvas the result is drawn centred on
     * pX, pY and null is returned; otherwise a new ARGB_4444 bitmap of the same size is returned,
     * so rotated corners are cut off.
     */
    public static Bitmap rotateBitmap(Bitmap pBitmap, int toDegree, CanvasRenderer pGraphic, int pX, int pY, boolean pToCanvas) {
        int vPicWidth = pBitmap.getWidth();
        int vPicHeight = pBitmap.getHeight();
        int[] vSrcBuffer = new int[(vPicWidth * vPicHeight)];
        pBitmap.getPixels(vSrcBuffer, 0, vPicWidth, 0, 0, vPicWidth, vPicHeight);
        int[] vDestBuffer = new int[(vPicWidth * vPicHeight)];
        int vSin = MiscUtils.sin(toDegree);
        int vCos = MiscUtils.cos(toDegree);
        // sin/cos come scaled by 1000; convert to 8.8 fixed-point steps
        int vStepSin = vSin * 256 / 1000;
        int vStepCos = vCos * 256 / 1000;
        int i = 0;
        // Row offset from the centre, running from -height/2 up to height/2 - 1.
        int vCpy = -(vPicHeight >> 1);
        while (i < vPicHeight) {
            // Source coordinates of the first pixel in the row, in 8.8 fixed point. At 90 degrees,
            // sin 1000 and cos 0 give steps 256 and 0, so ox = vCpy + width/2 stays fixed along
            // the row while oy drops by one per pixel.
            int vSx = vCpy * vStepSin - (vPicWidth >> 1) * vStepCos + (vPicWidth >> 1 << 8);
            int vPos = i * vPicWidth;
            int j = 0;
            int vSy = (vPicHeight >> 1 << 8) + (vCpy * vStepCos + (vPicWidth >> 1) * vStepSin);
            while (j < vPicWidth) {
                int ox = vSx >> 8;
                int oy = vSy >> 8;
                // Samples that fall outside the source are clamped to the nearest edge, so
                // uncovered corners repeat border pixels rather than turning transparent.
                if (ox < 0) {
                    ox = 0;
                }
                if (oy < 0) {
                    oy = 0;
                }
                if (ox > vPicWidth - 1) {
                    ox = vPicWidth - 1;
                }
                if (oy > vPicHeight - 1) {
                    oy = vPicHeight - 1;
                }
                int vNextPos = vPos + 1;
                vDestBuffer[vPos] = vSrcBuffer[(oy * vPicWidth) + ox];
                // Moving one pixel right in the destination moves (cos, -sin) in the source.
                vSx += vStepCos;
                j++;
                vSy -= vStepSin;
                vPos = vNextPos;
            }
            i++;
            vCpy++;
        }
        if (pToCanvas) {
            // pX and pY are in logical units, so the pixel size is divided by scale before
            // centring.
            CanvasRenderer.drawPixels(vDestBuffer, 0, pX - vPicWidth / scale / 2, pY - vPicHeight / scale / 2, vPicWidth, vPicHeight, true);
            return null;
        }
        return Bitmap.createBitmap(vDestBuffer, vPicWidth, vPicHeight, Bitmap.Config.ARGB_4444);
    }

    /**
     * Drops any modal scene so gameState gets updates and keys again.
     */
    public static void clearScene() {
        currentScene = null;
    }

    /**
     * Writes a one-element array holding name to the file called data; any write failure is
     * ignored.
     */
    public static void saveByte(String data, int name) {
        try {
            byte[] vD = {(byte) name};
            MiscUtils.writeFile(vD, data, activity);
        } catch (Exception e) {
        }
    }

    /**
     * One centred YES button whose action is wrapped in ChainedAction.
     */
    public static void showSelectDialog(String vputText, Action vCa) {
        messageBox.setText(vputText);
        TouchButton YES = new TouchButton(yesImage, new ChainedAction(vCa));
        YES.pressedImage = yesFocusImage;
        messageBox.setButtons(null, YES, null);
        currentScene = messageBox;
    }

    /**
     * YES on the left and NO on the right, each running its own action; neither button gets a
     * pressed image.
     */
    public static void showTwoButtonDialog(String htext, Action firstAction, Action secondAction) {
        messageBox.setText(htext);
        messageBox.setButtons(new TouchButton(yesImage, firstAction), null, new TouchButton(noImage, secondAction));
        currentScene = messageBox;
    }

    /**
     * Writes the bytes in name to the file called data; failures are ignored.
     */
    public static void saveBytes(String data, byte[] name) {
        try {
            MiscUtils.writeFile(name, data, activity);
        } catch (Exception e) {
        }
    }

    /**
     * Parses a cached data block; response selects the layout, and values are read in order from
     * the stream of a Packet built with type 90. Counts are signed bytes, so each table holds at
     * most 127 entries. Each case ends on the first read error, keeping whatever was stored before
     * it.
     */
    public static void loadDataBlock(byte[] data, byte response) {
        Packet response2 = new Packet((byte) 90, data);
        switch (response) {
            // Maps: a count, then per map an id byte, a length-prefixed blob, five shorts, a name
            // and a code. Each becomes an Item appended to Config.items, and the names and codes
            // go into parallel arrays indexed like the loop.
            case 0:
                try {
                    byte NUM_MAP = response2.stream().readByte();
                    Config.mapCount = NUM_MAP;
                    MiscUtils.log("NUM_MAP size:" + NUM_MAP + ", data len:" + data.length);
                    Config.mapNames = new String[NUM_MAP];
                    Config.mapCodes = new String[NUM_MAP];
                    for (int vC = 0; vC < (int) NUM_MAP; vC++) {
                        byte num = response2.stream().readByte();
                        short size = response2.stream().readShort();
                        byte[] mapData = new byte[size];
                        response2.stream().read(mapData, 0, size);
                        short[] start = new short[5];
                        for (int i = 0; i < 5; i++) {
                            start[i] = response2.stream().readShort();
                        }
                        Config.mapNames[vC] = response2.stream().readUTF();
                        Config.mapCodes[vC] = response2.stream().readUTF();
                        Item item = new Item(mapData, num, start);
                        Config.items.addElement(item);
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            case 1:
                // Equipment: weapons, each with stages, each with item entries. The groups go to
                // GlassBoard only after every weapon has been read, followed by one frame image
                // and ten alternate images.
                GlassBoard.groups = new Vector();
                try {
                    Vector weapons = new Vector();
                    byte god = response2.stream().readByte();
                    itemCount = god;
                    byte[] weaponIds = new byte[god];
                    for (int x = 0; x < (int) god; x++) {
                        weaponIds[x] = response2.stream().readByte();
                        short maxdamege = response2.stream().readShort();
                        Weapon weapon = new Weapon(weaponIds[x]);
                        weapon.maxDamage = maxdamege;
                        MiscUtils.log("MAX DAME= " + ((int) maxdamege));
                        byte testCount = response2.stream().readByte();
                        byte[] testIds = new byte[testCount];
                        Vector test1 = new Vector();
                        for (int y = 0; y < (int) testCount; y++) {
                            testIds[y] = response2.stream().readByte();
                            Stage test2 = new Stage(testIds[y]);
                            Vector test3 = new Vector();
                            byte count = response2.stream().readByte();
                            short[] ids = new short[count];
                            short[] prices = new short[count];
                            byte[] rs = new byte[count];
                            byte[] bulletIds = new byte[count];
                            for (int i2 = 0; i2 < (int) count; i2++) {
                                ids[i2] = response2.stream().readShort();
                                // Only stage 0 carries a bullet id per entry; in other stages
                                // bulletIds keeps its default 0.
                                if (testIds[y] == 0) {
                                    bulletIds[i2] = response2.stream().readByte();
                                    MiscUtils.log("bullet= " + ((int) bulletIds[i2]));
                                }
                                prices[i2] = response2.stream().readShort();
                                rs[i2] = (byte) response2.stream().readByte();
                                short[] x2 = new short[6];
                                short[] y2 = new short[6];
                                byte[] w = new byte[6];
                                byte[] h = new byte[6];
                                byte[] rX = new byte[6];
                                byte[] rY = new byte[6];
                                // Six boxes per entry. The values are multiplied by scale, except
                                // on screenTier 4 (scale 3) where they are doubled, so a raw 10
                                // becomes 20 there, not 30. The byte cast keeps the low 8 bits, so
                                // a scaled width of 140 is stored as -116.
                                for (int z = 0; z < 6; z++) {
                                    if (screenTier != 4) {
                                        x2[z] = (short) (response2.stream().readShort() * scale);
                                        y2[z] = (short) (response2.stream().readShort() * scale);
                                        w[z] = (byte) (response2.stream().readByte() * scale);
                                        h[z] = (byte) (response2.stream().readByte() * scale);
                                    } else {
                                        x2[z] = (short) ((response2.stream().readShort() << 1));
                                        y2[z] = (short) ((response2.stream().readShort() << 1));
                                        w[z] = (byte) ((response2.stream().readByte()) << 1);
                                        h[z] = (byte) ((response2.stream().readByte()) << 1);
                                    }
                                    rX[z] = (byte) response2.stream().readByte();
                                    rY[z] = (byte) response2.stream().readByte();
                                }
                                byte[] value = new byte[10];
                                for (int i3 = 0; i3 < 10; i3++) {
                                    value[i3] = (byte) response2.stream().readByte();
                                }
                                // The value bytes are applied after the rarity is set and
                                // updateValues has run, and parseValues runs before
                                // parseFlatBonuses.
                                ItemStats test4 = new ItemStats(ids[i2], testIds[y], (byte) 6, x2, y2, w, h, rX, rY, prices[i2], bulletIds[i2]);
                                test4.rarity = rs[i2];
                                test4.updateValues();
                                test4.parseValues(value);
                                test4.parseFlatBonuses(value);
                                test3.addElement(test4);
                            }
                            test2.entries = test3;
                            test1.addElement(test2);
                        }
                        weapon.stages = test1;
                        weapons.addElement(weapon);
                    }
                    GlassBoard.setGroups(weapons);
                    // One length-prefixed image for EquipmentPanel.frameBitmap follows the weapon
                    // table.
                    short vLen = response2.stream().readShort();
                    MiscUtils.log("LOasidjOJHDUSHAFIUHDBAKFHSOIDH= " + ((int) vLen));
                    byte[] vD2 = new byte[vLen];
                    response2.stream().read(vD2, 0, vLen);
                    EquipmentPanel.frameBitmap = BitmapLoader.decodeBytes(vD2, vLen);
                    // Exactly ten length-prefixed images follow, filling GlassBoard.altFrames 0 to
                    // 9.
                    for (int i4 = 0; i4 < 10; i4++) {
                        short vLen2 = response2.stream().readShort();
                        MiscUtils.log("len= " + ((int) vLen2));
                        byte[] vD3 = new byte[vLen2];
                        response2.stream().read(vD3, 0, vLen2);
                        GlassBoard.altFrames[i4] = BitmapLoader.decodeBytes(vD3, vLen2);
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                try {
                    // Levels: per level a name and an unsigned byte threshold from 0 to 255,
                    // stored in parallel arrays, after which the main config's rank is updated.
                    // Only IOException is caught here.
                    byte NUM_LEVEL = response2.stream().readByte();
                    Progress.names = new String[NUM_LEVEL];
                    Progress.thresholds = new int[NUM_LEVEL];
                    for (int vC2 = 0; vC2 < (int) NUM_LEVEL; vC2++) {
                        String name = response2.stream().readUTF();
                        int mTargetItem = response2.stream().readUnsignedByte();
                        Progress.names[vC2] = name;
                        Progress.thresholds[vC2] = mTargetItem;
                    }
                    TerrainMidlet.mainConfig.updateRank();
                    return;
                } catch (IOException e3) {
                    e3.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * True only while a finger is down or on the single frame of a release, and the touch lies in
     * the box from x to x + z and from y to y + x2, edges included. For x = 10 and z = 20, touchX
     * 30 counts and 31 does not.
     */
    public static boolean isTouchInside(int x, int y, int z, int x2) {
        return (touchDown || touchUp) && touchX >= x && touchX <= x + z && touchY >= y && touchY <= y + x2;
    }

    /**
     * Loads the six stored version bytes, sends request 2 with valuesVersion, then loads each
     * cached file that exists. The values block (case 0) is parsed before equipment (case 1) and
     * levels (case 2). Case 1 scales by scale and screenTier, so it needs setCanvasAct to have
     * run. Each file is read twice, once for the null check and once for the data.
     */
    public static void loadVersionData() {
        tileVersion = (byte) MiscUtils.loadByte("tileversion2");
        MiscUtils.log("TILE MAP VERSION= " + ((int) tileVersion));
        // A stored -1 is taken as version 0.
        if (tileVersion == -1) {
            tileVersion = 0;
        }
        iconVersion = (byte) MiscUtils.loadByte("iconversion2");
        if (iconVersion == -1) {
            iconVersion = 0;
        }
        valuesVersion = (byte) MiscUtils.loadByte("valuesversion2");
        if (valuesVersion == -1) {
            valuesVersion = 0;
        }
        playerVersion = (byte) MiscUtils.loadByte("playerVersion2");
        if (playerVersion == -1) {
            playerVersion = 0;
        }
        equipVersion = (byte) MiscUtils.loadByte("equipVersion2");
        if (equipVersion == -1) {
            equipVersion = 0;
        }
        levelVersion = (byte) MiscUtils.loadByte("levelCVersion2");
        if (levelVersion == -1) {
            levelVersion = 0;
        }
        Network.getInstance().sendRequest((byte) 2, valuesVersion);
        if (MiscUtils.readFile("valuesdata2", activity) != null) {
            loadDataBlock(MiscUtils.readFile("valuesdata2", activity), (byte) 0);
        }
        else {
           // With no cached values file, LoginScreen.registered is set to true.
           LoginScreen.registered = true;
        }
        if (MiscUtils.readFile("icondata2", activity) != null) {
            LobbyRoomScreen.resourceData = MiscUtils.readFile("icondata2", activity);
            LobbyRoomScreen.loadMapImages();
        }
        if (MiscUtils.readFile("tiledata2", activity) != null) {
            Config.tileData = MiscUtils.readFile("tiledata2", activity);
        }
        if (MiscUtils.readFile("playerdata2", activity) != null) {
            Gunner.youData = MiscUtils.readFile("playerdata2", activity);
            Gunner.loadImages();
        }
        if (MiscUtils.readFile("equipdata2", activity) != null) {
            loadDataBlock(MiscUtils.readFile("equipdata2", activity), (byte) 1);
        }
        if (MiscUtils.readFile("levelCData2", activity) != null) {
            loadDataBlock(MiscUtils.readFile("levelCData2", activity), (byte) 2);
        }
    }

    /**
     * First login: loads the stored versions and data and asks for the values file, which starts
     * the data chain. The chain's last reply opens the main menu.
     */
    public static void openMainMenu() {
        loadVersionData();
    }

    /**
     * One YES button that runs FinishAction.
     */
    public static void showMessage(String vputText) {
        messageBox.setText(vputText);
        TouchButton YES = new TouchButton(yesImage, new FinishAction());
        YES.pressedImage = yesFocusImage;
        messageBox.setButtons(null, YES, null);
        currentScene = messageBox;
    }

    /**
     * YES on the left runs vCa; NO on the right runs ClearAction.
     */
    public static void showConfirm(String vputText, Action vCa) {
        messageBox.setText(vputText);
        TouchButton YES = new TouchButton(yesImage, vCa);
        YES.pressedImage = yesFocusImage;
        TouchButton NO = new TouchButton(noImage, new ClearAction());
        NO.pressedImage = noFocusImage;
        messageBox.setButtons(YES, null, NO);
        currentScene = messageBox;
    }

    /**
     * One YES button that runs RefreshAction.
     */
    public static void showInfo(String vputText) {
        messageBox.setText(vputText);
        TouchButton YES = new TouchButton(yesImage, new RefreshAction());
        YES.pressedImage = yesFocusImage;
        messageBox.setButtons(null, YES, null);
        currentScene = messageBox;
    }

    /**
     * A single NO button in the middle slot that runs ResetAction.
     */
    public static void showFailure(String vputText) {
        messageBox.setText(vputText);
        TouchButton NO = new TouchButton(noImage, new ResetAction());
        NO.pressedImage = noFocusImage;
        messageBox.setButtons(null, NO, null);
        currentScene = messageBox;
    }

    /**
     * No buttons, so the notice stays until something clears currentScene, such as Back in onKeyUp
     * or clearScene.
     */
    public static void showNotice(String vputText) {
        messageBox.setText(vputText);
        messageBox.setButtons(null, null, null);
        currentScene = messageBox;
    }

    /**
     * Returns what MiscUtils.readFile gives for that file name.
     */
    public static byte[] readBytes(String vputText) {
        return MiscUtils.readFile(vputText, activity);
    }

    /**
     * One frame: a pending release becomes touchUp, then the list overlay or the modal scene or
     * gameState updates. touchUp is cleared right after, so only that update step sees the
     * release. Per-frame ticks follow, then drawing: gameState, drawables, currentScene, and the
     * list overlay last so it covers the rest.
     */
    public void onDraw(Canvas canvas) {
        if (releasePending) {
            releasePending = false;
            touchUp = true;
        }
        if (!listBox.visible) {
            Overlay activeOverlay = overlay;
            if (currentScene != null) {
                currentScene.update();
            } else {
                gameState.update();
            }
        } else {
            listBox.update();
        }
        touchUp = false;
        if (frameTimer > 0) {
            frameTimer--;
        }
        // Drawables get onStart after the update, so anything added during this update already
        // starts in this frame.
        for (int i = 0; i < drawables.size(); i++) {
            ((Element) drawables.elementAt(i)).onStart();
        }
        if (!listBox.visible) {
            Overlay activeOverlay = overlay;
        } else {
            listBox.tickAnimation();
        }
        // gameState.onShow runs every frame, even while a modal scene is up.
        gameState.onShow();
        if (waitFlag) {
            waitCounter = waitCounter + 1;
            // 20 frames after waitFlag is set, one thread waiting on GameScreen2.turnLock is
            // released.
            if (waitCounter == 20) {
                waitCounter = 0;
                waitFlag = false;
                synchronized (GameScreen2.turnLock) {
                    GameScreen2.turnLock.notify();
                }
            }
        }
        CanvasRenderer.setCanvas(canvas);
        CanvasRenderer g = graphics;
        gameState.render(g);
        // Removes the horizontal offset gameState left, so drawables and scenes are placed in
        // screen coordinates while any vertical offset stays.
        g.translate(-g.getOffsetX(), 0);
        for (int j = 0; j < drawables.size(); j++) {
            Element e = (Element) drawables.elementAt(j);
            ((Element) drawables.elementAt(j)).draw(g);
        }
        if (currentScene != null) {
            currentScene.render(g);
        }
        if (!listBox.visible) {
            Overlay activeOverlay = overlay;
        } else {
            int i2 = listBox.left;
            int i3 = listBox.top;
            int i4 = listBox.maxWidth;
            int i5 = listBox.viewHeight;
            // Resets both offsets so the list is drawn in screen coordinates.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            g.translate(0, 0);
            if (!listBox.horizontal) {
                g.setColor(-14181410);
                g.fillRect(i2, i3, i4, i5);
                // Tiles rowTile down the right edge of the list; the + 1 covers a partial last
                // tile, so logicalHeight 400 with a 64-high tile gives 7 tiles.
                for (int i6 = 0; i6 < (logicalHeight / GameScreen.scaledHeight(GameScreen.rowTile)) + 1; i6++) {
                    CanvasRenderer.drawBitmapScaled(GameScreen.rowTile, (i2 + i4) - GameScreen.scaledWidth(GameScreen.rowTile) + 20, GameScreen.scaledHeight(GameScreen.rowTile) * i6);
                }
            } else {
                // Tiles transTable across the full physical screen before the list box is filled.
                for (int i7 = 0; i7 < (((logicalHeight * scale) / GameScreen.transTable.getHeight()) + 1); i7++) {
                    for (int i8 = 0; i8 < (((logicalWidth * scale) / GameScreen.transTable.getWidth()) + 1); i8++) {
                        CanvasRenderer.drawBitmapScaled(GameScreen.transTable, GameScreen.scaledWidth(GameScreen.transTable) * i8, GameScreen.scaledHeight(GameScreen.transTable) * i7);
                    }
                }
                g.setColor(1);
                g.fillRect(i2, i3, i4, i5);
            }
            if (!listBox.horizontal) {
                // Below screenTier 4, rows use a fixed pitch of 30 times a factor that is 1 on
                // screenTier 2 and scale otherwise. On screenTier 3 with scale 2, row 2's text
                // sits at 2*18 + 2*30*2 + 2 = 158; on screenTier 2 it sits at 18 + 60 + 2 = 80.
                if (screenTier != 4) {
                    // The highlight bar is drawn only for a scrollable list with a selected row.
                    if (listBox.selectedIndex != -1 && listBox.scrollable) {
                        g.setColor(-16761498);
                        g.fillRect(listBox.left + (GameScreen.scaledWidth(GameScreen.tab2Image) / 2), ((listBox.selectedIndex * 30) * (screenTier == 2 ? 1 : scale)) + (scale * 11) + (-(scale > 1 ? 5 : 0)) + (-((screenTier == 2 ? 5 : 0))), listBox.maxWidth - GameScreen.scaledWidth(GameScreen.tab2Image), GameScreen.topMargin + ((TextRenderer.styleWhiteSubpixel.textSize * 2) * (screenTier == 2 ? 1 : scale)) + (-((scale <= 1 || screenTier == 2 ? 0 : 2))));
                    }
                    for (int i9 = 0; i9 < listBox.items.size(); i9++) {
                        // Row text is drawn only when the list is at top 0.
                        if (listBox.top == 0) {
                            TextRenderer.styleBlackMedium.drawText(g, ((TouchButton) listBox.items.elementAt(i9)).label, scale * 15, (((screenTier == 2 ? 1 : scale) * 18) + ((screenTier == 2 ? 1 : scale) * 30 * i9)) + 2, 0);
                            // The selected row is drawn again in white one scale unit to the right
                            // of the black copy.
                            if (listBox.scrollable && i9 == listBox.selectedIndex) {
                                TextRenderer.styleWhiteSubpixel.drawText(g, ((TouchButton) listBox.items.elementAt(i9)).label, (scale * 16), (((screenTier == 2 ? 1 : scale) * 18) + ((screenTier == 2 ? 1 : scale) * 30 * i9)) + 2, 0);
                            }
                            CanvasRenderer.setClip(listBox.left + (GameScreen.scaledWidth(GameScreen.tab2Image) / 2), listBox.top, listBox.maxWidth - GameScreen.scaledWidth(GameScreen.tab2Image), listBox.viewHeight);
                            // A label that is the same String instance as the literal " " gets no
                            // dotted separator line.
                            if (((TouchButton) listBox.items.elementAt(i9)).label != " ") {
                                TextRenderer.styleWhiteLarge.drawText(g, ".....................................................................................", listBox.left + (GameScreen.scaledWidth(GameScreen.tab2Image) / 2), (((screenTier == 0 ? 31 : 32) * (screenTier == 2 ? 1 : scale))) + ((screenTier == 2 ? 1 : scale) * 30 * i9), 0);
                            }
                        }
                    }
                } else {
                    // On screenTier 4, row positions come from the list's own contentStart,
                    // itemSize, itemSpacing and lineOffset rather than the fixed pitch.
                    if (listBox.selectedIndex != -1 && listBox.scrollable) {
                        g.setColor(-16761498);
                        g.fillRect(listBox.left + (GameScreen.scaledWidth(GameScreen.tab2Image) / 2), listBox.contentStart + (listBox.selectedIndex * listBox.itemSize), listBox.maxWidth - GameScreen.scaledWidth(GameScreen.tab2Image), listBox.itemSize - 1);
                    }
                    for (int i10 = 0; i10 < listBox.items.size(); i10++) {
                        if (listBox.top == 0) {
                            TextRenderer.styleBlackMedium.drawText(g, ((TouchButton) listBox.items.elementAt(i10)).label, scale * 15, listBox.itemSpacing + (listBox.itemSize * i10), 0);
                            if (listBox.scrollable && i10 == listBox.selectedIndex) {
                                TextRenderer.styleWhiteSubpixel.drawText(g, ((TouchButton) listBox.items.elementAt(i10)).label, scale * 16, listBox.itemSpacing + (listBox.itemSize * i10), 0);
                            }
                            CanvasRenderer.setClip(listBox.left + (GameScreen.scaledWidth(GameScreen.tab2Image) / 2), listBox.top, listBox.maxWidth - GameScreen.scaledWidth(GameScreen.tab2Image), listBox.viewHeight);
                            if (((TouchButton) listBox.items.elementAt(i10)).label != " ") {
                                TextRenderer.styleWhiteLarge.drawText(g, ".....................................................................................", listBox.left + (GameScreen.scaledWidth(GameScreen.tab2Image) / 2), listBox.lineOffset + (listBox.itemSize * i10), 0);
                            }
                        }
                    }
                }
            } else {
                // Horizontal layout: each label is centred on the list width, with the highlight
                // and an outline per row spaced by itemHeight.
                if (listBox.selectedIndex != -1 && listBox.scrollable) {
                    g.setColor(-16761498);
                    g.fillRect(listBox.left, listBox.top + (listBox.selectedIndex * listBox.itemHeight), listBox.maxWidth, listBox.itemHeight);
                }
                for (int i11 = 0; i11 < listBox.items.size(); i11++) {
                    TextRenderer.styleBlackHuge.drawText(g, ((TouchButton) listBox.items.elementAt(i11)).label, listBox.left + (listBox.maxWidth / 2), (listBox.top + listBox.itemOffset) - (TextRenderer.styleBlackHuge.textSize / 2) + (-(TextRenderer.styleBlackHuge.textSize / 4)) + (listBox.itemHeight * i11), 2);
                    if (listBox.scrollable && i11 == listBox.selectedIndex) {
                        TextRenderer.styleWhiteHuge.drawText(g, ((TouchButton) listBox.items.elementAt(i11)).label, listBox.left + (listBox.maxWidth / 2), (listBox.top + listBox.itemOffset) - (TextRenderer.styleWhiteHuge.textSize / 2) + (-(TextRenderer.styleWhiteHuge.textSize / 4)) + (listBox.itemHeight * i11), 2);
                    }
                    CanvasRenderer.setClip(listBox.left, listBox.top, listBox.maxWidth, listBox.viewHeight);
                    g.setColor(-16761498);
                    // With scale below 2, the outline is shrunk by one pixel in each direction.
                    g.drawRect(listBox.left, listBox.top + (listBox.itemHeight * i11), (listBox.maxWidth - (scale < 2 ? 1 : 0)), (listBox.viewHeight - (scale < 2 ? 1 : 0)));
                }
            }
            // Clears the offsets and widens the clip again so the next frame starts unclipped.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            CanvasRenderer.setClip(0, 0, 1000, 1000);
        }
    }

    /**
     * Back is consumed on key down so that onKeyUp handles it. Volume up and down step the music
     * stream and show the volume UI. Any other key returns false and is left to the system.
     */
    public boolean onKeyDown(int vKeyCode, KeyEvent vEvent) {
        switch (vKeyCode) {
            case 4:
                return true;
            case 24:
                TerrainMidlet.instance.audioManager.adjustStreamVolume(3, 1, 1);
                return true;
            case 25:
                TerrainMidlet.instance.audioManager.adjustStreamVolume(3, -1, 1);
                return true;
            default:
                return false;
        }
    }

    /**
     * Maps Back, the D-pad directions, D-pad centre and Menu to codes -7 and -1 to -6 for
     * gameState.onKey. Any other key is passed on as 0.
     */
    public boolean onKeyUp(int vKeyCode, KeyEvent vEvent) {
        int sealedCode = 0;
        switch (vKeyCode) {
            case 4:
                sealedCode = -7;
                break;
            case 19:
                sealedCode = -1;
                break;
            case 20:
                sealedCode = -2;
                break;
            case 21:
                sealedCode = -3;
                break;
            case 22:
                sealedCode = -4;
                break;
            case 23:
                sealedCode = -5;
                break;
            case 82:
                sealedCode = -6;
                break;
        }
        // A key pressed while a dialog or scene is up is not kept for the screen below it, or
        // the Back that closes a dialog would also run the screen's back action.
        if (currentScene == null) {
            gameState.onKey(sealedCode);
        }
        // Back also closes any modal scene and is consumed; other keys go on to the default
        // handling.
        if (vKeyCode == 4) {
            currentScene = null;
            return true;
        }
        return super.onKeyUp(vKeyCode, vEvent);
    }

    /**
     * Coordinates are converted to logical units by dividing by scale. Events are ignored while
     * the logo scene is the current state, yet every event still returns true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int vX;
        int vY;
        int action = event.getAction();
        switch (action) {
            case 0:
                // Press: gameState.onDrag gets the point, it is stored as both the down point and
                // the current point, and any release still pending from before is cancelled.
                if (gameState != loading) {
                    vX = ((int) event.getX()) / scale;
                    vY = ((int) event.getY()) / scale;
                    gameState.onDrag(vX, vY);
                    touchDown = true;
                    touchUp = false;
                    releasePending = false;
                    touchDownX = vX;
                    touchDownY = vY;
                    touchX = vX;
                    touchY = vY;
                    GameScreen.setOffset(touchX, touchY);
                    return true;
                }
                return true;
            case 1:
                if (gameState != loading) {
                    vX = ((int) event.getX()) / scale;
                    vY = ((int) event.getY()) / scale;
                    // The pending release becomes touchUp when the next frame starts, so exactly
                    // one frame reacts to it before onDraw clears it.
                    gameState.onPointerUp(vX, vY);
                    touchDown = false;
                    releasePending = true;
                    touchX = vX;
                    touchY = vY;
                    // Release: touchDown is cleared at once, but touchX and touchY keep the
                    // release point so hit tests on the next frame see it.
                    GameScreen.resetInput();
                    return true;
                }
                return true;
            case 2:
                // Move: deltas are taken from the previous touch position. touchDeltaX is
                // multiplied back by scale while touchDeltaY stays logical; at scale 2, a move
                // from 100 to 105 gives touchDeltaX 10.
                if (gameState != loading) {
                    int x = ((int) event.getX()) / scale;
                    int y = ((int) event.getY()) / scale;
                    gameState.onPointerDown(x, y);
                    touchMoveX = x;
                    touchMoveY = y;
                    touchDeltaY = touchMoveY - touchY;
                    touchY = touchMoveY;
                    touchDeltaX = touchMoveX - touchX;
                    touchDeltaX = (touchDeltaX * scale);
                    touchX = touchMoveX;
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Picks scale and tiers from the display size. The checks run from smallest to largest and
     * each later match overwrites the earlier one, in either orientation. 1080x1920 matches all
     * five and ends with scale 3, screenTier 4 and logical 360x640. 480x800 stops at screenTier 2
     * with scale 2, and densityTier keeps the 0 from the earlier check. A screen smaller than
     * 240x320 matches none and keeps the current values.
     */
    public void setCanvasAct(Activity vinstance) {
        activity = vinstance;
        this.display = activity.getWindowManager().getDefaultDisplay();
        int width = this.display.getWidth();
        logicalWidth = width;
        screenWidthPx = width;
        int height = this.display.getHeight();
        logicalHeight = height;
        screenHeightPx = height;
        System.out.println("SCREEN_WIDTH : " + screenWidthPx + "..... SCREEN_HEIGHT :" + screenHeightPx);
        if ((logicalWidth >= 240 && logicalHeight >= 320) || (logicalWidth >= 320 && logicalHeight >= 240)) {
            scale = 1;
            scaleCopy = 1;
            densityTier = 0;
            screenTier = 0;
        }
        if ((logicalHeight >= 320 && logicalWidth >= 480) || (logicalWidth >= 320 && logicalHeight >= 480)) {
            scale = 1;
            scaleCopy = 1;
            densityTier = 0;
            screenTier = 1;
        }
        if ((logicalHeight >= 800 && logicalWidth >= 480) || (logicalWidth >= 800 && logicalHeight >= 480)) {
            scale = 2;
            scaleCopy = 2;
            screenTier = 2;
        }
        if ((logicalWidth >= 720 && logicalHeight >= 1280) || ((logicalHeight >= 720 && logicalWidth >= 1280) || (logicalWidth >= 540 && logicalHeight >= 960) || (logicalWidth >= 960 && logicalHeight >= 540))) {
            scale = 2;
            scaleCopy = 2;
            densityTier = 1;
            screenTier = 3;
        }
        if ((logicalWidth >= 1080 && logicalHeight >= 1600) || ((logicalHeight >= 1080 && logicalWidth >= 1600))) {
            scale = 3;
            scaleCopy = 2;
            densityTier = 2;
            screenTier = 4;
        }
        // Logical size is the pixel size divided by the final scale; centerX and centerY follow
        // from it.
        logicalWidth /= scale;
        logicalHeight /= scale;
        centerX = logicalWidth / 2;
        centerY = logicalHeight / 2;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * A finished Thread cannot be started again, so each time the surface comes back without a
     * live thread, a new RenderThread is made and started.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (!this.gameThread.isAlive()) {
            this.gameThread = new RenderThread(this, this);
            this.gameThread.setRunning(true);
            this.gameThread.start();
        }
    }

    /**
     * Only asks the thread to stop; this method does not wait for it to finish.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (this.gameThread.isAlive()) {
            this.gameThread.setRunning(false);
        }
    }
}
