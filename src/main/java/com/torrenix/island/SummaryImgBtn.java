/*
 * Shows a non-touchable window with a tinted atlas image beside a text label, plus an optional
 * large label row above, and slides it between an off-screen start and a centred resting spot. Two
 * MoveToAction instances are built once and reused by SlideIn, SlideOut and ForceSlideOut. Their
 * end() overrides set windowIn, the flag those methods check.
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

public class SummaryImgBtn extends Window {
	/* Summary Window Object */

	private IslandGame islandGame;

	/** Slide state */
	public boolean windowIn = false;
	public boolean windowInFromTop = false;
	public boolean windowOutToTop = false;

	/** UI Controls */
	//Summary image
	Image summaryImage;
	//Text for displays
	Label lblText;
	Label lblLargeText;

	//Text info for when it's created
	private String strInfo = "";

	public float windowX;
	public float windowY;
	private MoveToAction windowSlideIn;
	private MoveToAction windowSlideOut;

	//Vars for when sliding in/out
	float slideInDuration = 0.5f;
	float slideOutDuration = 0.5f;

	public SummaryImgBtn(String title, Skin skin) {
		super(title, skin);
	}

	public SummaryImgBtn(String title, WindowStyle style) {
		super(title, style);
	}

	public SummaryImgBtn(final IslandGame islandGame, String imageName, String strDetails, String largeText, Color imgColor, boolean inFromTop, boolean outToTop) {
		//Title, Skins
		super("", islandGame.uiSkin, "default");

		this.islandGame = islandGame;
		windowInFromTop = inFromTop;
		windowOutToTop = outToTop;
		this.strInfo = strDetails;

		setTouchable(Touchable.disabled);
		
		// Summary Image
		summaryImage = new Image(this.islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion(imageName));
		summaryImage.setColor(imgColor);
		setKeepWithinStage(false);
		
		//Text displays
		lblText = new Label(strDetails, islandGame.uiSkin, "default");
		lblLargeText = new Label(largeText, islandGame.uiSkin, "large");
		
		float prefHeight = summaryImage.getHeight();
		if(!largeText.isEmpty()) {
			row().colspan(2).center();
			add(lblLargeText);
			prefHeight += lblLargeText.getHeight();
		}
		
		float prefWidth = summaryImage.getWidth() + lblText.getWidth();
		if(lblLargeText.getWidth() > prefWidth) prefWidth = lblLargeText.getWidth();
		
		row();
		add(summaryImage).left().padRight(20);
		add(lblText).center();

		pack();
		// The explicit size replaces the packed one. Width is the wider of image-plus-text and the
		// large label, plus 120. Height is the image height plus the large label's height when
		// shown, plus 100. An image 100 wide and text 150 wide with a 300-wide large label give a
		// width of 420.
		setWidth(prefWidth + 120);
		setHeight(prefHeight + 100);
		// Centres the window on (570, 360), so a 420 by 300 window gets windowX 360 and windowY
		// 210.
		windowX = 570f - getWidth() / 2;
		if(inFromTop) {
			setPosition(windowX, 720f);
		} else {
			// At minus its height, the window's top edge sits at y=0.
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
		// Skips the windowIn check and drops any running slide, so a window still sliding in can
		// be sent away, which SlideOut would ignore.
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

		// reset lets the finished action run again when re-added. Target and duration are updated
		// even when the window is already in.
		if(!windowIn && !getActions().contains(windowSlideIn, true)) {
			windowSlideIn.reset();
			addAction(windowSlideIn);
			islandGame.playMenuSlideIn();
		}
	}

	public void SlideOut() {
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
		// Only the stored resting spot changes, computed from the current size. The window is
		// neither re-packed nor moved until the next SlideIn.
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
		windowSlideIn.reset();
	}
	
	@Override
	public void setX(float x) {
		super.setX(x);
		// Keeps the slide target in line with a horizontal move, so later slides stay on this
		// column.
		windowX = x;
	}
	
	// Only records the target Y; the actual position is driven by the slide actions
	@Override
	public void setY(float y) {
		windowY = y;
	}
}
