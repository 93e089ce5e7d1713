/*
 * Mutable record of scores, currencies, flags and two 10x5 short tables from which GlassBoard
 * cells are built for the row at levelIndex. Static thresholds drive updateRank. resetRows,
 * resetFrom and clearCounters restore or zero the five per-slot arrays.
 */
package unnamed;

import android.graphics.Bitmap;

public final class Progress {
    public GlassBoard normalCell;
    public GlassBoard alternateCell;
    public boolean cleared;
    public String titleText;
    public String subtitle;
    public String labelText;
    public Bitmap icon;
    public short slotIndex;
    public short extra;
    public short clanId;
    public int gold;
    /**
     * The second currency (xu), read after gold at login and in message 105; drawn beside
     * coinImage.
     */
    public int gems;
    public int timeLeft;
    public int score;
    public int kills;
    public int rank;
    public int points;
    public int hits;
    public int cup;
    public int combo;
    public String detail;
    public String username;
    public boolean ready;
    public boolean bossFlag;
    public int vibrateEnabled;

    public String name;
    public int selected = -1;

    public int bonus;
    public boolean unlocked;
    public byte levelIndex;

    public int rowIndex;

    public short[][] normalTable = new short[10][5];
    public short[][] alternateTable = new short[10][5];
    public short[] currentRow = new short[5];
    public byte[] typeFlags = new byte[5];
    public byte[] modeFlags = new byte[5];
    public int[] hitCounts = new int[5];
    public int[] missCounts = new int[5];
    public byte state;
    public int spawnCount;
    public int capacity = 70;
    public Progress() {



    }

    public static int[] thresholds;
    public static String[] names;
    public static int maxLevel;

    /**
     * Takes the first index whose threshold is at or below score, so thresholds must run in
     * descending order; e.g. {100, 50, 0} with score 60 gives rank 1. If score is below every
     * threshold, rank keeps its old value.
     */
    public final void updateRank() {
        for (int i = 0; i < thresholds.length; ++i) {
            if (score < thresholds[i]) {
                continue;
            }
            rank = i;
            break;
        }
    }

    public short[] defaultRow=new short[5];
    public int[] defaultCounts=new int[5];

    /**
     * Copies defaultRow into currentRow; both hold five entries, and the loop runs over
     * defaultRow's length.
     */
    public final void resetRows() {

        for(int i=0;i<defaultRow.length;++i) {
            currentRow[i] = defaultRow[i];

            hitCounts[i] = 0;
            missCounts[i] = 0;
        }
    }

    /**
     * Zeroes the hit and miss counters and the type and mode flags for all five slots.
     */
    public final void resetFrom(ItemStats ci, ItemStats ci2) {
        for(int i = 0; i < modeFlags.length; i++) {
            if (ci2 != null) {
                short[] values = ci2.currentValues;
            }
            if (ci != null) {
                short[] values = ci.currentValues;
            }
            hitCounts[i] = 0;
            missCounts[i] = 0;
            typeFlags[i] = 0;
            modeFlags[i] = 0;
        }
    }

    /**
     * Wraps the levelIndex row of normalTable as five {levelIndex, column, value} triples, so
     * levelIndex must lie in 0-9; buildAlternateCell does the same with alternateTable.
     */
    public final void buildNormalCell() {
        normalCell = new GlassBoard(new short[][]{{levelIndex, 0, normalTable[levelIndex][0]}, {levelIndex, 1, normalTable[levelIndex][1]}, {levelIndex, 2, normalTable[levelIndex][2]}, {levelIndex, 3, normalTable[levelIndex][3]}, {levelIndex, 4, normalTable[levelIndex][4]}});
    }

    public final void buildAlternateCell() {
        alternateCell = new GlassBoard(new short[][]{{levelIndex, 0, alternateTable[levelIndex][0]}, {levelIndex, 1, alternateTable[levelIndex][1]}, {levelIndex, 2, alternateTable[levelIndex][2]}, {levelIndex, 3, alternateTable[levelIndex][3]}, {levelIndex, 4, alternateTable[levelIndex][4]}});
    }

    public final void clearCounters() {
        for(int i = 0; i < modeFlags.length; i++) {
            hitCounts[i] = 0;
            missCounts[i] = 0;
        }
    }
}
