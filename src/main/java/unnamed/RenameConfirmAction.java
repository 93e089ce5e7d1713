/*
 * Last step of a three-field input flow: the third field is stored in inputs[2] and, only when it
 * equals inputs[1], packet 81 is sent with inputs[0] and inputs[1] as UTF strings, then the scene
 * is cleared and a sent notice shown. An empty field shows a warning whose action reactivates the
 * input; a mismatch shows a notice instead.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class RenameConfirmAction implements Action {

	private final String[] inputs;

	RenameConfirmAction(RenameSecondAction s, String[] inputs) {
		this.inputs = inputs;
	}

	@Override
	public final void run() {
		if (CCanvas.screen.inputField.getText().equals("")) {
			Action confirm = new RenameConfirmCancelAction(this);
			CCanvas.showSelectDialog(Strings.confirmInputEmpty(), confirm);
		} else {
			inputs[2] = CCanvas.screen.inputField.getText();
			if (inputs[2].equals(inputs[1])) {
				Network net = Network.getInstance();
				String oldName = inputs[0];
				String newName = inputs[1];
				Packet pkt = new Packet((byte) 81);
				try {
					pkt.writer().writeUTF(oldName);
					pkt.writer().writeUTF(newName);
				} catch (Exception e) {}
				net.connection.sendMessage(pkt);
				CCanvas.clearScene();
				CCanvas.showInfo(Strings.changeSent());
			} else {
				CCanvas.showInfo(Strings.inputsDoNotMatch());
			}
		}
	}
}
