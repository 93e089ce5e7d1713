/*
 * Drives the character, equipment, shop, lucky wheel and top-up screens from the main menu. It
 * checks what the screens show and also the holdings the server records, read through
 * server.holding keys such as xu, luong, items, owns:n and special:n. The expected sums all start
 * from the account's 5000 xu and 50 lượng, and from 15 items, the count the renewal test sees
 * unchanged. Taps use fixed device coordinates, or positions worked out from layout fields read by
 * reflection and multiplied by CCanvas.scale. The SMS and browser results are read through
 * Robolectric shadows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Team.MA2.core.CCanvas;
import Team.MA2.core.TerrainMidlet;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.telephony.SmsManager;
import org.junit.Test;
import standin.Device;

/** Characters, equipment and shops, each reached from the main menu. */
public class ShopTest extends AppTest {

    @Test
    public void choosesAnOwnedCharacterButNotALockedOne() throws Exception {
        toCharacters();
        // Character 3 is not owned, so tapping it asks for a purchase method instead of choosing
        // it. The back key closes that prompt.
        tapCharacter(3);
        expectMessage("Chọn phương thức mua");
        device.key("back");
        tapCharacter(1);
        awaitMainMenu();
        await("the new character", () -> TerrainMidlet.mainConfig.levelIndex == 1);
        // Choosing an owned character returns to the main menu, and the server then holds that
        // character index.
        assertEquals(1, server.holding("alice", "character"));
    }

    @Test
    public void buysACharacterWithXuAndRefusesLuongItCannotPay() throws Exception {
        toCharacters();
        tapCharacter(4);                                    // 6000 xu, 60 lượng: 5000 xu and 50 lượng held
        expectMessage("Chọn phương thức mua");
        // retryButton is the lượng choice. 60 lượng is more than the 50 held, so the
        // not-enough-money message follows.
        press(CCanvas.npc.retryButton);                     // Mua bằng lượng
        dialogYes();
        expectMessage(Strings.notEnoughMoneyText());
        device.key("back");
        tapCharacter(3);                                    // 3000 xu, 30 lượng
        press(CCanvas.npc.startButton);                     // Mua bằng xu
        dialogYes();
        await("the character to unlock and the xu to drop",
                () -> LevelSelect.lockStates[3] == 1 && TerrainMidlet.mainConfig.gems == 2000);
        assertEquals(1, server.holding("alice", "owns:3"));
        assertEquals(0, server.holding("alice", "owns:4"));
        // The failed lượng purchase took nothing, so 50 lượng remain.
        assertEquals(50, server.holding("alice", "luong"));
    }


    @Test
    public void buysConsumablesWithXu() throws Exception {
        toShop(0);
        await("the consumable shop", () -> CCanvas.gameState == CCanvas.battle);
        device.tap(295, 172);                               // the third item: 300 xu or 3 lượng each
        await("the third item", () -> ShopScreen.getSelectedItem().type == 2);
        press(CCanvas.battle.children[1]);                  // "Mua bằng xu"
        // The count bought per press is the item's flagValue. If it is 1, xu drops to 5000 - 300 =
        // 4700 on the server and then in mainConfig.
        int n = ShopScreen.getSelectedItem().flagValue;
        await("the count bought", () -> ShopScreen.getSelectedItem().variant == n);
        assertEquals(n, server.holding("alice", "item:2"));
        assertEquals(5000 - 300 * n, server.holding("alice", "xu"));
        await("the xu left", () -> TerrainMidlet.mainConfig.gems == 5000 - 300 * n);
        // A purchase in xu leaves gold, the lượng balance, at 50.
        assertEquals(50, TerrainMidlet.mainConfig.gold);
    }

    @Test
    public void buysEquipmentOfTheCurrentCharacter() throws Exception {
        toShop(1);
        await("the equipment shop", () -> CCanvas.gameState == CCanvas.camera);
        // The empty cell selects the last item, so the next tap must move the selection back to
        // Gun B.
        device.tap(478, 232);                               // an empty cell: the last item
        await("the last item", () -> CCanvas.camera.selectedItem != null && "Wings B".equals(CCanvas.camera.selectedItem.label));
        device.tap(138, 132);                               // Gun B: 3000 xu or 10 lượng
        await("the second item", () -> CCanvas.camera.selectedItem != null && "Gun B".equals(CCanvas.camera.selectedItem.label));
        press(CCanvas.camera.children[1]);
        expectMessage("Chọn phương thức mua");
        // Paying 10 lượng leaves 50 - 10 = 40. The item count goes from 15 to 16.
        press(CCanvas.messageBox.rightButton);               // lượng
        expectMessage("You bought Gun B (30 days).");
        assertEquals(16, server.holding("alice", "items"));
        assertEquals(40, server.holding("alice", "luong"));
        assertEquals(40, TerrainMidlet.mainConfig.gold);
    }

