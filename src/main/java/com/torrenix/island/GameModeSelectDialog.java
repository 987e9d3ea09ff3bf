/*
 * Offers two game modes in a fixed window as large image buttons side by side, each with its
 * localized name underneath, inside a 600-wide scroll pane. No listeners are attached here; the
 * buttons are public fields so the owner can react to them.
 */
package com.torrenix.island;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

public class GameModeSelectDialog extends Window {

	public boolean isShowing;

	public ScrollPane scrollpaneGameModes;
	public ImageButton btnEscape;
	public ImageButton btnEndurance;
	
	public TextButton btnClose;

	private IslandGame islandGame;

	public GameModeSelectDialog(IslandGame game, String title, Skin uiSkin, String styleName) {
		super(title, uiSkin, styleName);
		setMovable(false);
		islandGame = game;	
		
		btnEscape = islandGame.getAbstractScreen().createBigButton("escape", "backIslandSun", "backBlank_Down");
		btnEndurance = islandGame.getAbstractScreen().createBigButton("endurance", "backIslandNoSun", "backBlank_Down"); 
		
		Table buttonTable = new Table();
		buttonTable.defaults().pad(0);				
		buttonTable.row();
		// The same 40-pixel right pad is used on the left column of both rows so each label lines
		// up under its button.
		buttonTable.add(btnEscape).padRight(40.0f);
		buttonTable.add(btnEndurance);
		buttonTable.row();
		buttonTable.add(new Label(islandGame.languageStrings.get("escapeMode"), islandGame.uiSkin, "default")).align(Align.center).center().padRight(40);
		buttonTable.add(new Label(islandGame.languageStrings.get("enduranceMode"), islandGame.uiSkin, "default")).align(Align.center).center();

		scrollpaneGameModes = new ScrollPane(buttonTable, islandGame.uiSkin, "default");
		row();
		add(scrollpaneGameModes).width(600);

		pack();	
			
	}

	public boolean remove() {        
		// Every removal path clears isShowing and, when there is a game, refreshes the snappable
		// actors before the window leaves the stage.
		isShowing = false;	
		if (islandGame != null) islandGame.repopulateSnappableActors();
		return super.remove();
	}

	public GameModeSelectDialog(String title, Skin skin) {
		super(title, skin);
	}

	public GameModeSelectDialog(String title, Window.WindowStyle style) {
		super(title, style);
	}
	
}
