/*
 * Action that finishes the canvas's current activity when run; its text field is ignored.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class ExitListener implements Action {
    ExitListener(TextField textField) {
        super();
    }
    
    @Override
    public void run() {
        CCanvas.activity.finish();
    }
}
