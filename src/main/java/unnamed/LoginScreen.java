/*
 * Login and registration screen with three rows: user name, password, and a third row that is
 * either a remember checkbox or another text field. Up/down keys or taps move between the rows,
 * and the buttons hand off to small Action classes. selectedIndex (0..2) picks the focused row,
 * and updateSelection syncs cursors and soft keys to it. hasAccount switches the third row between
 * the checkbox (false) and a field whose text submitLogin compares with the password.
 * connectServer opens the connection and sends provider, agent and session start before the login
 * or register packet. reenter puts the server button in children[2], which render needs before it
 * draws the server label.
 */
package unnamed;

import Team.MA2.core.CCanvas;
import Team.MA2.core.SoundManager;
import Team.MA2.core.TerrainMidlet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

public final class LoginScreen extends GameScreen
{
	public static boolean introShown = false;
	/**
	 * Static, so the menu music starts on the first reenter only.
	 */
	public static boolean serverNotified = false;
	private static int buttonSpacing;
	private static Bitmap checkBitmap;
	public boolean hasAccount;
	public static int screenMode;
	public static int loginStep;
	public TextField userField;
	public TextField passField;
	private TextField rememberBox;
	private TouchButton loginButton;
	private TouchButton registerButton;
	private TouchButton hotlineButton;
	private TouchButton sendButton;
	TouchButton editButton;
	private TouchButton sendNowButton;
	/**
	 * Focused row: 0 is the user field, 1 the password field, 2 the third row. update wraps it
	 * within 0..2.
	 */
	int selectedIndex;
	private int margin;
	private int originX;
	private int originY;
	private boolean pressed;
	/**
	 * Gates all key and touch handling in update.
	 */
	private boolean inputEnabled;
	/**
	 * When true, update skips super.update().
	 */
	private boolean skipBase;
	private int rowY;
	public static boolean registered;
	/**
	 * 1 draws the checked half of checkBitmap and any other value the unchecked half.
	 */
	public static int rememberFlag;
	/**
	 * While empty, callSupport contacts the server instead of opening the dialer.
	 */
	String supportNumber = "";

	static
	{
		Bitmap rocket = Bullet.rocketImage;
		buttonSpacing = 50;
	}

