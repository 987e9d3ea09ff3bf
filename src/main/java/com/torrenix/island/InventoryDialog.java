/*
 * Shows a read-only inventory. Item counts are read once from saveManager in the constructor, put
 * into labels, and laid out in a three-column table (icon, name, count) inside a scroll pane. The
 * counts do not refresh while the window is open, so showing new values needs a new instance. The
 * close button is placed on the title bar after packing, and remove clears isShowing and refreshes
 * the game's snappable actors.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class InventoryDialog extends Window {

    private IslandGame islandGame;

    public boolean isShowing;
    public ImgBtn btnClose;
    public TextButton btnCredits;

    public InventoryDialog(IslandGame islandGame, String title, Skin skin, String windowStyleName) {
        super(title, skin, windowStyleName);

        setMovable(false);

        this.islandGame = islandGame;

        btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);

        btnClose.setScale(0.4f);

        // Icons
        Image iconSpear = new Image(islandGame.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemSpear"));
        Image iconBottle = new Image(islandGame.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemBottle"));
        Image iconPoisonBottle = new Image(islandGame.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemPoisonBottle"));
        Image iconDynamite = new Image(islandGame.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemDynamite"));
        Image iconGift = new Image(islandGame.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemGift"));
        Image iconDream = new Image(islandGame.assetManager.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemDream"));


        Label lblInventoryTitle = new Label(islandGame.languageStrings.get("inventory"), skin, "default");
        Label lblExtraSpears = new Label(islandGame.languageStrings.get("extraSpears"), skin, "default");
        Label lblBottles = new Label(islandGame.languageStrings.get("bottles"), skin, "default");
        Label lblPoisonBottles = new Label(islandGame.languageStrings.get("poisonBottles"), skin, "default");
        Label lblDynamite = new Label(islandGame.languageStrings.get("dynamite"), skin, "default");
        Label lblDreams = new Label(islandGame.languageStrings.get("dreams"), skin, "default");

        // A snapshot of the saved counts taken at construction time.
        Label lblNumExtraSpears = new Label(String.valueOf(islandGame.saveManager.getNumSpears()), skin, "default");
        Label lblNumBottles = new Label(String.valueOf(islandGame.saveManager.getNumBottles()), skin, "default");
        Label lblNumPoisonBottles = new Label(String.valueOf(islandGame.saveManager.getNumPoisonBottles()), skin, "default");
        Label lblNumDynamite = new Label(String.valueOf(islandGame.saveManager.getNumDynamite()), skin, "default");
        Label lblNumDreams = new Label(String.valueOf(islandGame.saveManager.getNumDreams()), skin, "default");

        Table tableInventory = new Table();

        // colspan 3 stretches the heading and divider across all three item columns.
        tableInventory.row().expandX().colspan(3);
        // Heading
        tableInventory.add(lblInventoryTitle).center().align(Align.center);
        tableInventory.row().expandX().colspan(3);
        tableInventory.add(new Label("----------", skin, "default")).center().align(Align.center);

        // Each item row fills the columns in order: icon left, name left, count right.
        tableInventory.row().expandX();
        tableInventory.add(iconSpear).left().align(Align.left);
        tableInventory.add(lblExtraSpears).left().align(Align.left).pad(0);
        tableInventory.add(lblNumExtraSpears).right().align(Align.right);

        tableInventory.row().expandX();
        tableInventory.add(iconBottle).left().align(Align.left);
        tableInventory.add(lblBottles).left().align(Align.left);
        tableInventory.add(lblNumBottles).right().align(Align.right);

        tableInventory.row().expandX();
        tableInventory.add(iconPoisonBottle).left().align(Align.left);
        tableInventory.add(lblPoisonBottles).left().align(Align.left);
        tableInventory.add(lblNumPoisonBottles).right().align(Align.right);

        tableInventory.row().expandX();
        tableInventory.add(iconDynamite).left().align(Align.left);
        tableInventory.add(lblDynamite).left().align(Align.left);
        tableInventory.add(lblNumDynamite).right().align(Align.right);

        tableInventory.row().expandX();
        tableInventory.add(iconDream).left().align(Align.left);
        tableInventory.add(lblDreams).left().align(Align.left);
        tableInventory.add(lblNumDreams).right().align(Align.right);


        tableInventory.row().expandX();

        // The table scrolls inside the pane, so adding more item rows stays within the window.
        final ScrollPane sp = new ScrollPane(tableInventory, skin, "default");
        sp.setHeight(200);

        // Zero padding lets the scroll pane fill the window's single expanding cell.
        this.defaults().pad(0);
        this.row().expand().fill();
        this.add(sp);

        // Must come before the close-button placement, which reads the packed width.
        pack();

        // A packed width of 500 and a close width of 100 give x = 500 - 200 + 15 = 315.
        btnClose.setPosition(getWidth() - btnClose.getWidth() * 2 + 15, 0);
        btnClose.setTouchable(Touchable.enabled);
        this.getTitleTable().addActor(btnClose);

        btnClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Plays the menu click before removing, matching the other dialogs' close buttons.
                islandGame.playMenuClick();


                remove();
            }
        });
    }

    @Override
    public boolean remove(){
        isShowing = false;
        // Runs on every removal path of a dialog built with the game, so the snappable actors are
        // rebuilt without this window.
        if (islandGame != null) islandGame.repopulateSnappableActors();
        return super.remove();
    }

    /**
     * Builds only the base window. islandGame stays null, so remove() skips the snap-point refresh.
     */
    public InventoryDialog(String title, Skin skin) {
        super(title, skin);
    }

    public InventoryDialog(String title, WindowStyle style) {
        super(title, style);
    }
}
