/*
 * Sets TrainingScreen.exitRequested, sends a type 99 packet with no written payload, shows the
 * return message and sets menu index 2.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class RequestExitAction implements Action{
	RequestExitAction(final GameMenu menu) {
	}

	@Override
	public final void run() {
		TrainingScreen.exitRequested = true;
		Network network = Network.getInstance();
		Packet m = new Packet((byte) 99);
		network.connection.sendMessage(m);
		CCanvas.showInfo(Strings.returnMessage());
		GameMenu.selectedItemIndex = 2;
	}
}
