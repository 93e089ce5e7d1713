/*
 * Builds two dialog buttons once. On run it picks which to offer from the selected item's maxHp
 * and durability, where -1 marks an absent value.
 */
package unnamed;

import Team.MA2.core.CCanvas;

public final class BuyMenuListener implements Action
{
    private FarmScreen farm;
    private TouchButton cashButton;
    private TouchButton goldButton;

    public BuyMenuListener(FarmScreen farmMenu)
    {
        this.farm = farmMenu;

        // Short labels are used below scale 2. This button runs BuyWithGoldListener, whose request
        // ends with byte 0.
        this.cashButton = new TouchButton
                          (GameScreen.buttonImage,
                           GameScreen.buttonFocusImage,
                           (CCanvas.scale<2) ? Strings.cashLabelShort()
                                             : Strings.cashLabel(), new BuyWithGoldListener(farmMenu));

        // This button runs BuyConfirmListener, whose request ends with byte 1.
        this.goldButton = new TouchButton
                          (GameScreen.buttonImage,
                           GameScreen.buttonFocusImage,
                           (CCanvas.scale<2) ? Strings.goldLabelShort()
                                             : Strings.goldLabel(),  new BuyConfirmListener(farmMenu));
    }

    @Override
    public final void run()
    {
        // Both values present: offer both buttons.
        if (this.farm.selectedItem.maxHp != -1 &&
            this.farm.selectedItem.durability != -1)
        {
            FarmScreen.openDialog("Chọn phương thức mua",
                                             this.cashButton, this.goldButton);
        }
        else if (this.farm.selectedItem.durability == -1 &&
                 this.farm.selectedItem.maxHp != -1)
        {
            // No durability but a maxHp: only goldButton, in the middle slot.
            FarmScreen.openDialogWithBack("Chọn phương thức mua",
                                             this.goldButton);
        }
        else
        {
            // Every case left has maxHp -1, whatever the durability: only cashButton.
            FarmScreen.openDialogWithBack("Chọn phương thức mua",
                                             this.cashButton);
        }
    }
}
