package unnamed;

/**
 * Base of the panels shown as CCanvas.currentScene (DialogBox, LoadingDialog). While one is up,
 * CCanvas updates and draws it instead of the game state's widgets. Subclasses lay out and draw
 * their content in draw and call super.draw last, so the buttons sit on top.
 */
public abstract class Panel {
    public TouchButton leftButton;
    public TouchButton middleButton;
    public TouchButton rightButton;

    public void update() {
        // The buttons are read first, so a button set up by an action run here is not hit by the
        // same release.
        TouchButton left = this.leftButton, middle = this.middleButton, right = this.rightButton;
        if (left != null) {
            left.updateState();
        }
        if (middle != null) {
            middle.updateState();
        }
        if (right != null) {
            right.updateState();
        }
    }

    public void draw(CanvasRenderer g) {
        if (this.leftButton != null) {
            this.leftButton.draw(g);
        }
        if (this.middleButton != null) {
            this.middleButton.draw(g);
        }
        if (this.rightButton != null) {
            this.rightButton.draw(g);
        }
    }

    public final void render(CanvasRenderer g) {
        draw(g);
    }
}