	/**
	 * Lays out the rows relative to the centered login image. Field widths are 100 on tier 0, 150
	 * on tier 2 and 200 otherwise. Each row sits one field-image height plus 5 scaled pixels below
	 * the previous one, 10 more when scale is below 2 and 6 less on tier 4.
	 */
	public LoginScreen()
	{
		int[] bounds = new int[]{CCanvas.logicalWidth + 15, CCanvas.logicalWidth + 15};
		int[] positions = new int[]{-50, 0, 30, CCanvas.logicalWidth / 2, CCanvas.logicalWidth - 10, CCanvas.logicalWidth + 20, 100};
		int[] final_positions = new int[]{CCanvas.logicalWidth / 2 - 20, 50, CCanvas.logicalWidth / 2 + 40, 100, CCanvas.logicalWidth - 40, CCanvas.logicalWidth - 10, 100};
		int[] temp_positions = new int[]{CCanvas.logicalWidth - 80, CCanvas.logicalWidth / 2, CCanvas.logicalWidth / 2 - 50, 30};
		int[] new_positions = new int[]{CCanvas.logicalWidth, CCanvas.logicalWidth + 100, CCanvas.logicalWidth - 10, CCanvas.logicalWidth + 50};
		int[] new_target_positions = new int[]{40, 70, 90, 160};
		int[] deltas = new int[]{-5, -3, -4, -3};
		// Restores the remember flag and the saved user name and password from storage.
		rememberFlag = MiscUtils.loadByte("remember");
		checkBitmap = BitmapLoader.loadBitmap("/nho.png");
		margin = 10;
		// Example: a logical width of 320 and a scaled login image 200 wide give originX = 160 -
		// 50 = 110.
		originX = CCanvas.logicalWidth / 2 - GameScreen.scaledWidth(loginImage) / 4;
		originY = CCanvas.logicalHeight / 2 - GameScreen.scaledHeight(loginImage) / 2 + margin * CCanvas.scale;
		userField = new TextField();

		if (CCanvas.screenTier == 0)
		{
			userField.width = 100;
		}
		else if (CCanvas.screenTier == 2)
		{
			userField.width = 150;
		}
		else
		{
			userField.width = 200;
		}

		userField.posX = originX + 30;
		// Example: on tier 1 with scale 1 and a scaled logo 100 high, posY = originY + 50 + 10 +
		// 7.
		userField.posY = originY + GameScreen.scaledHeight(logoImage) / 2 + CCanvas.scale * 10 + (CCanvas.screenTier == 0 ? 0 : 7) - (CCanvas.screenTier == 4 ? 6 : 0);
		userField.setInputType(3);
		userField.setText(MiscUtils.loadString("caroun"));
		passField = new TextField();

		if (CCanvas.screenTier == 0)
		{
			passField.width = 100;
		}
		else if (CCanvas.screenTier == 2)
		{
			passField.width = 150;
		}
		else
		{
			passField.width = 200;
		}

		passField.posX = originX + 30;
		passField.posY = userField.posY + GameScreen.scaledHeight(goctImage3) + CCanvas.scale * 5 + (CCanvas.scale < 2 ? 10 : 0) - (CCanvas.screenTier == 4 ? 6 : 0);
		passField.setInputType(2);
		passField.setText(MiscUtils.loadString("caropass"));
		rememberBox = new TextField();
		rememberBox.posX = originX + 30;
		rememberBox.posY = passField.posY + GameScreen.scaledHeight(goctImage3) + CCanvas.scale * 5 + (CCanvas.scale < 2 ? 10 : 0) - (CCanvas.screenTier == 4 ? 6 : 0);
		// The third field gets the same input type as the password field.
		rememberBox.setInputType(2);

		if (CCanvas.screenTier == 0)
		{
			rememberBox.width = 100;
		}
		else if (CCanvas.screenTier == 2)
		{
			rememberBox.width = 150;
		}
		else
		{
			rememberBox.width = 200;
		}

		rowY = CCanvas.logicalWidth >= 200 ? originY - 40 : userField.posY - 40;
		selectedIndex = 0;
		// The action clears hasAccount when it is set and otherwise calls registerAccount.
		loginButton = new TouchButton(Strings.loginButtonLabel(), new ToggleRememberAction(this));
		// The two buttons sit symmetrically about the center, each 20 pixels further out than half
		// a button width.
		loginButton.x = CCanvas.logicalWidth / 2 - scaledWidth(buttonImage) / 2 - 20;
		loginButton.y = CCanvas.logicalHeight / 2 + scaledHeight(loginImage) / 2 - scaledHeight(tab7Image) / 2 + (CCanvas.screenTier == 2 ? 10 : 0) + (CCanvas.screenTier == 4 ? 10 : 0);
		registerButton = new TouchButton(Strings.registerButtonLabel(), new ToggleCanvasFlagCallback(this));
		registerButton.x = CCanvas.logicalWidth / 2 + scaledWidth(buttonImage) / 2 + 20;
		registerButton.y = CCanvas.logicalHeight / 2 + scaledHeight(loginImage) / 2 - scaledHeight(tab7Image) / 2 + (CCanvas.screenTier == 2 ? 10 : 0) + (CCanvas.screenTier == 4 ? 10 : 0);
		hotlineButton = new TouchButton("Hotline", new CallHotlineAction(this));
		hotlineButton.x = CCanvas.logicalWidth - 5 - TextRenderer.styleWhiteSubpixel.measureWidth(hotlineButton.label) / 2;
		hotlineButton.y = 10;
		sendNowButton = new TouchButton(Strings.sendNowLabel(), new ResetCanvasCallback(this));
		new TouchButton(Strings.clearLabel(), new ClearCallback(this));
		new TouchButton(Strings.cancelLabel(), new NoOpCallback(this));
		// editButton has an empty label, and updateSelection and the dialog actions keep putting
		// it back on the right soft key.
		editButton = new TouchButton("", new OpenAccountFormAction(this));
		rightButton = editButton;
		pressed = false;
		inputEnabled = true;
		skipBase = false;
		// Only the login and register buttons are set here, and children[2] is filled later by
		// reenter.
		children[0] = loginButton;
		children[1] = registerButton;
	}

