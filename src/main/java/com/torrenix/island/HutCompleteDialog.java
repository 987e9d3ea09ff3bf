/*
 * Shows a fixed window with a hut image beside the localized "hutComplete" text and a close button
 * inside the title table. Every way of closing runs through remove(), which clears isShowing and
 * asks islandGame to repopulate its snappable actors and unpause the screen. Nothing in this class
 * sets isShowing to true.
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

public class HutCompleteDialog extends Window {
    public ImgBtn btnClose;
    public boolean isShowing;
    Image hutImage;
    private IslandGame islandGame;

    public HutCompleteDialog(IslandGame islandGame, String title, Skin uiSkin, String stylename) {
        super(title, uiSkin, stylename);

        this.islandGame = islandGame;



        setMovable(false); // Make this so we can remove the drag bar.

        btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(.4f);

        TextureAtlas textureAtlas = islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class);

        hutImage = new Image(textureAtlas.findRegion("imgBtnHut"));

        Label lblNotDev = new Label(islandGame.languageStrings.get("hutComplete"), uiSkin, "default");

        row();
        add(hutImage).left().padRight(20);
        add(lblNotDev).center();

        pack();
        // Overrides the packed size. For example, an image 100 wide and a label 300 wide give a
        // width of 100 + 120 + 300 = 520, and an image 80 high gives a height of 180.
        setWidth(hutImage.getWidth() + 120 + lblNotDev.getWidth());
        setHeight(hutImage.getHeight() + 100);



        // Centers the button in the window's width using its unscaled width, then shifts it 15 to
        // the right. The y of 0 is inside the title table.
        btnClose.setPosition(getWidth() / 2 - (btnClose.getWidth() / 2f) + 15, 0);
        btnClose.setTouchable(Touchable.enabled);
        getTitleTable().addActor(btnClose);

        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                remove();
            }
        });
    }

    /**
     * Both the close button and any outside call end here, so the islandGame hooks always run
     * before the window leaves its parent; the short constructors leave islandGame null, and then
     * there are no hooks to run.
     */
    @Override
    public boolean remove() {
        isShowing = false;
        if (islandGame != null) {
            islandGame.repopulateSnappableActors();
            islandGame.unpauseScreen();
        }
        return super.remove();
    }

    /**
     * These constructors do none of the setup above: there is no content, no close button, and
     * islandGame stays unset.
     */
    public HutCompleteDialog(String title, Skin skin) {
        super(title, skin);
    }

    public HutCompleteDialog(String title, Window.WindowStyle style) {
        super(title, style);
    }
}
