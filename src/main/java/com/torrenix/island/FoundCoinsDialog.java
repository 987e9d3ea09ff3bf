/*
 * Shows a non-movable window telling the player how many coins were found, with a coin icon beside
 * a localized message and a close button in the title bar. Closing it by any path plays the coin
 * sound and refreshes the game's snappable actors.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class FoundCoinsDialog extends Window {

	public boolean isShowing;	
	public ImgBtn btnClose;	
	private IslandGame islandGame;	
	Image coinImage;
	
	public FoundCoinsDialog(IslandGame game, Integer foundCoinTotal, Skin uiSkin, String btnStyleName) {
		super("", uiSkin, btnStyleName);
		this.islandGame = game;
				
		setMovable(false);
		
		btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
		btnClose.setScale(0.4f);	
		coinImage = new Image(islandGame.assetManager.
		get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
		Label foundCoinsLabel = new Label(islandGame.languageStrings.format("foundCoins", foundCoinTotal),uiSkin, "default");
		// A total of exactly one swaps the formatted text for the singular string. foundCoinTotal
		// is unboxed for this comparison, so it must not be null.
		if (foundCoinTotal == 1){
			foundCoinsLabel.setText(islandGame.languageStrings.get("foundACoin"));
		}
		
		row();
				
		add(coinImage).left().padRight(20);
				
		add(foundCoinsLabel).center();
		
		// pack sizes the children first so their widths are known. The window is then widened to
		// icon plus label plus 120, and made 100 taller than the icon.
		this.pack();	
		
		float totalDialogWidth = coinImage.getWidth() + foundCoinsLabel.getWidth() + 120;
		this.setWidth(totalDialogWidth);
		
		this.setHeight(coinImage.getHeight() + 100);
		
		// Placed after the final width is set so its position reflects that width. It is added to
		// the title table as a loose actor rather than a cell, so setPosition controls it
		// directly.
		btnClose.setPosition(getWidth() - btnClose.getWidth() / 2.0f - 15, 0);
		btnClose.setTouchable(Touchable.enabled);
		getTitleTable().addActor(btnClose);

		btnClose.addListener(new ClickListener() {			
			public void clicked(InputEvent event, float x, float y){
				remove();
			}
		});	
		
	}		

	@Override
	public boolean remove() {
		// Cleared here rather than in the click handler, so every way of closing keeps the flag
		// correct.
		isShowing = false;		

		if (islandGame != null) {
			islandGame.playCoinSound();
			islandGame.repopulateSnappableActors();
		}

		return super.remove();
	}

	public FoundCoinsDialog(String title, Skin skin) {
		super(title, skin);
	}

	public FoundCoinsDialog(String title, Window.WindowStyle style) {
		super(title, style);
	}
}
