/*
 * Sends gift request code -2 to the network, then clears the grid screen's extra widget and left
 * button.
 */
package unnamed;

final class LeaveGridCallback implements Action {
    private ItemGridScreen screen;

    public LeaveGridCallback(ItemGridScreen owner, ItemGridScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        Network.getInstance().sendGiftRequest((byte)-2);
        this.screen.extraWidget = null;
        this.screen.leftButton = null;
    }
}
