/*
 * An inventory slot for crafting: a transformable group holding a blank image button, a centered
 * item image from the atlas and an amount label. Decrease and increase change the stack count and
 * spawn a floating red or white delta label that fades over two seconds and removes itself.
 * Increase delays the main label refresh by the given seconds through a reusable Runnable action.
 * Grabbed and tapped flags are plain state set by callers.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class CraftingItemStackBtn extends Group {
	private IslandGame islandGame;
	private String assetName;
	private int stackAmt;
	private boolean showAmt;
	private boolean isGrabbed = false;
	private boolean tapped = false;

	private ImageButton imageButton;
	private Image imageItem;
	private Label lblAmt;

	private Runnable actionUpdateLabelAmt;

	/**
	 * Copies game, asset, amount, visibility, position, rotation and scale; grabbed and tapped
	 * start false in the copy.
	 */
	public CraftingItemStackBtn(CraftingItemStackBtn itemStackBtn) {
		this(itemStackBtn.getIslandGame(), itemStackBtn.getAssetName(), itemStackBtn.getStackAmt(), itemStackBtn.isShowAmt());

		setPosition(itemStackBtn.getX(), itemStackBtn.getY());
		setRotation(itemStackBtn.getRotation());
		setScaleX(itemStackBtn.getScaleX());
		setScaleY(itemStackBtn.getScaleY());
	}

	public CraftingItemStackBtn(IslandGame islandGame, String assetName, int stackAmt) {
		this(islandGame, assetName, stackAmt, true);
	}

	public CraftingItemStackBtn(IslandGame islandGame, String assetName, int stackAmt, boolean showAmt) {
		this.islandGame = islandGame;
		this.assetName = assetName;
		this.stackAmt = stackAmt;
		this.showAmt = showAmt;

		imageButton = new ImageButton(islandGame.uiSkin, "btnBlank1");
		// Transform is on so the group's rotation and scale apply to the button and its children.
		setTransform(true);
		addActor(imageButton);

		TextureAtlas atlas = islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class);
		imageItem = new Image(atlas.findRegion(assetName));
		imageItem.setTouchable(Touchable.disabled);
		// Centers the item image inside the button using both widths and heights.
		imageItem.setPosition(imageButton.getWidth() / 2f - imageItem.getWidth() / 2f, imageButton.getHeight() / 2f - imageItem.getHeight() / 2f);
		imageButton.addActor(imageItem);
		// The group takes the button's size, which the label layout and the delta labels rely on.
		setSize(imageButton.getWidth(), imageButton.getHeight());
		imageItem.setOrigin(Align.center);
		imageItem.setScale(1f);

		lblAmt = new Label(String.valueOf(this.stackAmt), islandGame.uiSkin, "default");
		lblAmt.setTouchable(Touchable.disabled);
		imageButton.addActor(lblAmt);
		lblAmt.setVisible(showAmt);

		// Built once and reused by increase, so deferred updates do not allocate a new Runnable
		// each time.
		actionUpdateLabelAmt = new Runnable() {
			@Override
			public void run() {
				CraftingItemStackBtn.this.updateAmtLabel();
			}
		};

		updateAmtLabel();
	}

	private void updateAmtLabel() {
		lblAmt.setText(String.valueOf(stackAmt));
		// pack resizes the label to the new digits before it is positioned.
		lblAmt.pack();
		lblAmt.setPosition(getWidth() - lblAmt.getWidth() - 35f, 30f);
	}

	public void HideAmount() {
		showAmt = false;
		lblAmt.setVisible(false);
	}

	public void ShowAmount() {
		showAmt = true;
		lblAmt.setVisible(true);
	}

	// returning true if instance has enough amount to decrease by amountToDecrease and returning false if not (applies decrease as well if valid)
	public boolean decrease(int amountToDecrease) {
		// Reaching exactly zero is allowed: e.g. a stack of 3 decreased by 3 becomes 0 and returns
		// true, while decreasing by 4 returns false and leaves it at 3.
		if (stackAmt - amountToDecrease >= 0) {
			stackAmt -= amountToDecrease;
		} else {
			return false;
		}

		if (showAmt) {
			Label lblDecrease = new Label("-" + String.valueOf(amountToDecrease), islandGame.uiSkin, "default", Color.RED);
			lblDecrease.setTouchable(Touchable.disabled);
			lblDecrease.setPosition(getWidth() - lblDecrease.getWidth() - 35f, lblDecrease.getHeight() / 2f + 30f);
			imageButton.addActor(lblDecrease);

			// Fades out and rises by one and a half label heights together over two seconds, then
			// removes itself from the button.
			lblDecrease.addAction(Actions.sequence(Actions.parallel(Actions.alpha(0f, 2f, Interpolation.linear), Actions.moveTo(lblDecrease.getX(), lblDecrease.getY() + lblDecrease.getHeight() * 1.5f, 2f, Interpolation.sineOut)),
					Actions.removeActor()));
		}

		updateAmtLabel();

		return true;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Passes full alpha, so a fading parent never dims this button.
		super.draw(batch, 1f);
	}

	public String getAssetName() {
		return assetName;
	}

	public IslandGame getIslandGame() {
		return islandGame;
	}

	public int getStackAmt() {
		return stackAmt;
	}

	public void increase(int amountToIncrease, boolean animation, float seconds) {
		// The count changes at once, so getStackAmt returns the new total while the shown number
		// still lags by seconds.
		stackAmt += amountToIncrease;

		if (showAmt) {
			if (animation) {
				Label lblIncrease = new Label("+" + String.valueOf(amountToIncrease), islandGame.uiSkin, "default");
				lblIncrease.setTouchable(Touchable.disabled);
				lblIncrease.setPosition(getWidth() - lblIncrease.getWidth() - 35f, lblIncrease.getHeight() / 2f + 30f);
				imageButton.addActor(lblIncrease);

				// Hidden during the delay, then shown and animated like the decrease label, so it
				// appears when the main number updates.
				lblIncrease.addAction(Actions.sequence(Actions.alpha(0f), Actions.delay(seconds), Actions.alpha(1f), Actions.parallel(Actions.alpha(0f, 2f, Interpolation.linear), Actions.moveTo(lblIncrease.getX(), lblIncrease.getY() + lblIncrease.getHeight() * 1.5f, 2f, Interpolation.sineOut)),
						Actions.removeActor()));
			}
		}

		lblAmt.addAction(Actions.sequence(Actions.delay(seconds), Actions.run(actionUpdateLabelAmt)));
	}

	public boolean isGrabbed() {
		return isGrabbed;
	}

	// Returning true if the assetName is of the same type as the parameter
	public boolean isSameType(CraftingItemStackBtn itemStackBtn) {
		// Two stacks are the same type only when their asset names match exactly.
		if (assetName.equals(itemStackBtn.getAssetName())) {
			return true;
		}

		return false;
	}

	public boolean isShowAmt() {
		return showAmt;
	}

	public boolean isTapped() {
		return tapped;
	}

	public void setGrabbed(boolean isGrabbed) {
		this.isGrabbed = isGrabbed;
	}

	public void setStackAmt(int stackAmt) {
		// Unlike increase, the label updates immediately.
		this.stackAmt = stackAmt;
		updateAmtLabel();
	}

	public void setTapped(boolean tapped) {
		this.tapped = tapped;
	}
}
