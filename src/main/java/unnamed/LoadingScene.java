package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

// Loading screen; after 20 frames it carries out the action selected in the panel.
public final class LoadingScene extends GameScreen {

	private int frameCounter, settleCounter, spinOffset, spinVelocity, spinAcceleration;
	private int dotPhase = 0, pendingAction = 0;

	@Override
	public final void update() {
		// Spring step that pulls spinOffset back toward 0. The shift binds after the subtraction,
		// so the acceleration is -4 * spinOffset. For example, 8 becomes 4, then 2. The mask keeps
		// only the low 4 bits of the velocity, 0..15.
		if (spinOffset != 0) {
			spinAcceleration = 0 - spinOffset << 2;
			spinVelocity += spinAcceleration;
			spinOffset += spinVelocity >> 3;
			spinVelocity &= 15;
		}
		// A nonzero frameCounter means the delay is running. enter(), show() and startLoading()
		// set it to 1, so the action runs on the 19th update after that.
		if (frameCounter != 0)
			frameCounter++;
		if (frameCounter == 20) {
			// Cleared so the action runs only once until the delay is started again.
			frameCounter = 0;
			// 0 runs the action for the current TrainingScreen mode, page and selection; 1 (set by
			// startLoading) saves the player's progress instead.
			if (pendingAction == 0) {
				if (TrainingScreen.mode == 0) {
					switch (TrainingScreen.selection) {
					case 2:
						// Selection 2 changes state only when provider is not 2.
						if (TerrainMidlet.provider != 2) {
							TrainingScreen.setState(TrainingScreen.defaultState);
							break;
						}
						break;
					case 3:
						GameMenu.openMenu(6);
						CCanvas.panel.needsRedraw = true;
						TrainingScreen.resetSettings();
						break;
					case 4:
						GameMenu.openMenu(3);
						GameMenu.selectedIndex = 0;
						CCanvas.panel.needsRedraw = true;
						CCanvas.panel.reload();
						break;
					}
				} else if (TrainingScreen.mode == 1) {
					if (TrainingScreen.currentPage == TrainingScreen.pageOne) {
						CCanvas.panel.needsRedraw = true;
						switch (TrainingScreen.selection) {
						case 2:
							GameMenu.openMenu(7);
							CCanvas.panel.showList();
							break;
						case 3:
							GameMenu.openMenu(8);
							CCanvas.shop.enter(CCanvas.panel);
							break;
						case 4:
							GameMenu.selectedIndex = 0;
							GameMenu.openMenu(1);
							CCanvas.panel.needsRedraw = true;
							CCanvas.panel.showDetails();
							break;
						}
					} else if (TrainingScreen.currentPage == TrainingScreen.pageTwo) {
						CCanvas.panel.needsRedraw = true;
						switch (TrainingScreen.selection) {
						case 0:
							Network.instance().connect(TerrainMidlet.mainConfig.endpoint);
							break;
						case 2:
							GameMenu.openMenu(2);
							TrainingScreen.openSettings();
							break;
						case 4:
							Network.instance().sendCommand((byte) 0, (byte) -1);
							break;
						case 5:
							GameMenu.openMenu(11);
							GameMenu.selectedIndex = 0;
							break;
						}
					} else if (TrainingScreen.currentPage == TrainingScreen.pageThree) {
						CCanvas.panel.needsRedraw = true;
						GameMenu.openMenu(0);
						switch (TrainingScreen.selection) {
						case 0: {
							CCanvas.panel.needsRedraw = true;
							CCanvas.panel.showSelect();
							GameMenu.selectedIndex = 1;
						}
							break;
						case 1: {
							CCanvas.panel.needsRedraw = true;
							Network.instance().refresh();
							GameMenu.selectedIndex = 0;
						}
							break;
						case 2: {
							CCanvas.panel.needsRedraw = true;
							Network.instance().requestData((byte) 0, (byte) -1, (byte) -1, (byte) -1);
							GameMenu.selectedIndex = 2;
						}
							break;
						case 3: {
							CCanvas.panel.needsRedraw = true;
							Network.instance().sendQuery((byte) 0, (byte) -1, (byte) -1);
							GameMenu.selectedIndex = 3;
						}
							break;
						}
					}
				} else if (TrainingScreen.mode == 2) {
					if (TrainingScreen.currentPage == TrainingScreen.pageFour) {
						GameMenu.openMenu(10);
						CCanvas.panel.needsRedraw = true;
						// Selection 6 (index 5) goes back to pageOne. Selection 1 (index 0) shows
						// page 5, and the others show page selection - 1; for example, selection 3
						// shows page 2.
						int index = TrainingScreen.selection - 1;
						if (index == 5) {
							TrainingScreen.currentPage = TrainingScreen.pageOne;
							CCanvas.panel.selectAt(TrainingScreen.mode - 1, TrainingScreen.currentPage);
						} else {
							if (index == 0)
								index = 5;
							CCanvas.panel.showPage((byte) index);
						}
					}
					// This is a separate check, not an else-if, so it sees currentPage after the
					// pageFour branch may have changed it.
					if (TrainingScreen.currentPage == TrainingScreen.pageFive) {
						if (TrainingScreen.selection != 0) {
							if (TrainingScreen.selection == 6) {
								TrainingScreen.currentPage = TrainingScreen.pageTwo;
								CCanvas.panel.selectAt(TrainingScreen.mode - 1, TrainingScreen.currentPage);
							} else if (TrainingScreen.selection == 3) {
								GameMenu.openMenu(17);
								TrainingScreen.openDetails();
							} else {
								// Menu id and index follow the selection; for example, selection 2
								// opens menu 22 with selectedIndex 1.
								GameMenu.openMenu(TrainingScreen.selection + 20);
								GameMenu.selectedIndex = TrainingScreen.selection - 1;
								Network.instance().sendAction((byte) TrainingScreen.selection, 0);
							}
						} else {
							GameMenu.openMenu(15);
							Network.instance().sendAction((byte) TrainingScreen.selection, 0);
						}
					}
				}
				// Runs after every dispatch path, including selections that match no case.
				CCanvas.panel.refreshLayout();
			} else {
				if (pendingAction == 1)
					CCanvas.player.saveProgress();
				// Cleared so a later delay does not save again unless startLoading is called
				// again.
				pendingAction = 0;
			}
		}
		super.update();
	}

