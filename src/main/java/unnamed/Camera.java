/*
 * Keeps one shared camera position in pixels and moves it once per frame. The follow and fix
 * methods only pick cameraMode and the thing to track. update saves the old position, derives a
 * target from the mode, eases toward it, adds any shake and clamps the result to the map.
 * applyCamera translates a renderer by the negated position. Position, mode and shake type are
 * static, so every caller shares one camera.
 */
package unnamed;

import Team.MA2.core.CCanvas;

public final class Camera {
	public Camera() {
		Camera.prevCameraX = 0;
		Camera.prevCameraY = 0;
		shakeType = 0;
	}

	/**
	 * Holds y between minY and a bottom limit, and x between 0 and mapWidth minus the screen
	 * width; left is not read. Example: mapWidth 2000 with a screen width of 800 allows x from 0
	 * to 1200.
	 */
	public static void clampCamera(final int left, final int mapWidth, final int minY, final int mapHeight) {
		if (Camera.cameraY < minY) {
			Camera.cameraY = minY;
		}
		// Below scale 2, or on screen tier 2, the bottom limit is 80 smaller; reaching the limit
		// also sets prevCameraY.
		if(CCanvas.scale>=2 && CCanvas.screenTier!=2){
			if (Camera.cameraY > mapHeight - CCanvas.screenHeightPx + GameScreen
					.scaledHeight(GameScreen.barbImage1)) {
				Camera.cameraY = (Camera.prevCameraY = mapHeight - CCanvas.screenHeightPx + GameScreen
						.scaledHeight(GameScreen.barbImage1));
			}
		} else {
			if (Camera.cameraY > mapHeight - CCanvas.screenHeightPx + GameScreen
					.scaledHeight(GameScreen.barbImage1) - 80) {
				Camera.cameraY = (Camera.prevCameraY = mapHeight - CCanvas.screenHeightPx + GameScreen
						.scaledHeight(GameScreen.barbImage1) - 80);
			}
		}

		// The left edge is checked first, so the right-edge check wins on a narrow map. Example:
		// mapWidth 600 with screen width 800 sets x to 0, then to -200.
		if (Camera.cameraX < 0) {
			Camera.cameraX = 0;
		}

		if (Camera.cameraX > mapWidth - CCanvas.screenWidthPx) {
			Camera.cameraX = mapWidth - CCanvas.screenWidthPx;
		}
	}

	public static void applyCamera(final CanvasRenderer g) {
		g.translate(-Camera.cameraX, -Camera.cameraY);
	}

	/**
	 * Moves each axis by 1/2^shift of the remaining gap. Example: cameraX 100, targetX 20, shift 3
	 * gives a gap of 80, a step of 10 and cameraX 90. Because >> rounds down, a positive gap below
	 * 2^shift gives no step, while a negative gap always moves at least one pixel.
	 */
	private void smoothMove(final int shift) {
		if (Camera.cameraX != this.targetX) {
			this.deltaX = Camera.cameraX - this.targetX;
			Camera.cameraX -= this.deltaX >> shift;
		}

		if (Camera.cameraY != this.targetY) {
			this.deltaY = Camera.cameraY - this.targetY;
			Camera.cameraY -= this.deltaY >> shift;
		}

	}

