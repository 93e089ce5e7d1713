/*
 * Calls reenter on CCanvas.panel; the constructor argument is not used.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class RefreshListAction implements Action{
	RefreshListAction(final ListScreen screen) {
	}

	@Override
	public final void run() {
		CCanvas.panel.reenter();
	}
}
