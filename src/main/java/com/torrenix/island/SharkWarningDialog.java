/*
 * Shows a non-movable window with a shark picture beside a localized warning message, and a small
 * close button placed in the title bar. The main constructor lays out the image and label in one
 * table row, packs the window to measure them, and then sizes the window from those measurements.
 * Clicking the close button calls remove(). That override clears the showing flag, asks the game
 * to rebuild its snappable actors, and unpauses the screen before the window detaches.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class SharkWarningDialog extends Window {

    /**
     * Cleared by remove(); nothing in this class sets it to true.
     */
    public boolean isShowing;
    public ImgBtn btnClose;

    Image sharkImage;

    private IslandGame islandGame;

    public SharkWarningDialog(IslandGame islandGame, Skin uiSkin, String styleBg) {

        super("", uiSkin, styleBg);

        this.islandGame = islandGame;

        setMovable(false);

        btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(0.4f);

        sharkImage = new Image(islandGame.assetManager.get("data/wood/sharkWarning.png", Texture.class));

        Label lblMessage = new Label(islandGame.languageStrings.get("sharkWarning"), uiSkin, "default");

        this.row();
        this.add(sharkImage).left().padRight(20f);
        this.add(lblMessage).center();

        this.pack();

        float padding = 120f;

        // pack() has already sized the image and label, so their widths are known here; for
        // example, a 200 px image and a 300 px label give a 620 px window.
        this.setWidth(sharkImage.getWidth() + lblMessage.getWidth() + padding);
        this.setHeight(sharkImage.getHeight() + padding - 20f);

        // The two half-widths add up to one full button width, so the button's left edge sits one
        // width plus 15 px in from the right edge; for a 620 px window and an 80 px button that is
        // x = 525. setScale does not change getWidth, so the unscaled width is used.
        btnClose.setPosition(getWidth() - btnClose.getWidth() / 2f - btnClose.getWidth() / 2f - 15f, 0);
        btnClose.setTouchable(Touchable.enabled);
        getTitleTable().addActor(btnClose);

        btnClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                remove();
            }
        });



    }

    /**
     * Every removal runs these steps, whether it comes from the close button or from other code;
     * the islandGame steps only when a constructor set islandGame.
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
     * Builds a plain window with no image, label or close button, and islandGame is left unset.
     */
    public SharkWarningDialog(String title, Skin skin) {
        super(title, skin);
    }

    public SharkWarningDialog(String title, Window.WindowStyle style) {
        super(title, style);
    }
}