	// Reset the loading state and apply a new transition.
	@Override
	public final void enter(GameScreen nextScreen) {
		pendingAction = 0;
		// Starts the delay. The spin and settle state are reset only after super.enter().
		frameCounter = 1;
		super.enter(nextScreen);
		spinOffset = 0;
		settleCounter = 0;
	}

	@Override
	public final void paint(CanvasRenderer jobjcanvas) {
		RenderHelper.drawBackdrop(jobjcanvas);
		CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
		CanvasRenderer.drawImage(loadingBorderImage, CCanvas.logicalWidth / 2, CCanvas.logicalHeight / 2,
				CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
		// loadingImage is a vertical strip of 10 equal frames, and dotPhase picks the row that is
		// drawn.
		CanvasRenderer.drawSubImage(loadingImage, 0, dotPhase * loadingImage.getHeight() / 10,
				loadingImage.getWidth(), loadingImage.getHeight() / 10, 0,
				CCanvas.logicalWidth / 2, CCanvas.logicalHeight / 2 - scaledHeight(loadingBorderImage) / 4,
				CanvasRenderer.TOP | CanvasRenderer.HCENTER);
		TextRenderer.styleWhitePlain.drawText(jobjcanvas, "Đang tải dữ liệu...", CCanvas.logicalWidth / 2,
				CCanvas.logicalHeight / 2 + scaledHeight(loadingBorderImage) / 4 - TextRenderer.styleWhitePlain.textSize,
				2);
		// The animation advances only on even frameOffset values, one step every other paint, and
		// wraps from 9 back to 0.
		if (CCanvas.frameOffset % 2 == 0) {
			dotPhase++;
			if (dotPhase == 10)
				dotPhase = 0;
		}
	}

	@Override
	public final void handleInput() {
		super.handleInput();
	}

	// Like show(), but notifies the player once the loading delay has passed.
	public final void startLoading(int destination) {
		frameCounter = 1;
		super.show();
		spinOffset = 0;
		settleCounter = 0;
		// Makes the delay end by saving player progress instead of running the panel action.
		pendingAction = 1;
	}

	@Override
	public final void show() {
		pendingAction = 0;
		frameCounter = 1;
		super.show();
		spinOffset = 0;
		settleCounter = 0;
	}

}
