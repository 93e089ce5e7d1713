package unnamed;

/**
 * A button, menu or dialog callback: the one thing it does when chosen.
 */
public interface Action {
    void run();
}
