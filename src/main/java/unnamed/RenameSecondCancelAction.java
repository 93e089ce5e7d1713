/*
 * Reactivates the shared input screen after the empty second-field warning.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class RenameSecondCancelAction implements Action {

	RenameSecondCancelAction(RenameSecondAction s) {
	}

	@Override
	public final void run() {
		CCanvas.screen.activate();
	}
}
