/*
 * Re-enters CCanvas.panel, not the given screen, when run.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class RefreshScreenAction implements Action {
	RefreshScreenAction(TextScrollScreen screen) {
	}

	@Override
	public final void run() {
		CCanvas.panel.reenter();
	}
}
