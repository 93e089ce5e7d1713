package unnamed;

/**
 * The layer a menu screen draws over its backdrop: the drifting cloud band along the bottom.
 */
public final class Overlay {
    public static void paint(CanvasRenderer g) {
        TrainingScreen.drawBackground(g);
    }
}
