package Team.MA2.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs TerrainMidlet.syncEditText on the UI thread, because it adds and removes views. The
 * worker thread started by setEditText sends it an empty message.
 */
final class MidletHandler extends Handler {
    MidletHandler(TerrainMidlet midlet) {
        super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
        TerrainMidlet.syncEditText();
    }
}
