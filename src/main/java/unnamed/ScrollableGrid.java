/*
 * Lays an item list out in rows of six framed cells and lets a touch both scroll the list and
 * select or activate a cell. draw records the origin and paints every cell shifted up by
 * scrollBase, update turns touch input into a target scrollOffset and a selected index, and scroll
 * eases scrollBase toward that target each frame. The scroll fields are static, so all instances
 * share them and each constructor resets them; update's hit test relies on the origin saved by the
 * last draw.
 */
package unnamed;

import Team.MA2.core.CCanvas;

public final class ScrollableGrid {
	
	private int[] items;
	public int selectedIndex;
	private int startX;
	
	private int columnCount , itemCount, halfColumns;
	private int cellSize, rowLength, rowCount, rowHeight;
	private int originX, originY, viewLeft, viewHeight;
	private int pressX, pressY, pressFrames;
	private boolean animating;
	
	private static int scrollOffset, scrollBase, scrollVelocity, scrollDelta;
	private int savedBase = 0;
	private boolean baseSaved = false;
	private boolean dragged = false;
	
	public ScrollableGrid (int[] iList, int x, int y) {
		items = iList;
		columnCount = 4;
		itemCount = items.length;
		halfColumns = columnCount / 2;
		cellSize = 37;
		
		rowLength = 6;
		// Rounds up: 13 items give 13/6 = 2 rows plus 1 for the remainder, so 3 rows.
		rowCount = items.length/rowLength;
		
		if (items.length%6 != 0 ) { rowCount ++; }
		
		viewLeft = ShopScreen.panelWidth -10;
		viewHeight = ShopScreen.panelY + FarmScreen.boxH;
		// With panelWidth 250, viewLeft is 240 and each cell is 240/6 = 40 wide; the same pitch
		// spaces the rows.
		rowHeight = viewLeft / rowLength;
		
		scrollOffset = 0; 
		scrollBase = 0;
		animating = true;
	}
	
	public final void update() {
	
		int cellSize = rowHeight;
		
		if (CCanvas.touchDown)
			if (CCanvas.isTouchInside(CCanvas.gameState == CCanvas.battle ? ShopScreen.margin : LobbyRoomScreen.chatBoxX, CCanvas.gameState == CCanvas.battle ? ShopScreen.panelY : LobbyRoomScreen.chatBoxY, viewLeft, viewHeight)) {
			
			pressFrames++;
			
			if (pressFrames > 0)
		if ( Math.abs(CCanvas.touchDeltaX) < 10 &&  Math.abs(CCanvas.touchDeltaY)  < 10)
			{
			int n;
			
				if( CCanvas.screenTier == 0 || CCanvas.screenTier == 2 || CCanvas.screenTier == 4)
					n = (((CCanvas.touchX - originX) - (rowHeight / 2))  / (rowHeight)) + (((( (scrollOffset/CCanvas.scale) + CCanvas.touchY - originY)      ) / (rowHeight))    *rowLength);
				else
					n = ((CCanvas.touchX - originX) - halfColumns + (GameScreen.scaledWidth(GameScreen.frameImage) / 2)) / cellSize + ((((scrollOffset/CCanvas.scale) + CCanvas.touchY - originY) - halfColumns + (GameScreen.scaledHeight(GameScreen.frameImage) / 2)) / cellSize)* (rowLength);
			
				// A touch past the last item picks the last one.
				if ( n < 0 ) n=0;
				if ( n > (items.length -1) ) n = items.length -1;
				
			
				// Once scroll has seen the gap exceed 10, the press counts as a drag and stops
				// moving the selection.
				if (dragged == false)
					{
					selectedIndex = n;
					pressX = CCanvas.touchX;
					pressY = CCanvas.touchY;
					}
				
			}
			// Captures scrollBase once per press, so the offset follows finger travel from where
			// the list stood when the press began.
			if (baseSaved == false) {
				savedBase = scrollBase;
				baseSaved = true;
			}
			
			// Moving the finger 20 up from its press point at scale 2 moves the target 40 further
			// down the list.
			scrollOffset = (savedBase + ((CCanvas.touchDownY - CCanvas.touchY) * CCanvas.scale));
			
			// Only an overshoot beyond half the view snaps back to the top; smaller negative
			// offsets are kept until release.
			if (scrollOffset < -(viewHeight/2)) {
			scrollOffset = 0;
			}
			
			if(CCanvas.screenTier == 0)
			{
				// Past 100 the offset is held at 100.
				if (scrollOffset > 100)
				scrollOffset = 100;
			}
			else
			{
			if(CCanvas.gameState==CCanvas.battle)
			{			
				if (scrollOffset > ShopScreen.panelHeight +(GameScreen.scaledHeight(GameScreen.frameImage)))
					scrollOffset = ShopScreen.panelHeight + (GameScreen.scaledHeight(GameScreen.frameImage));
			}
			else if(CCanvas.gameState==CCanvas.iconSet)
			{				
				if (scrollOffset > LobbyRoomScreen.chatBoxHeight)
					scrollOffset = LobbyRoomScreen.chatBoxHeight;
			}
			}
		}
				
		// On release the press state resets and a negative target is clamped to 0. A tap counts
		// only if the finger moved less than 10 vertically and stayed within 10 of the recorded
		// press point.
		if (CCanvas.touchUp) 
		{
			baseSaved=false;
			dragged=false;	
			pressFrames = 0;
			if (scrollOffset < 0) scrollOffset = 0;
			
			if ( MiscUtils.abs(CCanvas.touchDownY - CCanvas.touchY) <10)
			if (CCanvas.isTouchInside(CCanvas.gameState == CCanvas.battle ? ShopScreen.margin : LobbyRoomScreen.chatBoxX, CCanvas.gameState == CCanvas.battle ? ShopScreen.panelY : LobbyRoomScreen.chatBoxY, viewLeft, viewHeight)) {
			if(CCanvas.touchX >= pressX - 10 && CCanvas.touchX <= pressX + 10 && CCanvas.touchY >= pressY - 10 && CCanvas.touchY <= pressY + 10) {
				int n = 0;
				
				if( CCanvas.screenTier == 0 || CCanvas.screenTier == 2 || CCanvas.screenTier == 4)
					n = (((CCanvas.touchX - originX) - (rowHeight / 2))  / (rowHeight)) + (((( (scrollOffset/CCanvas.scale) + CCanvas.touchY - originY)      ) / (rowHeight))    *rowLength);
				else				
					n = ((CCanvas.touchX - originX) - halfColumns + (GameScreen.scaledWidth(GameScreen.frameImage) / 2)) / cellSize + ((((scrollOffset/CCanvas.scale)+ CCanvas.touchY - originY) - halfColumns + (GameScreen.scaledHeight(GameScreen.frameImage) / 2)) / cellSize)* (rowLength);
			
				if ( n < 0 ) n=0;
				if ( n > (items.length -1) ) n = items.length -1;
				
				// A tap on the index already selected runs the icon set's touch listener in that
				// state. Any other tap sets buyAmount from ShopScreen's selected item, 0 when it
				// is special and 1 otherwise. Both paths then set the battle screen's pending
				// flag.
				if (n == selectedIndex && selectedIndex !=-1)
				{
				if(CCanvas.gameState==CCanvas.battle)
				{
					ShopScreen battleScreen = CCanvas.battle;
				}
				else if(CCanvas.gameState==CCanvas.iconSet)
				{					
					if(CCanvas.iconSet.touchArea!=null)
						CCanvas.iconSet.touchArea.listener.run();
				}
				}
				else
				{
				if(ShopScreen.getSelectedItem().isSpecial==true)
				ShopScreen.buyAmount = 0;
				else
				ShopScreen.buyAmount = 1;
				}
				
				CCanvas.battle.pending = true;
			}
			}
			
			
		}
		
	}
	
