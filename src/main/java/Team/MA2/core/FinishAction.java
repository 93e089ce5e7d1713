/*
 * Action that ends the game by finishing the activity's static instance.
 */
package Team.MA2.core;

import unnamed.Action;

public final class FinishAction implements Action {
    @Override
    public final void run() {
        TerrainMidlet.instance.finish();
    }
}
