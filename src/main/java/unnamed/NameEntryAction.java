/*
 * Reads the input field. If it is empty, it shows a notice that closes through HideInputAction.
 * Otherwise it stores the text in outputs[0] and opens prompts[1], whose submit action gets the
 * same outputs and fieldName.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class NameEntryAction implements Action {
	private String fieldName;
	private String prompts[];
	private String outputs[];
	private CoinShopScreen owner;

	public NameEntryAction(CoinShopScreen input, String outputs[],	String prompts[], String fieldName, String append) {
		owner = input;
		this.prompts = new String[2];
		this.outputs = outputs;
		// The two-slot array made above is replaced, so the caller's prompts needs at least two
		// entries.
		this.prompts = prompts;
		this.fieldName = fieldName;
	}

	@Override
	public final void run() {
		if (CCanvas.screen.inputField.getText().equals(""))
			CCanvas.showSelectDialog(Strings.emptyFieldText(), new HideInputAction(owner));
		else {
			outputs[0] = CCanvas.screen.inputField.getText();
			CCanvas.screen.show(prompts[1],	new SubmitTopupRequestAction(owner, outputs, fieldName), new DismissCoinDialogAction(owner), 0);
			CCanvas.screen.activate();
		}
	}
}