    @Test
    public void buysASpecialItemWithLuongAndUsesIt() throws Exception {
        toShop(2);
        await("the special items", () -> CCanvas.gameState == CCanvas.weather);
        tapSpecial(1);                                      // Xu bag, 3 lượng only
        // Child 1 being null means the Xu bag has no xu price, so child 2 is the lượng purchase.
        await("the xu bag", () -> CCanvas.weather.selected == 1 && CCanvas.weather.children[1] == null);
        press(CCanvas.weather.children[2]);
        expectMessage("You bought Xu bag. You have 1.");
        // 50 - 3 = 47 lượng after the bag is bought.
        assertEquals(47, server.holding("alice", "luong"));
        device.key("back");
        tapSpecial(1);
        // A second tap on an owned special item uses it. Its count drops back to 0 and xu goes
        // from 5000 to 6000.
        expectMessage("You used Xu bag.");
        assertEquals(0, server.holding("alice", "special:2"));
        assertEquals(6000, server.holding("alice", "xu"));
        await("the xu", () -> TerrainMidlet.mainConfig.gems == 6000);
    }

    @Test
    public void theFirstAndLastSpecialItemsArePicked() throws Exception {
        toShop(2);
        await("the special items", () -> CCanvas.gameState == CCanvas.weather);
        // Item 5 is the last of the six special items and item 0 the first. Both edges of the grid
        // map to the right selection.
        tapSpecial(5);
        await("the point scroll", () -> CCanvas.weather.selected == 5);
        assertEquals("Point scroll", CCanvas.weather.currentProduct().label);
        tapSpecial(0);
        await("the EXP pack", () -> CCanvas.weather.selected == 0);
        assertEquals("EXP pack", CCanvas.weather.currentProduct().label);
    }

    @Test
    public void hiresASquadMemberWithXu() throws Exception {
        toShop(3);
        await("the squad shop", () -> CCanvas.gameState == CCanvas.skill);
        device.tap(300, 135);                               // Scout: 2000 xu or 5 lượng
        await("the currency choice", () -> CCanvas.listBox.visible);
        // The first row of the currency list is xu. 5000 - 2000 leaves 3000.
        device.tap(480, 290);                               // the first row: xu
        dialogYes();
        expectMessage("Scout joined your squad (1).");
        assertEquals(1, server.holding("alice", "squad:0"));
        assertEquals(3000, server.holding("alice", "xu"));
    }

    @Test
    public void spinsTheWheelForALuongAndShowsThePrize() throws Exception {
        logIn("alice", "secret");
        menu(0);
        menu(3);
        await("the wheel", () -> CCanvas.gameState == CCanvas.shop);
        device.tap(456, 30);                                // the "1 lượng" stake
        await("the lượng stake", () -> CCanvas.shop.selectedMode == 1);
        // A short drag is a hold and release on the wheel. The one-lượng stake leaves 49, which
        // mainConfig.gold then mirrors.
        device.drag(480, 180, 480, 184);                    // hold on the wheel, release
        await("the prize", () -> CCanvas.currentScene == CCanvas.messageBox);
        assertEquals(49, server.holding("alice", "luong"));
        await("the balances after the prize", () -> TerrainMidlet.mainConfig.gold == 49);
    }

    @Test
    public void aScratchCardGoesToTheServerWhichAnswersUnpaid() throws Exception {
        toTopUp();
        device.tap(170, 115);                               // Scratch card top-up
        await("the card type prompt", () -> CCanvas.currentScene == CCanvas.screen);
        // The prompt asks for the card type first, then the number. Each answer is sent with the
        // left button.
        fill(CCanvas.screen.inputField, "Viettel");
        press(CCanvas.screen.leftButton);
        fill(CCanvas.screen.inputField, "123456789");
        press(CCanvas.screen.leftButton);
        expectMessage("The Viettel card 123456789 was not accepted. Nothing was credited.");
        // The card is refused, so lượng stays at 50.
        assertEquals(50, server.holding("alice", "luong"));
    }

