/*
 * A window with Load, Save and Close buttons for cloud saves. Save and Load pass the request to
 * islandGame.actionResolver. Save and Close remove the window; Load leaves it open. The overridden
 * remove() clears isShowing however the window leaves the stage; nothing in this class sets it
 * true.
 */
package com.torrenix.island;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class CloudSavesDialog extends Window {

    private IslandGame islandGame;
    public TextButton btnClose;
    public TextButton btnSave;
    public TextButton btnLoad;
    public boolean isShowing;

    /**
     * Only this constructor builds the buttons and listeners; the other two leave btnClose,
     * btnSave and btnLoad null.
     */
    public CloudSavesDialog(IslandGame islandGame, String title, Skin skin, String windowStyleName) {
        super(title, skin, windowStyleName);
        this.islandGame = islandGame;

        btnClose = new TextButton("Close", skin, "default");
        btnClose.setHeight(100);
        btnClose.padBottom(55);
        btnSave = new TextButton("Save", skin, "default");
        btnSave.setHeight(100);
        btnSave.padBottom(55);
        btnLoad = new TextButton("Load...", skin, "default");
        btnLoad.setHeight(100);
        btnLoad.padBottom(55);

        // Builds four rows: the title, Load and Save at 200x100 each, then Close with extra top
        // padding. pack() comes last so the window is sized to fit all the rows.
        row().center().expandX().padBottom(25f);
        add(new Label("Google Cloud Saves",skin, "default")).align(Align.center).center();
        row().expandX().align(Align.center).pad(0).height(100).width(200);
        add(btnLoad);
        row().expandX().align(Align.center).pad(0).height(100).width(200);
        add(btnSave);
        row().center().align(Align.center).padTop(25.0f).height(100);
        add(btnClose);
        pack();

        btnClose.addListener(new ClickListener () {
            public void clicked (InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                CloudSavesDialog.this.remove();
            }
        });

        btnSave.addListener(new ClickListener () {
            public void clicked (InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                islandGame.actionResolver.saveToCloud();
                CloudSavesDialog.this.remove();
            }
        });

        // Load does not close the dialog, so it stays open behind whatever showSavedGamesUI
        // presents.
        btnLoad.addListener(new ClickListener () {
            public void clicked (InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                islandGame.actionResolver.showSavedGamesUI();
            }
        });

    }

    public CloudSavesDialog(String title, Skin skin) {
        super(title, skin);
    }

    public CloudSavesDialog(String title, WindowStyle windowStyle) {
        super(title, windowStyle);
    }

    @Override
    public boolean remove() {
        // The flag is cleared before delegating, so every removal path, including the Save and
        // Close handlers, resets it.
        isShowing = false;
        return super.remove();
    }

    public class MyTextInputListener implements Input.TextInputListener {
        public void input (String text) {
        }

        public void canceled () {
        }

    }

}
