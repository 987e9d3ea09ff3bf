/*
 * Shows a fixed popup with the coin icon next to the localized "notEnoughCoins" message, plus a
 * small cancel ImgBtn on the title bar. The layout and sizing match the other message dialogs.
 * Closing goes through remove(), which clears isShowing, refreshes IslandGame's snappable actors
 * and detaches the window. A "dontShowAgain" CheckBox is built in the constructor but is never
 * added to the table.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class NotEnoughCoinsDialog extends Window {

    public ImgBtn btnClose;
    Image woodImage;
    public boolean isShowing;
    private IslandGame islandGame;

    private CheckBox checkBoxDontShowAgain;

    public NotEnoughCoinsDialog(IslandGame islandGame, String title, Skin skin, String windowStyleName){
        super(title, skin, windowStyleName);
        setMovable(false);
        this.islandGame = islandGame;

        //setup close button
        btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(0.4f);

        //coin image
        woodImage = new Image(this.islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));

        //check box
        checkBoxDontShowAgain = new CheckBox(this.islandGame.languageStrings.get("dontShowAgain"), skin, "small");

        //label
        Label lblMessage = new Label(this.islandGame.languageStrings.get("notEnoughCoins") , skin, "default");


        //setup window layout
        row();
        // woodImage holds the coin region here, not a wood region.
        add(woodImage).left().padRight(20f);
        add(lblMessage).center();

        //set size and position
        pack();
        // Sizing is done by hand after pack(). The width is icon width plus 120 px plus label
        // width, and the height is icon height plus 100 px. An 80×80 icon with a 250 px label
        // gives 450×180.
        float windowWidth = woodImage.getWidth()+ 60f*2f;
        setWidth(windowWidth + lblMessage.getWidth());
        setHeight(woodImage.getHeight() + 50f*2f);

        //position close button relative to the window
        btnClose.setPosition(getWidth() - btnClose.getWidth()/2f - 15f, 0f);
        // The button sits on the title table, 15 px plus half its unscaled width in from the right
        // edge, at y 0.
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
     * This is the single exit path for both the close button and any outside call to remove(). It
     * runs in the same order each time: flag, actor refresh (when there is a game), detach.
     */
    @Override
    public boolean remove() {
        isShowing = false;
        if (islandGame != null) islandGame.repopulateSnappableActors();
        return super.remove();
    }

    /**
     * Builds a plain Window with no IslandGame and no content. remove() then skips the actor
     * refresh; only the four-argument constructor yields a usable dialog.
     */
    public NotEnoughCoinsDialog(String title, Skin skin) {
		super(title, skin);
	}
	public NotEnoughCoinsDialog(String title, WindowStyle windowStyle) {
		super(title, windowStyle);
	}
}
