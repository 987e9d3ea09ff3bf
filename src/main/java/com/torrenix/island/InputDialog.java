/*
 * Builds a text-entry window: the title argument becomes a wrapped message spanning two columns,
 * followed by a text field prefilled with text and Save and Cancel buttons side by side. The
 * window's own title is empty. The buttons get no listeners here and are reached through the
 * public fields. remove clears isShowing and refreshes the game's snappable actors.
 */
package com.torrenix.island;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

public class InputDialog extends Window {

    IslandGame islandGame;

    public boolean isShowing;
    public TextField txtXMLFilename;
    public TextButton btnYes, btnNo;

    public InputDialog(IslandGame islandGame, String title, String text, Skin skin, String windowStyleName) {
        super("", skin, windowStyleName);

        this.islandGame = islandGame;

        setMovable(false);

        txtXMLFilename = new TextField(text, skin, "default");
        txtXMLFilename.setSize(150, 20);


        btnYes = new TextButton("Save", skin, "default");

        btnNo = new TextButton("Cancel", skin, "default");

        Label lblMessage = new Label(title, skin, "default");
        lblMessage.setWrap(true);
        lblMessage.setAlignment(Align.center, Align.center);

        // colspan 2 lets the message span both button columns below.
        row().colspan(2).fill().expandX().padBottom(25);
        add(lblMessage);

        row();
        add(txtXMLFilename);

        row().fill().expandX().padBottom(0);
        add(btnYes);
        add(btnNo);



        pack();
    }

    @Override
    public boolean remove(){
        isShowing = false;
        if (islandGame != null) islandGame.repopulateSnappableActors();
        return super.remove();
    }

    /**
     * Leaves islandGame null, so remove() skips the snap-point refresh.
     */
    public InputDialog(String title, Skin skin) {
        super(title, skin);
    }

    public InputDialog(String title, WindowStyle style) {
        super(title, style);
    }
}
