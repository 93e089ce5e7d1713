/*
 * Builds a vertical popup on CCanvas.listBox with four buttons: scroll to top, scroll to bottom,
 * refresh and clear list. Each button's action gets the same room screen, and the popup's buttons
 * are built again on every run.
 */
package unnamed;

import Team.MA2.core.CCanvas;

import java.util.Vector;

final class ShopMenuAction implements Action {

	private LobbyRoomScreen menu;

	ShopMenuAction(LobbyRoomScreen menu) {
		this.menu = menu;
	}

	@Override
	public final void run() {
		Vector items = new Vector();
		items.addElement(new TouchButton(Strings.scrollTopLabel(), new ScrollTopAction(menu)));
		items.addElement(new TouchButton(Strings.scrollBottomLabel(), new ScrollBottomAction(menu)));
		items.addElement(new TouchButton(Strings.refreshLabel(), new RefreshListAction2(menu)));
		items.addElement(new TouchButton(Strings.clearListLabel(), new ClearListAction(menu)));
		CCanvas.listBox.setItemsVertical(items, 0);
	}
}
