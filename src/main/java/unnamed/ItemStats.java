/*
 * Holds one item's data: drawing geometry for up to six sprite parts, five stat values built from
 * a base and a scaled part, flat and percent bonus arrays, and display fields such as upgrade
 * level and count. parseValues and updateValues compute each stat as its base byte plus a
 * percentage of the matching entry in TerrainMidlet.mainConfig.currentRow. parseFlatBonuses fills
 * the bonus arrays, which describeBonuses turns into text. drawIcon draws an inventory icon, and
 * drawSprite draws one part from GlassBoard.frames chosen by type. copyAllFrom and copyValuesFrom
 * copy another item's data into this one.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;

import android.graphics.Bitmap;

public class ItemStats {
    public short spriteId;
    public byte type;
    public byte zone;
    public short animationId;
    public byte quality;
    /**
     * anchorX and anchorY are per-part offsets added to the drawing position in drawSprite,
     * indexed by sprite index 0 to 5.
     */
    public byte[] anchorY;
    public byte[] anchorX;
    public byte bonusCount;
    public byte category;
    /**
     * Per-part values passed with frameWidths and frameHeights to the draw calls, one entry per
     * sprite index.
     */
    public short[] offsetsX;
    public short[] offsetsY;
    public byte[] frameWidths;
    public byte[] frameHeights;
    public Bitmap iconImage;
    public int itemId;
    public int price;
    /**
     * Starts at 1; drawIcon prints the level only when it is above 1.
     */
    public int upgradeLevel = 1;
    public byte rarity;
    public byte palette;
    public String label;
    public String description;
    public int durability;
    /**
     * Starts at 1; a non-stackable item shows its count only above 1, a stackable one above 0.
     */
    public int count = 1;
    public int maxHp;
    public int listIndex;
    /**
     * Five derived stat totals, each a base value plus a percentage of the config row.
     */
    public short[] currentValues = new short[5];
    /**
     * baseValues and scaleValues are the two inputs of each stat; scaleValues is a percentage
     * applied to config.currentRow.
     */
    public byte[] baseValues = new byte[5];
    public byte[] scaleValues = new byte[5];
    /**
     * flatBonus and percentBonus hold one bonus per stat for the same five stats, filled by
     * parseFlatBonuses.
     */
    public byte[] flatBonus = new byte[5];
    public byte[] percentBonus = new byte[5];
    public byte slot;
    public byte tier;
    public boolean locked;
    public boolean stackable = false;
    /**
     * Chooses drawIcon's path: with an icon it draws iconImage plus level and count text,
     * otherwise a cell of the equipment frame bitmap.
     */
    public boolean hasIcon = false;

    public ItemStats() {
    }

    /**
     * Copies the first six entries of each geometry array into new arrays, so each argument array
     * needs at least six entries, and later changes to the caller's arrays do not reach this item.
     * The type argument is stored in zone; the type field keeps its default 0.
     */
    public ItemStats(short spriteId, byte type, byte quality, short[] offsetsX, short[] offsetsY, byte[] frameWidths, byte[] frameHeights, byte[] anchorX, byte[] anchorY, short animationId, byte palette) {
        this.spriteId = spriteId;
        this.zone = type;
        this.bonusCount = (byte) 6;
        this.offsetsX = new short[6];
        this.offsetsY = new short[6];
        this.frameWidths = new byte[6];
        this.frameHeights = new byte[6];
        this.anchorX = new byte[6];
        this.anchorY = new byte[6];
        for (int i = 0; i < 6; i++) {
            this.offsetsX[i] = offsetsX[i];
            this.offsetsY[i] = offsetsY[i];
            this.frameWidths[i] = frameWidths[i];
            this.frameHeights[i] = frameHeights[i];
            this.anchorX[i] = anchorX[i];
            this.anchorY[i] = anchorY[i];
        }
        this.animationId = animationId;
        this.zone = type;
        this.palette = palette;
    }

    /**
     * Recomputes every stat from zero, so repeated calls give the same result. For example, base
     * 10, scale 50 and currentRow entry 40 give 10 + 40 * 50 / 100 = 30; integer division
     * truncates.
     */
    public final void updateValues() {
        Progress config = TerrainMidlet.mainConfig;
        for (int i = 0; i < 5; i++) {
            this.currentValues[i] = (short) 0;
            this.currentValues[i] = (short) (this.currentValues[i] + ((short) this.baseValues[i]));
            this.currentValues[i] = (short) (this.currentValues[i] + ((short) ((config.currentRow[i] * this.scaleValues[i]) / 100)));
        }
    }

    /**
     * Copies only base, current and scale values; bonuses and display fields stay as they are.
     */
    public final void copyValuesFrom(ItemStats other) {
        for (int i = 0; i < 5; i++) {
            this.baseValues[i] = other.baseValues[i];
            this.currentValues[i] = other.currentValues[i];
            this.scaleValues[i] = other.scaleValues[i];
        }
    }

    /**
     * Draws nothing at all while EquipmentPanel.frameBitmap is null, even for an item with its own
     * icon.
     */
    public final void drawIcon(CanvasRenderer g, int x, int y) {
        if (EquipmentPanel.frameBitmap != null) {
            if (this.hasIcon) {
                if (this.iconImage != null) {
                    CanvasRenderer.drawScaledAnchored(this.iconImage, x, y, 3);
                }
                if (this.upgradeLevel > 1) {
                    // The level sits 11 pixels right of and below the anchor point, pulled 5
                    // pixels back on screen tier 0.
                    TextRenderer.styleYellowPlain.drawText(g, new StringBuilder(String.valueOf(this.upgradeLevel)).toString(), x + 11 - (CCanvas.screenTier == 0 ? 5 : 0), (y + 11) - (CCanvas.screenTier == 0 ? 5 : 0), 0);
                }
                // Stackable items show any positive count; others show it only when more than one.
                if ((this.count > 1 && !this.stackable) || (this.count > 0 && this.stackable)) {
                    TextRenderer.styleOrangePlain.drawText(g, new StringBuilder(String.valueOf(this.count)).toString(), x + 11, y, 0);
                    return;
                }
                return;
            }
            // Without an icon, animationId picks a cell of the frame bitmap: on tier 0 a 16 by 16
            // area, positioned with animationId times the bitmap width.
            if (CCanvas.screenTier == 0) {
                CanvasRenderer.drawTransformedScaled(EquipmentPanel.frameBitmap, 0, this.animationId * EquipmentPanel.frameBitmap.getWidth(), 16, 16, 0, x, y, 3);
            } else if (CCanvas.screenTier == 4) {
                // On tier 4 the cells are 32 by 32, with animationId / 10 and animationId % 10 as
                // the two cell coordinates; for example, id 23 gives 64 and 96.
                CanvasRenderer.drawTransformedScaled(EquipmentPanel.frameBitmap, (this.animationId / 10) << 4 << 1, (this.animationId % 10) << 4 << 1, 32, 32, 0, x, y, 3);
            } else {
                // Other tiers use 16 * scale cells; for example, id 23 at scale 3 gives 96 and
                // 144.
                CanvasRenderer.drawTransformedScaled(EquipmentPanel.frameBitmap, ((this.animationId / 10) << 4) * CCanvas.scale, ((this.animationId % 10) << 4) * CCanvas.scale, CCanvas.scale * 16, CCanvas.scale * 16, 0, x, y, 3);
            }
        }
    }

    /**
     * The type picks a nominal sprite size: 24 by 24 for types 0, 1, 2, 4, 5, 8 and 9, 30 by 32
     * for type 3, 29 by 24 for type 6, 32 by 32 for type 7, and 0 by 0 for any other type. Only
     * directions 0 and 2 draw anything, and a spriteIndex of 6 or more draws nothing.
     */
    public final void drawSprite(CanvasRenderer g, int dir, int spriteIndex, int x, int y) {
        int spriteHeight = 0;
        int spriteWidth = 0;
        if (this.type == (byte) 0 || this.type == (byte) 1 || this.type == (byte) 2 || this.type == (byte) 4 || this.type == (byte) 5 || this.type == (byte) 8 || this.type == (byte) 9) {
            spriteWidth = 24;
            spriteHeight = 24;
        }
        if (this.type == (byte) 3) {
            spriteWidth = 30;
            spriteHeight = 32;
        }
        if (this.type == (byte) 6) {
            spriteWidth = 29;
            spriteHeight = 24;
        }
        if (this.type == (byte) 7) {
            spriteHeight = 32;
            spriteWidth = 32;
        }
        // Tier 4 multiplies x and y by scale and doubles the size and anchors, with offsets 36 and
        // 80, twice the 18 and 40 used on other tiers.
        if (CCanvas.screenTier == 4) {
            if (spriteIndex < 6) {
                if (dir == 0) {
                    // For example, type 0 (24 wide), scale 2, x 10 and anchorX 3 give 20 - 24 + 6
                    // + 36 = 38.
                    CanvasRenderer.drawTransformed(GlassBoard.frames[this.type], this.offsetsX[spriteIndex], this.offsetsY[spriteIndex], this.frameWidths[spriteIndex], this.frameHeights[spriteIndex], dir, ((CCanvas.scale * x - ((spriteWidth << 1) / 2)) + (this.anchorX[spriteIndex] << 1)) + 36, ((CCanvas.scale * y - (spriteHeight << 1)) + (this.anchorY[spriteIndex] << 1)) + 80, 0);
                }
                if (dir == 2) {
                    // Direction 2 mirrors the layout: it is anchored top-right, adds half the
                    // width and subtracts the anchor.
                    CanvasRenderer.drawTransformed(GlassBoard.frames[this.type], this.offsetsX[spriteIndex], this.offsetsY[spriteIndex], this.frameWidths[spriteIndex], this.frameHeights[spriteIndex], dir, ((CCanvas.scale * x + ((spriteWidth << 1) / 2)) - (this.anchorX[spriteIndex] << 1)) - 36, ((CCanvas.scale * y - (spriteHeight << 1)) + (this.anchorY[spriteIndex] << 1)) + 80, CanvasRenderer.TOP | CanvasRenderer.RIGHT);
                    return;
                }
                return;
            }
            return;
        }
        if (spriteIndex < 6) {
            if (dir == 0) {
                // For example, type 3 (30 by 32) at x 100, y 200 with anchors 2 and 4 lands at 100
                // - 15 + 2 + 18 = 105 and 200 - 32 + 4 + 40 = 212.
                CanvasRenderer.drawTransformedScaled(GlassBoard.frames[this.type], this.offsetsX[spriteIndex], this.offsetsY[spriteIndex], this.frameWidths[spriteIndex], this.frameHeights[spriteIndex], dir, (x - (spriteWidth / 2)) + this.anchorX[spriteIndex] + 18, (y - spriteHeight) + this.anchorY[spriteIndex] + 40, 0);
            }
            if (dir == 2) {
                CanvasRenderer.drawTransformedScaled(GlassBoard.frames[this.type], this.offsetsX[spriteIndex], this.offsetsY[spriteIndex], this.frameWidths[spriteIndex], this.frameHeights[spriteIndex], dir, ((x + (spriteWidth / 2)) - this.anchorX[spriteIndex]) - 18, (y - spriteHeight) + this.anchorY[spriteIndex] + 40, CanvasRenderer.TOP | CanvasRenderer.RIGHT);
            }
        }
    }

    /**
     * The data holds (base, scale) pairs, one per stat, so at most ten bytes are allowed; a longer
     * array throws on currentValues[5]. Totals are added onto the existing currentValues without
     * zeroing, so call resetValues first for fresh values. For example, {10, 50} with
     * currentRow[0] 40 adds 10 and then 20 to stat 0.
     */
    public final void parseValues(byte[] data) {
        int i;
        Progress config = TerrainMidlet.mainConfig;
        int flag = 0;
        for (i = 0; i < data.length; i++) {
            if (i % 2 == 0) {
                this.currentValues[flag] = (short) (this.currentValues[flag] + ((short) data[i]));
            } else {
                this.currentValues[flag] = (short) (this.currentValues[flag] + ((short) ((config.currentRow[flag] * data[i]) / 100)));
                flag++;
            }
        }
        flag = 0;
        int flag2 = 0;
        // The second pass stores the same pairs as base and scale values, so a later updateValues
        // reproduces the totals.
        for (i = 0; i < data.length; i++) {
            if (i % 2 == 0) {
                this.baseValues[flag] = data[i];
                flag++;
            } else {
                this.scaleValues[flag2] = data[i];
                flag2++;
            }
        }
    }

    /**
     * Clears the stat values only; bonuses and display fields keep their values.
     */
    public final void resetValues() {
        for (int i = 0; i < 5; i++) {
            this.currentValues[i] = (short) 0;
            this.scaleValues[i] = (byte) 0;
            this.baseValues[i] = (byte) 0;
        }
    }

    /**
     * Sizes every geometry array by the other item's offsetsX length, so the other item's arrays
     * must all be at least that long. Stat values follow through copyValuesFrom, then id and
     * rarity; count, price, label, bonuses and icon are not copied.
     */
    public final void copyAllFrom(ItemStats item) {
        this.animationId = item.animationId;
        this.type = item.type;
        this.zone = item.zone;
        this.spriteId = item.spriteId;
        this.quality = item.quality;
        int count = item.offsetsX.length;
        this.offsetsX = new short[count];
        this.offsetsY = new short[count];
        this.frameWidths = new byte[count];
        this.frameHeights = new byte[count];
        this.anchorX = new byte[count];
        this.anchorY = new byte[count];
        for (int i = 0; i < count; i++) {
            this.offsetsX[i] = item.offsetsX[i];
            this.offsetsY[i] = item.offsetsY[i];
            this.anchorX[i] = item.anchorX[i];
            this.anchorY[i] = item.anchorY[i];
            this.frameWidths[i] = item.frameWidths[i];
            this.frameHeights[i] = item.frameHeights[i];
        }
        this.palette = item.palette;
        this.bonusCount = item.bonusCount;
        copyValuesFrom(item);
        this.itemId = item.itemId;
        this.rarity = item.rarity;
    }

    /**
     * Even-indexed bytes go to flatBonus and odd ones to percentBonus, so {3, 0, 0, 5} gives a
     * flat +3 on the first stat and +5% on the second. More than ten bytes throws, and entries
     * beyond the data keep their old values.
     */
    public final void parseFlatBonuses(byte[] data) {
        int flag1 = 0;
        int flag2 = 0;
        for (int i = 0; i < data.length; i++) {
            if (i % 2 == 0) {
                this.flatBonus[flag2] = data[i];
                flag2++;
            } else {
                this.percentBonus[flag1] = data[i];
                flag1++;
            }
        }
    }

    /**
     * Appends each nonzero flat bonus and then each nonzero percent bonus as the stat name, " +"
     * and the value, separated by spaces; the result is empty when every bonus is zero.
     */
    public final String describeBonuses() {
        String value = "";
        if (this.flatBonus[0] != (byte) 0) {
            value = new StringBuilder(String.valueOf("")).append(Strings.firstStatName()).append(" +").append(this.flatBonus[0]).append(" ").toString();
        }
        if (this.flatBonus[1] != (byte) 0) {
            value = new StringBuilder(String.valueOf(value)).append(" ").append(Strings.secondStatName()).append(" +").append(this.flatBonus[1]).append(" ").toString();
        }
        if (this.flatBonus[2] != (byte) 0) {
            value = new StringBuilder(String.valueOf(value)).append(" ").append(Strings.thirdStatName()).append(" +").append(this.flatBonus[2]).append(" ").toString();
        }
        if (this.flatBonus[3] != (byte) 0) {
            value = new StringBuilder(String.valueOf(value)).append(" ").append(Strings.fourthStatName()).append(" +").append(this.flatBonus[3]).append(" ").toString();
        }
        if (this.flatBonus[4] != (byte) 0) {
            value = new StringBuilder(String.valueOf(value)).append(" ").append(Strings.fifthStatName()).append(" +").append(this.flatBonus[4]).append(" ").toString();
        }
        if (this.percentBonus[0] != (byte) 0) {
            value = new StringBuilder(String.valueOf(value)).append(" ").append(Strings.firstStatName()).append(" +").append(this.percentBonus[0]).append("% ").toString();
        }
        if (this.percentBonus[1] != (byte) 0) {
            value = new StringBuilder(String.valueOf(value)).append(" ").append(Strings.secondStatName()).append(" +").append(this.percentBonus[1]).append("% ").toString();
        }
        if (this.percentBonus[2] != (byte) 0) {
            value = new StringBuilder(String.valueOf(value)).append(" ").append(Strings.thirdStatName()).append(" +").append(this.percentBonus[2]).append("% ").toString();
        }
        if (this.percentBonus[3] != (byte) 0) {
            value = new StringBuilder(String.valueOf(value)).append(" ").append(Strings.fourthStatName()).append(" +").append(this.percentBonus[3]).append("% ").toString();
        }
        // The fifth percent bonus is appended without the trailing space the others carry.
        return this.percentBonus[4] != (byte) 0 ? new StringBuilder(String.valueOf(value)).append(" ").append(Strings.fifthStatName()).append(" +").append(this.percentBonus[4]).append("%").toString() : value;
    }
}
