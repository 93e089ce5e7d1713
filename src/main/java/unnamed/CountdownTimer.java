/*
 * Counts down once per elapsed second of wall-clock time while enabled, driven by repeated update
 * calls. setValue stores the start value and reset copies it into counter and re-enables counting.
 */
package unnamed;

import Team.MA2.core.CCanvas;

public final class CountdownTimer {

	public int counter;
	private int value;
	private long lastTime;
	private long now;
	public boolean enabled = true;

	{
		now = lastTime = System.currentTimeMillis();
	}

	public CountdownTimer() {

	}

	public final void reset() {
		this.counter = this.value;
		enabled = true;
	}

	public final void setValue(byte val) {
		this.value = val;
	}

	public final void update() {
		if (this.enabled) {
			now = System.currentTimeMillis();
			if (now - lastTime >= 1000) {
				counter--;
				
				// Once the count goes below zero, every tenth step (-10, -20, ...) skips an extra
				// unit, so -10 becomes -11, and wakes threads waiting on GameScreen2.turnLock.
				if (counter <= -10 && counter % 10 == 0) {
					counter--;
					synchronized (GameScreen2.turnLock) {
						try {
							GameScreen2.turnLock.notifyAll();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
				if (CCanvas.gameState == CCanvas.gameData && counter == 0) {
					if (PlayerRoster.getCurrentPlayer() != null) {
						if (PlayerRoster.getCurrentPlayer().pendingItem != -1) {
							PlayerRoster.getCurrentPlayer().pendingItem = -1;
						}
					}
				} else {
					lastTime = now;
				}
			}
		}
	}

}
