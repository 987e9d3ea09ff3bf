/*
 * A fixed-position window asks the player to sign in with Facebook. A centered table holds two
 * localized text rows and a Facebook login button, and a small close button sits inside the title
 * bar. Clicking close plays the menu click sound and removes the window. Every removal, however it
 * is triggered, clears isShowing and asks the game to rebuild its snappable actors.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class FBLoginDialog extends Window {
    private IslandGame islandGame;

    /**
     * Only cleared here, by remove(); nothing in this class sets it true.
     */
    public boolean isShowing;
    public ImgBtn btnClose;
    public ImageButton btnFacebookLogin;

    public FBLoginDialog(IslandGame _islandGame, String title, Skin skin, String classSkin) {
        super(title, skin, classSkin);
        setMovable(false);
        this.islandGame = _islandGame;

        btnFacebookLogin = new ImageButton(skin, "btnFacebookLogin");
        btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        // The scale affects drawing only, so getWidth() below still returns the unscaled width
        // when the button is placed.
        btnClose.setScale(0.4f);

        // Each row spans three columns and is centered, so the labels and button stack in one
        // column.
        row().colspan(3).center().align(Align.center);

        add(new Label(islandGame.languageStrings.get("promptBetterWithFB"), skin, "default"));

        row().colspan(3).center().align(Align.center);
        add(new Label(islandGame.languageStrings.get("txtWeOnlyShareIfTold"), skin, "small"));

        row().colspan(3).center().align(Align.center).padTop(25f);

        add(btnFacebookLogin);

        // pack() must run before the close button is placed, because the button's x is taken from
        // the packed window width.
        pack();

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
                FBLoginDialog.this.remove();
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
     * These constructors build only the bare Window: they add no content or close button and leave
     * islandGame unset.
     */
    public FBLoginDialog(String title, Skin skin) {
        super(title, skin);
    }

    public FBLoginDialog(String title, Window.WindowStyle style) {
        super(title, style);
    }

}
