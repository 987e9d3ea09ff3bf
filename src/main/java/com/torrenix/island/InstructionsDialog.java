/*
 * Shows a title, a divider and a wrapped block of instructions, with an optional "don't show
 * again" checkbox, all styled from the game's uiSkin. The close button on the title bar saves
 * settings and then removes the window. remove also unpauses the screen, so every close path
 * resumes play.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class InstructionsDialog extends Window {

    private IslandGame islandGame;

    public boolean isShowing;
    public ImgBtn btnClose;
    public CheckBox checkBoxDontShowAgain;
    public Label lblInstructions;

    public InstructionsDialog(IslandGame islandGame, String title, String strInstructions, boolean showDontShowAgainCheckbox) {
        super("", islandGame.uiSkin, "default");


        this.islandGame = islandGame;

        setMovable(false);

        btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);

        btnClose.setScale(0.4f);

        // Always created, but added to the layout only when showDontShowAgainCheckbox is true.
        checkBoxDontShowAgain = new CheckBox(this.islandGame.languageStrings.get("dontShowAgain"), islandGame.uiSkin, "small");




        lblInstructions = new Label(strInstructions, islandGame.uiSkin, "default");
        lblInstructions.setWrap(true);
        lblInstructions.setAlignment(Align.center, Align.center);

        row().expandX();
        add(new Label(title, islandGame.uiSkin, "default")).center().align(Align.center);
        row().expandX();
        add(new Label("----------", islandGame.uiSkin, "default")).center().align(Align.center);

        row().fill().expandX().padBottom(15);
        add(lblInstructions);

        if (showDontShowAgainCheckbox) {
            row().expandX().center().pad(0);
            add(checkBoxDontShowAgain);
        }

        pack();

        // Uses the packed width, so it must follow pack(). A width of 400 and a close width of 100
        // give x = 215.
        btnClose.setPosition(getWidth() - btnClose.getWidth() * 2 + 15, 0);
        btnClose.setTouchable(Touchable.enabled);
        this.getTitleTable().addActor(btnClose);

        btnClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                // Persist the settings before closing.
                islandGame.actionResolver.saveSettingsToFile(islandGame);

                remove();
            }
        });
    }

    @Override
    public boolean remove(){
        isShowing = false;
        islandGame.repopulateSnappableActors();
        // Runs on every removal, not just the close button, so detaching this dialog any other way
        // also unpauses the screen.
        islandGame.unpauseScreen();
        return super.remove();
    }


}
