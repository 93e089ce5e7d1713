/*
 * Screen of ten selectable slots, shown six at a time in two columns of three frames, with arrow
 * buttons and a back button. The constructor and switchTo compute frame positions from the canvas
 * size, scale and screen tier. switchTo also rebuilds each slot's GlassBoard from the progress
 * tables and creates the purchase buttons. update() turns a touch on a frame into
 * selectedCharacter and, on release near the start point, runs the confirm action. render draws
 * frames and cells, then a score-level line, a lock image or a label, depending on lockStates.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import android.graphics.Bitmap;

public final class LevelSelect extends GameMenu {
    static {
        String[] headers = {new StringBuilder(String.valueOf(Strings.wideHeaderLabel())).append("        ").toString(),
                new StringBuilder(String.valueOf(Strings.mediumHeaderLabel())).append("   ").toString(),
                new StringBuilder(String.valueOf(Strings.narrowHeaderLabel())).append("  ").toString()};
    }

    private static int touchStartY;
    private static int touchStartX;
    public static byte[] stageStars;
    public static byte[] stageScores;
    private static int[][] stageInfo=new int[10][];
    private static Bitmap lockImage=BattleScreen.lockSmallImage;
    /**
     * Absolute index 0-9 of the highlighted slot, or -1 for none; it is static, so all instances
     * share it.
     */
    public static int selectedCharacter=2;
    public static int slotGap = 3;
    /**
     * Per slot, 0 makes render show score text or a lock image; any other value shows the label
     * instead.
     */
    public static byte[] lockStates=new byte[10];
    public static int[] scores=new int[10];
    public static int[] levels=new int[10];
    /**
     * Frame positions on one page: indices 0-2 form the left column, drawn left-anchored, and 3-5
     * the right column, right-anchored at the mirrored x.
     */
    private int[] slotX;
    private int[] slotY;
    private int slotCount;
    public int page;
    private int slotHeight;
    private int slotYOffset;
    private int cellOffsetX;
    private int cellOffsetY;
    private int slotPos;

    GlassBoard[] cells=new GlassBoard[10];
    TouchButton startButton;
    TouchButton retryButton;
    private TouchButton okButton;
    private TouchButton closeButton;
    private GameScreen owner;
    private TouchButton actionButton;
    private int totalSlots=10;

    private int[] rowPositions;
    private int rowStart;
    private int rowStep;
    private boolean touchHeld=false;
    private boolean slotSelected=false;

    public LevelSelect() {
        page = 0;
        layoutSlots();

        // stageScores and stageStars must hold at least ten entries before the first instance is
        // built, because every index from 0 to 9 is read here.
        stageInfo[0] = new int[]{stageScores[0], stageStars[0], Bullet.data[0]};
        stageInfo[1] = new int[]{stageScores[1], stageStars[1], Bullet.data[1]};
        stageInfo[2] = new int[]{stageScores[2], stageStars[2], Bullet.data[2]};
        stageInfo[3] = new int[]{stageScores[3], stageStars[3], Bullet.data[3]};
        stageInfo[4] = new int[]{stageScores[4], stageStars[4], Bullet.data[4]};
        stageInfo[5] = new int[]{stageScores[5], stageStars[5], Bullet.data[5]};
        stageInfo[6] = new int[]{stageScores[6], stageStars[6], Bullet.data[6]};
        stageInfo[7] = new int[]{stageScores[7], stageStars[7], Bullet.data[7]};
        stageInfo[8] = new int[]{stageScores[8], stageStars[8], Bullet.data[8]};
        stageInfo[9] = new int[]{stageScores[9], stageStars[9], 0};
        // children[0] is the back button; the end of the constructor also makes it the right
        // button.
        this.children[0]=new TouchButton(backImage,new CloseCanvasAction(this));
        this.children[0].pressedImage= backFocusImage;
        this.children[0].x= titleX;
        this.children[0].y= titleY;
        // okButton runs DecreaseCounterAction and closeButton runs IncreaseCounterAction; they sit
        // left and right, just below mid-screen.
        this.okButton =new TouchButton(changeLeftImage,new DecreaseCounterAction(this));
        this.okButton.pressedImage= changeLeftFocusImage;
        this.okButton.x= titleX;
        this.okButton.y= CCanvas.logicalHeight /2+scaledHeight(task1Image)/2;
        this.children[1]= this.okButton;
        this.closeButton =new TouchButton(changeRightImage,new IncreaseCounterAction(this));
        this.closeButton.pressedImage= changeRightFocusImage;
        this.closeButton.x= CCanvas.logicalWidth -5-scaledWidth(changeRightImage)/2;
        this.closeButton.y= CCanvas.logicalHeight /2+scaledHeight(task1Image)/2;
        this.children[2]= this.closeButton;
        this.actionButton =new TouchButton(Strings.confirmLabel(),new ConfirmPurchaseAction(this));

        this.rightButton=this.children[0];
        this.rowPositions =new int[totalSlots];
        initRowPositions();
    }

    /**
     * Fills the shared message box with the text and two buttons, leaving the middle button empty,
     * and makes it the current scene.
     */
    public static void showDialog(String text,TouchButton btn1,TouchButton btn2) {
        CCanvas.messageBox.setText(text);
        CCanvas.messageBox.setButtons(btn1, null, btn2);
        CCanvas.currentScene=CCanvas.messageBox;
    }

    /**
     * Both columns share three rows whose y comes from the screen centre, the slot height divided
     * by scale and half the task image height. Each column's x lies 20 plus the back-image width
     * in from its side.
     */
    private void layoutSlots() {
        this.slotHeight = menuNameHeight;
        this.slotYOffset = scaledHeight(task1Image)/2;
        this.slotX=new int[]{20+scaledWidth(backImage),20+scaledWidth(backImage),20+scaledWidth(backImage), CCanvas.logicalWidth -(20+scaledWidth(backImage)), CCanvas.logicalWidth -(20+scaledWidth(backImage)), CCanvas.logicalWidth -(20+scaledWidth(backImage))};
        this.slotY=new int[]{ CCanvas.logicalHeight /2-this.slotHeight/ CCanvas.scale-menuNameHeight/ CCanvas.scale+this.slotYOffset, CCanvas.logicalHeight /2-this.slotHeight/2/ CCanvas.scale+this.slotYOffset, CCanvas.logicalHeight /2+this.slotHeight/ CCanvas.scale+this.slotYOffset, CCanvas.logicalHeight /2-this.slotHeight/ CCanvas.scale-menuNameHeight/ CCanvas.scale+this.slotYOffset, CCanvas.logicalHeight /2-this.slotHeight/2/ CCanvas.scale+this.slotYOffset, CCanvas.logicalHeight /2+this.slotHeight/ CCanvas.scale+this.slotYOffset};
        this.slotCount=this.slotX.length;
        this.cellOffsetX= CCanvas.screenTier==0?17:CCanvas.scale*6+20;
        this.cellOffsetY= CCanvas.screenTier==0?17:CCanvas.scale*6+20;
        // The inset of a cell inside its frame depends on screenTier: 17 for tier 0, 23 for tier
        // 2, scale*6+17 for tier 4 and scale*7+23 otherwise; e.g. tier 3 at scale 2 gives 37.
        if(CCanvas.screenTier==0){
            this.cellOffsetX=17;
            this.cellOffsetY=17;
        }else if(CCanvas.screenTier==2){
            this.cellOffsetX=23;
            this.cellOffsetY=23;
        }else if(CCanvas.screenTier==4){
            this.cellOffsetX=CCanvas.scale*6+17;
            this.cellOffsetY=CCanvas.scale*6+17;
        }else {
            this.cellOffsetX=CCanvas.scale*7+23;
            this.cellOffsetY=CCanvas.scale*7+23;
        }
    }

    /**
     * Entries are one logical width apart, starting at half a width; e.g. width 480 gives 240,
     * 720, 1200 and so on.
     */
    private void initRowPositions(){
        rowStep =CCanvas.logicalWidth;
        rowStart= rowStep /2;
        for(int i=0;i<totalSlots;i++){
            rowPositions[i]=rowStart+ rowStep *i;
        }
    }

    @Override
    public final void onShow() {

    }

    /**
     * While any scene is current, such as the message box, the right button is cleared and key 13
     * is consumed and drops the selection; otherwise the back button becomes the right button
     * again.
     */
    @Override
    public final void onKey(int keyCode) {
        super.onKey(keyCode);
        if(CCanvas.currentScene!=null){
            rightButton=null;
            if(keyStates[13]){
                keyStates[13]=false;
                if(selectedCharacter!=-1){
                    selectedCharacter=-1;
                }
            }
        }else{
            rightButton=children[0];
        }
    }

    /**
     * Resets to page 0 and slot 0, recomputes the layout and clears the shared drawables and the
     * pending menu count. It then rebuilds cells and purchase buttons before re-entering, and
     * stores the caller for back().
     */
    @Override
    public final void switchTo(GameScreen screen) {
        page=0;
        selectedCharacter=0;
        totalSlots=10;
        layoutSlots();
        owner = screen;
        CCanvas.drawables.removeAllElements();
        CCanvas.menu.pendingCount = 0;
        initRowPositions();
        loadCells();
        createButtons();

        super.reenter();
    }


    @Override
    public final void render(CanvasRenderer renderer) {
        int i;
        drawTitleBox(renderer,infoX,rightEdgeX, CCanvas.logicalHeight -10-scaledHeight(coinImage));
        drawMenu(renderer);

        Overlay.paint(renderer);
        renderer.translate(0,0);
        // Position of the selection on the current page; e.g. selection 7 on page 1 gives 7-6=1,
        // the second left frame.
        int relativeIndex=selectedCharacter-this.slotCount*this.page;
        for(i=0;i<this.slotCount;i++){
            if(i==0 || i==1 || i==2) {
                CanvasRenderer.drawTransformedScaled((relativeIndex==i && slotSelected)?menuNameFocusImage:menuNameImage, 0, 0, menuNameWidth, menuNameHeight, 2, slotX[i], slotY[i], CanvasRenderer.TOP|CanvasRenderer.LEFT);
            }else{
                CanvasRenderer.drawTransformedScaled((relativeIndex==i && slotSelected)?menuNameFocusImage:menuNameImage, 0, 0, menuNameWidth, menuNameHeight,0, slotX[i], slotY[i], CanvasRenderer.TOP|CanvasRenderer.RIGHT);
            }
        }
        // the first page shows slots 0..totalSlots/2, the next page the rest
        for(i=(this.page<=0?0:(this.totalSlots/2+1));i<(this.page<=0?(this.totalSlots/2+1):this.totalSlots);i++) {
            // slotPos maps i to a frame index; on page 1, i runs 6-9, so slotPos is 0-3 and frames
            // 4 and 5 get no cell.
            if(page>0){
                slotPos=i-this.slotCount;
            }else{
                slotPos=i;
            }
            // Indices 0-2 and 6-8 fall in the left column, so cells and text are offset rightward;
            // 3-5 and 9 fall in the right column and are offset leftward.
            if(i==0 || i==1 || i==2 || i==6 || i==7 || i==8) {
                cells[i].draw(renderer, 2, cursorX, slotX[slotPos] + cellOffsetX, slotY[slotPos] + cellOffsetY + 10);
                if(lockStates[i]==0){
                    // An unlocked slot shows "score-level" only while selected, and a level of -1
                    // drops the level part; any other slot with lock state 0 shows the lock image.
                    if(selectedCharacter==i){
                        String str = scores[selectedCharacter]+ Strings.scoreUnit();
                        String str2=levels[selectedCharacter]+Strings.levelUnit();
                        if(levels[selectedCharacter]== -1){
                            str2="";
                        }
                        TextRenderer.styleWhitePlain.drawText(renderer, new StringBuilder(String.valueOf(str)).append("-").append(str2).toString(), slotX[slotPos] +(cellOffsetX<<1), slotY[slotPos] +menuNameHeight/2/ CCanvas.scale- TextRenderer.styleWhitePlain.textSize /2,0);
                    }else{
                        CanvasRenderer.drawScaledAnchored(lockImage, slotX[slotPos] + menuNameWidth / 2 / CCanvas.scale + cellOffsetX / 2, slotY[slotPos] + menuNameHeight / 2 / CCanvas.scale, CanvasRenderer.VCENTER|CanvasRenderer.HCENTER);
                    }
                }else {
                    TextRenderer.styleWhitePlain.drawText(renderer, "CHỌN", slotX[slotPos] + menuNameWidth / 2 / CCanvas.scale + cellOffsetX / 2, slotY[slotPos] + menuNameHeight / 2 / CCanvas.scale - TextRenderer.styleWhitePlain.textSize / 2, 2);
                }
            }else {
                cells[i].draw(renderer, 0, cursorX, slotX[slotPos] - cellOffsetX, slotY[slotPos] + cellOffsetY + 10);
                if(lockStates[i]==0){
                    if(selectedCharacter==i){
                        String str = scores[selectedCharacter] + Strings.scoreUnit();
                        String str2 = levels[selectedCharacter] + Strings.levelUnit();
                        if(levels[selectedCharacter]==-1){
                            str2="";
                        }
                        TextRenderer.styleWhitePlain.drawText(renderer, new StringBuilder(String.valueOf(str)).append("-").append(str2).toString(), slotX[slotPos] - (cellOffsetX << 1), slotY[slotPos] + menuNameHeight / 2 / CCanvas.scale - TextRenderer.styleWhitePlain.textSize / 2, 1);
                    }else{
                        CanvasRenderer.drawScaledAnchored(lockImage, slotX[slotPos] - (menuNameWidth / 2 / CCanvas.scale) - (cellOffsetX / 2), slotY[slotPos] + menuNameHeight / 2 / CCanvas.scale, CanvasRenderer.VCENTER|CanvasRenderer.HCENTER);
                    }
                }else {
                    TextRenderer.styleWhitePlain.drawText(renderer, "CHỌN", slotX[slotPos] - menuNameWidth / 2 / CCanvas.scale - cellOffsetX / 2, slotY[slotPos] + menuNameHeight / 2 / CCanvas.scale - TextRenderer.styleWhitePlain.textSize / 2, 2);
                }
            }
        }


        renderer.setColor(0xffffffff);
        renderer.translate(0,-renderer.getOffsetY());
        super.render(renderer);

    }

    /**
     * On touch down, a touch inside a frame selects slot slotCount*page+i and records the start
     * point. The hold test then needs the touch within 20 left of the start and 20 above or below
     * it, or the selection is cleared. On release after a hold, a point within 20*scale of the
     * start runs the confirm action.
     */
    @Override
    public final void update() {
        if (CCanvas.touchDown) {
            for(int i=0;i<this.slotCount;i++){
                if(i==0 || i==1 || i==2) {
                    if(isInRectAnchored(CCanvas.touchX, CCanvas.touchY, slotX[i], slotY[i], menuNameWidth, menuNameHeight,0)){
                        touchStartX = CCanvas.touchX;
                        touchStartY = CCanvas.touchY;
                        slotSelected=true;
                        selectedCharacter = this.slotCount*page+i;
                    }
                }else{
                    // Right-column frames are right-anchored, so their hit box begins
                    // menuNameWidth/scale to the left of slotX.
                    if(isInRectAnchored(CCanvas.touchX, CCanvas.touchY, slotX[i]-(menuNameWidth/ CCanvas.scale), slotY[i], menuNameWidth, menuNameHeight,0)){
                        touchStartX = CCanvas.touchX;
                        touchStartY = CCanvas.touchY;
                        slotSelected=true;
                        selectedCharacter = this.slotCount*page+i;
                    }
                }
            }
            if(CCanvas.touchX>=touchStartX-20 && CCanvas.touchX<=touchStartX && CCanvas.touchY>=touchStartY-20 && CCanvas.touchY<=touchStartY+20){
                touchHeld=true;
            }else {
                touchHeld=false;
                selectedCharacter=-1;

            }
        }
        if (CCanvas.touchUp) {
            if(touchHeld) {
                slotSelected=false;
                touchHeld=false;
                if(CCanvas.touchX>=touchStartX-20* CCanvas.scale && CCanvas.touchX<=touchStartX+20* CCanvas.scale && CCanvas.touchY>=touchStartY-20* CCanvas.scale && CCanvas.touchY<=touchStartY+20* CCanvas.scale) {
                    if(selectedCharacter<totalSlots){
                        actionButton.listener.run();
                    }
                }else{
                    selectedCharacter=-1;
                }
            }
        }

        super.update();
        resetInput();
    }

    /**
     * Returns to the screen stored by switchTo, so switchTo must have run first.
     */
    protected final void back() {


        owner.reenter();
    }

    /**
     * The gem and gold purchase buttons are kept in fields and not added to children here.
     */
    public final void createButtons() {

        startButton = new TouchButton(
                buttonImage, buttonFocusImage, Strings.buyByGemLabel(),new BuyByGemAction(this));

        retryButton = new TouchButton(
                buttonImage, buttonFocusImage,
                Strings.buyByGoldLabel(),new BuyByGoldAction(this));


    }

    /**
     * For each slot, TerrainMidlet.flags[i] picks the alternate or the normal table row of the
     * main progress. That row's five values become {slot, column, value} triples for a GlassBoard.
     */
    public final void loadCells() {
        Progress pg = TerrainMidlet.mainConfig;
        for (int i = 0; i < 10; i++) {
            if (!TerrainMidlet.flags[i]) {
                cells[i] = new GlassBoard(new short[][] {{(short) i, 0, pg.normalTable[i][0]}, {(short) i, 1, pg.normalTable[i][1]}, {(short) i, 2, pg.normalTable[i][2]}, {(short) i, 3, pg.normalTable[i][3]}, {(short) i, 4, pg.normalTable[i][4]}});
            } else {
                cells[i] = new GlassBoard(new short[][] {{(short) i, 0, pg.alternateTable[i][0]}, {(short) i, 1, pg.alternateTable[i][1]}, {(short) i, 2, pg.alternateTable[i][2]}, {(short) i, 3, pg.alternateTable[i][3]}, {(short) i, 4, pg.alternateTable[i][4]}});
            }
        }
    }
}