	/** Empties the user and password fields of the login screen. */
	public static void clearFields() {
		// Works on CCanvas.setting, not on an instance, so it empties whichever LoginScreen that
		// field holds.
		CCanvas.setting.userField.setText("");
		CCanvas.setting.passField.setText("");
	}

	/**
	 * Connects to the configured host and port, then sends provider, agent and session start in
	 * that order. The callers send their login or register packet after this returns.
	 */
	public static void connectServer()
	{
		NetworkConnection.getInstance().connect(TerrainMidlet.serverIp, TerrainMidlet.serverPort);
		MiscUtils.log(">>>>> IP: " + TerrainMidlet.serverIp + ", PORT: " + TerrainMidlet.serverPort);
		System.out.println("provider ............................" + (int) TerrainMidlet.provider);
		Network.getInstance().sendProvider(TerrainMidlet.provider);
		Network.getInstance().sendAgent(TerrainMidlet.agent);
		Network.getInstance().startSession();
	}

	public static void toggleRemember()
	{
		// -1 (nothing stored yet) shows unchecked like 0, so a tap checks it
		if (rememberFlag != 1)
		{
			rememberFlag = 1;
		}
		else
		{
			rememberFlag = 0;
		}

		MiscUtils.saveByte("remember", rememberFlag);
	}

	/**
	 * Right soft key is editButton for every row. Left is loginButton on rows 0 and 1 and
	 * sendNowButton on row 2. An index outside 0..2 changes nothing.
	 */
	private void updateSelection()
	{
		if (selectedIndex == 0)
		{
			userField.cursorVisible = true;
			passField.cursorVisible = false;
			rightButton = editButton;
			leftButton = loginButton;
			children[0] = loginButton;
		}

		if (selectedIndex == 1)
		{
			userField.cursorVisible = false;
			passField.cursorVisible = true;
			rightButton = editButton;
			leftButton = loginButton;
			children[0] = loginButton;
		}

		if (selectedIndex == 2)
		{
			userField.cursorVisible = false;
			passField.cursorVisible = false;

			// Without an account, landing on row 2 by key or by tap flips the remember flag, so
			// arrowing past the checkbox toggles it.
			if (!hasAccount)
			{
				toggleRemember();
			}

			rightButton = editButton;
			leftButton = sendNowButton;
			children[0] = loginButton;
		}
	}

	/**
	 * With a number set, it stops the music, closes any scene and starts an ACTION_VIEW intent on
	 * a tel: URI. Otherwise it connects if needed and sends command byte 5.
	 */
	final void callSupport()
	{
		System.out.println("numSupport" + supportNumber);

		if (!supportNumber.equals(""))
		{
			Intent calling = new Intent("android.intent.action.VIEW");
			// Example: supportNumber "123" yields the URI tel:123.
			calling.setData(Uri.parse("tel:" + supportNumber));
			SoundManager.stopMusic();
			CCanvas.clearScene();
			CCanvas.activity.startActivity(calling);
		}
		else
		{
			if (!NetworkConnection.getInstance().connected)
			{
				connectServer();
			}

			Network.getInstance().sendCommand((byte) 5, null);
		}
	}

	@Override
	public final void onShow()
	{
		// Particles are refreshed before the base class shows the screen.
		ParticleMenuScene.updateParticles();
		super.onShow();
	}

	@Override
	public final void onKey(int keyCode)
	{
		if (CCanvas.currentScene == null)
		{
			if (selectedIndex == 0)
			{
				TextField focused = userField;
				TextField.isSupported();
			}
			else
			{
				TextField focused = passField;
				TextField.isSupported();
			}
		}

		super.onKey(keyCode);
	}

