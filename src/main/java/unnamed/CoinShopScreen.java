/*
 * Shows a scrollable list of LocalizedText entries that the user drags and taps to pick one.
 * update turns touches into a target scrollOffset, a drawn displayOffset, a fling or a selected
 * row. onShow runs updateSpring and counts down the tap timer. When the timer expires it runs the
 * confirm button's action, which calls confirmSelection on CCanvas.quest. confirmSelection decides
 * what the chosen entry does from its hint.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import java.util.Vector;

public final class CoinShopScreen extends GameMenu {
	public int selectedRow;
	private Vector items;
	private int itemHeight;
	private int autoSelectTimer;
	private int selectedBarHeight;
	/**
	 * Row 0 holds codes that become each default entry's hint; row 1 holds the matching labels
	 * that become its text. Both rows must stay the same length.
	 */
	private String[][] packageTable = new String[][] { 
			{"099X","299X","499X","099L","299L","499L"}, 
			{"Nạp 24000 Xu ($0.99)",
			"Nạp 84000 Xu ($2.99)",
			"Nạp 150000 Xu ($4.99)",
			"Nạp 24 lượng ($0.99)",
			"Nạp 84 lượng ($2.99)",
			"Nạp 150 lượng ($4.99)"} };

	public CoinShopScreen() {
		this.selectedBarHeight = 30;
		this.itemHeight = 35;
		this.dragHistory = new int[3];
		BitmapLoader.loadBitmap("coin");
		OpenCoinShopAction openCoinShop= new OpenCoinShopAction(this);
		this.confirmButton = new TouchButton("",openCoinShop);
		this.leftButton = null;
		this.children[0] = new TouchButton(backImage,new RefreshCoinListAction(this));
		this.children[0].pressedImage = backFocusImage;
		this.children[0].x=titleX;
		this.children[0].y=titleY;
		this.rightButton = this.children[0];
	}

	@Override
	public final void onShow() {
		if (this.bounceOffset != 0) {
			// Halves bounceOffset toward zero. A value of 1 becomes 0, but -1 stays -1 because
			// -(-1)>>1 is 0, hence the snap below.
			this.bounceOffset += -this.bounceOffset >> 1;
		}

		if (this.bounceOffset == -1) {
			this.bounceOffset = 0;
		}

		if (this.autoSelectTimer > 0) {
			--this.autoSelectTimer;
			if (this.autoSelectTimer == 0 && this.selectedRow != -1 && this.selectedRow >= 0 && this.selectedRow <= this.items.size() - 1) {
				this.confirmButton.listener.run();
			}
		}
		
		this.updateSpring();
	}

	@Override
	public final void render(CanvasRenderer g) {
		this.drawTitleBox(g,infoX,rightEdgeX, CCanvas.logicalHeight - 10 - GameScreen.scaledHeight(GameScreen.coinImage));
		TrainingScreen.drawBackground(g);
		this.drawFrame(g, listX, listY, listWidth, listHeight);
		this.drawMenu(g);
		
		TextRenderer.styleWhiteSubpixel.drawText(g, Strings.coinTitle(), 10, scaledHeight(task1Image)+5, 0);
		CanvasRenderer.setClip(listX, listY + GameMenu.scaledHeight(tab7Image) / 2, listWidth, listHeight - GameMenu.scaledHeight(tab7Image) / 2);
		g.translate(0, -displayOffset);
		int rowY = listY + GameMenu.scaledHeight(tab7Image) / 2;

		for (int row = 0; row < this.items.size(); ++row) {
			if (row == this.selectedRow) {
				CanvasRenderer.setClip(listX, rowY - this.selectedBarHeight / 2
						+ TextRenderer.styleWhiteSubpixel.textSize / 2 + 2, listWidth,  selectedBarHeight);
				g.setColor(-16761498);
				g.fillRect(listX + scaledWidth(tab4Image) / 2, rowY - this.selectedBarHeight / 2
						+ TextRenderer.styleWhiteSubpixel.textSize / 2 + 2, listWidth - scaledWidth(tab4Image), this.selectedBarHeight);
			}

			LocalizedText item = (LocalizedText) this.items.elementAt(row);
			TextRenderer.styleWhiteSubpixel.drawText(g, item.text, listX + GameMenu.scaledWidth(tab4Image) / 2 + (row == this.selectedRow ? 5 : 0), rowY, 0);
			rowY += this.itemHeight;
		}

		g.translate(-g.getOffsetX(), -g.getOffsetY());
		super.render(g);
	}

	public final void setItems(Vector list) {
		// An empty list is filled in place from packageTable, so the caller's vector gains the six
		// default entries.
		if(list.size()==0){
			for(int i=0;i<packageTable[0].length;i++){
				LocalizedText temp=new LocalizedText();
				temp.text = packageTable[1][i];
				temp.hint = packageTable[0][i];
				list.addElement(temp);
			}
		}
		this.items = list;
		this.selectedRow = 0;
		this.scrollOffset = 0;
		this.displayOffset = 0;
		// Assumes 40 units per row against the height left below the title, scaled to pixels.
		// Example: 6 rows need 240; with 200 available, maxScroll is 40*scale.
		this.maxScroll = ((this.items.size()) * 40 - (CCanvas.logicalHeight - GameMenu.topMargin - 45 - GameMenu.scaledHeight(task1Image)))*CCanvas.scale;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}
		
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}

	}

	@Override
	public final void update() {
		super.update();
		if (CCanvas.touchDown) {
			// A new drag starts only above the bottom cursor strip and once items exist. Seeding
			// every history slot with the current y makes the first delta 0. A touch during a
			// fling only stops the fling and selects nothing.
			if (!this.dragging && CCanvas.touchY < CCanvas.logicalHeight - this.cursorSize && this.items != null) {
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
			} else if (this.dragging) {
				++this.holdFrames;
				// Holding still for more than 3 frames picks the row under the finger, and setting
				// dragStartY to -1000 makes this happen once. Example: displayOffset/scale +
				// touchY - listY = 80 with itemHeight 35 gives row 2.
				if (this.holdFrames > 3 && this.dragStartY == CCanvas.touchY && !this.flingBlocked) {
					this.dragStartY = -1000;
					this.selectedRow = (this.displayOffset/CCanvas.scale + CCanvas.touchY - this.listY)
							/ this.itemHeight;
				}

				int delta = CCanvas.touchY - this.dragHistory[0];
				if (delta != 0 && this.selectedRow != -1) {
					this.selectedRow = -1;
				}

				int step;
				for (step = this.dragHistory.length - 1; step > 0; --step) {
					this.dragHistory[step] = this.dragHistory[step - 1];
				}

				this.dragHistory[0] = CCanvas.touchY;
				// scrollOffset is the clamped target. displayOffset follows the finger, at half
				// speed once past either end, so the list stretches and updateSpring later pulls
				// it back.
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
			// Less than 20 units of movement counts as a tap. The fling stops, the row under the
			// finger is selected, and onShow confirms it after 10 calls; a long press on a
			// selected row confirms on the next call.
			if (MiscUtils.abs(moved) < 20 && MiscUtils.abs(CCanvas.touchY - this.dragStartY) < 20
					&& !this.flingBlocked) {
				this.flingVelocity = 0;
				this.scrollOffset = this.displayOffset;
				this.dragStartY = -1000;
				this.selectedRow = (this.displayOffset/CCanvas.scale + CCanvas.touchY - this.listY)
						/ this.itemHeight;
				this.holdFrames = 0;
				this.autoSelectTimer = 10;
			} else if (this.selectedRow != -1 && this.holdFrames > 5) {
				this.holdFrames = 0;
				this.autoSelectTimer = 1;
			} else if (this.selectedRow == -1) {
				if (this.displayOffset < 0) {
					this.scrollOffset = 0;
				} else if (this.displayOffset > this.maxScroll) {
					this.scrollOffset = this.maxScroll;
				} else {
					// The sum telescopes to touchY - dragHistory[2]. Past 10*scale it becomes a
					// fling of 2000*scale against the finger's direction. Example: at scale 1, a
					// 15-unit upward flick gives +2000, which scrolls 20 units on the next
					// updateSpring.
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

	protected final void confirmSelection() {
		LocalizedText item = (LocalizedText) this.items.elementAt(this.selectedRow);
		// A URL hint has @username replaced by the configured name. A napthe: hint opens card
		// entry. Any other hint, including the default package codes, shows the unsupported
		// message and a confirm dialog.
		if(item.hint.indexOf("http://")!=-1){//parse url
			String s=TextRenderer.replace(item.hint, "@username", TerrainMidlet.mainConfig.username);
			CCanvas.showSelectDialog(Strings.chooseLabel(), new OpenUrlNoFinishAction(this,s));
		} else if(item.hint.indexOf("napthe:")!=-1){
			// s is the hint up to and including the 7-character marker. Removing it leaves s2,
			// which goes to NameEntryAction together with the item text and a new two-slot result
			// array.
			String s=item.hint.substring(0,item.hint.indexOf("napthe:")+7);
			String s2=TextRenderer.replace(item.hint, s, "");
			
			String username=item.text;
			
			String[] result=new String[2];
			String[] nameHint=new String[]{Strings.cardTypeLabel()+":",Strings.serialLabel()+":"};
			
			CCanvas.screen.show(nameHint[0], new NameEntryAction(this, result, nameHint, s2, username), new ClearSelectionAction(this), 0);
			CCanvas.screen.activate();
		}else{
			CCanvas.showInfo(Strings.unsupportedMessage());
			CCanvas.showConfirm(Strings.confirmMessage(), new ResetRequestAction(this));
		}
	}

	public final LocalizedText getSelectedItem() {
		return (LocalizedText) this.items.elementAt(this.selectedRow);
	}

	@Override
	public final void reenter() {
		super.reenter();
		this.selectedRow = -1;
		this.maxScroll = ((this.items.size() + 1) * this.itemHeight - (this.listY + this.listHeight - 30))*CCanvas.scale;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}

	}
	
	@Override
	public final void updateSpring() {
		// A fling adds flingVelocity/100 per call and loses a tenth each time, stopping below 100.
		// Example: 2000 gives steps of 20, 18, 16 and so on.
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
			// displayOffset then springs toward scrollOffset: four times the gap feeds
			// springVelocity, a sixteenth of it is applied, and &= 15 keeps the remainder.
			// Example: a gap of 10 from rest gives 40, a step of 2 and a remainder of 8.
			this.springDelta = this.scrollOffset - this.displayOffset << 2;
			this.springVelocity += this.springDelta;
			this.displayOffset += this.springVelocity >> 4;
			this.springVelocity &= 15;
		}
	}
	
	private static int listX = 5;
	private static int listY = scaledHeight(task1Image)+25;
	private static int listWidth = CCanvas.logicalWidth - 10;
	private static int listHeight = CCanvas.logicalHeight - 65 - scaledHeight(task1Image);
	private int scrollOffset;
	private int displayOffset;
	private int holdFrames;
	private int dragStartY;
	private boolean dragging;
	private boolean flingBlocked;
	private int flingVelocity;
	private int springVelocity;
	private int springDelta;
	private int bounceOffset;
	private int maxScroll;
	private int[] dragHistory;
	private TouchButton confirmButton;
}
