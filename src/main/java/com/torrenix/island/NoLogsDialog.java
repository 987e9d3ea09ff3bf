/*
 * Shows a fixed popup with the wood icon next to the localized "collectMoreLogs" message, plus a
 * small cancel ImgBtn on the title bar. Clicking the button plays the menu click and removes the
 * window. remove() clears isShowing and asks IslandGame to rebuild its snappable actors before
 * detaching. isShowing is only ever cleared in this class, never set.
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

public class NoLogsDialog extends Window {

    public ImgBtn btnClose;
    Image woodImage;
    public boolean isShowing;
    private IslandGame islandGame;


    public NoLogsDialog(final IslandGame islandGame, String title, Skin skin, String windowStyleName){
        super(title, skin, windowStyleName);
        this.islandGame = islandGame;
        setMovable(false);

        //setup close button
        btnClose = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(0.4f);

        //wood image
        woodImage = new Image(this.islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnWood"));

        //label
        Label lblMessage = new Label(this.islandGame.languageStrings.get("collectMoreLogs") , skin, "default");


        //setup window layout
        row();
        // The icon and the label share one row, with a 20 px gap to the icon's right.
        add(woodImage).left().padRight(20f);
        add(lblMessage).center();

        //set size and position
        pack();
        // pack() runs first so the label has its preferred width. The size is then set by hand:
        // icon width plus 60 px on each side plus label width, and icon height plus 50 px top and
        // bottom. A 100×100 icon with a 300 px label gives a 520×200 window.
        float windowWidth = woodImage.getWidth()+ 60f*2f;
        setWidth(windowWidth + lblMessage.getWidth());
        setHeight(woodImage.getHeight() + 50f*2f);

        //position close button relative to the window
        btnClose.setPosition(getWidth() - btnClose.getWidth()/2f - 15f, 0f);
        // The button's x is the window width minus half the button width minus 15. getWidth is the
        // unscaled width, even though the button is drawn at 0.4 scale.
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
     * Clears the flag and refreshes the snappable actors before the actor leaves the stage, then
     * returns the Window result.
     */
    @Override
    public boolean remove() {
        isShowing = false;
        if (islandGame != null) islandGame.repopulateSnappableActors();
        return super.remove();
    }

    /**
     * These two constructors build an empty Window without IslandGame. remove() then skips
     * the snap-point refresh; only the four-argument constructor gives a complete dialog.
     */
    public NoLogsDialog(String title, Skin skin) {
		super(title, skin);
	}
	public NoLogsDialog(String title, WindowStyle windowStyle) {
		super(title, windowStyle);
	}
}
