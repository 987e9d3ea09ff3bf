/*
 * A non-modal dialog explaining the objective of the current game mode. It has a heading, a
 * separator, wrapped objective text, a row pairing moreHelpLabel with the hint button, and a
 * don't-show checkbox. The text is chosen from game.currentMode. The cancel button is placed after
 * pack(), refreshes the progress bar and removes the dialog. remove() clears isOpen and calls
 * enableHardMode.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import render.tiled.ClickListener;
import com.badlogic.gdx.utils.Align;

public class ObjectiveDialog extends Dialog {

    public IconButton cancelButton;
    public IconButton hintButton;
    public boolean isOpen;

    public i3.t_2 moreHelpLabel;
    public Label objectiveLabel;
    private LevelScreen game;

    public CheckBox dontShowCheckbox;

    public ObjectiveDialog(LevelScreen game, String title, Skin skin2, String windowStyleName) {
        super(title, skin2, windowStyleName);
        setModal(false);
        this.game = game;

        cancelButton = new IconButton(this.game, "btnBlank1", "imgBtnCancel", false, Color.e);
        cancelButton.setScale(0.4f);

        hintButton = new IconButton(this.game, "btnBlank1", "imgBtnHint", false, Color.e);
        hintButton.setScale(0.65f);

        // setScale leaves width and height unchanged, so the size is set to the scaled values for
        // the table cell to match what is drawn.
        hintButton.setSize(hintButton.getWidth() * 0.65f, hintButton.getHeight() * 0.65f);

        moreHelpLabel = new i3.t_2(game.gestureHandler.getString("moreHelp"), skin2, "default");
        moreHelpLabel.U1(55.0F);

        dontShowCheckbox = new CheckBox(game.gestureHandler.getString("dontShowOnStart"), skin2, "small");


        objectiveLabel = new Label("", skin2, "default");
        // Only these two modes get text. Any other mode leaves the label empty.
        if (game.currentMode == LevelScreen.ZERO) {
            objectiveLabel.setText(game.gestureHandler.getString("objDescEscape"));
        } else if (game.currentMode == LevelScreen.MODE_ELEVEN) {
            objectiveLabel.setText(game.gestureHandler.getString("objDescEndurance"));
        }

        // With wrapping on, the label's width comes from its cell, and its text is centred both
        // ways.
        objectiveLabel.setWrap(true);
        objectiveLabel.setAlignment(Align.center, Align.center);

        row().fill();
        add(new Label(game.gestureHandler.getString("objective"), skin2, "default")).align(Align.center).expand().colspan(2);


        row().fill();
        add(new Label("----------", skin2, "default")).align(Align.center).expand().colspan(2);

        // colspan(2) makes the objective text span both columns of the help row below it.
        row().h().fill().u(15.0F).colspan(2);

        add(objectiveLabel);

        // Centres the help label and hint button, with a minimum width of 100.
        row().align(Align.center).minWidth(100).u(15.0F);
        add(moreHelpLabel);
        add(hintButton);

        row().fill().expand().s(0.0F).colspan(2);

        add(dontShowCheckbox);
        // Packing first fixes the width that the cancel position is measured from.
        pack();
        cancelButton.setPosition(getWidth() - cancelButton.getWidth() / 2 - 15, 0);
        cancelButton.setTouchable(Touchable.enabled);
        getContentTable().addActor(cancelButton);

        cancelButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Refreshes the progress bar before the actor removal and the dialog's own
                // remove().
                game.updateProgressBar();

                game.stage.removeActor(game);
                remove();
            }
        });
    }

    /**
     * Every removal path clears isOpen and calls enableHardMode.
     */
    @Override
    public boolean remove() {
        isOpen = false;
        game.enableHardMode();
        return super.remove();
    }
}
