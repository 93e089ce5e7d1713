/*
 * Asks the Network singleton to reconnect, shows the return message and sets shared menu index 0.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ReconnectAction implements Action{
	ReconnectAction(final GameMenu menu) {
	}

	@Override
	public final void run() {
		Network.getInstance().reconnect();
		CCanvas.showInfo(Strings.returnMessage());
		GameMenu.selectedItemIndex = 0;
	}
}
