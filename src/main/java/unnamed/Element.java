/*
 * Base for drawable items; show() adds the element to the canvas's shared drawables list.
 */
package unnamed;

import Team.MA2.core.CCanvas;

public abstract class Element {
    public void onStart() {

    }

    public void show(){
        CCanvas.drawables.addElement(this);
    }

    public abstract void draw(CanvasRenderer renderer);
}
