package unnamed;

final class IncreaseCounterAction implements Action
{
    private LevelSelect owner;
    
    IncreaseCounterAction(final LevelSelect owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // Only steps up from 0 or below, so this action never takes page above 1.
        if (this.owner.page <= 0) {
            final LevelSelect owner = this.owner;
            ++owner.page;
        }
    }
}