	/**
	 * Draw order is particles, form background, logo, hotline text and underline, labels and
	 * fields, the third row, base widgets, then the character art at bottom-right on top of
	 * everything.
	 */
	@Override
	public final void render(CanvasRenderer g)
	{
		ParticleMenuScene.drawParticles(g);
		CanvasRenderer.drawScaledAnchored(loginImage, CCanvas.logicalWidth / 2, CCanvas.logicalHeight / 2 + margin * CCanvas.scale, CanvasRenderer.HCENTER | CanvasRenderer.VCENTER);
		CanvasRenderer.drawScaledAnchored(logoImage, CCanvas.logicalWidth / 2, 0, CanvasRenderer.HCENTER | CanvasRenderer.TOP);
		TextRenderer.styleWhiteSubpixel.drawText(g, "Gọi Hotline : 19001234", CCanvas.logicalWidth - 5, scaledHeight(serverSelect1) / 2 - TextRenderer.styleWhiteSubpixel.textSize / 2 + 2, 1);
		g.setColor(1);
		// One-pixel underline. Its span is the measured text width divided by CCanvas.scale, the
		// same span update tests for hotline taps.
		g.fillRect(CCanvas.logicalWidth - 5 - TextRenderer.styleWhiteSubpixel.measureWidth("Gọi Hotline : 19001234") / CCanvas.scale, scaledHeight(serverSelect1) / 2 + TextRenderer.styleWhiteSubpixel.textSize / 2 + 5, TextRenderer.styleWhiteSubpixel.measureWidth("Gọi Hotline : 19001234") / CCanvas.scale, 1);
		TextRenderer.styleBlackMedium.drawText(g, Strings.userLabel(), originX + (CCanvas.screenTier == 0 ? 10 : 0), userField.posY - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
		userField.paint(g);
		TextRenderer.styleBlackMedium.drawText(g, Strings.passLabel(), originX + (CCanvas.screenTier == 0 ? 10 : 0), passField.posY - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
		passField.paint(g);

		// Without an account the third row is the checkbox with its label; with one it is a
		// labelled text field.
		if (!hasAccount)
		{
			TextRenderer.styleBlackMedium.drawText(g, "Lưu tài khoản", rememberBox.posX + scaledWidth(checkBitmap) + 5, rememberBox.posY - TextRenderer.styleWhiteSubpixel.textSize / 2 - 2, 0);

			if (rememberFlag == 1)
			{
				// checkBitmap holds both states stacked: the lower half is drawn when checked and
				// the upper half when not.
				CanvasRenderer.drawTransformedScaled(checkBitmap, 0, checkBitmap.getHeight() / 2, checkBitmap.getWidth(), checkBitmap.getHeight() / 2, 0, rememberBox.posX + scaledWidth(checkBitmap) / 2, rememberBox.posY, 3);
			}
			else
			{
				CanvasRenderer.drawTransformedScaled(checkBitmap, 0, 0, checkBitmap.getWidth(), checkBitmap.getHeight() / 2, 0, rememberBox.posX + scaledWidth(checkBitmap) / 2, rememberBox.posY, 3);
			}
		}
		else
		{
			TextRenderer.styleBlackMedium.drawText(g, Strings.hasAccountLabel(), originX + (CCanvas.screenTier == 0 ? 10 : 0), rememberBox.posY - TextRenderer.styleWhiteSubpixel.textSize / 2, 1);
			rememberBox.paint(g);
		}

		super.paintWidgets(g);
		CanvasRenderer.drawScaledAnchored(GameScreen.characterImage, CCanvas.logicalWidth, CCanvas.logicalHeight, CanvasRenderer.BOTTOM | CanvasRenderer.RIGHT);

		// children[2] stays null until reenter adds the server button, and the selected map label
		// is drawn 25 pixels right of it.
		if (children[2] != null)
		{
			TextRenderer.styleWhiteSubpixel.drawText(g, ParticleMenuScene.mapLabels[ParticleMenuScene.selectedIndex], children[2].x + 25, scaledHeight(serverSelect1) / 2 - TextRenderer.styleWhiteSubpixel.textSize / 2 + 2, 0);
		}
	}

	@Override
	public final void update()
	{
		// Touch on the shared menu panel is switched off on every frame while this screen updates.
		menuPanel.touchEnabled = false;

		if (inputEnabled)
		{
			if (keyStates[2])
			{
				selectedIndex--;

				// Up from row 0 wraps to row 2.
				if (selectedIndex < 0)
				{
					selectedIndex = 2;
				}

				updateSelection();
				GameScreen.resetInput();
			}

			if (keyStates[8])
			{
				selectedIndex++;

				// Down from row 2 wraps to row 0.
				if (selectedIndex > 2)
				{
					selectedIndex = 0;
				}

				GameScreen.resetInput();
				updateSelection();
			}

			// touchDown only records where a press started over a hot zone. The matching action
			// fires on touchUp if the release is within 20 pixels across and 10 down or up of that
			// point, so a drag does not trigger it.
			if (CCanvas.touchDown)
			{
				// The checkbox zone is tested first and excludes the other zones. Its height is a
				// sixth of the bitmap on tier 4 and half of it otherwise.
				if (CCanvas.isTouchInside(rememberBox.posX, rememberBox.posY - CCanvas.scale * 5, TextRenderer.styleBlackMedium.measureWidth("Lưu tài khoản"), CCanvas.screenTier == 4 ? checkBitmap.getHeight() / 6 : checkBitmap.getHeight() / 2))
				{
					posX = CCanvas.touchX;
					posY = CCanvas.touchY;
				}
				else
				{
					if (CCanvas.isTouchInside(userField.posX, userField.posY - scaledHeight(goctImage1) / 2, userField.width, userField.height))
					{
						posX = CCanvas.touchX;
						posY = CCanvas.touchY;
					}

					if (CCanvas.isTouchInside(passField.posX, passField.posY - scaledHeight(goctImage1) / 2, passField.width, passField.height))
					{
						posX = CCanvas.touchX;
						posY = CCanvas.touchY;
					}

					// The third field only counts as a target once hasAccount is true.
					if (CCanvas.isTouchInside(rememberBox.posX, rememberBox.posY - scaledHeight(goctImage1) / 2, rememberBox.width, rememberBox.height) && hasAccount)
					{
						posX = CCanvas.touchX;
						posY = CCanvas.touchY;
					}

					if (CCanvas.isTouchInside(CCanvas.logicalWidth - 5 - TextRenderer.styleWhiteSubpixel.measureWidth("Gọi Hotline : 19001234") / CCanvas.scale, 5, CCanvas.logicalWidth, 30))
					{
						posX = CCanvas.touchX;
						posY = CCanvas.touchY;
					}
				}
			}

			if (CCanvas.touchUp)
			{
				if (CCanvas.isTouchInside(CCanvas.logicalWidth - 5 - TextRenderer.styleWhiteSubpixel.measureWidth("Gọi Hotline : 19001234") / CCanvas.scale, 5, CCanvas.logicalWidth, 30) && CCanvas.touchX >= posX - 20 && CCanvas.touchX <= posX + 20 && CCanvas.touchY >= posY - 10 && CCanvas.touchY <= posY + 10)
				{
					callSupport();
				}

				if (CCanvas.isTouchInside(userField.posX, userField.posY - scaledHeight(goctImage1) / 2, userField.width, userField.height) && CCanvas.touchX >= posX - 20 && CCanvas.touchX <= posX + 20 && CCanvas.touchY >= posY - 10 && CCanvas.touchY <= posY + 10)
				{
					selectedIndex = 0;
					updateSelection();
					userField.show();
				}

				if (CCanvas.isTouchInside(passField.posX, passField.posY - scaledHeight(goctImage1) / 2, passField.width, passField.height) && CCanvas.touchX >= posX - 20 && CCanvas.touchX <= posX + 20 && CCanvas.touchY >= posY - 10 && CCanvas.touchY <= posY + 10)
				{
					selectedIndex = 1;
					updateSelection();
					passField.show();
				}

				if (!hasAccount)
				{
					// The checkbox release window is scaled: 10*scale either side, 5*scale above
					// and 5 below. Example: scale 2 allows x within ±20 and y from 10 above to 5
					// below.
					if (CCanvas.isTouchInside(rememberBox.posX, rememberBox.posY - CCanvas.scale * 5, TextRenderer.styleBlackMedium.measureWidth("Lưu tài khoản"), CCanvas.screenTier == 4 ? checkBitmap.getHeight() / 6 - 2 : checkBitmap.getHeight() / 2 - 2) && CCanvas.touchX >= posX - CCanvas.scale * 10 && CCanvas.touchX <= posX + CCanvas.scale * 10 && CCanvas.touchY >= posY - CCanvas.scale * 5 && CCanvas.touchY <= posY + 5)
					{
						selectedIndex = 2;
						updateSelection();
					}
				}
				else if (CCanvas.isTouchInside(rememberBox.posX, rememberBox.posY - scaledHeight(goctImage1) / 2, rememberBox.width, rememberBox.height) && CCanvas.touchX >= posX - 20 && CCanvas.touchX <= posX + 20 && CCanvas.touchY >= posY - 10 && CCanvas.touchY <= posY + 10)
				{
					selectedIndex = 2;
					updateSelection();
					rememberBox.show();
				}

				// Clears the press point after every release, so each tap needs its own touchDown.
				posY = -1;
				posX = -1;
			}
		}

		if (!skipBase)
		{
			super.update();
		}
	}

	/**
	 * Checks in order: an empty name shows an info message, an empty password offers the register
	 * prompt, and a third-row text that differs from the password shows the mismatch dialog.
	 * Otherwise it connects if needed and sends the credentials. The match test reads
	 * CCanvas.setting's fields, not this instance's.
	 */
	protected final void submitLogin()
	{
		String name = userField.getText().toLowerCase().trim();
		String pass = passField.getText();
		TerrainMidlet.instance.loadProvider();

		// The name is trimmed first, so a name made only of spaces counts as empty.
		if (name.equals(""))
		{
			CCanvas.showInfo(Strings.emptyUserMessage());
		}
		else if (pass.equals(""))
		{
			CCanvas.showSelectDialog(Strings.confirmRegisterMessage(), new ReturnToLoginAction(this));
		}
		else if (CCanvas.setting.rememberBox.getText().equals(CCanvas.setting.passField.getText()))
		{
			if (!NetworkConnection.getInstance().connected)
			{
				connectServer();
			}
			else
			{
				CCanvas.showFailure(Strings.alreadyConnectedMessage());
			}

			// Both user name and password are sent lowercased.
			Network.getInstance().sendCredentials(userField.getText().toLowerCase(), passField.getText().toLowerCase());
		}
		else
		{
			CCanvas.showSelectDialog(Strings.mismatchMessage(), new ClearPasswordAction(this));
		}
	}

	/**
	 * Same checks as submitLogin without the match test. On success it sends a type-1 packet and
	 * then clears EquipmentPanel.allItems and the equipment item list.
	 */
	protected final void registerAccount()
	{
		String name = userField.getText().toLowerCase().trim();
		String pass = passField.getText();
		TerrainMidlet.instance.loadProvider();

		if (name.equals(""))
		{
			CCanvas.showInfo(Strings.emptyLoginMessage());
		}
		else if (pass.equals(""))
		{
			CCanvas.showSelectDialog(Strings.registerPromptMessage(), new ResetLoginAction(this));
			// The prompt is made the current scene explicitly, and ResetLoginAction later sets it
			// back to null.
			CCanvas.currentScene = CCanvas.messageBox;
		}
		else
		{
			if (!NetworkConnection.getInstance().connected)
			{
				connectServer();
			}

			Network network = Network.getInstance();
			Packet pkgSend = new Packet((byte) 1);

			try
			{
				// Written in the order name, password, fixed version string. The name goes trimmed
				// and lowercased, the password as typed.
				pkgSend.writer().writeUTF(name);
				pkgSend.writer().writeUTF(pass);
				pkgSend.writer().writeUTF("2.3.0");
				network.connection.sendMessage(pkgSend);
				pkgSend.finish();
			}
			catch (IOException e)
			{
			}

			MiscUtils.log("SendM_LOGIN");
			EquipmentPanel.allItems.removeAllElements();
			CCanvas.equipment.items.removeAllElements();
		}
	}

	/**
	 * Resets to the no-account layout and rebuilds the server button. Server index 0 uses the
	 * first image pair and any other index the second.
	 */
	@Override
	public final void reenter()
	{
		hasAccount = false;
		Bitmap cur2 = ParticleMenuScene.selectedIndex == 0 ? serverSelect1 : serverSelect2;
		Bitmap cur3 = ParticleMenuScene.selectedIndex == 0 ? serverSelect1Focus : serverSelect2Focus;
		sendButton = new TouchButton(cur2, cur3, new ApplyFormAction(this));
		sendButton.x = 25;
		sendButton.y = scaledHeight(serverSelect1) / 2 + 5;
		children[2] = sendButton;

		// Music 14 plays only when serverNotified is still false, and nothing here sets it back.
		if (!serverNotified)
		{
			serverNotified = true;
			SoundManager.playMusic(14);
		}

		super.reenter();
	}
}
