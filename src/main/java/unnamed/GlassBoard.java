/*
 * Builds a layered character sprite from five equipment slots, each resolved from the static
 * groups table by type, zone and animation id. setGroups must run before any lookup, because
 * findGroup iterates groups directly. findEntry walks groups to a Weapon, then its stages to a
 * Stage, then its entries to an ItemStats, and copyEntry returns a field-by-field copy of that
 * result. draw paints slots 0 and 4, then the body frame for the type from Gunner.sprites, then
 * slots 1 to 3, so later layers cover earlier ones.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Vector;

public final class GlassBoard 
{
    public static Bitmap frames[] = new Bitmap[10];
    public static Bitmap altFrames[] = new Bitmap[10];
    public ItemStats slots[] = new ItemStats[5];
    public static Vector groups;
    // Every slot is built with the same character type, which picks the body sprite.
    private final byte type;

    /**
     * Each row of a_slots is {type, zone, animationId} and at least five rows of three are needed.
     * The first two values are narrowed to byte, so values outside -128..127 wrap. A slot with no
     * match stays null and draw skips it.
     */
    public GlassBoard(short[][] a_slots)
    {
        type = (byte)a_slots[0][0];
        slots[0] = findEntry((byte)a_slots[0][0], (byte)a_slots[0][1], a_slots[0][2]);
        slots[1] = findEntry((byte)a_slots[1][0], (byte)a_slots[1][1], a_slots[1][2]);
        slots[2] = findEntry((byte)a_slots[2][0], (byte)a_slots[2][1], a_slots[2][2]);
        slots[3] = findEntry((byte)a_slots[3][0], (byte)a_slots[3][1], a_slots[3][2]);
        slots[4] = findEntry((byte)a_slots[4][0], (byte)a_slots[4][1], a_slots[4][2]);
    }

    /**
     * Returns the table's own ItemStats object, not a copy, and overwrites its type with a_type
     * along the way. Returns null when the group, the stage or the entry is missing.
     */
    public static ItemStats findEntry(byte a_type, byte a_zone, short a_animationId)
    {
        Weapon group = findGroup(a_type);

        if(group != null)
        {
            Stage tile = null;
            // The first non-null stage whose id equals a_zone wins.
            for(int i = 0; i < group.stages.size(); i++)
            {
                Stage stage = (Stage)group.stages.elementAt(i);
                if(stage != null && stage.id == a_zone)
                {
                	tile = stage;
                	break;
                }
            }
            if(tile != null)
            {
                for(int j = 0; j < tile.entries.size(); j++)
                {
                    ItemStats entry = (ItemStats)tile.entries.elementAt(j);
                    if(entry == null)
                        continue;
                    if(entry.animationId == a_animationId)
                    {
                        entry.type = a_type;
                        return entry;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Linear scan for the first non-null Weapon whose id equals a_type. _class is reset after each
     * miss, so a full miss returns null. groups is null until setGroups runs, and a call before
     * that throws NullPointerException.
     */
    public static Weapon findGroup(byte a_type)
    {
        Weapon _class = null;
        for(int i = 0; i < groups.size(); i++)
        {
            _class = (Weapon)groups.elementAt(i);
            if(_class == null)
                continue;
            if(_class.id == a_type)
                return _class;
            _class = null;
        }

        return _class;
    }

    /**
     * Any exception is printed and swallowed, so a failure part-way leaves the remaining layers of
     * that frame undrawn instead of propagating to the caller.
     */
    public final void draw(CanvasRenderer g, int a_state, int a_direction, int a_x, int a_y)
    {
        try
        {
            if(slots[0] != null)
            	{
            	slots[0].drawSprite(g, a_state, a_direction, a_x, a_y);
            }
            
            if(slots[4] != null)
            {
            	slots[4].drawSprite(g, a_state, a_direction, a_x, a_y);
            }

            // the sheet holds 10 direction frames stacked vertically
            Bitmap glass = Gunner.sprites[type];
            
            int frameWidth = glass.getWidth();
            // Example: a 40x300 sheet gives 40x30 frames, and a_direction 3 reads from srcY 90, so
            // a_direction is expected in 0..9.
            int frameHeight = glass.getHeight() / 10;
            int srcY = a_direction * frameHeight;
            
            // a_state goes in as the transform argument, the same value each slot's drawSprite
            // receives.
            CanvasRenderer.drawTransformedScaled(glass, 0, srcY, frameWidth, frameHeight, a_state, a_x, a_y, CanvasRenderer.BOTTOM | CanvasRenderer.HCENTER );
            
            if(slots[1] != null)
            {
            	slots[1].drawSprite(g, a_state, a_direction, a_x, a_y);
            }
            
            if(slots[2] != null)
            {
            	slots[2].drawSprite(g, a_state, a_direction, a_x, a_y);
            }
            
            if(slots[3] != null)
            {
            	slots[3].drawSprite(g, a_state, a_direction, a_x, a_y);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the lookup table that findGroup uses and logs its size. b must be non-null, or the
     * log line throws.
     */
    public static void setGroups(Vector b)
    {
        groups = b;
        MiscUtils.log((new StringBuilder("GLASS SIZE= ")).append(groups.size()).toString());
    }

    /**
     * Shallow copy: arrays such as offsetsX and frameWidths stay shared with the table entry, so
     * changing their contents changes the original. type comes from the entry, which findEntry has
     * just set to a_type. Returns null when no entry matches.
     */
    public static ItemStats copyEntry(byte a_type, byte a_zone, short a_animationId)
    {
    	ItemStats tile1 = new ItemStats();
    	ItemStats entry = findEntry(a_type, a_zone, a_animationId);
        if(entry != null)
        {
            tile1.type = entry.type;
            tile1.zone = entry.zone;
            tile1.animationId = entry.animationId;
            tile1.label = entry.label;
            tile1.quality = entry.quality;
            tile1.offsetsX = entry.offsetsX;
            tile1.offsetsY = entry.offsetsY;
            tile1.anchorX = entry.anchorX;
            tile1.anchorY = entry.anchorY;
            tile1.frameWidths = entry.frameWidths;
            tile1.frameHeights = entry.frameHeights;
            tile1.rarity = entry.rarity;
            MiscUtils.log("TOI DAY");
            tile1.bonusCount = entry.bonusCount;
            tile1.spriteId = entry.spriteId;
            tile1.durability = entry.durability;
            tile1.maxHp = entry.maxHp;
            tile1.palette = entry.palette;
            tile1.price = entry.price;
        } else
        {
        	tile1 = null;
        }
        return tile1;
    }

    static 
    {
    	new Vector();
    }
}
