/*
 * Opens the stored URL through an ACTION_VIEW intent after stopping music and clearing the scene,
 * then finishes the activity; ServerHandler.confirmOpenUrl uses it as its confirm action.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.content.Intent;
import android.net.Uri;

import Team.MA2.core.SoundManager;

final class OpenUrlAction implements Action
{
	private final String url;
	OpenUrlAction(ServerHandler arg, String url)
	{
		this.url = url;
	}
	@Override
	public final void run()
	{
		Intent myIntent = new Intent("android.intent.action.VIEW");
        myIntent.setData(Uri.parse(url));
        SoundManager.stopMusic();
        CCanvas.clearScene();
        CCanvas.activity.startActivity(myIntent);
        CCanvas.activity.finish();		
	}
}
