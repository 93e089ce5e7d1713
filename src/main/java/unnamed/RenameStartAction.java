/*
 * First step of a three-field input flow: a non-empty field is stored in inputs[0], then the input
 * screen is shown again with labels[1], RenameSecondAction to continue and RenameDoneAction to
 * cancel. An empty field instead shows a warning whose action reactivates the input.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class RenameStartAction implements Action {

	final TrainingScreen settings;
	private final String[] inputs;
	private final String[] labels;

	RenameStartAction(TrainingScreen menu, String[] inputs, String[] labels) {
		settings = menu;
		this.inputs = inputs;
		this.labels = labels;
	}

	@Override
	public final void run() {
		if (CCanvas.screen.inputField.getText().equals("")) {
			Action confirm = new RenameCancelAction(this);
			CCanvas.showSelectDialog(Strings.firstInputEmpty(), confirm);
		} else {
			inputs[0] = CCanvas.screen.inputField.getText();
			CCanvas.screen.show(labels[1], new RenameSecondAction(this, inputs, labels), new RenameDoneAction(this), 2);
			CCanvas.screen.activate();
		}
	}
}
