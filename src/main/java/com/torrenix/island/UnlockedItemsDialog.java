/*
 * Builds a non-movable window listing newly unlocked clothing items. Each item becomes a disabled
 * ShopClothingItemBtn marked "NEW", laid out in one row inside a 500-wide scroll pane under a
 * heading. The window is packed before the close button is placed, because that placement uses the
 * packed width. Closing clears isShowing and refreshes the game's snap points.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * Dialog listing newly unlocked shop items.
 */
public class UnlockedItemsDialog extends Window {
    private IslandGame game;
    private Table tableItems;

    public Array<ShopClothingItemBtn> btnItems = null;
    public ImgBtn btnClose;

    public boolean isShowing;

    public UnlockedItemsDialog(IslandGame game, Array<ItemClothing> items) {
        super("", game.uiSkin, "default");
        this.game = game;

        setMovable(false);

        btnClose = new ImgBtn(game,  "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(0.4f);
        tableItems = new Table();
        tableItems.defaults().pad(0);
        tableItems.row();
        // The field starts as null, so this builds a fresh array, and btnItems keeps the same
        // order as items.
        if (btnItems != null) btnItems.clear();
        else btnItems = new Array<ShopClothingItemBtn>();
        // i points at the button just appended, so each new button is fetched back by index to be
        // configured.
        int i = 0;
        for (ItemClothing itemClothing : items) {
            btnItems.add(new ShopClothingItemBtn(game, itemClothing, true));
            btnItems.get(i).setTouchable(Touchable.disabled);
            // Every cell goes into the one row started above, so the items line up horizontally;
            // an empty items array leaves the table empty.
            tableItems.add(btnItems.get(i));
            btnItems.get(i).setBadge("NEW");
            i++;
        }
        ScrollPane scrollPane = new ScrollPane(tableItems, game.uiSkin, "default");

        defaults().pad(0);
        row().expandX();
        add(new Label(game.languageStrings.get("newItemsUnlocked"), game.uiSkin, "default")).align(Align.center).center();

        row().expandX();
        add(new Label("-------------------", game.uiSkin, "default")).align(Align.center).center();
        row();
        // The fixed 500 width lets a long row of items scroll sideways inside the pane.
        add(scrollPane).width(500);

        // The window is packed first so that getWidth() below returns the laid-out width.
        pack();
        // The position is relative to the title table, near its right edge, with x = width minus
        // half the button's width minus 15, and y = 0.
        btnClose.setPosition(getWidth() - btnClose.getWidth() / 2.0f - 15, 0);
        btnClose.setTouchable(Touchable.enabled);
        getTitleTable().addActor(btnClose);
        btnClose.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playMenuClick();
                remove();
            }
        });
    }

    @Override
    public boolean remove() {
        isShowing = false;
        if (game != null) game.repopulateSnappableActors(); // update the snap points
        return super.remove();
    }


    public UnlockedItemsDialog(String title, Skin skin) {
        super(title, skin);
    }

    public UnlockedItemsDialog(String title, WindowStyle style) {
        super(title, style);
    }
}
