/*
 * Builds a fixed-position dialog that shows a fire icon beside a localized message, with a small
 * cancel button in the title bar. Clicking cancel calls game.onButtonClick() and removes the
 * dialog. Every removal goes through remove(), which clears isShowing and tells the game the
 * dialog closed.
 */
package app.game;

import scene.Actor;
import scene.InputEvent;
import scene.Touchable;
import ui.Dialog;
import ui.Image;
import ui.Label;
import ui.Skin;
import graphics.Color;
import g2d.TextureAtlas;
import render.tiled.ClickListener;

public class FullyStokedDialog extends Dialog {
	public boolean isShowing;
	Image fireImage;
	public IconButton cancelButton;
	private Game game;

	public FullyStokedDialog(final Game game, java.lang.String title, Skin skin, java.lang.String windowStyleName) {
		super(title, skin, windowStyleName);
		this.game = game;
		this.setMovable(false);
		cancelButton = new IconButton(game, "btnBlank1", "imgBtnCancel", false, Color.BLACK);
		cancelButton.setScale(0.4f);
		fireImage = new Image(
				game.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnFire"));
		final Actor message = new Label(game.gestureHandler.getString("fullyStoked"), skin, "default");
		this.row();
		this.add(fireImage).left().padRight(20);
		this.add(message).expandX();
		pack();
		// Width and height are set after pack() and must come before the cancel button is placed,
		// because that placement reads getWidth() to put it near the right edge.
		this.setWidth(fireImage.getWidth() + 120 + message.getWidth());
		this.setHeight(fireImage.getHeight() + 100);
		cancelButton.setPosition(getWidth() - cancelButton.getWidth() / 2 - 15, 0);
		cancelButton.setTouchable(Touchable.enabled);
		this.getTitleTable().addActor(cancelButton);
		cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x,
					final float y) {
				FullyStokedDialog.this.game.onButtonClick();
				FullyStokedDialog.this.remove();
			}
		});

	}

	@Override
	public boolean remove() {
		isShowing = false;
		game.onDialogClosed();
		return super.remove();
	}

}
