/*
 * Shows a scrollable list of ItemInfo rows, each with a title, a subtitle, a level/count progress
 * bar and one half of imgynImage. Touch handling follows the coin shop list, with two differences.
 * Drag movement applies only after a touch lands inside the list, and updateItems runs only while
 * nothing is pressed. Tapping a row whose item is selected runs SendConfirmAction, which sends the
 * id of CCanvas.mission's selected item.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import java.util.Vector;

public final class ListScreen extends GameMenu {
	private Vector items = new Vector();
	private int selectedRow = -1;
	private TouchButton backButton;
	private boolean pressed;

	public ListScreen() {
		this.children[0] = new TouchButton(backImage,new RefreshListAction(this));
		this.children[0].pressedImage = backFocusImage;
		this.children[0].x=titleX;
		this.children[0].y=titleY;
		// Held only so update can run its action when a tapped row's item is selected.
		this.backButton = new TouchButton(Strings.backLabel(),new SendConfirmAction(this));
		this.rightButton = this.children[0];
	}

	@Override
	public final void onShow() {
		this.updateSpring();
		ScrollingBackground.scroll();
		super.onShow();
	}

	@Override
	public final void render(CanvasRenderer g) {
		CanvasRenderer.setClip(0, 0, CCanvas.logicalWidth, CCanvas.logicalHeight);
		this.drawTitleBox(g,infoX,rightEdgeX, CCanvas.logicalHeight - 10 - GameScreen.scaledHeight(GameScreen.coinImage));
		TrainingScreen.drawBackground(g);
		this.drawFrame(g, listX, listY, listWidth, listHeight);
		this.drawMenu(g);
		
		TextRenderer.styleWhiteHuge.drawText(g, "NHIỆM VỤ", CCanvas.logicalWidth / 2,
				GameScreen.scaledHeight(task1Image)/2 - TextRenderer.styleWhiteHuge.textSize / 2 - (TextRenderer.styleWhiteHuge.textSize / 4), 2);

		// Rows are clipped to the frame minus the corner image height and scrolled up by
		// displayOffset.
		CanvasRenderer.setClip(listX, listY+scaledHeight(cornerFrame7)/2, listWidth, listHeight-scaledHeight(cornerFrame7));
		g.translate(0, - displayOffset);
		int rowY = listY+scaledHeight(cornerFrame7)/2;
		for (int row = 0; row < this.items.size(); ++row) {
			if (row == this.selectedRow) {
				g.setColor(-16761498);
				g.fillRect(listX + scaledWidth(tab4Image) / 2, rowY - 2, listWidth - scaledWidth(tab4Image), this.selectedBarHeight);
			}

			ItemInfo item = (ItemInfo) this.items.elementAt(row);
			TextRenderer.styleWhitePlain.drawText(g, item.title, listX + 10 + GameMenu.scaledWidth(cornerFrame4)/2, rowY, 0);
			
			g.setColor(-15255234);
			g.fillRect(listX+9+scaledWidth(cornerFrame4)/2, rowY + 34, 122, 20);
			g.setColor(-14399123);
			g.fillRect(listX+10+scaledWidth(cornerFrame4)/2, rowY + 35, 120, 18);
			// The fill scales level to the 120-unit bar; level 3 of count 4 gives 90. count must
			// not be 0, or the integer division throws.
			int w = item.level * 120 / item.count;
			g.setColor(-9399);
			g.fillRect(listX+10+scaledWidth(cornerFrame4)/2, rowY + 35, w, 18);
			
			TextRenderer.styleWhitePlain.drawText(g, item.level + "/" + item.count, listX + 5 + GameMenu.scaledWidth(cornerFrame4)/2 + 61, rowY+34 + TextRenderer.styleWhitePlain.textSize / 2-2, 2);
			
			TextRenderer.styleBlackMedium.drawText(g, item.subtitle, listX + 10 + GameMenu.scaledWidth(cornerFrame4)/2, rowY+17, 0);

			// The top half of imgynImage marks a selected item and the bottom half an unselected
			// one.
			if (item.selected) {
				CanvasRenderer.drawTransformedScaled(imgynImage, 0, 0, imgynImage.getWidth(), imgynImage.getHeight() / 2, 0, listX + listWidth - scaledWidth(imgynImage) - scaledWidth(tab4Image)/2, rowY+17, 0);
			} else {
				CanvasRenderer.drawTransformedScaled(imgynImage, 0, imgynImage.getHeight() / 2, imgynImage.getWidth(), imgynImage.getHeight() / 2, 0, listX + listWidth - scaledWidth(imgynImage)- scaledWidth(tab4Image)/2, rowY+17, 0);
			}

			rowY += this.itemHeight;
		}

		// Resets only the vertical offset before the base class renders.
		g.translate(0, -g.getOffsetY());
		super.render(g);
	}

	public final void setItems(Vector list) {
		this.items = list;
		this.itemHeight = 75;
		// Rows are fixed at 75 units, with one extra row allowed for. Example: 10 items need 825
		// against the height below the title; the result is scaled to pixels and floored at 0.
		this.maxScroll = ((this.items.size() + 1) * this.itemHeight - (CCanvas.logicalHeight - GameMenu.scaledHeight(task1Image)))*CCanvas.scale;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}

	}

	@Override
	public final void update() {
		// Items are refreshed only while no press on the list is in progress.
		if (!pressed) {
			this.updateItems();
		}
		if (CCanvas.touchDown) {
			// pressed marks a touch inside the list; until it is set, drag movement and row
			// picking are ignored.
			if (CCanvas.isTouchInside(listX, listY, listWidth, listHeight)) 
				pressed = true;
			if (!this.dragging && CCanvas.touchY < listY + this.listHeight) {
				for (int i = 0; i < this.dragHistory.length; ++i) {
					this.dragHistory[i] = CCanvas.touchY;
				}

				this.dragStartY = CCanvas.touchY;
				this.dragging = true;
				if (this.flingVelocity != 0) {
					this.flingBlocked = true;
				} else {
					this.flingBlocked = false;
				}
			} else if (this.dragging && pressed) {
				++this.holdFrames;
				if (this.holdFrames > 3 && this.dragStartY == CCanvas.touchY && !this.flingBlocked) {
					this.dragStartY = -1000;
					// Rows are picked only more than 40*scale from the top and bottom, from
					// scrollOffset with a 20-unit inset, then clamped to the list. Example:
					// scrollOffset/scale + touchY - listY - 20 = 160 gives row 2.
					if (CCanvas.touchY > CCanvas.scale*40 && CCanvas.touchY < CCanvas.logicalHeight - CCanvas.scale*40) {
						this.selectedRow = (this.scrollOffset/CCanvas.scale + CCanvas.touchY -listY-20)
								/ this.itemHeight;
						if (this.selectedRow < 0) {
							this.selectedRow = 0;
						}
						if (this.selectedRow > this.items.size() - 1) {
							this.selectedRow = this.items.size() - 1;
						}
					}
				}

				// History holds logical y, so the delta is scaled to match the pixel offsets.
				int delta = (CCanvas.touchY - this.dragHistory[0])*CCanvas.scale;
				// the shared menu selection decides whether dragging clears the row highlight
				if (delta != 0 && GameMenu.selectedItemIndex != -1) {
					this.selectedRow = -1;
				}

				int step;
				for (step = this.dragHistory.length - 1; step > 0; --step) {
					this.dragHistory[step] = this.dragHistory[step - 1];
				}

				this.dragHistory[0] = CCanvas.touchY;
				// scrollOffset is clamped, while displayOffset follows at half speed past either
				// end and updateSpring pulls it back.
				this.scrollOffset -= delta;
				if (this.scrollOffset < 0) {
					this.scrollOffset = 0;
				}

				if (this.scrollOffset > this.maxScroll) {
					this.scrollOffset = this.maxScroll;
				}

				step = delta;
				if (this.displayOffset < 0 || this.displayOffset > this.maxScroll) {
					step = delta / 2;
				}

				this.displayOffset -= step;
			}
		}

		if (CCanvas.touchUp && this.dragging) {
			int moved = CCanvas.touchY - this.dragHistory[0];
			CCanvas.touchUp = false;
			pressed = false;
			// Tap thresholds here are scaled by scale. With an empty list the clamp leaves
			// selectedRow at -1, which the check below skips.
			if (MiscUtils.abs(moved) < CCanvas.scale*20 && MiscUtils.abs(CCanvas.touchY - this.dragStartY) < CCanvas.scale*20
					&& !this.flingBlocked) {
				this.flingVelocity = 0;
				this.scrollOffset = this.displayOffset;
				this.dragStartY = -1000;
				if (CCanvas.touchY > CCanvas.scale*40 && CCanvas.touchY < CCanvas.logicalHeight - CCanvas.scale*40) {
					this.selectedRow = (this.scrollOffset/CCanvas.scale + CCanvas.touchY - this.listY - 20)
							/ this.itemHeight;
					if (this.selectedRow < 0) {
						this.selectedRow = 0;
					}

					if (this.selectedRow > this.items.size() - 1) {
						this.selectedRow = this.items.size() - 1;
					}
					
					if(this.selectedRow >= 0 && ((ItemInfo) this.items.elementAt(this.selectedRow)).selected)
						backButton.listener.run();
				}


				this.holdFrames = 0;
			} else if (this.selectedRow != -1 && this.holdFrames > 5) {
				this.holdFrames = 0;
			} else if (this.selectedRow == -1) {
				if (this.displayOffset < 0) {
					this.scrollOffset = 0;
				} else if (this.displayOffset > this.maxScroll) {
					this.scrollOffset = this.maxScroll;
				} else {
					// The flick is the motion over the last samples: beyond 10*scale it becomes
					// 2000*scale against the finger's direction, otherwise 0.
					moved = CCanvas.touchY - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1])
							+ (this.dragHistory[1] - this.dragHistory[2]);
					this.flingVelocity = -(moved > CCanvas.scale*10 ? CCanvas.scale*20 : (moved < CCanvas.scale*-10 ? CCanvas.scale* -20 : 0)) * 100;
				}
			}

			this.dragging = false;
			this.holdFrames = 0;
			CCanvas.touchUp = false;
		}

	}

	public final ItemInfo getSelectedItem() {
		return (ItemInfo) this.items.elementAt(this.selectedRow);
	}

	@Override
	public final void reenter() {
		super.reenter();
	}
	
	@Override
	public final void updateSpring() {
		// Same easing as the coin shop list: fling steps of flingVelocity/100 that decay by a
		// tenth, then a spring that closes a sixteenth of four times the gap per call.
		if (this.flingVelocity != 0 && !this.dragging) {
			this.scrollOffset += this.flingVelocity / 100;
			if (this.scrollOffset < 0) {
				this.scrollOffset = 0;
			} else if (this.scrollOffset > this.maxScroll) {
				this.scrollOffset = this.maxScroll;
			} else {
				this.displayOffset = this.scrollOffset;
			}

			this.flingVelocity = this.flingVelocity * 9 / 10;
			if (this.flingVelocity < 100 && this.flingVelocity > -100) {
				this.flingVelocity = 0;
			}
		}

		if (this.displayOffset != this.scrollOffset && !this.dragging) {
			this.springDelta = this.scrollOffset - this.displayOffset << 2;
			this.springVelocity += this.springDelta;
			this.displayOffset += this.springVelocity >> 4;
			this.springVelocity &= 15;
		}
	}
	
	
	private static int listX = 5;
	private static int listY = scaledHeight(task1Image)+5;
	private static int listWidth = CCanvas.logicalWidth - 10;
	private static int listHeight = CCanvas.logicalHeight - 45 - scaledHeight(task1Image);
	private int scrollOffset;
	private int displayOffset;
	/**
	 * setItems must run first, because row picking divides by this value.
	 */
	private int itemHeight;
	private int holdFrames;
	private int dragStartY;
	private boolean dragging;
	private boolean flingBlocked;
	private int flingVelocity;
	private int springVelocity;
	private int springDelta;
	private int maxScroll;
	private int selectedBarHeight = 60;
	private int[] dragHistory = new int[3];

}
