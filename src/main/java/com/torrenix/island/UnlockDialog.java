/*
 * Builds a fixed, non-movable window that offers to unlock a clothing item for coins. The
 * constructor sizes the window first, because the pay and close buttons are later placed at
 * absolute positions computed from getWidth() and getHeight(). An item with a skin gets a waving
 * Castaway preview that wears the player's saved outfit with the item swapped into its slot. Any
 * other non-null item is shown as a disabled ShopClothingItemBtn. Closing goes through remove(),
 * which clears isShowing and asks the game to rebuild its snap points.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

public class UnlockDialog extends Window {
    private IslandGame game;

    public Label lblPrompt;
    private CheckBox checkboxDontShowAgain;
    public TextButton btnPayCoins;
    public ImgBtn btnClose;

    Image woodImage;
    private Image coinImage;
    private Castaway castaway;
    ShopClothingItemBtn itemDisplay;

    public boolean isShowing;

    public UnlockDialog(IslandGame game) {
        this(game, null);
    }


    @Override
    public void pack() {
        super.pack();
    }

    /**
     * The dialog is detached only after the snap points are refreshed, and this runs both for the
     * close button and for any outside call to remove().
     */
    @Override
    public boolean remove() {
        isShowing = false;
        if (game != null) game.repopulateSnappableActors(); // update the snap points
        return super.remove();
    }

    public UnlockDialog(IslandGame game, ItemClothing item) {
        super("", game.uiSkin, "default");
        this.game = game;

        setMovable(false);
        setClip(false);
        // A null item or an empty skin means there is no castaway preview, so the smaller 475x360
        // window is used; a skinned item needs 560x440 to fit the 170x320 preview holder beside
        // the text table.
        if (item == null || item.getSkin().isEmpty()) {
            setSize(475, 360);
        }
        else {
            setSize(560, 440);
        }

        btnClose = new ImgBtn(game,  "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(0.4f);
        // The display is built even for a null item, but it is added to the layout only when the
        // item is non-null and has no skin.
        itemDisplay = new ShopClothingItemBtn(game, item, true);
        itemDisplay.setTouchable(Touchable.disabled);
        woodImage = new Image(game.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnUnlock"));

        checkboxDontShowAgain = new CheckBox("Don't show again", game.uiSkin, "small");

        lblPrompt = new Label("LEVEL 1000 ITEM", game.uiSkin, "default");
        lblPrompt.setWrap(true);
        lblPrompt.setWidth(250);
        lblPrompt.setAlignment(Align.center);

        Label lblPayToUnlock = new Label(game.languageStrings.get("payToUnlock"), game.uiSkin, "small");
        lblPayToUnlock.setWrap(true);
        // The pay label takes the prompt's 250 width, so both labels wrap at the same width and
        // line up in tblTop.
        lblPayToUnlock.setWidth(lblPrompt.getWidth());
        lblPayToUnlock.setAlignment(Align.center);

        String genericItemImage = "imgBtnCoin";
        coinImage = new Image(game.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion(genericItemImage));
        coinImage.setTouchable(Touchable.disabled);
        // scaleBy adds to the current scale, so an image at 1.0 ends up at 0.25.
        coinImage.scaleBy(-0.75f);
        coinImage.setPosition(40, 35); // TODO really should calculate this!!!!
        btnPayCoins = new TextButton(" " + Integer.toString(100), game.uiSkin, "default");
        btnPayCoins.setHeight(100);
        // The coin image is a child of the button, so its (40, 35) position is measured from the
        // button's own corner and the coin moves with the button.
        btnPayCoins.addActor(coinImage);

        Table tblTop = new Table();
        tblTop.row();
        tblTop.add(woodImage).align(Align.center).center();
        tblTop.row().padTop(10);
        tblTop.add(lblPrompt).align(Align.center).center().width(lblPrompt.getWidth());
        tblTop.row().padTop(10);
        tblTop.add(lblPayToUnlock).align(Align.center).center().width(lblPayToUnlock.getWidth());
        tblTop.pack();

        row();
        // The id range picks which clothing slot the previewed skin replaces. For example, id 2150
        // falls in 2000–2999, so item.getSkin() goes into the shirt slot and the saved hat, pants,
        // eyewear, footwear, misc skins and beard state fill the rest; an id in 9000–9999 is added
        // to the saved misc ids. An id outside every listed range leaves the castaway without any
        // equipClothing call.
        if (item != null && !item.getSkin().isEmpty()) {
            castaway = new Castaway(game, Color.WHITE, 0.25f, null);
            // equip all the items the user wears, replacing the slot of the previewed item with the preview.
            if (item.getId() >= 1000 && item.getId() < 2000) { // hat
                castaway.equipClothing(item.getSkin(),
                        game.saveManager.getEquipedShirtSkin(), game.saveManager.getEquipedPantsSkin(), game.saveManager.getEquipedEyewearSkin(), game.saveManager.getEquipedFootwearSkin(),
                        game.saveManager.getEquipedMiscSkins(), game.saveManager.getBeardStaticState());
            }
            else if (item.getId() >= 2000 && item.getId() < 3000) { // shirt
                castaway.equipClothing(game.saveManager.getEquipedHatSkin(),
                        item.getSkin(), game.saveManager.getEquipedPantsSkin(), game.saveManager.getEquipedEyewearSkin(), game.saveManager.getEquipedFootwearSkin(),
                        game.saveManager.getEquipedMiscSkins(), game.saveManager.getBeardStaticState());
            }
            else if (item.getId() >= 3000 && item.getId() < 4000) { // pants
                castaway.equipClothing(game.saveManager.getEquipedHatSkin(),
                        game.saveManager.getEquipedShirtSkin(), item.getSkin(), game.saveManager.getEquipedEyewearSkin(), game.saveManager.getEquipedFootwearSkin(),
                        game.saveManager.getEquipedMiscSkins(), game.saveManager.getBeardStaticState());
            }
            else if (item.getId() >= 4000 && item.getId() < 5000) { // eyewear
                castaway.equipClothing(game.saveManager.getEquipedHatSkin(),
                        game.saveManager.getEquipedShirtSkin(), game.saveManager.getEquipedPantsSkin(), item.getSkin(), game.saveManager.getEquipedFootwearSkin(),
                        game.saveManager.getEquipedMiscSkins(), game.saveManager.getBeardStaticState());
            }
            else if (item.getId() >= 4000 && item.getId() < 5000) {
                castaway.equipClothing(game.saveManager.getEquipedHatSkin(),
                        game.saveManager.getEquipedShirtSkin(), game.saveManager.getEquipedPantsSkin(), item.getSkin(), game.saveManager.getEquipedFootwearSkin(),
                        game.saveManager.getEquipedMiscSkins(), game.saveManager.getBeardStaticState());
            }
            else if (item.getId() >= 5000 && item.getId() < 6000) { // footwear
                castaway.equipClothing(game.saveManager.getEquipedHatSkin(),
                        game.saveManager.getEquipedShirtSkin(), game.saveManager.getEquipedPantsSkin(), game.saveManager.getEquipedEyewearSkin(), item.getSkin(),
                        game.saveManager.getEquipedMiscSkins(), game.saveManager.getBeardStaticState());
            }
            else if (item.getId() >= 9000 && item.getId() < 10000) { // extra
                // The misc slot takes item ids, so the item's id joins the equipped misc ids.
                List<String> miscIds = new ArrayList<>(game.saveManager.getEquipedMiscSkins());
                miscIds.add(Integer.toString(item.getId()));
                castaway.equipClothing(game.saveManager.getEquipedHatSkin(),
                        game.saveManager.getEquipedShirtSkin(), game.saveManager.getEquipedPantsSkin(), game.saveManager.getEquipedEyewearSkin(), game.saveManager.getEquipedFootwearSkin(),
                        miscIds, game.saveManager.getBeardStaticState());
            }

            castaway.setActionMode(Castaway.BEARD_SCREEN);
            castaway.animationState.setAnimation(1, "wave_short", false);
            castaway.animationState.setTimeScale(0.25f);

            Group holder = new Group();
            holder.setSize(170, 320);
            holder.addActor(castaway);
            // Centers the castaway horizontally in the 170-wide holder, at x = 85.
            castaway.setX(holder.getWidth()/2.0f);
            add(holder).pad(10);
        }
        else {
            // Without a preview the item display and the text table share one expanded row.
            row().expandX();
            if (item != null) add(itemDisplay).center();
        }
        // The bottom padding leaves open space under the text for btnPayCoins, which is placed
        // absolutely and not through the table layout.
        add(tblTop).padBottom(80); // need room for the btnPayCoins

        // Relies on the size set at the top of the constructor: a 475-wide window puts the button
        // at x = 260, and a 560-wide one puts it at x = 345.
        btnPayCoins.setPosition(getWidth()-215, 40); // make sure to set the width and height first!
        addActor(btnPayCoins);

        // Pins the close button near the top-right corner, for example at (425, 310) in a 475x360
        // window.
        btnClose.setPosition(getWidth()-50, getHeight()-50);
        btnClose.setTouchable(Touchable.enabled);
        addActor(btnClose);
        // Plays the menu click and then calls the overridden remove(), so the snap points are
        // refreshed on close.
        btnClose.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playMenuClick();
                remove();
            }
        });
    }

    /**
     * Builds a bare window with no game, controls or layout, so game stays null and remove()
     * skips the snap-point refresh.
     */
    public UnlockDialog(String title, Skin skin) {
        super(title, skin);
    }

    public UnlockDialog(String title, WindowStyle style) {
        super(title, style);
    }
}
