/*
 * Builds tile records from a numeric type by reading a label, flag and cost from per-type tables,
 * and draws tiles from the shared tileImage sheet, either one at a time or as a row of framed
 * cells with a cursor highlight. The constructor and the two static draw methods share no instance
 * state; both draw methods read the screen tier and scale from CCanvas.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import android.graphics.Bitmap;

public final class GridTile {
	
	 private static Bitmap tileImage = BattleScreen.itemImage;

	 public static final String[] tileStrings = Strings.getTileNames(); 

	 public byte type, variant, state, extra;
	 public String label;
	 public byte flagValue, cost;
	 public boolean hasSubtype, isSpecial;
	 public int cellX, cellY;
	 
	 public static int defaultSize = 4;
		        
	 /**
	  * Cost per type, indexed by type, with types 12 to 15 at -1. At 39 entries it is the shorter
	  * table, so it bounds which types the constructor accepts.
	  */
	 private static byte[] typeCosts = { 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, -1, -1, -1, -1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
	 		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
	  };
	  
	// DEFAULT FLAGS FOR A TILE OF EACH TYPE.
	 private static byte[] typeFlags = {
		 		  1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
		 		  1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
	  };
	  
		/**
		 * type indexes all three tables, so a negative type or one past a table's end throws.
		 * Types 0 and 1 force variant to 99 and set isSpecial, types 12 to 15 set hasSubtype, and
		 * isSpecial stays false for every other type.
		 */
		public GridTile(byte t, byte v, int cx , int cy) {
			
			type = t;
			variant = v;
			state = 0;
			extra = 0;
			cellX = cx;
			cellY = cy;
			label = tileStrings[type];
			flagValue = typeFlags[type];
			cost = typeCosts[type];
			hasSubtype = false;			
			switch(type){
			
			 case 0 : { variant = 99; isSpecial = true; break; }
			 case 1 : { variant = 99; isSpecial = true; break; }
			 case 12 : { hasSubtype = true; break; }
			 case 13 : { hasSubtype = true; break; }
			 case 14 : { hasSubtype = true;  break; }
			 case 15 : { hasSubtype = true;  break; }
			
			}
			
		}
		
		public static void drawTile(CanvasRenderer g, int type, int x, int y) {
			
			try {
			
			if (CCanvas.screenTier != 4 )
			{
			// Each type gets a 16-unit slot at ((type+2)<<4), scaled: type 3 at scale 2 gives 80*2
			// = 160 and a 32-unit square.
			g.drawTransformedScaled(tileImage, 0, ((type+2)<<4) * CCanvas.scale, 16 * CCanvas.scale, 16 * CCanvas.scale, 0, x, y , 3);
			}
			else
			{
			g.drawTransformedScaled(tileImage, 0, ((type+2)<<4) << 1, 32, 32, 0, x, y ,3);
			}
			
			}  catch(Exception  ex) {
			
			// fall back to a plain white square
			g.setColor(0xffffffff);
			g.fillRect(x, y, 16, 16);
				
				}
			
		}
			
		public static void drawTileRow(CanvasRenderer g, int[] tList, int x, int y, int cursor) {
			
	
			for (int i = 0; i < tList.length; i ++) {
				  
				// Cells are spaced by the frame's scaled width plus a gap of 2 on tier 0 and 8
				// otherwise, so with a frame width of 40 on tier 1, cell 2 sits at x + 96.
				g.drawScaledAnchored(GameScreen.frameImage,  x + (i*((GameScreen.scaledWidth(GameScreen.frameImage)+(CCanvas.screenTier == 0 ? 2 : 8))))  , y, 3);
				
				if (i == cursor) {
				  g.drawScaledAnchored(GameScreen.selectImage,  x + (i*((GameScreen.scaledWidth(GameScreen.frameImage)+(CCanvas.screenTier == 0 ? 2 : 8))))  , y, 3);
				}
			
			if (CCanvas.screenTier != 4 )
			{
			g.drawTransformedScaled(tileImage, 0, ((tList[i]+2)<<4) * CCanvas.scale , 16 * CCanvas.scale, 16 * CCanvas.scale, 0 ,x + (i*((GameScreen.scaledWidth(GameScreen.frameImage)+(CCanvas.screenTier == 0 ? 2 : 8))))  , y , 3);
			}
			else
			{
			// double-size tiles
			g.drawTransformedScaled(tileImage, 0, ((tList[i]+2)<<4) << 1, 32, 32, 0 ,x + (i*((GameScreen.scaledWidth(GameScreen.frameImage)+8)))  , y, 3);
			}
			
			
			}
		}
}
