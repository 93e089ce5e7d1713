package unnamed;

import Team.MA2.core.CCanvas;

// Back button: closes the list box and shows the panel again.
final class ReloadCallback implements Action {

	ReloadCallback(LevelSelectScreen levelSelectScreen) {
	}

	@Override
	public final void run() {
		// The list box is closed before the panel is shown again.
		CCanvas.listBox.visible = false;
		CCanvas.panel.reenter();
	}
}
