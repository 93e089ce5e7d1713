/*
 * Sends the text in the screen's input field to the member at the inventory's selected row. Empty
 * text sends nothing and leaves the list box open.
 */
package unnamed;

import Team.MA2.core.CCanvas;

final class SendSmsAction implements Action
{
	SendSmsAction(FriendListScreen widget)
	{
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public final void run()
	{
		System.out.println(" select sms " + CCanvas.inventory.selectedRow);
		// selectedRow must be a valid index into items, or elementAt throws.
		Progress member = (Progress) CCanvas.inventory.items.elementAt(CCanvas.inventory.selectedRow);
		String mess = CCanvas.screen.inputField.getText();
		if (mess.length() != 0)
		{
			Network.getInstance().sendMessage(member.selected, mess);
			CCanvas.showInfo(Strings.sentNotice());
			CCanvas.listBox.visible = false;
		}
	}
}
