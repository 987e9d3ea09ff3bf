/*
 * Plays a thought bubble at a point. Three bubble images grow in turn, and a thought image from
 * the atlas pops in over the largest bubble and holds. Then everything shrinks and the actor
 * removes itself. The images belong to no stage, so this actor drives them itself: it forwards act
 * so their scale actions run and places them on every draw. Adding the actor to a stage starts the
 * sequence through setStage.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class ThoughtBubble extends Actor {
	private boolean flipped = false;
	/**
	 * Sign of the sideways offset for the trailing bubbles. It is -1 when not flipped, so they run
	 * left of the point, and +1 to the right.
	 */
	private float directionMultiplier = 1f;
	
	private IslandGame islandGame;
	
	private Image bubble1;
	private Image bubble2;
	private Image bubble3;
	private Image thoughtImage;

	private Runnable bubbleCollapse;
	private Runnable removeSelf;

	public ThoughtBubble(final IslandGame islandGame, float x, float y, final String imageName, final boolean flipped) {
		this.islandGame = islandGame;
		if(!flipped) {
			directionMultiplier = -1f;
		}
		
		bubble1 = new Image(this.islandGame.assetManager.get("data/common/thoughtBubble.png", Texture.class));
		bubble2 = new Image(this.islandGame.assetManager.get("data/common/thoughtBubble.png", Texture.class));
		bubble3 = new Image(this.islandGame.assetManager.get("data/common/thoughtBubble.png", Texture.class));
		thoughtImage = new Image(this.islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion(imageName));

		bubble1.setOrigin(Align.center);
		bubble1.setScale(0f, 0f);
		bubble2.setOrigin(Align.center);
		bubble2.setScale(0f, 0f);
		bubble3.setOrigin(Align.center);
		bubble3.setScale(0f, 0f);
		thoughtImage.setOrigin(Align.center);
		thoughtImage.setScale(0f, 0f);

		setPosition(x, y);
		setTouchable(Touchable.disabled);

		bubbleCollapse = new Runnable() {
			@Override
			public void run() {
				float to_ds_x = 0.0f;
				float to_ds_y = 0.0f;
				
				// Collapse works from the outside in. The thought image and bubble3 shrink over
				// 0.1 s, bubble2 starts at 0.1 s, bubble1 at 0.15 s, and the actor leaves at 0.25
				// s.
				thoughtImage.addAction(Actions.scaleTo(to_ds_x, to_ds_y, .1f, Interpolation.linear));
				bubble3.addAction(Actions.scaleTo(to_ds_x, to_ds_y, .1f, Interpolation.linear));
				bubble2.addAction(Actions.sequence(Actions.delay(.1f), Actions.scaleTo(to_ds_x, to_ds_y, .1f, Interpolation.linear)));
				// removeSelf is assigned after this Runnable is built, but it is read only when
				// the collapse runs, by which time it is set.
				bubble1.addAction(Actions.sequence(Actions.delay(.15f), Actions.scaleTo(to_ds_x, to_ds_y, .1f, Interpolation.linear), Actions.run(removeSelf)));
			}
		};

		removeSelf = new Runnable() {
			@Override
			public void run() {
				remove();
			}
		};
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		bubble1.act(delta);
		bubble2.act(delta);
		bubble3.act(delta);
		thoughtImage.act(delta);
	}

	public void bubbleIn() {
		// Clearing and zeroing first lets a repeat call restart the pop-in instead of stacking
		// actions.
		bubble1.clearActions();
		bubble2.clearActions();
		bubble3.clearActions();
		thoughtImage.clearActions();
		bubble1.setScale(0f, 0f);
		bubble2.setScale(0f, 0f);
		bubble3.setScale(0f, 0f);
		thoughtImage.setScale(0f, 0f);
		
		float to_ds_x = .25f;
		float to_ds_y = .25f;
		
		bubble1.addAction(Actions.scaleTo(to_ds_x, to_ds_y, .5f, Interpolation.bounceOut));
		bubble2.addAction(Actions.sequence(Actions.delay(.1f), Actions.scaleTo(to_ds_x * 2, to_ds_y * 2, .5f, Interpolation.bounceOut)));
		bubble3.addAction(Actions.sequence(Actions.delay(.2f), Actions.scaleTo(to_ds_x * 4, to_ds_y * 4, .5f, Interpolation.bounceOut)));
		// The bubbles reach scales of 0.25, 0.5 and 1.0. The thought image reaches 0.5 at 0.7 s
		// and holds for 1 s, so the collapse starts at 1.7 s and removal follows at 1.95 s.
		thoughtImage.addAction(Actions.sequence(Actions.delay(.2f), Actions.scaleTo(to_ds_x * 2, to_ds_y * 2, .5f, Interpolation.bounceOut), Actions.delay(1.0f), Actions.run(bubbleCollapse)));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Positions are rebuilt on every draw so the bubbles follow the actor. Scaling about the
		// centre origin keeps each image centred on these unscaled-size spots. With the actor at
		// (100, 100) and not flipped, bubble3 is centred at (40, 150).
		bubble1.setPosition(getX() - bubble1.getImageWidth() / 2, getY() - bubble1.getImageHeight() / 2);
		bubble2.setPosition(getX() - bubble2.getImageWidth() / 2 + directionMultiplier * 20, getY() - bubble2.getImageHeight() / 2 + 20);
		bubble3.setPosition(getX() - bubble3.getImageWidth() / 2 + directionMultiplier * 60, getY() - bubble3.getImageHeight() / 2 + 50);
		thoughtImage.setPosition(bubble3.getX() + bubble3.getImageWidth() / 2 - thoughtImage.getImageWidth() / 2, bubble3.getY() + bubble3.getImageHeight() / 2 - thoughtImage.getImageHeight() / 2);

		bubble1.draw(batch, parentAlpha);
		bubble2.draw(batch, parentAlpha);
		bubble3.draw(batch, parentAlpha);
		thoughtImage.draw(batch, parentAlpha);
	}

	@Override
	public void positionChanged() {
		super.positionChanged();
	}
	
	@Override
	public boolean remove() {

		return super.remove();
	}
	
	@Override
	public void setStage(Stage stage) {
		super.setStage(stage);
		// Starts the pop-in whenever the stage is set.
		bubbleIn();
	}
}
