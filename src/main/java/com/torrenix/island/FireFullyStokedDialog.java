/*
 * A fixed-position window tells the player the fire is fully stoked. It shows a fire icon from the
 * image-button atlas beside a localized label, with a close button placed in its title bar. The
 * window is sized by hand after packing. Closing it plays the menu click, and every removal clears
 * isShowing and rebuilds the game's snappable actors.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class FireFullyStokedDialog extends Window {
    private IslandGame islandGame;

    /**
     * Only cleared here, by remove(); nothing in this class sets it true.
     */
    public boolean isShowing;
    public ImgBtn btnClose;

    Image fireImage;

    public FireFullyStokedDialog(IslandGame _islandGame, String title, Skin skin, String classSkin) {
        super(title, skin, classSkin);

        this.islandGame = _islandGame;

        setMovable(false);

        btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(0.4f);


        fireImage = new Image(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnFire"));
        Label lblFullyStoked = new Label(islandGame.languageStrings.get("fullyStoked"), skin, "default");

        row();
        // The icon sits in the left cell with a 20-pixel gap before the label.
        add(fireImage).left().padRight(20);
        add(lblFullyStoked).center();

        pack();
        // Replaces the packed size with fixed padding; for example, a 64x64 icon and a 200-wide
        // label give a 384 by 164 window. This must come before the close button is placed, which
        // reads getWidth().
        setWidth(120 + fireImage.getWidth() + lblFullyStoked.getWidth());
        setHeight(100 + fireImage.getHeight());

        // Close button sits at the right end of the title bar
        btnClose.setPosition(getWidth() - btnClose.getWidth() / 2 - 15, 0f);
        btnClose.setTouchable(Touchable.enabled);
        getTitleTable().addActor(btnClose);


        btnClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent e, float x, float y){
                islandGame.playMenuClick();
                // This goes through the overridden remove(), so the flag and the snappable actors
                // are updated too.
                FireFullyStokedDialog.this.remove();
            }
        });
    }

    @Override
    public boolean remove() {
        isShowing = false;
        if (islandGame != null) islandGame.repopulateSnappableActors();
        // The flag is cleared and the snappable list rebuilt before the window leaves its parent.
        return super.remove();
    }

    /**
     * These constructors build only the bare Window: they add no icon, label or close button and
     * leave islandGame unset.
     */
    public FireFullyStokedDialog(String title, Skin skin) {
        super(title, skin);
    }

    public FireFullyStokedDialog(String title, Window.WindowStyle style) {
        super(title, style);
    }

}
