/*
 * Shows the return message first, then sends query 0 with both remaining arguments set to -1.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SendSelectAction implements Action{
	SendSelectAction(final GameMenu menu) {
	}

	@Override
	public final void run() {
		CCanvas.showInfo(Strings.returnMessage());
		Network.getInstance().sendQuery((byte) 0,(byte)  -1,(byte)  -1);
	}
}
