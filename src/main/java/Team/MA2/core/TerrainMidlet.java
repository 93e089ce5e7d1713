package Team.MA2.core;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import unnamed.Action;
import unnamed.Strings;
import unnamed.NetworkConnection;
import unnamed.Progress;
import unnamed.ServerHandler;
import unnamed.Network;
import unnamed.Packet;
import unnamed.GameScreen2;
import unnamed.ParticleMenuScene;
import unnamed.MiscUtils;

/**
 * Main activity. It also serves as the Runnable behind setEditText. Most state is static, so there
 * is one shared copy for the whole process.
 */
public class TerrainMidlet extends Activity implements Runnable {
    private static RelativeLayout rootLayout;
    private static ScrollView scrollView;
    private static RelativeLayout editLayout;

    public static byte provider;
    public static String agent;
    private static String rawText;
    private static CCanvas canvas;
    public static AssetManager assets = null;
    public static  TerrainMidlet instance;
    /**
     * These defaults apply until onCreate reads a stored "host:port" that parses.
     */
    public static int serverPort = 19149;
    public static String serverIp = "203.0.113.10";
    public static Vector items = new Vector();
    private static int idCounter = 0;
    private static boolean useRawResources = true;
    private static boolean vibrateEnabled = true;
    private static HttpURLConnection connection;
    private static Boolean simReady ;
    public static boolean canSend = true;
    private static myEditText editText;
    private static int editMode = 0;
    private Handler handler ;
    public static boolean[] flags =new boolean[10];
    public static boolean serverListLoaded;
    public static String serverListUrl;
    /**
     * Set once the provider setup that startGame starts has finished; the logo scene waits for it.
     */
    public static boolean inited;

    static {
        // The value starts true. SIM states that the switch in onCreate does not list leave it
        // unchanged.
        simReady = true;
        serverListLoaded = false;
        serverListUrl = "https://servers.example/srvip/army2list.txt";
    }

    public AudioManager audioManager;
    public static Progress mainConfig;

    public TerrainMidlet() {
        handler = new MidletHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
         instance  = this;
        assets = getAssets();
        // The canvas is static and outlives an activity recreation, so it and the tables are built
        // only once per process.
        if (canvas == null) {
            canvas = new CCanvas(this);
            MiscUtils.initTables();

        }
        canvas.ready = true;
        String model;
        model = Build.MODEL;
        // stored server address has the form "host:port"
        String s = ServerHandler.readServerInfo();
        // A value with no ':' makes substring(0, -1) throw inside the try, so the default host and
        // port stay as they are.
        if (s != null) {
            try {
                int n = s.indexOf(":");
                String ip = s.substring(0, n);
                String port = s.substring(n + 1);
                serverPort = Integer.parseInt(port);
                serverIp = ip;
            } catch (Exception e) {
            }
        }
        {
            // The GameScreen2 instance is created before the callbacks are set on it and before it
            // becomes the listener.
            GameScreen2.getInstance();
            GameScreen2.setCallbacks(ServerHandler.getInstance());
            NetworkConnection.getInstance().listener = GameScreen2.getInstance();
            Network.getInstance().connection = NetworkConnection.getInstance();
        }

        // The canvas is added first, so the scroll view with the edit fields is layered above it.
        rootLayout = new RelativeLayout(this);
        rootLayout.addView(canvas);
        scrollView = new ScrollView(this);
        editLayout = new RelativeLayout(this);
        scrollView.addView(editLayout);
        rootLayout.addView(scrollView);
        setContentView(rootLayout);
        KeyguardManager.KeyguardLock keyguardLock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("keyguard");
        keyguardLock.disableKeyguard();

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Only these listed states change simReady. This decides whether sendSms sends or only
        // shows instructions.
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                simReady = false;
                break;
            case TelephonyManager.SIM_STATE_READY:
                simReady = true;
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Reads the whole body in 4096-byte chunks and decodes it with the platform default charset. A
     * non-200 reply makes openConnection2 return null, and the read then ends in the catch, so the
     * caller gets null on every failure.
     */
    public static String download(String urlLike){
        InputStream in = null;
        String result ;
        try{
            in = openConnection2(urlLike);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] data = new byte[4096];
            int nRead = 0;
            while((nRead = in.read(data)) != -1) {
                bos.write(data, 0, nRead);
            }
            result = new String(bos.toByteArray());
            if(in != null) {
                in.close();
                connection.disconnect();
            }
            return result;
        } catch (Exception ex) {
            System.out.println("looooooooi mang");
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
                connection.disconnect();
            }
        }

