/*
 * A shop tile for one in-app purchase product: a button image with a "+coins" label, a localized
 * price label and a hidden "pending" overlay. A click plays the menu sound, tints the tile red
 * with the overlay shown, and asks the game's purchase manager to buy the product's sku. The tile
 * stays pending until outside code calls setPending(false). updateFromManager() fills the price
 * from the purchase manager and must be called before any price appears, since the label starts
 * empty.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.InformationFinder;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ShopIapBtn extends Group
{
    private final IslandGame islandGame;
    private ImgBtn btnIap;
    private Label lblCost;
    private Label lblPending;
    /**
     * The coin count shown as "+coins" on the tile and returned by getNumCoins().
     */
    private int numCoins;
    private final String sku;

    public ShopIapBtn(IslandGame islandGame, String background, String img, String sku, int coins)
    {
        this.islandGame = islandGame;
        this.sku = sku;
        this.numCoins = coins;

        btnIap = new ImgBtn(islandGame, background, img, false, Color.WHITE);
        addActor(btnIap);

        Label lblCoins = new Label("+" + coins, this.islandGame.uiSkin, "default");
        // Right-aligns the coin label 30 pixels inside the button's right edge, 25 pixels up.
        lblCoins.setPosition(btnIap.getWidth() - lblCoins.getWidth() - 30, 25);
        lblCoins.setTouchable(Touchable.disabled);

        lblCost = new Label("", this.islandGame.uiSkin, "small");
        // The price sits 30 pixels from the left and 23 below the top. It is repositioned after
        // each update because its height may change.
        lblCost.setPosition(30, btnIap.getHeight() - lblCost.getHeight() - 23);
        lblCost.setTouchable(Touchable.disabled);

        lblPending = new Label(this.islandGame.languageStrings.get("PENDING"), this.islandGame.uiSkin, "default");
        // Centres the pending text on the button.
        lblPending.setPosition((btnIap.getWidth() / 2) - (lblPending.getWidth() / 2), (btnIap.getHeight() / 2) - (lblPending.getHeight() / 2));
        lblPending.setTouchable(Touchable.disabled);
        lblPending.setVisible(false);

        addActor(lblCoins);
        addActor(lblCost);
        addActor(lblPending);
        // The group takes the button's size so layouts and hit tests match the image.
        setWidth(btnIap.getWidth());
        setHeight(btnIap.getHeight());

        btnIap.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                islandGame.playMenuClick();
                // The tile is marked pending before the purchase request is made.
                setPending(true);
                buyItem();
            }
        });
    }

    private void buyItem()
    {
        PurchaseManager thisPurchaseManager = islandGame.purchaseManager;
        // When the game has no purchase manager, no request is made.
        if (thisPurchaseManager != null)
        {
            thisPurchaseManager.purchase(sku);
        }
    }

    public int getNumCoins()
    {
        return numCoins;
    }

    public void setPending(boolean isPending)
    {
        if (isPending)
        {
            // Both the button's background image and the icon are tinted, so the whole tile turns
            // red while pending.
            btnIap.imageButton.getImage().setColor(Color.RED);
            btnIap.image.setColor(Color.RED);
        }
        else
        {
            btnIap.imageButton.getImage().setColor(Color.WHITE);
            btnIap.image.setColor(Color.WHITE);
        }
        lblPending.setVisible(isPending);
    }

    public void updateFromManager()
    {
        InformationFinder thisInfoFinder = islandGame.purchaseManager;
        Information info = null;
        if (thisInfoFinder != null)
        {
            info = thisInfoFinder.getInformation(sku);
        }
        // Shows "N/A" when there is no manager, no information for the sku, or the library's
        // UNAVAILABLE marker; otherwise shows the store's localized price string.
        if (info == null || info.equals(Information.UNAVAILABLE))
        {
            lblCost.setText("N/A");
        }
        else
        {
            lblCost.setText(info.getLocalPricing());
        }
        // Packing resizes the label to its new text before it is placed back at the top-left
        // position.
        lblCost.pack();
        lblCost.setPosition(30, btnIap.getHeight() - lblCost.getHeight() - 23);
    }
}
