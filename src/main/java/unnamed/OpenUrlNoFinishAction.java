/*
 * The other answer of ChoiceAction's mode 0 dialog. It takes the same steps as OpenUrlFinishAction
 * but skips finish(), so the game activity stays on the back stack behind the viewer. The
 * constructor accepts any object and keeps only the URL.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.content.Intent;
import android.net.Uri;

import Team.MA2.core.SoundManager;

import java.util.ConcurrentModificationException;

final class OpenUrlNoFinishAction implements Action {
    private final String url;

    OpenUrlNoFinishAction(final Object arg, final String url) {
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
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }
}
