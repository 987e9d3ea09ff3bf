/*
 * Asks whether the player opts out and links to the privacy policy. The checkbox starts from
 * settingsManager.getOptOut() and writes every toggle back to settingsManager at once. The policy
 * button plays the menu click and opens the page through Gdx.net. On close, remove() saves
 * settings, sets up ads again, refreshes the snappable actors and then detaches.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class OptOutDialog extends Window {

    public ImgBtn btnClose;
    public TextButton btnPrivacyPolicy;
    public boolean isShowing;
    private IslandGame islandGame;

    CheckBox checkBoxOptOut;

    public OptOutDialog(IslandGame islandGame, String title, Skin skin, String windowStyleName){
        super(title, skin, windowStyleName);
        this.islandGame = islandGame;
        setMovable(false);

        //setup close button
        btnClose = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(0.4f);

        //setup button
        btnPrivacyPolicy = new TextButton(this.islandGame.languageStrings.get("privacyPolicy"), skin, "default");
        btnPrivacyPolicy.setHeight(100f);
        btnPrivacyPolicy.padLeft(55f);
        btnPrivacyPolicy.padRight(55f);
        btnPrivacyPolicy.padBottom(55f);

        //checkbox
        checkBoxOptOut = new CheckBox("   " + this.islandGame.languageStrings.get("optOut"), skin);
        // The state is set before the ChangeListener below is attached, so setting it here never
        // calls setOptOut.
        checkBoxOptOut.setChecked(this.islandGame.settingsManager.getOptOut());

        //setup label
        Label lblOptOutTopLeft = new Label(this.islandGame.languageStrings.get("optOutCaps") , skin, "default");
        Label lblOptOut = new Label(this.islandGame.languageStrings.get("optOutQuestion") , skin, "default");
        lblOptOut.setWrap(true);
        lblOptOut.setAlignment(Align.center, Align.center);

        //setup window layout
        //top
        defaults().pad(2f);
        add(lblOptOutTopLeft).align(Align.center).center();
        row().expandX();
        add(new Label("----------" , skin, "default")).align(Align.center).center();
        // These settings apply to the message row, so the wrapped question fills the width with 25
        // px below it.
        row().fill().expandX().padBottom(25f);

        add(lblOptOut);
        row();
        add(checkBoxOptOut).center();
        // The policy button's row is capped at 100 px and aligned to the bottom.
        row().maxHeight(100f).align(Align.bottom).padBottom(0f);
        add(btnPrivacyPolicy);

        //sizes
        pack();

        // Each toggle updates settingsManager immediately. Writing to the file waits until
        // remove().
        checkBoxOptOut.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                islandGame.settingsManager.setOptOut(checkBoxOptOut.isChecked());
            }
        });

        btnPrivacyPolicy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                // openURI hands the page to the platform browser and does not wait for it.
                Gdx.net.openURI("http://www.island-studio.example/privacy_policy.html");
            }
        });

        //position close button relative to the window
        btnClose.setPosition(getWidth() - btnClose.getWidth()/2f - 15f, 0f);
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
     * Runs on every close, whether or not the box changed. It saves settings first and then calls
     * setupAds, so the stored opt-out value is current when ads are set up.
     */
    @Override
    public boolean remove() {
        isShowing = false;
        islandGame.actionResolver.saveSettingsToFile(islandGame);
        islandGame.actionResolver.setupAds();
        islandGame.repopulateSnappableActors();
        return super.remove();
    }

    /**
     * Builds a plain Window with no IslandGame or content. remove() needs islandGame and
     * actionResolver through it.
     */
    public OptOutDialog(String title, Skin skin) {
		super(title, skin);
	}
	public OptOutDialog(String title, WindowStyle windowStyle) {
		super(title, windowStyle);
	}
}
