/*
 * Sends command 1 with the id of CCanvas.mission's selected item, cast to a byte, then shows the
 * return message.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SendConfirmAction implements Action{
	SendConfirmAction(final ListScreen screen) {
	}

	@Override
	public final void run() {
		Network.getInstance().sendCommand((byte) 1,(byte) CCanvas.mission.getSelectedItem().id);
		CCanvas.showInfo(Strings.returnMessage());
	}
}
