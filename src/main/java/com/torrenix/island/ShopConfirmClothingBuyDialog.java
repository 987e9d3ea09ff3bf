/*
 * Shows a confirmation window before a clothing item is bought, with either a dressed-up castaway
 * preview or a plain item tile, plus the coin price and Confirm and Cancel buttons. The
 * constructor builds everything once: it sizes the window, loads the item and coin images from the
 * shared button atlas, and dresses a Castaway in the player's saved outfit with the offered item
 * swapped into one slot. Cancel and any other removal go through remove(), which clears isShowing
 * and refreshes the game's snappable actors. The public btnConfirm lets outside code attach the
 * purchase action.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;

public class ShopConfirmClothingBuyDialog extends Window {

    private IslandGame islandGame;

    /**
     * A non-clickable copy of the item tile, shown in place of the castaway when the item has no
     * skin to preview.
     */
    ShopClothingItemBtn itemDisplay;
    Image itemImage;
    Image coinImage;
    Label lblCoinAmt;

    public ImgBtn btnClose;
    public ImgBtn btnConfirm;

    private Castaway castaway;
    /**
     * Only ever set to false here, in remove(); outside code is expected to set it true when the
     * dialog is shown.
     */
    public boolean isShowing;

    public ShopConfirmClothingBuyDialog(IslandGame islandGame, ItemClothing item) {
        super("", islandGame.uiSkin, "default");
        this.islandGame = islandGame;

        setMovable(false);
        setClip(false);

        // A wearable item gets the taller 500x440 window so the 170x320 castaway preview fits;
        // items with an empty skin use 475x360.
        if (item != null && !item.getSkin().isEmpty())
            setSize(500, 440);
        else
            setSize(475, 360);

        itemDisplay = new ShopClothingItemBtn(this.islandGame, item, true);
        itemDisplay.setTouchable(Touchable.disabled);

        btnClose = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(0.4f);

        btnConfirm = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnConfirm", false, new Color(Color.rgba8888(0, 1, 0, 1)));
        btnConfirm.setScale(0.7f);
        // The scale alone does not change the reported width and height, so the size is set to the
        // scaled bounds for layout. For example, a 200x100 button at 0.7 becomes 140x70.
        btnConfirm.setSize(btnConfirm.getWidth() * btnConfirm.getScaleX(), btnConfirm.getHeight() * btnConfirm.getScaleY());

        itemImage = new Image(this.islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion(item.getImgBtn()));
        coinImage = new Image(this.islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
        coinImage.setSize(coinImage.getWidth() * 0.5f, coinImage.getHeight() * 0.5f);

        lblCoinAmt = new Label("" + item.getCostCoins(), this.islandGame.uiSkin, "large");
        Group coinsGroup = new Group();
        // Puts the price just right of the half-size coin and centres it vertically on it. For
        // example, a 50-high coin and a 30-high label give y = 25 - 15 = 10.
        lblCoinAmt.setPosition(coinImage.getWidth() + 10, (coinImage.getHeight() / 2) - (lblCoinAmt.getHeight() / 2));
        coinsGroup.addActor(coinImage);
        coinsGroup.addActor(lblCoinAmt);
        // The group's size is the coin, the 10-pixel gap and the label, so the table can centre
        // the pair as one cell.
        coinsGroup.setSize(coinImage.getWidth() + lblCoinAmt.getWidth() + 10, coinImage.getHeight());

        Group confirmGroup = new Group();
        confirmGroup.addActor(btnConfirm);
        confirmGroup.setSize(btnConfirm.getWidth(), btnConfirm.getHeight());

        Table rightTable = new Table();
        rightTable.row().expandX();
        rightTable.add(coinsGroup).center();
        rightTable.row().colspan(2).padTop(40);

        row();

        // A separate small castaway used only for this preview. The item's id range picks which
        // clothing slot takes the item's skin, and every other slot keeps what the save has
        // equipped.
        castaway = new Castaway(islandGame, Color.WHITE, 0.25f, null);
        //@formatter:off

        if(item.getId() >= 1000 && item.getId() < 2000)
        {
            // Ids 1000 to 1999 put the item's skin in the first slot of equipClothing.
            castaway.equipClothing(
                item.getSkin(),
                this.islandGame.saveManager.getEquipedShirtSkin(),
                this.islandGame.saveManager.getEquipedPantsSkin(),
                this.islandGame.saveManager.getEquipedEyewearSkin(),
                this.islandGame.saveManager.getEquipedFootwearSkin(),
                this.islandGame.saveManager.getEquipedMiscSkins(),
                this.islandGame.saveManager.getBeardStaticState());
        }
        else if(item.getId() >= 2000 && item.getId() < 3000)
        {
            // Ids 2000 to 2999 put the item's skin in the second slot.
            castaway.equipClothing(
                this.islandGame.saveManager.getEquipedHatSkin(),
                item.getSkin(),
                this.islandGame.saveManager.getEquipedPantsSkin(),
                this.islandGame.saveManager.getEquipedEyewearSkin(),
                this.islandGame.saveManager.getEquipedFootwearSkin(),
                this.islandGame.saveManager.getEquipedMiscSkins(),
                this.islandGame.saveManager.getBeardStaticState());
        }
        else if(item.getId() >= 3000 && item.getId() < 4000)
        {
            // Ids 3000 to 3999 put the item's skin in the third slot.
            castaway.equipClothing(
                this.islandGame.saveManager.getEquipedHatSkin(),
                this.islandGame.saveManager.getEquipedShirtSkin(),
                item.getSkin(),
                this.islandGame.saveManager.getEquipedEyewearSkin(),
                this.islandGame.saveManager.getEquipedFootwearSkin(),
                this.islandGame.saveManager.getEquipedMiscSkins(),
                this.islandGame.saveManager.getBeardStaticState());
        }
        else if(item.getId() >= 4000 && item.getId() < 5000)
        {
            // Ids 4000 to 4999 put the item's skin in the fourth slot.
            castaway.equipClothing(
                this.islandGame.saveManager.getEquipedHatSkin(),
                this.islandGame.saveManager.getEquipedShirtSkin(),
                this.islandGame.saveManager.getEquipedPantsSkin(),
                item.getSkin(),
                this.islandGame.saveManager.getEquipedFootwearSkin(),
                this.islandGame.saveManager.getEquipedMiscSkins(),
                this.islandGame.saveManager.getBeardStaticState());
        }
        else if(item.getId() >= 5000 && item.getId() < 6000)
        {
            // Ids 5000 to 5999 put the item's skin in the fifth slot. Ids that fall outside every
            // listed range skip equipClothing entirely.
            castaway.equipClothing(
                this.islandGame.saveManager.getEquipedHatSkin(),
                this.islandGame.saveManager.getEquipedShirtSkin(),
                this.islandGame.saveManager.getEquipedPantsSkin(),
                this.islandGame.saveManager.getEquipedEyewearSkin(),
                item.getSkin(),
                this.islandGame.saveManager.getEquipedMiscSkins(),
                this.islandGame.saveManager.getBeardStaticState());
        }
        else if(item.getId() >= 9000 && item.getId() < 10000)
        {
            // Misc items are worn together, so the item's id joins the misc ids already equipped.
            List<String> miscIds = new ArrayList<String>(this.islandGame.saveManager.getEquipedMiscSkins());
            miscIds.add(String.valueOf(item.getId()));
            castaway.equipClothing(
                this.islandGame.saveManager.getEquipedHatSkin(),
                this.islandGame.saveManager.getEquipedShirtSkin(),
                this.islandGame.saveManager.getEquipedPantsSkin(),
                this.islandGame.saveManager.getEquipedEyewearSkin(),
                this.islandGame.saveManager.getEquipedFootwearSkin(),
                miscIds,
                this.islandGame.saveManager.getBeardStaticState());
        }

        castaway.setActionMode(Castaway.BEARD_SCREEN);
        castaway.animationState.setAnimation(1, "wave_short", false);
        castaway.animationState.setTimeScale(0.25f);

        Group castawayGroup = new Group();
        castawayGroup.setSize(170, 320);
        castawayGroup.addActor(castaway);
        // Centres the castaway's x in the group, at 85 of 170.
        castaway.setX(castawayGroup.getWidth() / 2);

        // The castaway preview takes the cell only when the item has a skin; otherwise a new row
        // holds the item tile instead.
        if(!item.getSkin().isEmpty())
            add(castawayGroup).pad(10f);
        else
        {
            row().expandX();
            add(itemDisplay).center();
        }
        add(rightTable).padLeft(30).padBottom(80);
        //@formatter:on

        btnConfirm.setPosition(getWidth() - 150, 40);
        addActor(btnConfirm);

        // Puts Cancel 50 pixels in from the top-right corner, at (450, 390) in the 500x440 window.
        btnClose.setPosition(getWidth() - 50, getHeight() - 50);
        btnClose.setTouchable(Touchable.enabled);
        addActor(btnClose);

        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                // Closing goes through the overridden remove(), so the flag and the snappable list
                // are updated too.
                remove();
            }
        });
    }

    @Override
    public boolean remove() {
        isShowing = false;
        if(islandGame != null) islandGame.repopulateSnappableActors();
        return super.remove();
    }

    /**
     * Only forwards to Window and sets none of this class's fields.
     */
    public ShopConfirmClothingBuyDialog(String title, Skin skin) {
        super(title, skin);
    }

    public ShopConfirmClothingBuyDialog(String title, Window.WindowStyle style) {
        super(title, style);
    }
}
