/*
 * Stand-in for the Android device, not part of the game: Robolectric hosts TerrainMidlet, this class
 * gives CCanvas a landscape 960x640 surface, draws each frame into a bitmap while the main looper
 * runs, and passes on taps, drags, keys and typed text as a device would. The start script runs it
 * with the stand-in game server; tests drive the game through the same methods.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    public static final int WIDTH = 960, HEIGHT = 640;
    public ActivityController<TerrainMidlet> controller;
    public final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

    /** Writes the server list the app reads back (the layout TerrainMidlet.saveServerList stores) and starts the app. */
    public static Device start(int serverPort) throws Exception {
        Activity app = Robolectric.setupActivity(Activity.class);
        try (DataOutputStream out = new DataOutputStream(app.openFileOutput("ipArmy2", 0))) {
            out.writeByte(2);
            for (int i = 1; i <= 2; i++) {
                out.writeUTF("Server " + i);
                out.writeUTF("127.0.0.1");
                out.writeShort(serverPort);
            }
        }
        // Robolectric's media player plays only what it is told about: every sound is an hour long.
        // (Its looping doubles the pending completion events at every end, so the looped music
        // must not end within a run: with 200 ms the main looper stalled after about 4 s.)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        Device d = new Device();
        d.controller = Robolectric.buildActivity(TerrainMidlet.class).create().start().resume().visible();
        // A device's music volume starts midway (Robolectric's starts at 0 and will not rise).
        d.activity().getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        d.frames(1);
        return d;
    }

    public TerrainMidlet activity() {
        return controller.get();
    }

    /** One frame as RenderThread runs it, drawn into the bitmap, with the main looper run for its 60 ms. */
    public void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.MILLISECONDS);
            CCanvas.frameOffset++;
            if (CCanvas.frameOffset > 10000) {
                CCanvas.frameOffset = 0;
            }
            canvas().onDraw(new Canvas(frame));
            Thread.sleep(5);
        }
    }

    /** Runs frames until the condition holds, at most about timeoutMs of real time. */
    public boolean until(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            frames(1);
        }
        return true;
    }

    CCanvas canvas() {
        return (CCanvas) find(activity().getWindow().getDecorView(), CCanvas.class);
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps at screen pixels (x, y): down, a frame, up, a frame. */
    public void tap(int x, int y) throws InterruptedException {
        drag(x, y, x, y);
    }

    /** Presses at screen pixels (x, y), holds the finger there for n frames, then lifts it. */
    public void hold(int x, int y, int n) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(n);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    public void drag(int x1, int y1, int x2, int y2) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        for (int s = 1; s <= 4 && (x1 != x2 || y1 != y2); s++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * s / 4, y1 + (y2 - y1) * s / 4);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(1);
    }

    void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        canvas().dispatchTouchEvent(e);
        e.recycle();
    }

    /** A device key by name: back, menu, up, down, left, right, fire, volup, voldown. */
    public void key(String name) throws InterruptedException {
        int code;
        switch (name) {
            case "back": code = KeyEvent.KEYCODE_BACK; break;
            case "menu": code = KeyEvent.KEYCODE_MENU; break;
            case "up": code = KeyEvent.KEYCODE_DPAD_UP; break;
            case "down": code = KeyEvent.KEYCODE_DPAD_DOWN; break;
            case "left": code = KeyEvent.KEYCODE_DPAD_LEFT; break;
            case "right": code = KeyEvent.KEYCODE_DPAD_RIGHT; break;
            case "fire": code = KeyEvent.KEYCODE_DPAD_CENTER; break;
            case "volup": code = KeyEvent.KEYCODE_VOLUME_UP; break;
            case "voldown": code = KeyEvent.KEYCODE_VOLUME_DOWN; break;
            default: throw new IllegalArgumentException("unknown key " + name);
        }
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frames(1);
    }

    /**
     * Types into the open edit field, then presses its Done key. The app adds and removes the
     * field from a worker thread's message, so this waits (up to 5 s) for it to be added,
     * and after Done for it to be gone, as a user sees the box come and go.
     */
    public void type(String text) throws InterruptedException {
        until(() -> find(activity().getWindow().getDecorView(), EditText.class) != null, 5000);
        EditText field = (EditText) find(activity().getWindow().getDecorView(), EditText.class);
        if (field == null) {
            throw new IllegalStateException("no edit field is open");
        }
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        until(() -> find(activity().getWindow().getDecorView(), EditText.class) != field, 5000);
        frames(2);
    }

    public void shot(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Reads commands from standard input until its end or until the app finishes (then it is paused,
     * stopped and destroyed); the latest frame goes to framePath after each. The app's files are
     * kept in target/device-files from one run to the next.
     */
    @Test
    public void run() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir(), kept = new File("target/device-files");
        copyFiles(kept, files);
        Device d = start(Integer.getInteger("standin.port"));
        String framePath = System.getProperty("standin.frame", "target/frame.png");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] a = line.trim().split("\\s+", 2);
            String[] n = a.length > 1 ? a[1].split("\\s+") : new String[0];
            switch (a[0]) {
                case "tap": d.tap(Integer.parseInt(n[0]), Integer.parseInt(n[1])); break;
                case "hold": d.hold(Integer.parseInt(n[0]), Integer.parseInt(n[1]), Integer.parseInt(n[2])); break;
                case "drag": d.drag(Integer.parseInt(n[0]), Integer.parseInt(n[1]), Integer.parseInt(n[2]), Integer.parseInt(n[3])); break;
                case "key": d.key(n[0]); break;
                case "type": d.type(a.length > 1 ? a[1] : ""); break;
                case "wait": d.frames(Integer.parseInt(n[0])); break;
                case "shot": d.shot(n[0]); break;
                case "": case "#": break;
                default: System.err.println("unknown command: " + line);
            }
            d.answer();
            d.shot(framePath);
            System.out.println("ok " + line);
            if (d.activity().isFinishing()) {
                d.controller.pause().stop().destroy();
                break;
            }
        }
        copyFiles(files, kept);
    }

    /** The phone's part after a command: each SMS the app sent goes out, and each app it started comes up. */
    void answer() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams m = sms.getLastSentTextMessageParams();
        if (m != null) {
            System.out.println("SMS to " + m.getDestinationAddress() + ": " + m.getText());
            sms.clearLastSentTextMessageParams();
            m.getSentIntent().send(Activity.RESULT_OK);
            frames(1);
        }
        for (Intent i; (i = shadowOf(activity()).getNextStartedActivity()) != null; ) {
            System.out.println("started activity: " + i.getAction() + " " + i.getDataString());
        }
    }

    /** Replaces the files in folder to with those in folder from. */
    static void copyFiles(File from, File to) throws Exception {
        to.mkdirs();
        for (File f : to.listFiles()) {
            f.delete();
        }
        for (File f : from.exists() ? from.listFiles() : new File[0]) {
            Files.copy(f.toPath(), new File(to, f.getName()).toPath());
        }
    }

    /** Arguments: [frame.png [server port]]. Starts the stand-in server, then the app. */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            System.setProperty("standin.frame", args[0]);
        }
        GameServer server = GameServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.setProperty("standin.port", String.valueOf(server.port()));
        org.junit.runner.Result r = new JUnitCore().run(Request.method(Device.class, "run"));
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        server.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
