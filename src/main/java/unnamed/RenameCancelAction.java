/*
 * Reactivates the shared input screen after the empty-first-field warning.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class RenameCancelAction implements Action {

	RenameCancelAction(RenameStartAction s) {
	}

	@Override
	public final void run() {
		CCanvas.screen.activate();
	}
}
