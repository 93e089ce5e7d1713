/*
 * show, enter and startLoading set frameCounter to 1; each update advances it, and on the 19th
 * call it reaches 20, goes back to 0 and performs one deferred action. With pendingAction 0, the
 * action is chosen from TrainingScreen's screenMode, subMode and selected value: it opens a menu,
 * changes panel state or sends a network request, and then the panel lays out its items again.
 * Otherwise the player's room selection runs. Each update also eases spinOffset back toward zero
 * before calling super.update. render draws a border, an animated loading sprite and a line of
 * text.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

// Loading screen; after 20 frames it carries out the action selected in the panel.
public final class LoadingScene extends GameScreen {

	/**
	 * frameCounter 0 means idle; values 1 to 19 mean a delay is running.
	 */
	private int frameCounter, settleCounter, spinOffset, spinVelocity, spinAcceleration;
	private int dotPhase = 0, pendingAction = 0;

	@Override
	public final void update() {
		// The same spring as the level list, aimed at zero, moving an eighth of the velocity per
		// frame.
		if (spinOffset != 0) {
			spinAcceleration = 0 - spinOffset << 2;
			spinVelocity += spinAcceleration;
			spinOffset += spinVelocity >> 3;
			spinVelocity &= 15;
		}
		if (frameCounter != 0)
			frameCounter++;
		if (frameCounter == 20) {
			frameCounter = 0;
			// 0 runs the action for the current TrainingScreen mode, page and selection; 1 (set by
			// startLoading) joins the board picked in the room list instead.
			if (pendingAction == 0) {
				if (TrainingScreen.screenMode == 0) {
					switch (TrainingScreen.selected) {
					case 2:
						// Selection 2 opens the link only when provider is not 2.
						if (TerrainMidlet.provider != 2) {
							TrainingScreen.openUrl(TrainingScreen.pendingUrl);
							break;
						}
						break;
					case 3:
						GameMenu.openMenu(6);
						CCanvas.panel.backEnabled = true;
						TrainingScreen.sendStart();
						break;
					case 4:
						GameMenu.openMenu(3);
						GameMenu.selectedItemIndex = 0;
						CCanvas.panel.backEnabled = true;
						CCanvas.panel.requestJoin();
						break;
					}
				} else if (TrainingScreen.screenMode == 1) {
					// The setup, squad and upgrade submodes each turn the panel's back action on
					// before dispatching.
					if (TrainingScreen.subMode == TrainingScreen.stateSetup) {
						CCanvas.panel.backEnabled = true;
						switch (TrainingScreen.selected) {
						case 2:
							GameMenu.openMenu(7);
							CCanvas.panel.openNpc();
							break;
						case 3:
							GameMenu.openMenu(8);
							CCanvas.shop.enter(CCanvas.panel);
							break;
						case 4:
							GameMenu.selectedItemIndex = 0;
							GameMenu.openMenu(1);
							CCanvas.panel.backEnabled = true;
							CCanvas.panel.openEquipment();
							break;
						}
					} else if (TrainingScreen.subMode == TrainingScreen.stateSquad) {
						CCanvas.panel.backEnabled = true;
						switch (TrainingScreen.selected) {
						case 0:
							Network.getInstance().rejectPlayer(TerrainMidlet.mainConfig.selected);
							break;
						case 2:
							GameMenu.openMenu(2);
							TrainingScreen.sendClose();
							break;
						case 4:
							Network.getInstance().sendCommand((byte) 0, (byte) -1);
							break;
						case 5:
							GameMenu.openMenu(11);
							GameMenu.selectedItemIndex = 0;
							break;
						}
					} else if (TrainingScreen.subMode == TrainingScreen.stateUpgrade) {
						CCanvas.panel.backEnabled = true;
						GameMenu.openMenu(0);
						// After menu 0 opens, choices 0 to 3 set the menu index to 1, 0, 2 and 3
						// respectively.
						switch (TrainingScreen.selected) {
						case 0: {
							CCanvas.panel.backEnabled = true;
							CCanvas.panel.openBattle();
							GameMenu.selectedItemIndex = 1;
						}
							break;
						case 1: {
							CCanvas.panel.backEnabled = true;
							Network.getInstance().reconnect();
							GameMenu.selectedItemIndex = 0;
						}
							break;
						case 2: {
							CCanvas.panel.backEnabled = true;
							Network.getInstance().sendItemCommand((byte) 0, (byte) -1, (byte) -1, (byte) -1);
							GameMenu.selectedItemIndex = 2;
						}
							break;
						case 3: {
							CCanvas.panel.backEnabled = true;
							Network.getInstance().sendQuery((byte) 0, (byte) -1, (byte) -1);
							GameMenu.selectedItemIndex = 3;
						}
							break;
						}
					}
				} else if (TrainingScreen.screenMode == 2) {
					if (TrainingScreen.subMode == TrainingScreen.stateMode) {
						GameMenu.openMenu(10);
						CCanvas.panel.backEnabled = true;
						// Choice 6 (index 5) switches to the setup submode; otherwise index 0 is
						// sent as 5, so choice 1 sends 5 and choice 3 sends 2.
						int index = TrainingScreen.selected - 1;
						if (index == 5) {
							TrainingScreen.subMode = TrainingScreen.stateSetup;
							CCanvas.panel.enter(TrainingScreen.screenMode - 1, TrainingScreen.subMode);
						} else {
							if (index == 0)
								index = 5;
							CCanvas.panel.sendRequest((byte) index);
						}
					}
					// Because this is a separate if, it sees any subMode assigned just above.
					if (TrainingScreen.subMode == TrainingScreen.stateSkill) {
						if (TrainingScreen.selected != 0) {
							if (TrainingScreen.selected == 6) {
								TrainingScreen.subMode = TrainingScreen.stateSquad;
								CCanvas.panel.enter(TrainingScreen.screenMode - 1, TrainingScreen.subMode);
							} else if (TrainingScreen.selected == 3) {
								GameMenu.openMenu(17);
								TrainingScreen.exitRoom();
							} else {
								// Choice 2, for example, opens menu 22 with the menu index at 1.
								GameMenu.openMenu(TrainingScreen.selected + 20);
								GameMenu.selectedItemIndex = TrainingScreen.selected - 1;
								Network.getInstance().sendAction((byte) TrainingScreen.selected, 0);
							}
						} else {
							GameMenu.openMenu(15);
							Network.getInstance().sendAction((byte) TrainingScreen.selected, 0);
						}
					}
				}
				// Runs after every pendingAction 0 dispatch, even when no case matched.
				CCanvas.panel.layoutItems();
			} else {
				if (pendingAction == 1)
					CCanvas.player.selectRoom();
				// Cleared so a later delay does not join again unless startLoading is called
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
		// Restarting the counter before super.enter starts a fresh delay of 19 updates.
		frameCounter = 1;
		super.enter(nextScreen);
		spinOffset = 0;
		settleCounter = 0;
	}

	@Override
	public final void render(CanvasRenderer jobjcanvas) {
		RenderHelper.drawBackdrop(jobjcanvas);
		CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
		CanvasRenderer.drawScaledAnchored(loadingBorderImage, CCanvas.logicalWidth / 2, CCanvas.logicalHeight / 2,
				CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
		// The sprite sheet is split into ten equal bands stacked top to bottom, and dotPhase picks
		// the band to draw.
		CanvasRenderer.drawTransformedScaled(loadingImage, 0, dotPhase * loadingImage.getHeight() / 10,
				loadingImage.getWidth(), loadingImage.getHeight() / 10, 0,
				CCanvas.logicalWidth / 2, CCanvas.logicalHeight / 2 - scaledHeight(loadingBorderImage) / 4,
				CanvasRenderer.TOP | CanvasRenderer.HCENTER);
		TextRenderer.styleWhitePlain.drawText(jobjcanvas, "Đang tải dữ liệu...", CCanvas.logicalWidth / 2,
				CCanvas.logicalHeight / 2 + scaledHeight(loadingBorderImage) / 4 - TextRenderer.styleWhitePlain.textSize,
				2);
		// dotPhase advances only on renders where frameOffset is even, and it wraps from 9 back to
		// 0.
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
		// Makes the delay end by joining the picked board instead of running the panel action.
		pendingAction = 1;
	}

	@Override
	public final void show() {
		// Clearing pendingAction drops any room join set up by startLoading.
		pendingAction = 0;
		frameCounter = 1;
		super.show();
		spinOffset = 0;
		settleCounter = 0;
	}

}
