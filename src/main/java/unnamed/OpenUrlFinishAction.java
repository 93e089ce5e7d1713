/*
 * One answer of ChoiceAction's mode 0 dialog. It opens the URL with an ACTION_VIEW intent after
 * stopping music and clearing the scene, then finishes the activity. A
 * ConcurrentModificationException thrown during these steps is only printed.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.content.Intent;
import android.net.Uri;

import Team.MA2.core.SoundManager;

import java.util.ConcurrentModificationException;

final class OpenUrlFinishAction implements Action {
    private final String url;

    OpenUrlFinishAction(final ChoiceAction arg, final String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            final Intent myIntent = new Intent("android.intent.action.VIEW");
            myIntent.setData(Uri.parse(url));
            SoundManager.stopMusic();
            CCanvas.clearScene();
            CCanvas.activity.startActivity(myIntent);
            CCanvas.activity.finish();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }
}
