/*
 * Second step of the input flow: an empty field shows a warning, otherwise the text goes into
 * inputs[1] and the input screen is shown with labels[2]. All steps share one inputs array, so the
 * confirm step can compare and send the earlier values.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class RenameSecondAction implements Action {

	final RenameStartAction flow;
	private final String[] inputs;
	private final String[] labels;

	RenameSecondAction(RenameStartAction s, String[] inputs, String[] labels) {
		flow = s;
		this.inputs = inputs;
		this.labels = labels;
	}

	@Override
	public final void run() {
		if (CCanvas.screen.inputField.getText().equals("")) {
			Action confirm = new RenameSecondCancelAction(this);
			CCanvas.showSelectDialog(Strings.secondInputEmpty(), confirm);
		} else {
			inputs[1] = CCanvas.screen.inputField.getText();
			CCanvas.screen.show(labels[2], new RenameConfirmAction(this, inputs), new RenameSecondDoneAction(this), 2);
		}
	}
}
