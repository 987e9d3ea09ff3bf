/*
 * Builds a fixed-position window that shows a screenshot in a table, adds a share button beneath
 * it only on Android or iOS, and pins a close button into the title bar. Closing goes through the
 * overridden remove, which clears isShowing and has the game rebuild its snappable actors before
 * the window leaves the stage.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class ScreenshotReviewDialog extends Window {

	private IslandGame islandGame;
	private Image screenshotImage;
	public ImgBtn btnClose;
	public ImgBtn btnShare;
	
	public boolean isShowing;

	/**
	 * Only the five-argument constructor builds the content and sets islandGame.
	 */
	public ScreenshotReviewDialog(String title, Skin skin) {
		super(title, skin);
	}

	public ScreenshotReviewDialog(String title, WindowStyle windowStyle) {
		super(title, windowStyle);
	}

	public ScreenshotReviewDialog(IslandGame game, TextureRegion screenshot, String title, Skin skin, String styleName,
			String bodyText) {
		super(title, skin, styleName);
		
		// Set members
		islandGame = game;
		
		// Initialize the window
		setMovable(false);
		
		// Screenshot image
		screenshotImage = new Image(screenshot);
		
		Color buttonCloseColor = Color.WHITE;
		Color buttonShareColor = Color.WHITE;
		
		// Close button
		btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, buttonCloseColor);
		btnClose.setScale(0.4f);
		
		// Share button
		btnShare = new ImgBtn(islandGame, "btnBlank1", "imgBtnShare", false, buttonShareColor);
		btnShare.setScale(0.65f);
		
		// Create a Group to hold the image, thus we can disable Touch on the image
		Group g = new Group();
		g.addActor(screenshotImage);
		
		// Limit the window size
		float windowSizeLimit = 100.f;
		float screenshotScale = windowSizeLimit / screenshotImage.getHeight();
		screenshotImage.setSize(screenshotImage.getWidth() * screenshotScale, screenshotImage.getHeight() * screenshotScale);
		
		// Scale the Group
		g.setHeight(screenshotImage.getHeight());
		g.setWidth(screenshotImage.getWidth());
		g.setTouchable(Touchable.disabled);
		
		// Populate table
		Table table = new Table();
		table.row().padTop(0);
		table.add(g).center().fillY();
		// The share row is added only on the two mobile platforms; on any other platform the table
		// holds just the screenshot.
		if (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID.intValue() || islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS.intValue())
		{
			table.row().padTop(0);
			// setScale does not change an actor's layout size, so the cell is set to 0.65 of the
			// button's size to match its drawn scale.
			table.add(btnShare).width(btnShare.getWidth() * 0.65f).height(btnShare.getHeight() * 0.65f).align(Align.right);
		}
		
		// Packing the table and then the window fixes the window width, which the close button
		// placement below relies on.
		table.pack();
		
		// Add table to dialog
		add(table).center().fill();
		pack();
		
		// Place close button
		btnClose.setPosition(getWidth() - (btnClose.getWidth() / 2f) - 15f, 0);
		btnClose.setTouchable(Touchable.enabled);
		getTitleTable().addActor(btnClose);
		
		btnClose.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				islandGame.playMenuClick();
				
				// Calls the overridden remove, so closing also updates isShowing and the snappable
				// actors.
				remove();
			}
		});
	}
	
	/**
	 * Resets state first, then returns whether the base removal took the window off its parent.
	 */
	@Override
	public boolean remove () {
		isShowing = false;
		if (islandGame != null) islandGame.repopulateSnappableActors();
		return super.remove();
	}

}