	public final void draw(int x, int y, CanvasRenderer g, boolean small, int[] itemCounts) {
	
		originX = x;
		originY = y;
		
		if(CCanvas.gameState==CCanvas.battle)
		CanvasRenderer.setClip(ShopScreen.margin, ShopScreen.panelY+(10), ShopScreen.panelWidth, ShopScreen.panelHeight - ((14) * CCanvas.scale));
		else if(CCanvas.gameState==CCanvas.iconSet)
		CanvasRenderer.setClip(LobbyRoomScreen.chatBoxX, LobbyRoomScreen.chatBoxY + (GameScreen.scaledHeight(GameScreen.tab7Image) /2), LobbyRoomScreen.chatBoxWidth, LobbyRoomScreen.chatBoxHeight - (GameScreen.scaledHeight(GameScreen.tab7Image)));
		
		g.setColor(0xffffdb49);
		
		// The matching translate and the full-screen clip at the end are restored only while
		// animating is set.
		g.translate(0, -scrollBase);
		
		
		
		startX = x + 5 + (rowHeight/2);

		int row = 0, col = 0;
		
		for (int i = 0; i < itemCount; i ++) {
			
			int ox = startX + col*(rowHeight);
			int oy = y + (rowHeight) * row;
			
			CanvasRenderer.drawScaledAnchored(GameScreen.frameImage, ox , oy, 3);
			
			if (selectedIndex == i)
			CanvasRenderer.drawScaledAnchored(GameScreen.selectImage, ox   , oy, 3);	
				
			GridTile.drawTile(g, items[i], ox , oy);
			
			// A count is drawn only when itemCounts has an entry for the cell and that entry is
			// not negative, so -1 hides it.
			if (i <= itemCounts.length-1 && itemCounts[i] >= 0)
			TextRenderer.styleYellowPlain.drawText(g, new StringBuilder().append(itemCounts[i]).toString(),   ox + (16) , oy+2 ,1);
			
			col++;
			
			if (col > rowLength-1) {
				
				col = 0;
				row++;
			}
		}
		
		if(animating) {
		g.translate(0, scrollBase);
		CanvasRenderer.setClip(0, 0, GameScreen.viewWidth, GameScreen.viewHeight);
		}
	}
	
	// eases scrollBase toward scrollOffset, keeping the fractional remainder in scrollVelocity
	public final void scroll() {
		
		if (animating && scrollBase != scrollOffset) {
		
			// With a target of 100 from 0, delta is 400 and the step is 400>>4 = 25; on the next
			// call delta 300 steps 18 and keeps 300&15 = 12. The shift floors and the mask keeps
			// the non-negative remainder, so negative gaps work too.
			scrollDelta = ((scrollOffset) - scrollBase) <<2;
			scrollVelocity += scrollDelta;
		
			scrollBase += scrollVelocity >> 4;
			scrollVelocity &= 15;
			
			if (Math.abs(scrollOffset - scrollBase) > 10) {
				
				dragged = true;
			}
		}
	}
}
