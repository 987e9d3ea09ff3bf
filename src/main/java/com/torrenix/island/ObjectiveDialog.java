/*
 * Shows the objective for the current game mode. The table holds a header, a dashed divider,
 * wrapped objective text, a "more help" TextButton beside a hint ImgBtn, and a start-up checkbox.
 * The hint, help and checkbox widgets are public fields, and no listeners for them are attached
 * here. The close button plays the menu click, saves settings through actionResolver and then
 * removes the dialog. remove() clears isShowing and refreshes IslandGame's snappable actors.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class ObjectiveDialog extends Window {

    public ImgBtn btnClose;
    public boolean isShowing;
    private IslandGame islandGame;

    public Label lblObjective;
    public CheckBox checkBoxDontShowAgain;
    public ImgBtn btnHint;
    public TextButton btnMoreHelp;


    public ObjectiveDialog(IslandGame islandGame, String title, Skin skin, String windowStyleName){
        super(title, skin, windowStyleName);
        this.islandGame = islandGame;
        setMovable(false);

        //create close button
        btnClose = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(0.4f);

        //create buttons and labels
        btnHint = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnHint", false, Color.WHITE);
        // Scale alone does not change the size the table reserves for the button, so the size is
        // also cut to 65%. A 200×200 button therefore takes a 130×130 cell.
        btnHint.setScale(0.65f);
        btnHint.setSize(btnHint.getWidth()*0.65f, btnHint.getHeight()*0.65f);

        btnMoreHelp = new TextButton(this.islandGame.languageStrings.get("moreHelp") , skin, "default");
        // This is padding inside the button, which pushes its text up by 55 px.
        btnMoreHelp.padBottom(55f);

        checkBoxDontShowAgain = new CheckBox(this.islandGame.languageStrings.get("dontShowOnStart"), skin, "small");
        lblObjective = new Label("" , skin, "default");

        // Only the escape and endurance modes set any text. Any other mode leaves the label empty.
        if(this.islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
            lblObjective.setText(this.islandGame.languageStrings.get("objDescEscape"));
        else if(this.islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
            lblObjective.setText(this.islandGame.languageStrings.get("objDescEndurance"));
        // Wrapping depends on the cell giving the label a width, which the fill().expandX() row
        // below provides.
        lblObjective.setWrap(true);
        lblObjective.setAlignment(Align.center, Align.center);

        //define table layout
        row().expandX();
        // colspan(2) lets the header span both columns that the button row uses.
        add(new Label(this.islandGame.languageStrings.get("objective") , skin, "default")).align(Align.center).center().colspan(2);

        row().expandX();
        add(new Label("----------" , skin, "default")).align(Align.center).center().colspan(2);

        // These settings apply to the objective row, which also spans both columns.
        row().fill().expandX().padBottom(15f).colspan(2);
        add(lblObjective);

        // The button row is 100 px tall, with the help button in the left column and the hint
        // button in the right.
        row().align(Align.center).height(100f).padBottom(15f);
        add(btnMoreHelp);
        add(btnHint);
        row().expandX().center().pad(0f).colspan(2);
        add(checkBoxDontShowAgain);

        //pack everything
        pack();

        //position close button relative to the window
        btnClose.setPosition(getWidth() - btnClose.getWidth()/2f - 15f, 0f);
        btnClose.setTouchable(Touchable.enabled);
        getTitleTable().addActor(btnClose);

        // Settings are saved only on this click path. Calling remove() directly does not save
        // them.
        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                islandGame.actionResolver.saveSettingsToFile(islandGame);
                remove();
            }
        });

    }

    @Override
    public boolean remove() {
        isShowing = false;
        if(islandGame != null) islandGame.repopulateSnappableActors();
        return super.remove();
    }

    /**
     * Builds a plain Window without IslandGame or content. remove() then skips the snap-point
     * refresh, and these instances are not complete dialogs.
     */
    public ObjectiveDialog(String title, Skin skin) {
		super(title, skin);
	}
	public ObjectiveDialog(String title, WindowStyle windowStyle) {
		super(title, windowStyle);
	}
}
