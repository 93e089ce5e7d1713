package Team.MA2.core;

/**
 * Posted 3 s after each playSound. Streams are added in play order, so each task stops the
 * oldest stream still listed.
 */
final class SoundStopTask implements Runnable {
    @Override
    public final void run() {
        if (!SoundManager.playingStreams.isEmpty()) {
            SoundManager.soundPool.stop((Integer) SoundManager.playingStreams.remove(0));
        }
    }
}