        return null;
    }
    public static void sendSms(String body, String dest, Action action1, Action action2){
        if (simReady) {
            // canSend is cleared here, so a second call sends nothing until canSend is set true
            // again. dest must be at least 6 characters long.
            if (canSend) {
                canSend = false;
                PendingIntent pi = PendingIntent.getBroadcast(CCanvas.context, 0, new Intent("SMS_SENT"), 0);
                CCanvas.context.registerReceiver(new SmsSentReceiver(action1,action2), new IntentFilter("SMS_SENT"));
                SmsManager smsManager = SmsManager.getDefault();
                // the destination carries a 6-character prefix before the number
                String ee = String.copyValueOf(dest.toCharArray(), 6, dest.length() - 6);
                smsManager.sendTextMessage(ee, null, body, pi, null);
            }
        } else if (CCanvas.gameState == CCanvas.setting) {
            CCanvas.showInfo("Soạn Tin nhắn: "+body+" gửi tới "
                    +String.copyValueOf(dest.toCharArray(), 6, dest.length() - 6)
                    +" để đăng ký tài khoản!");
        } else {
            CCanvas.showInfo("Vui lòng kiểm tra lại sim hoặc sóng mạng!");
        }
    }
    public static void vibrate() {
        if (vibrateEnabled) {
            // Both the static switch and a stored "vibrate" value above 0 are needed. Each buzz
            // lasts 100 ms.
            if (MiscUtils.loadByte("vibrate") > 0) {
                CCanvas.vibrator.vibrate(100);
            }
        }
    }
    /**
     * Starts at 1. The first call returns 1.
     */
    public static int nextId() {
        return ++idCounter;
    }
    /**
     * Accepts only URLs whose connection is an HttpURLConnection. It returns null for a bad URL,
     * an I/O error or any status other than 200.
     */
    static InputStream openConnection2(String urlLike) {
        try {
            URL url = new URL(urlLike);
            URLConnection urlC = url.openConnection();
            if (!(urlC instanceof HttpURLConnection)) {
                throw new IOException("URL is not an Http URL");
            }
            connection = (HttpURLConnection) urlC;
            connection.setAllowUserInteraction(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("GET");
            connection.connect();
            int response = connection.getResponseCode();
            if(response == HttpURLConnection.HTTP_OK) {
                return connection.getInputStream();
            }
            connection.disconnect();
        }catch (MalformedURLException mue){
            mue.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Counts the delimiters first to size the array, then cuts the string. Empty pieces are kept:
     * split("a::b:", ":") gives {"a", "", "b", ""}, and a string with no delimiter gives a
     * one-element array.
     */
    public static String[] split(String strString, String strDelimiter) {
        int iOccurrences = 0;
        int iIndexOfInnerString = 0;
        int iIndexOfDelimiter = 0;
        int iCounter = 0;
        iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString);
        while (iIndexOfDelimiter != -1) {
            iOccurrences += 1;
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
            iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString);
        }
        String[] strArray = new String[iOccurrences + 1];
        iIndexOfInnerString = 0;
        iIndexOfDelimiter = strString.indexOf(strDelimiter);
        while (iIndexOfDelimiter != -1) {
            strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
            iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString);
            iCounter += 1;
        }
        strArray[iCounter] = strString.substring(iIndexOfInnerString, strString.length());
        return strArray;
    }
    // applies the pending edit-text change: 1 shows the field, 2 removes it
    public static void syncEditText() {
        // Resetting editMode to 0 in each case makes repeated calls do nothing until setEditText
        // sets a new mode.
        if (editMode != 0) {
            switch (editMode) {
                case 1:
                    editLayout.addView(editText);
                    editMode = 0;
                    editText.requestFocus();
                    final InputMethodManager imm = (InputMethodManager) CCanvas.context.getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                    break;
                case 2:
                    editLayout.removeView(editText);
                    editMode = 0;
                    // The field is dropped here, so a later mode 1 needs a new field from
                    // setEditText.
                    editText = null;
                    if (CCanvas.gameState == CCanvas.iconSet) {
                        CCanvas.iconSet.sendChat();
                    } else if (CCanvas.gameState == CCanvas.gameData) {
                        CCanvas.gameData.sendChat();
                    }
                    break;
            }
        }
    }

    public static void startGame() {
        CCanvas.showNotice(Strings.noticeText());
        // Provider setup runs on its own thread while the server list is saved and the scene is
        // cleared.
        new Thread(new ProviderInitTask()).start();
        saveServerList();
        CCanvas.clearScene();
    }

    /**
     * Layout: one byte for the count, then for each entry a UTF name, a UTF host and a 16-bit
     * port. Only the low 8 bits of the count are kept, so 300 entries would be stored as 44.
     */
    private static void saveServerList() {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream ds = new DataOutputStream(bas);
        try {
            ds.writeByte(ParticleMenuScene.mapLabels.length);
            for (int j = 0; j < ParticleMenuScene.mapLabels.length; j++) {
                ds.writeUTF(ParticleMenuScene.mapLabels[j]);
                ds.writeUTF(ParticleMenuScene.mapNames[j]);
                ds.writeShort(ParticleMenuScene.mapCodes[j]);
            }
            byte[] ab = bas.toByteArray();
            MiscUtils.writeFile(ab, "ipArmy2", CCanvas.activity);
            ds.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the resource byte by byte and decodes it with the default charset. The text is also
     * kept in the static rawText.
     */
    private String readRawResource(String name) {
        int id = CCanvas.getFieldId(name);
        InputStream inputStream = getResources().openRawResource(id);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            int i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        rawText = byteArrayOutputStream.toString();
        if (rawText == null) {
            rawText = "0";
        }
        return rawText;
    }

    public final void loadProvider() {
        if (useRawResources) {
            // The resource text must hold only an integer that parseInt accepts. It is narrowed to
            // a byte, so "300" becomes 44.
            provider = (byte) Integer.parseInt(readRawResource("provider"));
            agent = readRawResource("agent");
        } else {
            provider = (byte) MiscUtils.loadByte("provider");
            agent = MiscUtils.loadString("agent");
            // A stored provider of -1 sends packet -26 in place of the provider and agent.
            if (provider != -1) {
                Network.getInstance().sendProvider(provider);
                Network.getInstance().sendAgent(agent);
            } else {
                Network n = Network.getInstance();
                System.out.println("gui provider");
                Packet p;
                p = new Packet((byte) -26);
                n.connection.sendMessage(p);
                p.finish();
            }
        }
        System.out.println("provider :" + provider);
    }

    @Override
    public void onDestroy() {
        if (canvas != null) {
            canvas = null;
        }
        SoundManager.stopSound(14);
        SoundManager.stopSound(15);
        GameScreen2.callbacks = null;
        GameScreen2.instance = null;
        ServerHandler.instance = null;
        // The connection reference is cleared before Network.instance is nulled, because clearing
        // it afterwards would dereference null.
        Network.instance.connection = null;
        Network.instance = null;
        NetworkConnection.getInstance().disconnect();
        NetworkConnection.instance = null;
        // Ending the process here means no static state carries over to the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        System.out.println("pause app");
        // Only the MediaPlayer music stops here. The pool sounds 14 and 15 are stopped in onStop
        // and onDestroy.
        SoundManager.stopMusic();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sound 15 plays in the gameData state, and sound 14 plays everywhere else.
        if(CCanvas.gameState != CCanvas.gameData){
            SoundManager.playSound(14);
        }else{
            SoundManager.playSound(15);
        }
    }

    @Override
    public void onStop() {
        System.out.println("stop App");
        SoundManager.stopSound(14);
        SoundManager.stopSound(15);
        super.onStop();
    }

    /**
     * Stores the mode (1 shows the field, 2 removes it) and the field in static state, then
     * signals the handler from a new thread. These instance-style writes go to the static fields.
     */
    public final void setEditText(int type ,myEditText editText ) {
        System.out.println("update edittext");
        this.editMode = type;
        this.editText = editText;
        new Thread(this).start();
    }

    @Override
    public void run() {
        // Prepares a Looper on this worker thread before sending empty message 0 to the handler.
        Looper.prepare();
        handler.sendEmptyMessage(0);
    }
}