    @Test
    public void equipsABoughtItemAndSavesTheSet() throws Exception {
        // This reuses the equipment purchase so that Gun B is owned. The back key and reenter
        // bring the main menu panel back before it is used.
        buysEquipmentOfTheCurrentCharacter();
        device.key("back");
        CCanvas.panel.reenter();
        menu(0);
        menu(4);
        await("the equipment screen", () -> CCanvas.gameState == CCanvas.equipment);
        device.tap(62, 261);                                // Gun B, the sixth item
        await("Gun B", () -> CCanvas.equipment.getSelected() != null && CCanvas.equipment.getSelected().label.startsWith("Gun B"));
        assertTrue(CCanvas.equipment.children[5] == null);  // not expired: no renew button
        // The first tap selects Gun B and the second equips it. animationId and the first stat are
        // recorded to compare after saving.
        device.tap(62, 261);                                // again: equip it
        int gunB = CCanvas.equipment.getSelected().animationId, stat = CCanvas.equipment.statValues[0];
        press(CCanvas.equipment.children[0]);                // back with an unsaved change
        // Leaving with an unsaved change raises a dialog. Yes saves, and the server's equipped
        // slot 0 then holds Gun B's animationId.
        dialogYes();
        await("the saved set", () -> server.holding("alice", "equipped:0") == gunB);
        menu(0);
        menu(4);
        await("the equipment screen again", () -> CCanvas.gameState == CCanvas.equipment);
        // Reopening the screen must show the same first stat, which proves the saved set was
        // loaded.
        assertEquals(stat, CCanvas.equipment.statValues[0]);
        press(CCanvas.equipment.children[0]);
        menu(0);
        menu(2);
        await("the character screen", () -> CCanvas.gameState == CCanvas.npc);
        ItemStats gun = CCanvas.npc.cells[0].slots[0];       // the first character's figure draws Gun B
        assertTrue(gun != null && gun.animationId == gunB);
    }

    @Test
    public void spendsAnUpgradePointOnTheSecondStat() throws Exception {
        toEquipment();
        device.tap(816, 30);                                // the "Nâng cấp" tab
        await("the upgrade page", () -> CCanvas.gameState == CCanvas.team);
        int x = field(CCanvas.team, "arrowIconX"), y = field(CCanvas.team, "arrowIconY");
        // The + of Sức mạnh, the second row, where render draws it at scale 2.
        device.tap((x + 50 + GameScreen.scaledWidth(GameScreen.rightImage) / 2) * CCanvas.scale,
                (y + GameScreen.item1Height / CCanvas.scale + 5 - GameScreen.scaledHeight(GameScreen.buttonImage) / 2
                        + GameScreen.scaledHeight(GameScreen.rightImage) / 2) * CCanvas.scale);
        await("the apply button", () -> CCanvas.team.children[2] != null);
        press(CCanvas.team.children[2]);
        dialogYes();
        // Spending one point takes the server's points from 10 to 9. Then the second stat row is 1
        // and the first stays 0.
        await("the point saved on the server", () -> server.holding("alice", "points") == 9);
        await("its answer", () -> TerrainMidlet.mainConfig.defaultRow[1] == 1);
        assertEquals(0, TerrainMidlet.mainConfig.defaultRow[0]);
    }

    @Test
    public void theNextHeroArrowWrapsPastTheLastUnlockedHero() throws Exception {
        toEquipment();
        device.tap(816, 30);                                // the "Nâng cấp" tab
        await("the upgrade page", () -> CCanvas.gameState == CCanvas.team);
        // Heroes 3 to 9 are locked, so from hero 0 the right arrow goes to 1, then 2, then wraps
        // to 0. The server's character value follows each step.
        for (int hero : new int[] {1, 2, 0}) {              // heroes 3 to 9 are locked
            int x = field(CCanvas.team, "rightArrowX"), y = field(CCanvas.team, "rightArrowY");
            // The arrow is tapped 10 layout units inside its drawn corner.
            device.tap((x + 10) * CCanvas.scale, (y + 10) * CCanvas.scale);
            await("hero " + hero, () -> server.holding("alice", "character") == hero);
        }
    }

