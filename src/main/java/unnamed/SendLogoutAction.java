/*
 * Sends an item command of 0 followed by three -1 values, shows the return message and sets menu
 * index 2.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SendLogoutAction implements Action{
	SendLogoutAction(final GameMenu menu) {
	}

	@Override
	public final void run() {
		Network.getInstance().sendItemCommand((byte) 0,(byte)  -1,(byte)  -1, (byte) -1);
		CCanvas.showInfo(Strings.returnMessage());
		GameMenu.selectedItemIndex = 2;
	}
}
