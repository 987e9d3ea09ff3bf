/*
 * The same yes/no window as YesNoDialog, but with plain text buttons from the skin instead of
 * tinted image buttons. Removing it clears isShowing and has the game rebuild its snappable actors
 * before the window leaves the stage.
 */
package com.torrenix.island;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

public class YesNoDialogEditor extends Window {

    public TextButton btnYes;
    public TextButton btnNo;

    /**
     * Only ever cleared in this class, in remove.
     */
    public boolean isShowing;

    IslandGame islandGame;

    public YesNoDialogEditor(final IslandGame islandGame, String message, Skin skin, String styleName) {
        super("", skin, styleName);
        this.islandGame = islandGame;

        setMovable(false);

        btnYes = new TextButton("Yes", skin, "default");
        btnNo = new TextButton("No", skin, "default");
        Label lblMessage = new Label(message, skin, "default");
        lblMessage.setWrap(true);
        lblMessage.setAlignment(Align.center, Align.center);

        // The message spans both button columns and wraps within that width.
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

        // Runs before the superclass removal, while the window is still attached.
        if (islandGame != null) islandGame.repopulateSnappableActors();
        return super.remove();
    }

    /**
     * These constructors leave islandGame and both buttons null.
     */
    public YesNoDialogEditor(String title, Skin skin) {
        super(title, skin);
    }

    public YesNoDialogEditor(String title, WindowStyle style) {
        super(title, style);
    }

}
