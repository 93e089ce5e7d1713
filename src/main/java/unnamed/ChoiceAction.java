/*
 * Carries out a URL choice sent by the server, picked by mode. Mode 0 asks again with a two-button
 * dialog whose answers are OpenUrlFinishAction and OpenUrlNoFinishAction. Mode 1 opens the URL and
 * finishes the activity, and mode 2 opens it but keeps the activity. Any other mode does nothing.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.content.Intent;
import android.net.Uri;

import Team.MA2.core.SoundManager;

import java.util.ConcurrentModificationException;

final class ChoiceAction implements Action {
    /**
     * Comes straight from ServerHandler.confirmChoice; run branches on 0, 1 and 2 only.
     */
    private final byte mode;
    private final String url;

    ChoiceAction(final ServerHandler arg, final byte mode, final String url) {
        this.mode = mode;
        this.url = url;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            CCanvas.showTwoButtonDialog(Strings.openUrlPromptText(), new OpenUrlFinishAction(this, url),
                    new OpenUrlNoFinishAction(this, url));
        } else if (mode == 1) {
            try {
                final Intent myIntent = new Intent("android.intent.action.VIEW");
                myIntent.setData(Uri.parse(url));
                SoundManager.stopMusic();
                CCanvas.clearScene();
                CCanvas.activity.startActivity(myIntent);
                // finish() comes after startActivity, so the view intent is sent while the
                // activity is still running.
                CCanvas.activity.finish();
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        } else if (mode == 2) {
            try {
                final Intent myIntent = new Intent("android.intent.action.VIEW");
                myIntent.setData(Uri.parse(url));
                SoundManager.stopMusic();
                CCanvas.clearScene();
                // With no finish() here, the game activity stays behind the viewer.
                CCanvas.activity.startActivity(myIntent);
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
    }
}
