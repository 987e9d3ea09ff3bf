/*
 * Builds a fixed window for the platform's online features. It creates achievement, leaderboard,
 * shop, cloud-save and disconnect buttons, lays out achievements and leaderboards in one centred
 * row, and adds a close button to the title bar. The buttons are public fields, and only the close
 * button gets a listener here.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class GooglePlayDialog extends Window {

	public boolean isShowing;
	public ImageButton btnAchievements;
	public ImageButton btnLeaderboards;
	public ImageButton btnShop;
	public TextButton btnCloudSaves;
	public TextButton btnDisconnect;

	public ImgBtn btnClose;

	private IslandGame islandGame;	

	public GooglePlayDialog(IslandGame game, String title, Skin uiSkin, String styleName) {
		super(title, uiSkin, styleName);
		
		this.islandGame = game;		

		setMovable(false);
		
		btnAchievements = new ImageButton(uiSkin, "btnAchievements");
		btnLeaderboards = new ImageButton(uiSkin, "btnLeaderboards");
		btnShop = new ImageButton(uiSkin, "btnShop");
		btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
		btnClose.setScale(0.4f);
		btnCloudSaves = new TextButton("Manage Cloud Saves", uiSkin, "default");
		btnCloudSaves.setHeight(100);
		btnCloudSaves.padBottom(55);
		btnDisconnect = new TextButton(islandGame.languageStrings.get("txtDisconnect"), uiSkin, "default");
		btnDisconnect.setHeight(100);
		btnDisconnect.padLeft(55).padRight(55).padBottom(55);

		row().expandX().fillX().align(Align.center).pad(0);
		add(btnAchievements);
		add(btnLeaderboards);

		// pack must run before the close button is placed, because its position is computed from
		// the packed width.
		pack();	

		btnClose.setPosition(getWidth() - btnClose.getWidth() / 2.0f - 15, 0);
		btnClose.setTouchable(Touchable.enabled);
		// Added to the title table as a loose actor, not a cell, so setPosition decides where it
		// sits.
		getTitleTable().addActor(btnClose);

		btnClose.addListener(new ClickListener() {			
			public void clicked(InputEvent event, float x, float y){
				// The click sound plays first, then remove clears isShowing and refreshes the
				// snappable actors.
				islandGame.playMenuClick();
				remove();
			}
		});
	}

	public boolean remove() {        
		// Reset on every removal path, so isShowing tells callers whether the window is currently
		// up.
		isShowing = false;	
		if (islandGame != null) islandGame.repopulateSnappableActors();
		return super.remove();
	}

	public GooglePlayDialog(String title, Skin skin) {
		super(title, skin);
	}

	public GooglePlayDialog(String title, Window.WindowStyle style) {
		super(title, style);
	}
}
