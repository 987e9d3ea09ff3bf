/*
 * Builds a fixed-position window that asks whether to play again, with a wrapped prompt spanning
 * the top row over a yes button and a no button. Callers use the public buttons and isShowing, and
 * removing the window clears isShowing and refreshes the game's snappable actors.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

public class PlayAgainDialog extends Window
{
	IslandGame islandGame;
	public boolean isShowing;
	public ImgBtn btnYes, btnNo;
	
	public PlayAgainDialog(IslandGame islandGame)
	{
		super("", islandGame.uiSkin, "default");

		this.islandGame = islandGame;
		
		setMovable(false);
		
		//init answer btns
		btnYes = new ImgBtn(islandGame, "btnBlank1", "imgBtnConfirm", false, new Color(Color.rgba8888(0,1,0,1)));
		btnYes.setScale(0.7f);
		// Table layout reads an actor's size, not its scale, so the size is set to the scaled size
		// to make the cell fit the 0.7 footprint.
		btnYes.setSize(btnYes.getWidth()* btnYes.getScaleX(), btnYes.getHeight() * btnYes.getScaleY());
		
		btnNo = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, new Color(Color.rgba8888(1,0,0,1)));
		btnNo.setScale(0.7f);
		btnNo.setSize(btnNo.getWidth()* btnNo.getScaleX(), btnNo.getHeight() * btnNo.getScaleY());
		
		//init prompt text label
		Label promptPurchase = new Label(islandGame.languageStrings.get("promptPlayAgain"), islandGame.uiSkin, "large");
		promptPurchase.setWrap(true);
		promptPurchase.setAlignment(Align.center, Align.center);
		
		//add prompt label first (row 1)
		row().colspan(2).fill().expandX().padBottom(25);
		add(promptPurchase);
		
		//add in various buttons (on row 2)
		row().fill().expandX().padBottom(0);
		add(btnYes);
		add(btnNo);
		
		// Sizes the window to the preferred size of its two rows.
		pack();
	}
	
	@Override
	public boolean remove() 
	{
		isShowing = false;
		if (islandGame != null) islandGame.repopulateSnappableActors();
		return super.remove();
	}
	
	public PlayAgainDialog(String title, Skin skin)
	{
		super(title, skin);
	}
	
	public PlayAgainDialog(String title, Window.WindowStyle style)
	{
		super(title, style);
	}
}
