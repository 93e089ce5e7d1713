/*
 * Static sound helper: one SoundPool plays short clips and one MediaPlayer plays looping music.
 * init must run before the other methods, since it creates the pool, fetches the AudioManager and
 * loads fifteen clips under keys 1 to 15. playSound turns a key into its sample id, plays it and
 * records the stream id under that key, which stopSound later looks up; playMusic swaps in a fresh
 * looping player for key 14 or 15.
 */
package Team.MA2.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;

import java.util.HashMap;
import java.util.Vector;

public final class SoundManager {
    private static MediaPlayer musicPlayer;
    /**
     * Maps each key 1 to 15 to the sample id that SoundPool.load returned.
     */
    private static HashMap soundIds;
    public static SoundPool soundPool;
    /**
     * Every stream id that playSound started, in play order.
     */
    static Vector playingStreams = new Vector();
    /**
     * Key to the stream id of its latest play; a replay overwrites the entry, so stopSound reaches
     * only the newest stream for that key.
     */
    private static HashMap streamIds = new HashMap();
    private static AudioManager audioManager;
    private static Context context;
    /**
     * Created when the class loads, so it posts to the looper of the thread that first uses
     * SoundManager.
     */
    private static Handler handler = new Handler();

    public static void stopMusic() {
        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.stop();
            }
        }
    }

    public static void init(Context context) {
        SoundManager.context = context;
        // The pool mixes at most 4 streams at once on the music stream type.
        SoundManager.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        SoundManager.soundIds = new HashMap();
        audioManager = (AudioManager) SoundManager.context.getSystemService(Context.AUDIO_SERVICE);
        SoundManager.soundIds.put(1, SoundManager.soundPool.load(SoundManager.context, R.drawable.ms1, 1));
        SoundManager.soundIds.put(2, SoundManager.soundPool.load(SoundManager.context, R.drawable.ms1, 1));
        SoundManager.soundIds.put(3, SoundManager.soundPool.load(SoundManager.context, R.drawable.ms1, 1));
        SoundManager.soundIds.put(4, SoundManager.soundPool.load(SoundManager.context, R.drawable.ms1, 1));
        SoundManager.soundIds.put(5, SoundManager.soundPool.load(SoundManager.context, R.drawable.ms1, 1));
        SoundManager.soundIds.put(6, SoundManager.soundPool.load(SoundManager.context, R.drawable.ms1, 1));
        SoundManager.soundIds.put(7, SoundManager.soundPool.load(SoundManager.context, R.drawable.ms1, 1));
        SoundManager.soundIds.put(8, SoundManager.soundPool.load(SoundManager.context, R.drawable.ms1, 1));
        SoundManager.soundIds.put(9, SoundManager.soundPool.load(SoundManager.context, R.drawable.ms1, 1));
        SoundManager.soundIds.put(10, SoundManager.soundPool.load(SoundManager.context, R.drawable.ms1, 1));
        SoundManager.soundIds.put(11, SoundManager.soundPool.load(SoundManager.context, R.drawable.ms1, 1));
        SoundManager.soundIds.put(12, SoundManager.soundPool.load(SoundManager.context, R.drawable.ms1, 1));
        SoundManager.soundIds.put(13, SoundManager.soundPool.load(SoundManager.context, R.drawable.ms1, 1));
        SoundManager.soundIds.put(14, SoundManager.soundPool.load(SoundManager.context, R.drawable.music1, 1));
        SoundManager.soundIds.put(15, SoundManager.soundPool.load(SoundManager.context, R.drawable.music2, 1));
    }

    // plays the sound and schedules a stop task after 3 seconds
    public static void playSound(int index) {
        // Current device music volume step, doubled for both channels; step 5 plays at 10.0f left
        // and right.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Priority 1, no loop, normal rate.
        int streamID = soundPool.play((Integer) soundIds.get(index), (float) (volume << 1),
                (float) (volume << 1), 1, 0, 1.0f);
        playingStreams.add(streamID);
        streamIds.put(index, streamID);
        handler.postDelayed(new SoundStopTask(), 3000);
    }

    public static void stopSound(int index) {
        Object streamID = streamIds.get(index);
        // Keys never played have no entry, so the call does nothing.
        if (streamID != null) {
            soundPool.stop((Integer) streamID);
        }
    }

    public static void playMusic(int soundId) {
        // Releases the previous player first so only one music player holds resources.
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        musicPlayer = null;
        switch (soundId) {
            case 14:
                musicPlayer = MediaPlayer.create(CCanvas.context, R.drawable.music1);
                break;
            case 15:
                musicPlayer = MediaPlayer.create(CCanvas.context, R.drawable.music2);
                break;
        }

        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        musicPlayer.setLooping(true);
        musicPlayer.setVolume(volume, volume);
        musicPlayer.start();
    }
}
