/*
 * A non-modal dialog listing the player's consumable counts. A title and separator span three
 * columns, and each item row has an icon, a localized name and a count from playerData. The table
 * sits in a scroll pane inside the dialog. The cancel button is placed by hand after pack() and
 * refreshes the progress bar before removing the dialog. remove() clears isOpen and calls
 * enableHardMode for every removal path.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import render.tiled.ClickListener;
import com.badlogic.gdx.utils.Align;

public class InventoryDialog extends Dialog {

    public IconButton cancelButton;
    /**
     * Cleared in remove(), so it is false after any removal.
     */
    public boolean isOpen;


    private LevelScreen game;

    public InventoryDialog(LevelScreen game, String title, Skin skin2, String windowStyleName) {
        super(title, skin2, windowStyleName);
        this.game = game;

        setModal(false);

        cancelButton = new IconButton(this.game, "btnBlank1", "imgBtnCancel", false, Color.e);
        cancelButton.setScale(0.4f);

        // Each icon is a region of the items atlas, looked up by name.
        Image spearIcon = new Image(game.componentRegistry.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemSpear"));
        Image bottleIcon = new Image(game.componentRegistry.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemBottle"));
        Image bottlePoisonIcon = new Image(game.componentRegistry.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemPoisonBottle"));
        Image dynamiteIcon = new Image(game.componentRegistry.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemDynamite"));
        Image giftIcon = new Image(game.componentRegistry.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemGift"));
        Image dreamIcon = new Image(game.componentRegistry.get("data/items/items.atlas", TextureAtlas.class).findRegion("itemDream"));

        Table rMain = new Table();

        // colspan(3) lets the heading span the icon, name and count columns of the item rows.
        rMain.row().fill().colspan(3);
        rMain.add(new Label(game.gestureHandler.getString("inventory"), skin2, "default")).align(Align.center).expand();

        rMain.row().fill().colspan(3);
        rMain.add(new Label("----------", skin2, "default")).align(Align.center).expand();

        rMain.row().fill();
        rMain.add(spearIcon).align(Align.left).o();
        rMain.add(new Label(game.gestureHandler.getString("extraSpears"), skin2, "default")).align(Align.left).o().s(0.0F);
        // Counts are turned into label text once, here, so an open dialog does not update when
        // playerData changes.
        rMain.add(new Label(String.valueOf(game.playerData.getSpears()), skin2, "default")).align(Align.right).y();

        rMain.row().fill();
        rMain.add(bottleIcon).align(Align.left).o();
        rMain.add(new Label(game.gestureHandler.getString("bottles"), skin2, "default")).align(Align.left).o();
        rMain.add(new Label(String.valueOf(game.playerData.getBottles()), skin2, "default")).align(Align.right).y();

        rMain.row().fill();
        rMain.add(bottlePoisonIcon).align(Align.left).o();
        rMain.add(new Label(game.gestureHandler.getString("poisonBottles"), skin2, "default")).align(Align.left).o();
        rMain.add(new Label(String.valueOf(game.playerData.getPoisonBottles()), skin2, "default")).align(Align.right).y();

        rMain.row().fill();
        rMain.add(dynamiteIcon).align(Align.left).o();
        rMain.add(new Label(game.gestureHandler.getString("dynamite"), skin2, "default")).align(Align.left).o();
        rMain.add(new Label(String.valueOf(game.playerData.getDynamite()), skin2, "default")).align(Align.right).y();

        rMain.row().fill();
        rMain.add(dreamIcon).align(Align.left).o();
        rMain.add(new Label(game.gestureHandler.getString("dreams"), skin2, "default")).align(Align.left).o();
        rMain.add(new Label(String.valueOf(game.playerData.getDreams()), skin2, "default")).align(Align.right).y();

        rMain.row().fill();

        // Wrapping the table in a scroll pane lets rows beyond the visible area scroll instead of
        // stretching the dialog.
        ScrollPane scroll = new ScrollPane(rMain, skin2, "default");
        scroll.setHeight(200);

        H1().s(0.0F);
        row().f().h();

        add(scroll);
        // Packing first fixes the dialog width that the cancel position below depends on.
        pack();
        // Uses the unscaled button width. With a 400-wide dialog and a 100-wide button, x is 400 −
        // 50 − 15 = 335, at y 0.
        cancelButton.setPosition(getWidth() - cancelButton.getWidth() / 2 - 15, 0);
        cancelButton.setTouchable(Touchable.enabled);
        // Added as a plain child, not a cell, so the table layout does not move it.
        getContentTable().addActor(cancelButton);


        cancelButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Refreshes the progress bar before the dialog is removed.
                game.updateProgressBar();

                remove();
            }
        });
    }

    /**
     * Every removal path clears isOpen and calls enableHardMode before detaching.
     */
    @Override
    public boolean remove() {
        isOpen = false;
        game.enableHardMode();
        return super.remove();
    }
}
