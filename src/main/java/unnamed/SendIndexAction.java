/*
 * Action that sends its stored index through Network, always with first argument 1.
 */
package unnamed;

final class SendIndexAction implements Action {
    private final int index;

    SendIndexAction(GameScreen2 actor, int index) {
        this.index = index;
    }

    @Override
    public final void run() {
        Network.getInstance().sendIndex((byte) 1, this.index);
    }
}
