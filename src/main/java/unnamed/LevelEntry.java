package unnamed;

/**
 * One row of the squad shop (message -12): the price in each currency (-1 when it cannot be paid
 * that way), the level and the amount.
 */
public final class LevelEntry {
    public byte itemId;
    public String title;
    public int lowLimit;
    public int highLimit;
    public byte level;
    public byte amount;
}
