/*
 * Reenters CCanvas.clock, then sets the shared menu selection index to 1.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class OpenQuestAction implements Action{
	OpenQuestAction(final GameMenu menu) {
	}

	@Override
	public final void run() {
		CCanvas.clock.reenter();
		GameMenu.selectedItemIndex = 1;
	}
}
