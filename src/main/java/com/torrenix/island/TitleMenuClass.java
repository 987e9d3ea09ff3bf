/*
 * Lays out a row of title-screen buttons whose set depends on the platform, and slides the row up
 * into view or back down by a fixed distance. The slides are relative MoveByAction instances built
 * once and reused. Their end() overrides keep titleMenuIn current, and SlideIn and SlideOut act
 * only when that flag allows.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class TitleMenuClass extends Table {
	public static final int SCREEN_BUILDABLE_EDITOR = 3;
	public static final int SCREEN_ISLAND_MAIN = 1;
	public static final int SCREEN_NONE = 0;
	public static final int SCREEN_QUICK_TESTING = 2;
	public static final int SCREEN_RELOAD = 7;

	//is the title menu currently on screen?
	public boolean titleMenuIn = false;

	private IslandGame islandGame;

	public ImageButton btnTitleSettings;

	public ImageButton btnTitleGooglePlay;
	public ImageButton btnTitleFacebook;
	public ImageButton btnLocalAchievements;
	
 	public ImgBtn btnShop;

	private MoveByAction titleMenuSlideIn;
	private MoveByAction titleMenuSlideOut;

	/**
	 * Leaves islandGame and both actions unset, so SlideIn and SlideOut depend on the two-argument
	 * constructor.
	 */
	public TitleMenuClass() {
		super();
	}

	public void SlideIn() {
		// Because the moves are relative, this guard keeps repeated calls from pushing the row
		// ever higher. The flag turns true only when the slide ends.
		if(!titleMenuIn && !getActions().contains(titleMenuSlideIn, true)) {
			titleMenuSlideIn.reset();
			addAction(titleMenuSlideIn);
			islandGame.playMenuSlideIn();
		}
	}

	public void SlideOut() {
		if(titleMenuIn) {
			titleMenuSlideOut.reset();
			addAction(titleMenuSlideOut);
			islandGame.playMenuSlideOut();
		}
	}

	//create a row of title menu buttons, depending on the platform
	public TitleMenuClass(final IslandGame islandGame, Skin skin) {
		super(skin);

		this.islandGame = islandGame;

		// Add buttons to title screen
		btnTitleSettings = new ImageButton(skin, "btnTitleSettings");

		btnTitleGooglePlay = new ImageButton(skin, "btnTitleGooglePlay");
		btnTitleFacebook = new ImageButton(skin, "btnFacebook");
		btnLocalAchievements = new ImageButton(skin, "btnLocalAchievements");
		
		// Shop button
		btnShop = new ImgBtn(islandGame, "btnBlank1", "imgBtnCoin", false, Color.WHITE);
		btnShop.setScale(.65f);

		defaults().pad(0f);
		
		// Mobile builds get five buttons, with Facebook only off Android TV and when
		// getFirebaseStatus is true. Other platforms get achievements, shop and settings. All
		// buttons are built either way, so buttons that are not placed still exist as fields.
		if(this.islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID || this.islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS) {
			row().expandX().fillX().align(Align.center).pad(0f);
			if(!this.islandGame.isAndroidTV && this.islandGame.getFirebaseStatus()){
				add(btnTitleFacebook).size(100f);
			}
			add(btnTitleGooglePlay).size(100f);
			add(btnLocalAchievements).size(100f);
			add(btnShop).size(100f);
			add(btnTitleSettings).size(100f);
		}else{
			row().expandX().fillX().colspan(1).center().align(Align.center).padBottom(0f);
			add(btnLocalAchievements).size(100f);
			add(btnShop).size(100f);
			add(btnTitleSettings).size(100f);
		}

		pack();

		titleMenuSlideIn = new MoveByAction() {
			@Override
			public void end() {
				super.end();
				titleMenuIn = true;
			}
		};
		// Moves by the packed height plus 100, for example 200 for a 100-tall row, so the row ends
		// that far above where it started.
		titleMenuSlideIn.setAmount(0f, this.getHeight()+100f);
		titleMenuSlideIn.setDuration(0.5f);

		titleMenuSlideOut = new MoveByAction() {
			@Override
			public void end() {
				super.end();
				titleMenuIn = false;
			}
		};

		//set the amounts to move in various directions
		titleMenuSlideOut.setAmount(0f, -(this.getHeight()+100f));
		//set the duration of the movement
		titleMenuSlideOut.setDuration(0.5f);

	}
}
