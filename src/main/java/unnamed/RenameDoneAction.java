/*
 * Cancel action of the second input step: refreshes the settings screen, then clears the scene.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class RenameDoneAction implements Action {

	private RenameStartAction owner;

	RenameDoneAction(RenameStartAction flow) {
		owner = flow;
	}

	@Override
	public final void run() {
		owner.settings.refresh();
		CCanvas.clearScene();
	}
}
