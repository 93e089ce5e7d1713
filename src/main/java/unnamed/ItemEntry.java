/*
 * Reward entry shown on the spin wheel: stores kind, subKind and amount, and builds description
 * once in the constructor from the reward prefix, the amount and a label picked by kind (tile
 * name, coin label, XP, or a fixed none text).
 */
package unnamed;

public final class ItemEntry {
    byte kind;
    byte subKind;
    int amount;
    public String description;

    public ItemEntry(byte kind, byte subKind, int amount) {
        this.kind = kind;
        this.subKind = subKind;
        this.amount = amount;
        // Here subKind indexes GridTile.tileStrings, so it must be in range; a kind outside 0 to 3
        // leaves description null.
        if(kind == 0) {
            this.description = (new StringBuilder(String.valueOf(Strings.getRewardPrefix()))).append(amount).append(" item ").append(GridTile.tileStrings[subKind]).append(".").toString();
        }

        if(kind == 1) {
            this.description = (new StringBuilder(String.valueOf(Strings.getRewardPrefix()))).append(amount).append(Strings.getCoinLabel()).toString();
        }

        if(kind == 2) {
            this.description = (new StringBuilder(String.valueOf(Strings.getRewardPrefix()))).append(amount).append("XP.").toString();
        }

        if(kind == 3) {
            this.description = Strings.getNoneDescription();
        }

    }
}
