/*
 * Shows a confirmation window for buying a shop item, with an optional hold-to-repeat quantity
 * picker. Touching Less or More only sets a pressed flag. act() adds frame time to pressElapse,
 * and draw() steps numItems by one whenever a flag is set and at least 0.15 s has passed, then
 * resets the timer. Each step updates the "+n" label on the item tile and the total price. Callers
 * read the result through getNumItems() once the public Confirm button is used, and every close
 * goes through remove().
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class ShopConfirmItemBuyDialog extends Window
{
    private IslandGame islandGame;
    /**
     * Chosen quantity. It starts at 1, never goes below 1 through the Less button, and More only
     * raises it while the total stays within the player's coins.
     */
    private int numItems = 1;
    /**
     * The count passed in by the caller, shown on the tile's left as a plain number next to the
     * "+n" being added.
     */
    private int baseNumItems;
    private ShopItemBtn itemDisplay;
    private Label lblNumItems;
    private Label lblBaseNumItems;
    public ImgBtn btnClose;
    public ImgBtn btnConfirm;
    public ImgBtn btnLess;
    public ImgBtn btnMore;
    private Image coinImage;
    private Label lblCoinAmt;
    private Group coinsGroup;

    private boolean morePressed = false;
    private boolean lessPressed = false;
    /**
     * Seconds since the last step or release. It keeps counting while no button is held, so the
     * first step after a fresh press usually fires on the next draw.
     */
    private float pressElapse;
    public boolean isShowing;


    public ShopConfirmItemBuyDialog(IslandGame islandGame, ShopItemBtn item, boolean showNumberControls, int baseNumItems)
    {
        super("", islandGame.uiSkin, "default");
        setMovable(false);
        this.islandGame = islandGame;
        this.baseNumItems = baseNumItems;

        // A fresh tile is built from the item's name, so the labels added below attach to this
        // copy and not to the button passed in.
        itemDisplay = new ShopItemBtn(islandGame, item.getItemName(), true);
        itemDisplay.setTouchable(Touchable.disabled);

        lblNumItems = new Label("+" + numItems, this.islandGame.uiSkin, "default");
        // Right-aligns the "+n" label 30 pixels inside the tile. For example, a 200-wide tile and
        // a 40-wide label give x = 130.
        lblNumItems.setPosition(itemDisplay.getWidth() - lblNumItems.getWidth() - 30, 25);
        lblNumItems.setTouchable(Touchable.disabled);

        lblBaseNumItems = new Label(baseNumItems + "", this.islandGame.uiSkin, "default");
        lblBaseNumItems.setPosition(itemDisplay.getX() + 30, 25);
        lblBaseNumItems.setTouchable(Touchable.disabled);

        // Both count labels appear only in picker mode; otherwise the tile shows no numbers.
        if (showNumberControls)
        {
            itemDisplay.addActor(lblBaseNumItems);
            itemDisplay.addActor(lblNumItems);
        }

        btnClose = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(0.4f);

        btnConfirm = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnConfirm", false, new Color(Color.rgba8888(0, 1, 0, 1)));
        btnConfirm.setScale(0.7f);
        // Scale alone leaves the reported bounds unchanged, so the size is set to the scaled width
        // and height for layout.
        btnConfirm.setSize(btnConfirm.getWidth() * btnConfirm.getScaleX(), btnConfirm.getHeight() * btnConfirm.getScaleY());

        btnLess = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnDash", false, Color.WHITE);
        btnLess.setScale(0.7f);
        btnLess.setSize(btnLess.getWidth() * btnLess.getScaleX(), btnLess.getHeight() * btnLess.getScaleY());
        // The icon turns about its centre, so the 45-degree rotation and the 0.25 shrink keep it
        // inside the button.
        btnLess.image.setOrigin(Align.center);
        btnLess.image.setRotation(45);
        btnLess.image.scaleBy(-0.25f);

        // The More button reuses the cancel icon, turned 45 degrees and shrunk the same way as the
        // Less icon.
        btnMore = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnMore.setScale(0.7f);
        btnMore.setSize(btnMore.getWidth() * btnMore.getScaleX(), btnMore.getHeight() * btnMore.getScaleY());
        btnMore.image.setOrigin(Align.center);
        btnMore.image.setRotation(45);
        btnMore.image.scaleBy(-0.25f);

        coinImage = new Image(this.islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
        coinImage.setSize(coinImage.getWidth() * 0.5f, coinImage.getHeight() * 0.5f);

        lblCoinAmt = new Label("" + itemDisplay.getCostCoins(), this.islandGame.uiSkin, "large");
        coinsGroup = new Group();
        lblCoinAmt.setPosition(coinImage.getWidth() + 10, (coinImage.getHeight() / 2) - (lblCoinAmt.getHeight() / 2));
        coinsGroup.addActor(coinImage);
        coinsGroup.addActor(lblCoinAmt);
        if (showNumberControls)
        {
            // Picker mode adds 120 pixels of width after the price instead of 10. The step code in
            // draw() keeps using 120 because steps only happen in that mode.
            coinsGroup.setSize(coinImage.getWidth() + lblCoinAmt.getWidth() + 120, coinImage.getHeight());
        }
        else
        {
            coinsGroup.setSize(coinImage.getWidth() + lblCoinAmt.getWidth() + 10, coinImage.getHeight());
        }

        HorizontalGroup lessMoreGroup = new HorizontalGroup();
        lessMoreGroup.addActor(btnLess);
        lessMoreGroup.addActor(btnMore);
        lessMoreGroup.setSize(btnLess.getWidth() + btnMore.getWidth(), btnMore.getHeight());

        Group confirmGroup = new Group();
        confirmGroup.addActor(btnConfirm);
        confirmGroup.setSize(btnConfirm.getWidth(), btnConfirm.getHeight());

        row().expandX();
        add(itemDisplay).center();
        add(coinsGroup).center();
        if (showNumberControls)
        {
            // Picker mode adds a second row with Less and More on the left and Confirm on the
            // right; otherwise Confirm alone spans both columns.
            row().expandX().padTop(40);
            add(lessMoreGroup).center();
            add(confirmGroup).right();
        }
        else
        {
            row().colspan(2).padTop(40);
            add(confirmGroup).right();
        }
        // Fits the window to the table now, because the close button's position below is computed
        // from getWidth().
        pack();

        // Holding is tracked with touchDown and touchUp instead of clicked, so draw() can repeat
        // steps while the finger stays down.
        btnMore.addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                morePressed = true;

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Releasing stops repetition and zeroes the timer.
                morePressed = false;
                pressElapse = 0;
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
            }
        });

        btnLess.addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                lessPressed = true;

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                lessPressed = false;
                pressElapse = 0;
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {

            }
        });

        // Placed in the title table, hanging half its width past the window's right edge plus 15
        // pixels.
        btnClose.setPosition(getWidth() - btnClose.getWidth() / 2 + 15, 0);
        btnClose.setTouchable(Touchable.enabled);
        getTitleTable().addActor(btnClose);

        btnClose.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                islandGame.playMenuClick();
                remove();
            }
        });
    }

    @Override
    public void act(float delta)
    {
        // Time runs every frame whether or not a button is held; draw() decides when it is enough
        // for a step.
        pressElapse += delta;
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Steps happen in draw, once per 0.15 s at most, while More is held. If both buttons are
        // held, this branch resets the timer first, so Less does not step in the same frame.
        if (morePressed && pressElapse >= 0.15f)
        {
            int pricePerItem = itemDisplay.getCostCoins();

            // Allows a step only if the next total fits the saved coins. For example, at price 25
            // with 100 coins, 3 becomes 4 (100 <= 100), but 4 cannot become 5 (125 > 100).
            if ((numItems + 1) * pricePerItem <= islandGame.saveManager.getCoins().intValue())
            {
                islandGame.playMenuClick();
                numItems++;
                lblNumItems.setText("+" + numItems);
                // Packing first updates the label's width to the new text, so the right-aligned
                // position is computed from the correct size.
                lblNumItems.pack();
                lblNumItems.setPosition(itemDisplay.getWidth() - lblNumItems.getWidth() - 30, 25);

                // The total is price times quantity, for example 25 * 4 shown as "100".
                lblCoinAmt.setText("" + itemDisplay.getCostCoins() * numItems);
                lblCoinAmt.pack();
                coinsGroup.setSize(coinImage.getWidth() + lblCoinAmt.getWidth() + 120, coinImage.getHeight());
            }

            // Resets even when the step was refused, so a blocked hold retries every 0.15 s and
            // does not fire every frame.
            pressElapse = 0;
        }

        if (lessPressed && pressElapse >= 0.15f)
        {
            // Stops at 1, so the quantity is never zero or negative.
            if (numItems - 1 > 0)
            {
                islandGame.playMenuClick();
                numItems--;
                lblNumItems.setText("+" + numItems);
                lblNumItems.pack();
                lblNumItems.setPosition(itemDisplay.getWidth() - lblNumItems.getWidth() - 30, 25);

                lblCoinAmt.setText("" + itemDisplay.getCostCoins() * numItems);
                lblCoinAmt.pack();
                coinsGroup.setSize(coinImage.getWidth() + lblCoinAmt.getWidth() + 120, coinImage.getHeight());
            }

            pressElapse = 0;
        }

        super.draw(batch, parentAlpha);
    }

    public int getNumItems()
    {
        return numItems;
    }

    public void repack()
    {
    }

    @Override
    public boolean remove()
    {
        isShowing = false;
        if (islandGame != null) islandGame.repopulateSnappableActors();
        return super.remove();
    }

    /**
     * Only forwards to Window and sets none of this class's fields.
     */
    public ShopConfirmItemBuyDialog(String title, Skin skin)
    {
        super(title, skin);
    }

    public ShopConfirmItemBuyDialog(String title, Window.WindowStyle style)
    {
        super(title, style);
    }
}
