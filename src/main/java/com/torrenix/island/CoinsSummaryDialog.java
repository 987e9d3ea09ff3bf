/*
 * A titled window that shows the saved coin total beside a coin image, with a close button placed
 * in its title bar. The main constructor builds the layout and sizes the window from its content.
 * It also wires the close button to play the coin sound and remove the window. The remove override
 * resets isShowing on any removal.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class CoinsSummaryDialog extends Window {
	private IslandGame islandGame;

	public ImgBtn btnClose;
	public boolean isShowing;
	Image coinImage;
	private CheckBox checkBoxDontShowAgain;

	public CoinsSummaryDialog(IslandGame islandGame, String title, Skin skin, String styleName) {
		super(title, skin, styleName);

		this.islandGame = islandGame;
		this.btnClose = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
		btnClose.setScale(0.4f);
		TextureAtlas atlas = islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class);
		coinImage = new Image(atlas.findRegion("imgBtnCoin"));
		this.checkBoxDontShowAgain = new CheckBox("Don't show again", skin, "small");

		Label lblCoinsTotal = new Label("NO COINS", skin, "default");

		// Totals above one read as the number plus COINS, exactly one reads ONE COIN, and zero or
		// negative totals keep the initial NO COINS text.
		if (islandGame.saveManager.getCoins() > 1) {
			lblCoinsTotal.setText(String.valueOf(islandGame.saveManager.getCoins()) + "  COINS");
		} else if (islandGame.saveManager.getCoins() == 1) {
			lblCoinsTotal.setText("ONE COIN");
		}

		row();

		this.add(coinImage).left().padRight(20);
		this.add(lblCoinsTotal).center();
		// pack runs first so the image and label have their laid-out widths; the window is then
		// 120 wider than both together, e.g. a 64 wide coin and 100 wide label give 284.
		this.pack();
		this.setWidth(coinImage.getWidth() + 120f + lblCoinsTotal.getWidth());
		this.setHeight(coinImage.getHeight() + 100f);
		// Uses the width just set, so it must follow setWidth; the button is centered and then
		// shifted 15 to the right.
		btnClose.setPosition(getWidth() / 2f - btnClose.getWidth() / 2f + 15f, 0f);
		btnClose.setTouchable(Touchable.enabled);
		this.getTitleTable().addActor(btnClose);

		btnClose.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				CoinsSummaryDialog.this.islandGame.playCoinSound();
				CoinsSummaryDialog.this.remove();
			}
		});
	}

	@Override
	public boolean remove() {
		// Runs for any removal, not only the close button, so isShowing stays in step with the
		// window leaving the stage.
		isShowing = false;
		return super.remove();
	}

	public CoinsSummaryDialog(String title, Skin skin) {
		super(title, skin);
	}

	public CoinsSummaryDialog(String title, Window.WindowStyle style) {
		super(title, style);
	}

}
