package unnamed;

import android.graphics.Bitmap;

/**
 * One clan (team): a row of the clan list (message 116) or the clan detail (message 117). The
 * detail also fills exp/maxExp, note and the team items with their remaining durations.
 */
public final class TeamInfo {
    public int id;
    public Bitmap icon;
    public String name;
    public String leader;
    public String slogan;
    public String note;
    public int level;
    public int levelPercent;
    public int gemFunds;
    public int goldFunds;
    public int cups;
    public int memberCount;
    public int maxMembers;
    public int exp;
    public int maxExp;
    public String[] itemNames;
    public int[] itemDurations;
}