    @Test
    public void anSmsPackageSendsTheSmsAndAWebPackageOpensTheBrowser() throws Exception {
        toTopUp();
        device.tap(170, 213);                               // SMS top-up
        // SMS top-up asks twice: first for the package, then to send it.
        dialogYes();
        expectMessage("Send the SMS for package sms10k? (Payment is not available here: nothing will be credited.)");
        dialogYes();
        SmsManager sms = SmsManager.getDefault();
        await("the SMS", () -> shadowOf(sms).getLastSentTextMessageParams() != null);
        // The text sent is NAP, the account name and the package name, which the assertion checks
        // word for word.
        assertEquals("8077", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("NAP alice sms10k", shadowOf(sms).getLastSentTextMessageParams().getText());
        device.key("back");
        device.tap(170, 283);                               // Web top-up
        await("the link prompt", () -> CCanvas.currentScene == CCanvas.messageBox);
        press(CCanvas.messageBox.middleButton);
        // The web top-up opens an activity whose data carries the account name in its query.
        Intent web = shadowOf(device.activity()).getNextStartedActivity();
        assertEquals("http://pay.example/topup?user=alice", web.getDataString());
        // Neither top-up credits anything, so lượng stays 50.
        assertEquals(50, server.holding("alice", "luong"));
    }

    @Test
    public void withoutASimAnSmsPackageAsksToCheckTheSim() throws Exception {
        TelephonyManager t = (TelephonyManager) device.activity().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(t).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // The SIM state is set, and then the activity is torn down and a new device started on the
        // same server port. The rest of the test runs on that device.
        device.controller.pause().stop().destroy();
        device = Device.start(server.port());
        toTopUp();
        device.tap(170, 213);                               // SMS top-up
        dialogYes();
        expectMessage("Send the SMS for package sms10k? (Payment is not available here: nothing will be credited.)");
        dialogYes();
        expectMessage("Vui lòng kiểm tra lại sim hoặc sóng mạng!");
    }

    @Test
    public void combinesChestMaterialsIntoANewItem() throws Exception {
        toEquipment();
        device.tap(536, 30);                                // the chest tab
        await("the chest", () -> CCanvas.gameState == CCanvas.clock);
        device.tap(138, 140);                               // Iron ore (2)
        device.tap(224, 140);                               // Crystal
        // Two materials are picked. The message counts Iron ore twice because that cell holds two.
        await("two picked", () -> CCanvas.clock.selectedCount == 2);
        press(CCanvas.clock.children[1]);
        expectMessage("Combine 2 x Iron ore, 1 x Crystal, into Gun B?");
        dialogYes();
        expectMessage("You made Gun B.");
        // Combining adds one item (15 to 16) and uses up special item 3.
        assertEquals(16, server.holding("alice", "items"));
        assertEquals(0, server.holding("alice", "special:3"));
    }

    @Test
    public void theFormulaBookShowsTheFormulas() throws Exception {
        toShop(2);
        await("the special items", () -> CCanvas.gameState == CCanvas.weather);
        tapSpecial(4);                                      // Formula book
        await("the book", () -> CCanvas.weather.selected == 4);
        // The first tap selects the book and the second uses it. This opens a list of five
        // formulas.
        tapSpecial(4);                                      // again: use it
        await("the formula list", () -> CCanvas.gameState == CCanvas.monster);
        assertEquals(5, CCanvas.monster.entries.size());
    }

    @Test
    public void anExpiredItemIsRenewedThroughTheShop() throws Exception {
        server.addAccount("alice", "secret");
        // expireItem returns whether it found the item, so a false result fails the test early.
        assertTrue(server.expireItem("alice", 1001001));    // Gun A, equipped
        toEquipment();
        device.tap(62, 157);                                // Gun A
        // Child 5 only appears for an expired item, the same slot that stays null for Gun B in the
        // equipment test.
        await("the renew button", () -> CCanvas.equipment.children[5] != null);
        press(CCanvas.equipment.children[5]);
        await("the equipment shop", () -> CCanvas.gameState == CCanvas.camera && CCanvas.currentScene == null);
        device.tap(52, 132);                                // Gun A's row
        await("Gun A", () -> CCanvas.camera.selectedItem != null && "Gun A".equals(CCanvas.camera.selectedItem.label));
        press(CCanvas.camera.children[1]);
        expectMessage("Chọn phương thức mua");
        press(CCanvas.messageBox.middleButton);              // xu
        expectMessage("Gun A renewed for 30 days.");
        // Renewing costs 1000 xu (5000 to 4000) and adds no item, so the count stays 15.
        assertEquals(15, server.holding("alice", "items"));
        assertEquals(4000, server.holding("alice", "xu"));
    }

    /** Main menu -> shop -> entry i (0 consumables, 1 equipment, 2 special, 3 squad). */
    private void toShop(int tab) throws Exception {
        logIn("alice", "secret");
        menu(1);
        menu(tab);
    }

    private void toCharacters() throws Exception {
        logIn("alice", "secret");
        menu(0);
        menu(2);
        await("the character screen", () -> CCanvas.gameState == CCanvas.npc);
    }

    /** Taps the frame of character c (page 0: 0-2 on the left, 3-5 on the right). */
    private void tapCharacter(int c) throws Exception {
        LevelSelect s = CCanvas.npc;
        int[] x = field(s, "slotX"), y = field(s, "slotY");
        int w = GameScreen.menuNameWidth / CCanvas.scale / 2, h = GameScreen.menuNameHeight / CCanvas.scale / 2;
        // Characters 0 to 2 are tapped half a name width right of slotX, and 3 to 5 half a width
        // left of it, each half a height down.
        device.tap((c < 3 ? x[c] + w : x[c] - w) * CCanvas.scale, (y[c] + h) * CCanvas.scale);
    }

    /** Taps the middle of special item i where the list draws it. */
    private void tapSpecial(int i) throws Exception {
        ItemListScreen s = CCanvas.weather;
        int w = field(s, "cellWidth"), columns = field(s, "columns");
        // Cells are square, cellWidth on each side. With 3 columns, item 4 is in column 1, row 1.
        int x = ItemListScreen.listX + AppTest.<Integer>field(s, "cellLeft") + w * (i % columns);
        int y = ItemListScreen.listY + 10 + AppTest.<Integer>field(s, "cellTop") + w * (i / columns);
        device.tap(x * CCanvas.scale, y * CCanvas.scale);
    }

    /** Presses the yes button of the two-button dialog showing. */
    private void dialogYes() throws Exception {
        await("a dialog", () -> CCanvas.currentScene == CCanvas.messageBox);
        press(CCanvas.messageBox.leftButton);
    }

    /** Taps the menu entry item of the level showing, once the panel has opened. */
    private void menu(int item) throws Exception {
        TrainingScreen p = CCanvas.panel;
        await("the menu to open", () -> {
            try { return CCanvas.gameState == p && !AppTest.<Boolean>field(p, "opening") && !AppTest.<Boolean>field(p, "closing"); }
            catch (Exception e) { throw new IllegalStateException(e); }
        });
        // On the upgrade sub-screen of mode 1 the first slot is taken, so an item index is shifted
        // one slot on.
        int slot = TrainingScreen.screenMode == 1 && TrainingScreen.subMode == TrainingScreen.stateUpgrade ? item + 1 : item;
        int[] x = field(p, "columnX"), y = field(p, "rowY");
        // Slot 0 is tapped at its origin, and the other slots at the centre of their name box,
        // measured in layout units.
        int tx = slot == 0 ? x[0] : x[slot] + GameScreen.menuNameWidth / CCanvas.scale / 2;
        int ty = slot == 0 ? y[0] : y[slot] + GameScreen.menuNameHeight / CCanvas.scale / 2;
        device.tap(tx * CCanvas.scale, ty * CCanvas.scale);
    }

    /** Logs in and opens Setup, then my equipment. */
    private void toEquipment() throws Exception {
        logIn("alice", "secret");
        menu(0);
        menu(4);
        await("the equipment screen", () -> CCanvas.gameState == CCanvas.equipment);
    }

    /** Logs in and opens the top-up list. */
    private void toTopUp() throws Exception {
        logIn("alice", "secret");
        // Top-up is entry 3 of the top-level menu. No Setup step comes first.
        menu(3);
        await("the top-up list", () -> CCanvas.gameState == CCanvas.quest);
    }
}
