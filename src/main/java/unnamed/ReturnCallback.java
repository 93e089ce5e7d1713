/*
 * Back-button action of BonusPanel; it calls CCanvas.panel.reenter() and ignores its argument.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ReturnCallback implements Action {
	ReturnCallback(BonusPanel panel) {
	}
	
	@Override
	public final void run() {
		CCanvas.panel.reenter();
	}
}
