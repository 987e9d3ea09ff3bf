/*
 * Shows a non-touchable death summary window with a fixed death image, a centred death-type label
 * and a tinted atlas image on one row, and wrapped detail text across all three columns below. It
 * is sized by pack alone. It slides between an off-screen start and a spot centred on (570, 360)
 * using two reusable MoveToAction instances, whose end() overrides keep windowIn current for the
 * slide methods.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

public class SummaryImgBtnDeath extends Window {
	/* Summary Window Object */

	private IslandGame islandGame;

	/** Slide state */
	public boolean windowIn = false;
	public boolean windowInFromTop = false;
	public boolean windowOutToTop = false;

	/** UI Controls */
	//Death and summary images
	Image deathImage;
	Image summaryImage;
	//Text for displays
	Label lblText;
	Label lblDeathType;

	//Text info for when it's created
	private String strInfo = "";

	public float windowX;
	public float windowY;
	private MoveToAction windowSlideIn;
	private MoveToAction windowSlideOut;

	//Vars for when sliding in/out
	float slideInDuration = 0.5f;
	float slideOutDuration = 0.5f;

	public SummaryImgBtnDeath(String title, Skin skin) {
		super(title, skin);
	}

	public SummaryImgBtnDeath(String title, WindowStyle style) {
		super(title, style);
	}

	public SummaryImgBtnDeath(final IslandGame islandGame, String imageName, String deathType, String strDetails, Color imgColor, boolean inFromTop, boolean outToTop) {
		//Title, Skins
		super("", islandGame.uiSkin, "default");

		this.islandGame = islandGame;
		windowInFromTop = inFromTop;
		windowOutToTop = outToTop;
		this.strInfo = strDetails;

		setTouchable(Touchable.disabled);

		// Death Image
		deathImage = new Image(this.islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnDeath"));
		// Summary Image
		summaryImage = new Image(this.islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion(imageName));
		summaryImage.setColor(imgColor);
		setKeepWithinStage(false);

		//Text displays
		lblText = new Label(strDetails, islandGame.uiSkin, "default");
		lblDeathType = new Label(deathType, islandGame.uiSkin, "default");
		lblDeathType.setAlignment(Align.center);
		lblText.setWrap(true);
		// Wrapping needs a width to break at, so this gives the label the combined width of the
		// row above. The fill on its three-column row then lets the cell set the final width.
		lblText.setWidth(deathImage.getWidth() + lblDeathType.getWidth() + summaryImage.getWidth());

		row();
		add(deathImage).left().padRight(20);
		// Keeps the middle column at least 200 wide even for a short death type.
		add(lblDeathType).minWidth(200).center();
		add(summaryImage).right().padLeft(20);
		row().colspan(3).fill();
		add(lblText).padTop(20);

		pack();
		// With pack as the only sizing, a window 500 wide and 240 tall gets windowX 320 and
		// windowY 240.
		windowX = 570f - getWidth() / 2;
		if(inFromTop) {
			// At y=720 the window's bottom edge starts 360 above the resting centre.
			setPosition(windowX, 720f);
		} else {
			setPosition(windowX, -getHeight());
		}
		windowY = 360f - getHeight() / 2;

		windowSlideIn = new MoveToAction() {
			@Override
			public void end() {
				super.end();
				windowIn = true;
			}
		};

		windowSlideOut = new MoveToAction() {
			@Override
			public void end() {
				super.end();
				windowIn = false;
			}
		};
	}

	public void ForceSlideOut() {
		// Clearing actions first stops a slide-in in progress, which SlideOut would skip because
		// windowIn is still false then.
		clearActions();
		windowSlideOut.reset();
		windowSlideOut.setDuration(slideOutDuration);

		if(windowOutToTop) {
			windowSlideOut.setPosition(windowX, 720f);
		} else {
			windowSlideOut.setPosition(windowX, -getHeight());
		}
		addAction(windowSlideOut);
		islandGame.playMenuSlideOut();
	}

	public void SlideIn() {
		windowSlideIn.setPosition(windowX, windowY);
		windowSlideIn.setDuration(slideInDuration);

		// Re-adding the same instance works only after reset, since a completed temporal action
		// finishes at once.
		if(!windowIn && !getActions().contains(windowSlideIn, true)) {
			windowSlideIn.reset();
			addAction(windowSlideIn);
			islandGame.playMenuSlideIn();
		}
	}

	public void SlideOut() {
		// A window that is already out, or still sliding in, stays put. ForceSlideOut covers those
		// cases.
		if(windowIn) {
			windowSlideOut.reset();
			windowSlideOut.setDuration(slideOutDuration);

			if(windowOutToTop) {
				windowSlideOut.setPosition(windowX, 720f);
			} else {
				windowSlideOut.setPosition(windowX, -getHeight());
			}
			addAction(windowSlideOut);
			islandGame.playMenuSlideOut();
		}
	}

	public void setText(String strNew) {
		lblText.setText(strNew);
		pack();
		windowX = 570f - getWidth() / 2;
		windowY = 360f - getHeight() / 2;
	}

	public void setWindowFromBottom() {
		setPosition(windowX, -getHeight());
		windowInFromTop = false;
	}

	public void setWindowFromTop() {
		setPosition(windowX, 720f);
		windowInFromTop = true;
		// Resetting here makes the next SlideIn start fresh from the new top position.
		// setWindowFromBottom leaves the action as it is.
		windowSlideIn.reset();
	}

	@Override
	public void setX(float x) {
		super.setX(x);
		windowX = x;
	}

	// Only records the target Y; the actual position is driven by the slide actions
	@Override
	public void setY(float y) {
		windowY = y;
	}
}
