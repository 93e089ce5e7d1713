/*
 * Abstract base for the game's screens: it holds the shared bitmaps (filled by the static
 * initializer and loadImages), a shared key-state table, and the per-screen buttons that are drawn
 * each frame. onKey sets flags in keyStates, update consumes them to fire the left or right button
 * listeners, and update then ticks every child button. A screen becomes current through switchTo
 * or reenter. Both clear input, set CCanvas.gameState and then call updateBackButton, which places
 * or removes the button in slot 9 based on that new state. enter chains switchTo with show, so the
 * input reset and the button placement run twice on that path.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

public abstract class GameScreen {
   public TouchButton[] widgets = new TouchButton[10];
   public boolean inputLocked = false;
   /**
    * Per-screen buttons: update ticks all non-null entries and paintWidgets draws them. Slot 9 is
    * owned by updateBackButton, which overwrites or nulls it. paintWidgets reads exactly 10 slots,
    * so this array must keep at least 10 entries.
    */
   public TouchButton[] children = new TouchButton[10];
   public TouchControls menuPanel = new TouchControls();
   public static Bitmap cornerFrame1;
   public static Bitmap cornerFrame2;
   public static Bitmap cornerFrame4;
   public static Bitmap cornerFrame7;
   public static Bitmap tab1Image;
   public static Bitmap tab2Image;
   public static Bitmap tab3Image;
   public static Bitmap tab4Image;
   public static Bitmap tab5Image;
   public static Bitmap tab6Image;
   public static Bitmap tab7Image;
   public static Bitmap tab8Image;
   public static Bitmap goctImage3;
   public static Bitmap goctImage2;
   public static Bitmap goctImage1;
   /**
    * Set only through setOffset, which also marks the screen state dirty.
    */
   private static int offsetX;
   private static int offsetY;
   public static Bitmap transTable;
   public static Bitmap serverSelect1;
   public static Bitmap serverSelect1Focus;
   public static Bitmap serverSelect2;
   public static Bitmap serverSelect2Focus;
   public static Bitmap characterImage;
   private static boolean initialized;
   public static Bitmap iconMenu1Image;
   public static Bitmap iconMenu2Image;
   public static Bitmap iconMenu3Image;
   public static Bitmap iconMenu4Image;
   public static Bitmap iconMenu5Image;
   public static Bitmap iconMenu6Image;
   public static Bitmap loadingImage;
   public static Bitmap loadingBorderImage;
   public static Bitmap beginImage;
   public static Bitmap chooseImage;
   public static Bitmap randomImage;
   public static Bitmap menuNameImage;
   public static Bitmap menuNameFocusImage;
   public static Bitmap statusImage;
   public static Bitmap lockImage;
   public static Bitmap taskButton;
   public static Bitmap taskButtonFocus;
   public static Bitmap backServer;
   public static Bitmap serverImage1;
   public static Bitmap serverImage2;
   public static Bitmap serverImage1Focus;
   public static Bitmap serverImage2Focus;
   public static Bitmap barbImage1;
   public static Bitmap barbImage2;
   public static Bitmap barbImage3;
   public static Bitmap bar0Image;
   public static Bitmap buttonFocusImage;
   public static Bitmap cornerFrameA1;
   public static Bitmap cornerFrameA2;
   public static Bitmap cornerFrameA3;
   public static Bitmap cornerFrameA4;
   public static Bitmap cornerFrameA5;
   public static Bitmap cornerFrameA6;
   public static Bitmap cornerFrameA7;
   public static Bitmap cornerFrameA8;
   public static Bitmap coinImage;
   public static Bitmap goldImage;
   public static Bitmap item1Image;
   public static Bitmap item2Image;
   public static Bitmap backImage;
   public static Bitmap backFocusImage;
   public static Bitmap addFriendImage;
   public static Bitmap addFriendFocusImage;
   public static Bitmap loginImage;
   public static Bitmap logoImage;
   public static Bitmap task1Image;
   public static Bitmap task3Image;
   public static Bitmap frameImage;
   public static Bitmap selectImage;
   public static Bitmap focusGreenImage;
   public static Bitmap focusBlueImage;
   public static Bitmap focusWhiteImage;
   public static Bitmap focusBlue2Image;
   public static Bitmap leftImage;
   public static Bitmap rightImage;
   public static Bitmap refreshImage;
   public static Bitmap refreshFocusImage;
   public static Bitmap nextImage;
   public static Bitmap nextFocusImage;
   /**
    * Image for the slot 9 button built in updateBackButton; its scaled size drives every placement
    * there. It is null until loadImages runs, and scaledWidth and scaledHeight then return 0.
    */
   private static Bitmap thuImage;
   private static Bitmap thuFocusImage;
   public static Bitmap changeLeftImage;
   public static Bitmap changeLeftFocusImage;
   public static Bitmap changeRightImage;
   public static Bitmap changeRightFocusImage;
   /**
    * Raised by setOffset and lowered by resetInput.
    */
   private static boolean dirty;
   /**
    * Static, so a single parent is shared by all screens; each switchTo overwrites it.
    */
   public static GameScreen parentScreen;
   public static int iconMenu1Width;
   public static int iconMenu2Width;
   public static int iconMenu3Width;
   public static int iconMenu4Width;
   public static int iconMenu5Width;
   public static int iconMenu6Width;
   public static int iconMenu1Height;
   public static int iconMenu2Height;
   public static int iconMenu3Height;
   public static int iconMenu4Height;
   public static int iconMenu5Height;
   public static int iconMenu6Height;
   public static int menuNameWidth;
   public static int menuNameHeight;
   public static int beginWidth;
   public static int beginHeight;
   public static int chooseWidth;
   public static int chooseHeight;
   public static int markWidth;
   public static int markHeight;
   public static Bitmap bar1Image;
   public static Bitmap bar2Image;
   public static Bitmap bar3Image;
   public static Bitmap bar4Image;
   public static Bitmap barShotImage;
   public static Bitmap moveButton1;
   public static Bitmap moveButton2;
   public static Bitmap shotButton1;
   public static Bitmap shotButton2;
   public static Bitmap iconMenuImage;
   public static Bitmap iconMenuFocusImage;
   public static Bitmap iconChatImage;
   public static Bitmap iconChatFocusImage;
   public static Bitmap iconCameraImage;
   public static Bitmap iconCameraFocusImage;
   public static Bitmap imgynImage;
   public static Bitmap cupBitmap;
   public static Bitmap markImage;
   public static Bitmap ownImage;
   public static Bitmap cloudImage1;
   public static Bitmap cloudImage2;
   public static int ownWidth;
   public static int ownHeight;
   public static int randomWidth;
   public static int randomHeight;
   public static int item1Width;
   public static int item1Height;
   public static int item2Width;
   public static int item2Height;
   public static int statusWidth;
   public static int statusHeight;
   /**
    * Cleared together by resetInput so a tap registered on one screen does not carry into the
    * next.
    */
   public static boolean clickedA;
   public static boolean clickedB;
   public static boolean clickedC;
   public static boolean clickedD;
   /**
    * Clip size applied by render before the buttons are painted.
    */
   public static int viewWidth;
   public static int viewHeight;
   public static Bitmap buttonImage;
   /**
    * Computed once at class load from the large black text size plus 6 pixels of padding. Later
    * font changes do not update it.
    */
   public static final int topMargin;
   public static int bottomY;
   public static int rowHeight;
   public static int centerX;
   /**
    * Shared input flags indexed by the slots onKey writes (2, 4, 5, 6, 8, 12, 13). A flag stays
    * set until update consumes it or resetInput clears it.
    */
   public static boolean[] keyStates;
   public static boolean[] keyStatesPrev;
   public static Bitmap cupImage;
   /**
    * Drawn rising over a player who levels up.
    */
   public static Bitmap bonusIcon;
   /**
    * Strip tiled down the right edge of the vertical list box.
    */
   public static Bitmap rowTile;
   public int posX;
   public int posY;
   /**
    * Only the low 4 bits survive each updateSpring step, so the velocity carried between calls is
    * always 0 to 15.
    */
   private int springVel;
   private int springForce;
   public TouchButton leftButton;
   public TouchButton rightButton;
   public TouchButton extraWidget;
   public int tabIndex;
   /**
    * Displacement that updateSpring pulls back to zero one step per call; 0 means at rest, and
    * updateSpring then does nothing.
    */
   public int springOffset;
   /**
    * Checked by the core dialog actions before they hide CCanvas.panel.
    */
   public boolean hasPanel;

   static {
      // These layout values read CCanvas and TextRenderer once, when the class is first used, so
      // those must already hold the real screen size and fonts.
      topMargin = TextRenderer.styleBlackLarge.textSize + 6;
      bottomY = CCanvas.logicalHeight - 30;
      rowHeight = 40;
      centerX = CCanvas.logicalWidth / 2 + 50;
      keyStates = new boolean[14];
      keyStatesPrev = new boolean[14];
      Bitmap popupImage = BattleScreen.popupImage;
      // MiscUtils.callback points at the gui bank only for the loads below, so bonusIcon comes
      // from that bank. It is reset to null at the end so later loads do not use it.
      ImageBank guiBank = new ImageBank("gui");
      MiscUtils.callback = guiBank;
      guiBank.loadImage("map_corner.png");
      bonusIcon = MiscUtils.callback.loadImage("level_up.png");
      cupImage = BitmapLoader.loadBitmap("/cup.png");
      BitmapLoader.loadBitmap("/x.png");
      BitmapLoader.loadBitmap("/v.png");
      MiscUtils.callback = null;
   }

   /**
    * Width in logical units: pixel width divided by CCanvas.scale with truncation, e.g. 61 pixels
    * at scale 2 gives 30. A null bitmap gives 0, so layout math still runs before images are
    * loaded.
    */
   public static int scaledWidth(Bitmap bitmap) {
      return bitmap != null ? bitmap.getWidth() / CCanvas.scale : 0;
   }

   /**
    * Stores the offset and marks the state dirty; resetInput clears that mark again.
    */
   public static void setOffset(int x, int y) {
      if (!initialized) {
         initialized = true;
      }

      offsetX = x;
      offsetY = y;
      dirty = true;
   }

   // Eases springOffset back toward zero and snaps it there once it is small.
   public void updateSpring() {
      if (this.springOffset != 0) {
         // The shift applies after the subtraction, so the force is -4 × offset. Trace from offset
         // 40 and velocity 0: 40 → 20 → 10 → 5 (velocity is left at 8) → 3 → snapped to 0.
         this.springForce = 0 - this.springOffset << 2;
         this.springVel += this.springForce;
         this.springOffset += this.springVel >> 3;
         // Masking a negative sum leaves a small positive remainder, e.g. -40 becomes 8. That is
         // why the step from 5 to 3 moves less than a pure halving would.
         this.springVel &= 15;
         if (MiscUtils.abs(this.springOffset) < 5) {
            this.springOffset = 0;
         }
      }
   }

   /**
    * Makes this screen current again without touching parentScreen, clearing any pending input
    * first.
    */
   public void reenter() {
      resetInput();
      // gameState must be set before updateBackButton, because that method picks the button
      // placement by comparing CCanvas.gameState.
      CCanvas.gameState = this;
      this.updateBackButton();
   }

   /**
    * Draws a bordered box centred horizontally. The x argument is used as the box's top edge, and
    * width and height count the repeated edge tiles, not pixels. Corners come from tab1, tab3,
    * tab6 and tab8, top and bottom edges from tab2 and tab7, and left and right edges from tab4
    * and tab5.
    */
   public static void drawFrame(CanvasRenderer canvas, int x, int width, int height) {
      // Widens the clip first so a clip left over from earlier drawing cannot cut off part of the
      // frame.
      CanvasRenderer.setClip(0, 0, 2000, 2000);
      canvas.setColor(-14181153);
      // Example: corners 10 wide, an edge tile 20 wide and width 3 give w = 80; on a 320-wide
      // logical screen the left edge is 160 - 40 = 120.
      int w = scaledWidth(tab1Image) + scaledWidth(tab3Image) + scaledWidth(tab2Image) * width;
      int h = scaledHeight(tab1Image) + scaledHeight(tab6Image) + scaledHeight(tab4Image) * height;
      int px = CCanvas.logicalWidth / 2 - w / 2;
      // The solid fill is inset by the tab1 corner size on every side, so the border tiles drawn
      // after it sit over its edges.
      canvas.fillRect(px + scaledWidth(tab1Image), x + scaledHeight(tab1Image), w - scaledWidth(tab1Image) * 2, h - scaledHeight(tab1Image) * 2);
      CanvasRenderer.drawBitmapScaled(tab1Image, px, x);
      CanvasRenderer.drawBitmapScaled(tab3Image, px + w - scaledWidth(tab3Image), x);
      CanvasRenderer.drawBitmapScaled(tab6Image, px, x + h - scaledHeight(tab6Image));
      CanvasRenderer.drawBitmapScaled(tab8Image, px + w - scaledWidth(tab8Image), x + h - scaledHeight(tab8Image));

      int i;
      // The top and bottom edge tiles start right after their left corner, and the side tiles
      // start right below their top corner.
      for(i = 0; i < width; ++i) {
         CanvasRenderer.drawBitmapScaled(tab2Image, px + scaledWidth(tab1Image) + scaledWidth(tab2Image) * i, x);
      }

      for(i = 0; i < width; ++i) {
         CanvasRenderer.drawBitmapScaled(tab7Image, px + scaledWidth(tab6Image) + scaledWidth(tab7Image) * i, x + h - scaledHeight(tab7Image));
      }

      for(i = 0; i < height; ++i) {
         CanvasRenderer.drawBitmapScaled(tab4Image, px, x + scaledHeight(tab1Image) + scaledHeight(tab4Image) * i);
      }

      for(i = 0; i < height; ++i) {
         CanvasRenderer.drawBitmapScaled(tab5Image, px + w - scaledWidth(tab5Image), x + scaledHeight(tab3Image) + scaledHeight(tab5Image) * i);
      }

   }

   /**
    * Both edges are inclusive, so a rectangle of width 10 accepts 11 x values.
    */
   public static boolean isInRect(int x, int y, int rectX, int rectY, int rectW, int rectH) {
      return x >= rectX && x <= rectX + rectW && y >= rectY && y <= rectY + rectH;
   }

   /**
    * w and h arrive in bitmap pixels and are divided by CCanvas.scale first. Only two anchors are
    * handled: HCENTER|VCENTER treats (ax, ay) as the centre, and 0 treats it as the top-left
    * corner. Any other anchor never matches.
    */
   public static boolean isInRectAnchored(int x, int y, int ax, int ay, int w, int h, int anchor) {
      w /= CCanvas.scale;
      h /= CCanvas.scale;
      // Example: a 40-pixel-wide image at scale 2 centred at ax = 100 accepts x from 90 to 110.
      return anchor == (CanvasRenderer.HCENTER | CanvasRenderer.VCENTER) ? x >= ax - w / 2 && x <= ax + w / 2 && y >= ay - h / 2 && y <= ay + h / 2 : (anchor == 0 ? x >= ax && x <= ax + w && y >= ay && y <= ay + h : false);
   }

   /**
    * Height counterpart of scaledWidth, with the same truncation and the same 0 for a null bitmap.
    */
   public static int scaledHeight(Bitmap bitmap) {
      return bitmap != null ? bitmap.getHeight() / CCanvas.scale : 0;
   }

   /**
    * Consumes the shared key flags: index 5 runs the left button's listener and index 13 runs the
    * right one's. Each flag is cleared when it is handled, so one press fires once.
    */
   public void update() {
      int i;
      if (keyStates[5]) {
         keyStates[5] = false;
         if (this.leftButton != null && this.leftButton.listener != null) {
            this.leftButton.listener.run();
         }
      }

      // Index 12 is only discarded here and triggers nothing. Both 12 and 13 are left set while
      // keyStatesPrev[5] is true.
      if (keyStates[12] && !keyStatesPrev[5]) {
         keyStates[12] = false;
      }

      if (keyStates[13] && !keyStatesPrev[5]) {
         keyStates[13] = false;
         if (this.rightButton != null && this.rightButton.listener != null) {
            this.rightButton.listener.run();
         }
      }

      // Runs after the key handling, so a listener that rebuilds children in this frame has its
      // new buttons updated in the same pass.
      for(i = 0; i < this.children.length; ++i) {
         if (this.children[i] != null) {
            this.children[i].updateState();
         }
      }

   }

   // Shows or hides the button in slot 9 and places it for the current screen.
   public final void updateBackButton() {
      // A nonzero pending count shows the button; zero removes it from slot 9.
      if (CCanvas.menu.pendingCount != 0) {
         // A fresh button and CloseAction are built on every call, so its press state does not
         // carry over between screens.
         this.children[9] = new TouchButton(thuImage, new CloseAction(this));
         this.children[9].pressedImage = thuFocusImage;
         // Screens in this list get the button at the top right. The list includes
         // CCanvas.effects, which CloseAction enters while pendingCount is still nonzero, so the
         // screen it opens places the button there.
         if (CCanvas.gameState != CCanvas.panel && CCanvas.gameState != CCanvas.music && CCanvas.gameState != CCanvas.quest && CCanvas.gameState != CCanvas.mission && CCanvas.gameState != CCanvas.effects && CCanvas.gameState != CCanvas.bag) {
            if (CCanvas.gameState == CCanvas.camera) {
               // On screen tier 2 these screens use the bottom-left corner. For example, a scaled
               // image 30 wide and 20 high on a 240-high screen gives x = 15 + 5 = 20 and y = 240
               // - 3 - 10 = 227.
               if (CCanvas.screenTier == 2) {
                  this.children[9].x = scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = CCanvas.logicalHeight - 3 - scaledHeight(thuImage) / 2;
               } else {
                  // On other tiers the button sits 5 units past the right side of that screen's
                  // box, bottom-aligned with it, using the box fields each screen exposes
                  // statically.
                  this.children[9].x = FarmScreen.boxX + FarmScreen.boxW + scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = FarmScreen.boxY + FarmScreen.boxH - scaledHeight(thuImage) / 2;
               }
            } else if (CCanvas.gameState == CCanvas.battle) {
               if (CCanvas.screenTier == 2) {
                  this.children[9].x = scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = CCanvas.logicalHeight - 3 - scaledHeight(thuImage) / 2;
               } else {
                  this.children[9].x = ShopScreen.margin + ShopScreen.panelWidth + scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = ShopScreen.panelY + ShopScreen.panelHeight - scaledHeight(thuImage) / 2;
               }
            } else if (CCanvas.gameState == CCanvas.weather) {
               if (CCanvas.screenTier == 2) {
                  this.children[9].x = scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = CCanvas.logicalHeight - 3 - scaledHeight(thuImage) / 2;
               } else {
                  this.children[9].x = ItemListScreen.listX + ItemListScreen.listWidth + scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = ItemListScreen.listY + ItemListScreen.listHeight - scaledHeight(thuImage) / 2;
               }
            } else if (CCanvas.gameState == CCanvas.skill) {
               if (CCanvas.screenTier == 2) {
                  this.children[9].x = scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = CCanvas.logicalHeight - 3 - scaledHeight(thuImage) / 2;
               } else {
                  this.children[9].x = LevelSelectScreen.listLeft + LevelSelectScreen.listRight + scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = LevelSelectScreen.listTop + LevelSelectScreen.listBottom - scaledHeight(thuImage) / 2;
               }
            } else if (CCanvas.gameState == CCanvas.equipment) {
               if (CCanvas.screenTier == 2) {
                  this.children[9].x = scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = CCanvas.logicalHeight - 3 - scaledHeight(thuImage) / 2;
               } else {
                  this.children[9].x = EquipmentPanel.marginLeft + EquipmentPanel.listWidth + scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = EquipmentPanel.listTop + EquipmentPanel.listViewHeight - scaledHeight(thuImage) / 2;
               }
            } else if (CCanvas.gameState == CCanvas.clock) {
               if (CCanvas.screenTier == 2) {
                  this.children[9].x = scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = CCanvas.logicalHeight - 3 - scaledHeight(thuImage) / 2;
               } else {
                  this.children[9].x = LevelListScreen.listX + LevelListScreen.listWidth + scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = LevelListScreen.listY + LevelListScreen.listHeight - scaledHeight(thuImage) / 2;
               }
            } else if (CCanvas.gameState == CCanvas.team) {
               if (CCanvas.screenTier == 2) {
                  this.children[9].x = scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = CCanvas.logicalHeight - 3 - scaledHeight(thuImage) / 2;
               } else {
                  this.children[9].x = SkillUpgradePage.marginLeft + SkillUpgradePage.panelWidth + scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = SkillUpgradePage.panelTop + SkillUpgradePage.panelHeight - scaledHeight(thuImage) / 2;
               }
            } else if (CCanvas.gameState == CCanvas.gameData) {
               // The gameData and hero screens always use the top right near the title row, on
               // every tier.
               this.children[9].x = CCanvas.logicalWidth - scaledWidth(thuImage) / 2 - 5;
               this.children[9].y = GameMenu.titleY + 2;
            } else if (CCanvas.gameState == CCanvas.iconSet) {
               if (CCanvas.screenTier == 2) {
                  this.children[9].x = scaledWidth(thuImage) / 2 + 5;
                  this.children[9].y = CCanvas.logicalHeight - 3 - scaledHeight(thuImage) / 2;
               } else {
                  this.children[9].x = CCanvas.logicalWidth - 5 - scaledWidth(thuImage) / 2;
                  this.children[9].y = CCanvas.logicalHeight - 45 - scaledHeight(thuImage);
               }
            } else if (CCanvas.gameState == CCanvas.setting) {
               this.children[9].x = scaledWidth(thuImage) / 2 + 5;
               this.children[9].y = CCanvas.logicalHeight - 5 - scaledHeight(thuImage) / 2 - scaledHeight(transTable);
            } else if (CCanvas.gameState == CCanvas.monster) {
               this.children[9].x = CCanvas.logicalWidth - 5 - scaledWidth(thuImage) / 2;
               this.children[9].y = CCanvas.logicalHeight - 3 - scaledHeight(transTable) - scaledHeight(thuImage) / 2;
            } else if (CCanvas.gameState == CCanvas.ranking) {
               this.children[9].x = CCanvas.logicalWidth - 5 - scaledWidth(thuImage) / 2;
               this.children[9].y = CCanvas.logicalHeight - 3 - scaledHeight(thuImage) / 2;
            } else if (CCanvas.gameState == CCanvas.hero) {
               this.children[9].x = CCanvas.logicalWidth - 5 - scaledWidth(thuImage) / 2;
               this.children[9].y = GameMenu.titleY + 2;
            } else {
               this.children[9].x = scaledWidth(thuImage) / 2 + 5;
               this.children[9].y = CCanvas.logicalHeight - 3 - scaledHeight(thuImage) / 2;
            }
         } else {
            this.children[9].x = CCanvas.logicalWidth - scaledWidth(thuImage) / 2 - 5;
            this.children[9].y = GameMenu.titleY;
         }
      } else {
         // Dropping the button here is what hides it once CloseAction has zeroed the pending count
         // and a screen is entered again.
         this.children[9] = null;
      }

   }

   public void onShow() {
   }

   public void onHide() {
   }

   /**
    * Clears every slot, including the slot 9 button, until updateBackButton runs again.
    */
   public final void clearWidgets() {
      for(int i = 0; i < this.children.length; ++i) {
         this.children[i] = null;
      }

   }

   /**
    * Loads the shared bitmaps and then measures a subset of them, so it must run before any screen
    * reads the width and height fields below or the images used by updateBackButton.
    */
   public static void loadImages() {
      transTable = BitmapLoader.loadBitmap("/transtab.png");
      backServer = BitmapLoader.loadBitmap("/backserver.png");
      serverImage1 = BitmapLoader.loadBitmap("/imgsv1.png");
      serverImage2 = BitmapLoader.loadBitmap("/imgsv2.png");
      serverImage1Focus = BitmapLoader.loadBitmap("/imgsv1f.png");
      serverImage2Focus = BitmapLoader.loadBitmap("/imgsv2f.png");
      loginImage = BitmapLoader.loadBitmap("/login.png");
      // Screen tier 2 loads the _h variant of the image; every other tier loads the plain one.
      logoImage = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/logo_h.png") : BitmapLoader.loadBitmap("/logo.png");
      characterImage = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/nhanvat_h.png") : BitmapLoader.loadBitmap("/nhanvat.png");
      buttonImage = BitmapLoader.loadBitmap("/buttonn.png");
      buttonFocusImage = BitmapLoader.loadBitmap("/buttonf.png");
      taskButton = BitmapLoader.loadBitmap("/bttask.png");
      taskButtonFocus = BitmapLoader.loadBitmap("/bttaskf.png");
      goctImage1 = BitmapLoader.loadBitmap("/goctf1");
      goctImage2 = BitmapLoader.loadBitmap("/goctf2");
      goctImage3 = BitmapLoader.loadBitmap("/goctf3");
      serverSelect1 = BitmapLoader.loadBitmap("/serverselect1.png");
      serverSelect2 = BitmapLoader.loadBitmap("/serverselect2.png");
      serverSelect1Focus = BitmapLoader.loadBitmap("/serverselect1f.png");
      serverSelect2Focus = BitmapLoader.loadBitmap("/serverselect2f.png");
      cornerFrame1 = BitmapLoader.loadBitmap("/goc1.png");
      cornerFrame2 = BitmapLoader.loadBitmap("/goc2.png");
      BitmapLoader.loadBitmap("/goc3.png");
      cornerFrame4 = BitmapLoader.loadBitmap("/goc4.png");
      BitmapLoader.loadBitmap("/goc5.png");
      BitmapLoader.loadBitmap("/goc6.png");
      cornerFrame7 = BitmapLoader.loadBitmap("/goc7.png");
      BitmapLoader.loadBitmap("/goc8.png");
      rowTile = BitmapLoader.loadBitmap("/thanh1.png");
      BitmapLoader.loadBitmap("/thanh2.png");
      BitmapLoader.loadBitmap("/thanh3.png");
      BitmapLoader.loadBitmap("/thanh4.png");
      BitmapLoader.loadBitmap("/goc1.png");
      cloudImage1 = BitmapLoader.loadBitmap("/imgcloud1.png");
      cloudImage2 = BitmapLoader.loadBitmap("/imgcloud2.png");
      menuNameImage = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/menuname_h.png") : BitmapLoader.loadBitmap("/menuname.png");
      menuNameFocusImage = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/menunamef_h.png") : BitmapLoader.loadBitmap("/menunamef.png");
      iconMenu1Image = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/iconmenu1_h.png") : BitmapLoader.loadBitmap("/iconmenu1.png");
      iconMenu2Image = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/iconmenu2_h.png") : BitmapLoader.loadBitmap("/iconmenu2.png");
      iconMenu3Image = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/iconmenu3_h.png") : BitmapLoader.loadBitmap("/iconmenu3.png");
      iconMenu4Image = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/iconmenu4_h.png") : BitmapLoader.loadBitmap("/iconmenu4.png");
      iconMenu5Image = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/iconmenu5_h.png") : BitmapLoader.loadBitmap("/iconmenu5.png");
      iconMenu6Image = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/iconmenu6_h.png") : BitmapLoader.loadBitmap("/iconmenu6.png");
      beginImage = BitmapLoader.loadBitmap("/imgbegin.png");
      chooseImage = BitmapLoader.loadBitmap("/choingay.png");
      randomImage = BitmapLoader.loadBitmap("/ngaunhien.png");
      markImage = BitmapLoader.loadBitmap("/danhdu.png");
      ownImage = BitmapLoader.loadBitmap("/banthan.png");
      backImage = BitmapLoader.loadBitmap("/back.png");
      backFocusImage = BitmapLoader.loadBitmap("/backf.png");
      task1Image = BitmapLoader.loadBitmap("/task1.png");
      BitmapLoader.loadBitmap("/task2.png");
      task3Image = BitmapLoader.loadBitmap("/task3.png");
      BitmapLoader.loadBitmap("/task4.png");
      BitmapLoader.loadBitmap("/trans.png");
      loadingImage = BitmapLoader.loadBitmap("/loading.png");
      loadingBorderImage = BitmapLoader.loadBitmap("/loading_border.png");
      tab1Image = BitmapLoader.loadBitmap("/tab1");
      tab2Image = BitmapLoader.loadBitmap("/tab2");
      tab3Image = BitmapLoader.loadBitmap("/tab3");
      tab4Image = BitmapLoader.loadBitmap("/tab4");
      tab5Image = BitmapLoader.loadBitmap("/tab5");
      tab6Image = BitmapLoader.loadBitmap("/tab6");
      tab7Image = BitmapLoader.loadBitmap("/tab7");
      tab8Image = BitmapLoader.loadBitmap("/tab8");
      // The pair used for the normal and pressed looks of the slot 9 button.
      thuImage = BitmapLoader.loadBitmap("/thu.png");
      thuFocusImage = BitmapLoader.loadBitmap("/thuf.png");
      frameImage = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/khung_h.png") : BitmapLoader.loadBitmap("/khung.png");
      selectImage = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/select_h.png") : BitmapLoader.loadBitmap("/select.png");
      focusBlueImage = BitmapLoader.loadBitmap("/focusblue.png");
      focusWhiteImage = BitmapLoader.loadBitmap("/focuswhite.png");
      focusGreenImage = BitmapLoader.loadBitmap("/focusgreen.png");
      focusBlue2Image = BitmapLoader.loadBitmap("/focusblue2.png");
      coinImage = BitmapLoader.loadBitmap("/xu.png");
      item1Image = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/item1_h.png") : BitmapLoader.loadBitmap("/item1.png");
      item2Image = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/item2_h.png") : BitmapLoader.loadBitmap("/item2.png");
      goldImage = BitmapLoader.loadBitmap("/luong.png");
      cornerFrameA1 = BitmapLoader.loadBitmap("/goc1");
      cornerFrameA2 = BitmapLoader.loadBitmap("/goc2");
      cornerFrameA3 = BitmapLoader.loadBitmap("/goc3");
      cornerFrameA4 = BitmapLoader.loadBitmap("/goc4");
      cornerFrameA5 = BitmapLoader.loadBitmap("/goc5");
      cornerFrameA6 = BitmapLoader.loadBitmap("/goc6");
      cornerFrameA7 = BitmapLoader.loadBitmap("/goc7");
      cornerFrameA8 = BitmapLoader.loadBitmap("/goc8");
      leftImage = BitmapLoader.loadBitmap("/left");
      rightImage = BitmapLoader.loadBitmap("/right");
      barbImage1 = BitmapLoader.loadBitmap("/barb1");
      barbImage2 = BitmapLoader.loadBitmap("/barb2");
      barbImage3 = BitmapLoader.loadBitmap("/barb3");
      iconMenuImage = BitmapLoader.loadBitmap("/iconmenu");
      iconMenuFocusImage = BitmapLoader.loadBitmap("/iconmenuf");
      iconChatImage = BitmapLoader.loadBitmap("/iconchat");
      iconChatFocusImage = BitmapLoader.loadBitmap("/iconchatf");
      iconCameraImage = BitmapLoader.loadBitmap("/iconcamera");
      iconCameraFocusImage = BitmapLoader.loadBitmap("/iconcameraf");
      moveButton1 = BitmapLoader.loadBitmap("/btmove1");
      moveButton2 = BitmapLoader.loadBitmap("/btmove2");
      BitmapLoader.loadBitmap("/btmove3");
      shotButton1 = BitmapLoader.loadBitmap("/btshot1");
      shotButton2 = BitmapLoader.loadBitmap("/btshot2");
      bar0Image = BitmapLoader.loadBitmap("/bar0");
      bar1Image = BitmapLoader.loadBitmap("/bar1");
      bar2Image = BitmapLoader.loadBitmap("/bar2");
      bar3Image = BitmapLoader.loadBitmap("/bar3");
      bar4Image = BitmapLoader.loadBitmap("/bar4");
      barShotImage = CCanvas.screenTier == 2 ? BitmapLoader.loadBitmap("/barshot_h") : BitmapLoader.loadBitmap("/barshot");
      imgynImage = BitmapLoader.loadBitmap("/imgyn");
      cupBitmap = BitmapLoader.loadBitmap("/cup");
      refreshImage = BitmapLoader.loadBitmap("/refresh");
      refreshFocusImage = BitmapLoader.loadBitmap("/refreshf");
      nextImage = BitmapLoader.loadBitmap("/next");
      nextFocusImage = BitmapLoader.loadBitmap("/nextf");
      addFriendImage = BitmapLoader.loadBitmap("/themban");
      addFriendFocusImage = BitmapLoader.loadBitmap("/thembanf");
      statusImage = BitmapLoader.loadBitmap("/trangthai");
      BitmapLoader.loadBitmap("/chuagui");
      BitmapLoader.loadBitmap("/dagui");
      lockImage = BitmapLoader.loadBitmap("/lock");
      changeLeftImage = BitmapLoader.loadBitmap("changeleft");
      changeLeftFocusImage = BitmapLoader.loadBitmap("changeleftf");
      changeRightImage = BitmapLoader.loadBitmap("changeright");
      changeRightFocusImage = BitmapLoader.loadBitmap("changerightf");
      // These measurements call methods on the loaded images, so each of them must have loaded.
      // They are raw pixel sizes, not divided by CCanvas.scale.
      iconMenu1Width = iconMenu1Image.getWidth();
      iconMenu2Width = iconMenu2Image.getWidth();
      iconMenu3Width = iconMenu3Image.getWidth();
      iconMenu4Width = iconMenu4Image.getWidth();
      iconMenu5Width = iconMenu5Image.getWidth();
      iconMenu6Width = iconMenu6Image.getWidth();
      // The images hold frames stacked vertically, and each height is the size of one frame, e.g.
      // a 150-pixel iconmenu1 sheet with 5 frames gives 30.
      iconMenu1Height = iconMenu1Image.getHeight() / 5;
      iconMenu2Height = iconMenu2Image.getHeight() / 6;
      iconMenu3Height = iconMenu3Image.getHeight() / 6;
      iconMenu4Height = iconMenu4Image.getHeight() / 5;
      iconMenu5Height = iconMenu5Image.getHeight() / 4;
      iconMenu6Height = iconMenu6Image.getHeight() / 6;
      menuNameWidth = menuNameImage.getWidth();
      menuNameHeight = menuNameImage.getHeight() / 2;
      beginWidth = beginImage.getWidth();
      beginHeight = beginImage.getHeight() / 2;
      chooseWidth = chooseImage.getWidth();
      chooseHeight = chooseImage.getHeight() / 2;
      markWidth = markImage.getWidth();
      markHeight = markImage.getHeight() / 2;
      ownWidth = ownImage.getWidth();
      ownHeight = ownImage.getHeight() / 2;
      randomWidth = randomImage.getWidth();
      randomHeight = randomImage.getHeight() / 2;
      item1Width = item1Image.getWidth();
      item1Height = item1Image.getHeight() / 5;
      item2Width = item2Image.getWidth();
      item2Height = item2Image.getHeight() / 5;
      statusWidth = statusImage.getWidth();
      statusHeight = statusImage.getHeight() / 3;
   }

   /**
    * Default painting: undo any translation left on the canvas, clip to the view size, then draw
    * the buttons.
    */
   public void render(CanvasRenderer canvas) {
      // Translating by the negative of the current offset brings the origin back to (0, 0) before
      // the clip is set.
      canvas.translate(-canvas.getOffsetX(), -canvas.getOffsetY());
      CanvasRenderer.setClip(0, 0, viewWidth, viewHeight);
      this.paintWidgets(canvas);
   }

   public void onPointerDown(int x, int y) {
   }

   public void onPointerUp(int x, int y) {
   }

   /**
    * Maps the negative key codes -1 to -7 to flag slots 2, 8, 4, 6, 5, 12 and 13. Any other code
    * is ignored. A flag only ever goes up here; update or resetInput brings it down.
    */
   public void onKey(int keyCode) {
      switch(keyCode) {
      case -7:
         keyStates[13] = true;
         break;
      case -6:
         keyStates[12] = true;
         break;
      case -5:
         keyStates[5] = true;
         break;
      case -4:
         keyStates[6] = true;
         break;
      case -3:
         keyStates[4] = true;
         break;
      case -2:
         keyStates[8] = true;
         break;
      case -1:
         keyStates[2] = true;
      }

   }

   public void onDrag(int x, int y) {
   }

   /**
    * Called on every screen change so a key or touch begun on the old screen is not seen by the
    * new one. It also clears the dirty mark set by setOffset.
    */
   public static void resetInput() {
      for(int i = 0; i < keyStates.length; ++i) {
         keyStatesPrev[i] = keyStates[i] = false;
      }

      clickedA = false;
      clickedB = false;
      clickedC = false;
      clickedD = false;
      TouchInput.longPressed = false;
      TouchInput.dragging = false;
      TouchInput.pressed = false;
      dirty = false;
   }

   /**
    * Draws the left and right buttons first and then slots 0 to 9 in order, so a later slot,
    * including the slot 9 button, paints over earlier ones.
    */
   public final void paintWidgets(CanvasRenderer canvas) {
      // The left and right buttons are hidden while a scene is active; the child buttons are still
      // drawn.
      if (CCanvas.currentScene == null) {
         if (this.leftButton != null) {
            this.leftButton.draw(canvas);
         }

         if (this.rightButton != null) {
            this.rightButton.draw(canvas);
         }
      }

      for(int i = 0; i < 10; ++i) {
         TouchButton button = this.children[i];
         if (button != null) {
            button.draw(canvas);
         }
      }

   }

   /**
    * Records the parent, clears input and makes this screen current, then places the slot 9 button
    * for it.
    */
   public void switchTo(GameScreen parent) {
      // Because the field is static, entering another screen afterwards replaces this value for
      // every screen.
      parentScreen = parent;
      resetInput();
      CCanvas.gameState = this;
      this.updateBackButton();
   }

   /**
    * Opens this screen from parent: switchTo records the parent and sets up the screen, then show
    * runs this screen's own show step.
    */
   public void show(GameScreen parent) {
      this.enter(parent);
   }

   /**
    * switchTo sets up the screen with the given parent. The default show then calls reenter, which
    * repeats the input reset and the button placement.
    */
   public void enter(GameScreen parent) {
      this.switchTo(parent);
      this.show();
   }

   /**
    * Makes this screen current again without changing parentScreen.
    */
   public void show() {
      this.reenter();
   }

   /**
    * Rebuilds the screen after a dialog closes; by default it is entered again.
    */
   public void refresh() {
      this.reenter();
   }

   /**
    * Per-frame input step of screens that split it from update; such a screen calls it from its
    * update.
    */
   public void handleInput() {
   }

   /**
    * Compares by reference, so the check is true only when this very instance is
    * CCanvas.gameState.
    */
   public final boolean isCurrent() {
      return CCanvas.gameState == this;
   }
}
