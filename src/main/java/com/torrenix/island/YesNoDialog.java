/*
 * A fixed-position window with a wrapped, centred message across the top and confirm and cancel
 * image buttons below it. Removing the dialog clears isShowing and has the game rebuild its
 * snappable actors before the window leaves the stage.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

public class YesNoDialog extends Window {

    public ImgBtn btnYes;
    public ImgBtn btnNo;

    /**
     * Only ever cleared in this class, in remove.
     */
    public boolean isShowing;

    IslandGame islandGame;

    public YesNoDialog(final IslandGame islandGame, String message, Skin skin, String styleName) {
        super("", skin, styleName);
        this.islandGame = islandGame;

        setMovable(false);

        btnYes = new ImgBtn(islandGame, "btnBlank1",
                "imgBtnConfirm", false, new Color(Color.rgba8888(0, 1, 0, 1)));
        btnYes.setScale(0.7f);
        // Scaling alone does not change the size the table lays out, so the size is reduced to
        // match. A 100 pixel wide button becomes 70.
        btnYes.setSize(btnYes.getWidth() * btnYes.getScaleX(), btnYes.getHeight() * btnYes.getScaleY());


        btnNo = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, new Color(Color.rgba8888(1, 0, 0, 1)));
        btnNo.setScale(0.7f);
        btnNo.setSize(btnNo.getWidth() * btnNo.getScaleX(), btnNo.getHeight() * btnNo.getScaleY());

        Label lblMessage = new Label(message, skin, "default");
        lblMessage.setWrap(true);
        lblMessage.setAlignment(Align.center, Align.center);

        // The message spans both button columns, and wrapping lets it break within that width.
        row().colspan(2).fill().expandX().padBottom(25);
        add(lblMessage);

        row().fill().expandX().padBottom(0);
        add(btnYes);
        add(btnNo);

        // Sizes the window to the preferred size of its rows.
        pack();

    }

    @Override
    public boolean remove() {

        isShowing = false;

        // Runs before the superclass removal, while the dialog is still attached.
        if (islandGame != null) islandGame.repopulateSnappableActors();
        return super.remove();
    }

    /**
     * These constructors leave islandGame and both buttons null.
     */
    public YesNoDialog(String title, Skin skin) {
        super(title, skin);
    }

    public YesNoDialog(String title, WindowStyle style) {
        super(title, style);
    }

}
