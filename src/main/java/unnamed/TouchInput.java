package unnamed;

/**
 * Press state of the touch screen. GameScreen.resetInput clears it with the key flags.
 */
public final class TouchInput {
    public static boolean longPressed;
    public static boolean dragging;
    public static boolean pressed;
}
