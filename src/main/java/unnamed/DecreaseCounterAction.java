/*
 * Steps the owning LevelSelect's page back by one. Together with IncreaseCounterAction, it keeps
 * page within 0 and 1 when page starts in that range.
 */
package unnamed;

final class DecreaseCounterAction implements Action
{
    private LevelSelect owner;
    
    DecreaseCounterAction(final LevelSelect owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // Keeps page from going below 0.
        if (this.owner.page > 0) {
            final LevelSelect owner = this.owner;
            --owner.page;
        }
    }
}