	public final void update() {
		Camera.prevCameraX = Camera.cameraX;
		Camera.prevCameraY = Camera.cameraY;
		// Zeroed each frame; in mode 1, a facing other than 0 or 2 leaves targetX at 0, and the
		// camera eases toward x 0.
		this.targetX = 0;
		this.targetY = 0;
		
		switch (cameraMode) {
		case 0:
			Camera.cameraX = Camera.cameraX;
			Camera.cameraY = Camera.cameraY;
			break;
		case 1:
			if (PlayerRoster.players[this.followIndex] != null) {
				// Facing 0 aims 40 units left of the player and facing 2 aims 40 units right,
				// before scaling.
				if (PlayerRoster.players[this.followIndex].facing == 0) {
					this.targetX = (PlayerRoster.players[this.followIndex].posX - 40 - GameScreen.viewWidth / 2)*CCanvas.scale;
				} else if (PlayerRoster.players[this.followIndex].facing == 2) {
					this.targetX = (PlayerRoster.players[this.followIndex].posX + 40 - GameScreen.viewWidth / 2)*CCanvas.scale;
				}

				this.targetY = (PlayerRoster.players[this.followIndex].posY - (GameScreen.viewHeight / 2) - (CCanvas.screenTier==2?20:0))*CCanvas.scale;
				this.smoothMove(3);
			}
			break;
		case 2:
			// A type 37 object pointing straight up with y at -300 or less leaves the camera still
			// this frame.
			if(this.followObject.type == 37 && (this.followObject.angle == -90 || this.followObject.angle==270)
					&& (this.followObject.ys[this.followObject.pathStep] <= -300)){
				break;
			}
			this.targetX = (this.followObject.xs[this.followObject.pathStep] - GameScreen.viewWidth / 2)*CCanvas.scale;
			this.targetY = (this.followObject.ys[this.followObject.pathStep] - GameScreen.viewHeight / 2)*CCanvas.scale;
			// Type 37 closes half the gap per frame, other objects a quarter.
			if(this.followObject.type==37){
				this.smoothMove(1);
				break;
			}
			this.smoothMove(2);
			break;
		case 3:
			this.targetX = (ShootController.boomX - GameScreen.viewWidth / 4)*CCanvas.scale;
			this.targetY = (ShootController.boomY - GameScreen.viewHeight / 2)*CCanvas.scale;
			this.smoothMove(2);
			break;
		case 4:
			this.targetX = this.fixedX;
			this.targetY = this.fixedY;
			// Only x is scaled here because fixPoint already scaled fixedY.
			this.targetX*=CCanvas.scale;
			this.smoothMove(2);
			break;
		// Like mode 4 but eased more slowly, and update skips the final clamp.
		case 5:
			this.targetX = this.fixedX;
			this.targetY = this.fixedY;
			this.targetX*=CCanvas.scale;
			this.smoothMove(3);
			break;
		case 6:
			// Places the object a third of the view height from the top, closing half the gap each
			// frame.
			this.targetX = (this.followObject.xs[this.followObject.pathStep] - GameScreen.viewWidth / 2)*CCanvas.scale;
			this.targetY = (this.followObject.ys[this.followObject.pathStep] - GameScreen.viewHeight / 3)*CCanvas.scale;
			this.smoothMove(1);
			break;
		case 7:
			this.targetX = (this.followObject.xs[this.followObject.pathStep] - GameScreen.viewWidth / 2)*CCanvas.scale;
			this.targetY = (this.followObject.ys[this.followObject.pathStep] - GameScreen.viewHeight / 3)*CCanvas.scale;
			this.smoothMove(1);
			break;
		case 8:
			this.targetX = (PlayerRoster.getCurrentPlayer().posX - GameScreen.viewWidth / 2)*CCanvas.scale;
			this.targetY = (this.followObject.ys[this.followObject.pathStep] - GameScreen.viewHeight / 2)*CCanvas.scale;
			this.smoothMove(2);
			break;
		default:
			break;
		}

		if (Camera.shakeType != 0) {
			if (Camera.shakeType == 1) {
				Camera.cameraX += MiscUtils.randomRange(CCanvas.scale*-5, CCanvas.scale*5);
				Camera.cameraY += MiscUtils.randomRange(CCanvas.scale*-5, CCanvas.scale*5);
			} else if (Camera.shakeType == 2) {
				Camera.cameraX += MiscUtils.randomRange(CCanvas.scale*-20, CCanvas.scale*20);
				Camera.cameraY += MiscUtils.randomRange(CCanvas.scale*-20, CCanvas.scale*20);
			} else if(Camera.shakeType == 3){
				// Type 3 adds the amplitude to y when frameOffset is a multiple of 3 and subtracts
				// it otherwise.
				if(CCanvas.frameOffset%3==0)
					Camera.cameraY+= this.shakeAmplitude;
				else
					Camera.cameraY-= this.shakeAmplitude;
				
				// The amplitude falls by one every other tick, from 20 down to 0.
				if(this.shakeTime%2 == 0)
					this.shakeAmplitude--;
				
				if(this.shakeAmplitude < 0)
					this.shakeAmplitude = 0;
			}

			++this.shakeTime;
			// Types 1 and 2 stop after 11 ticks and type 3 after 31; the amplitude is reset to 20
			// for the next type 3 shake.
			if (this.shakeTime > (Camera.shakeType!=3?10:30)) {
				this.shakeAmplitude=20;
				Camera.shakeType = 0;
				this.shakeTime = 0;
			}
		}

		// minY lets the view rise up to 1000*scaleCopy above the map. The map size is logical and
		// the camera works in pixels.
		if (cameraMode != 5) {
			clampCamera(0, Config.mapWidth*CCanvas.scale, -1000*CCanvas.scaleCopy, Config.mapHeight*CCanvas.scale);
		}

	}

	public final void followIndex(final int index) {
		cameraMode = 1;
		this.followIndex = index;
	}

	public final void fixPoint(final int x, final int y) {
		cameraMode = 4;
		this.fixedX = x - GameScreen.viewWidth / 2;
		this.fixedY = (y - GameScreen.viewHeight / 2)*CCanvas.scale;
	}

	public final void followObject(final Bullet target) {
		cameraMode = 2;
		this.followObject = target;
	}

	public final void followObjectSlow(final Bullet target) {
		cameraMode = 7;
		this.followObject = target;
	}
	
	public final void followObjectLazy(final Bullet target) {
		cameraMode = 6;
		this.followObject = target;
	}
	
	public final void followPlayer(final Bullet target) {
		cameraMode = 8;
		this.followObject = target;
	}

	public static byte cameraMode;
	public static int shakeType = 0;
	public static int cameraX = 0;
	public static int cameraY = 0;
	public static int prevCameraX = 0;
	public static int prevCameraY = 0;
	private int followIndex;
	private Bullet followObject;
	private int deltaX;
	private int deltaY;
	private int targetX;
	private int targetY;
	private int fixedX;
	private int fixedY;
	private int shakeTime = 0;
	private int shakeAmplitude = 20;
}
