package Team.MA2.core;

/**
 * The provider setup thread that TerrainMidlet.startGame starts. When it is done the start is
 * ready, so it sets TerrainMidlet.inited.
 */
final class ProviderInitTask implements Runnable {
    @Override
    public final void run() {
        TerrainMidlet.instance.loadProvider();
        TerrainMidlet.inited = true;
    }
}
