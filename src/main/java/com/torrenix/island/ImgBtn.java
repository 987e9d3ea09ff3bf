/*
 * Builds a button as a scene2d group. It stacks a skin-styled ImageButton, then an optional icon
 * from the imgbtns atlas, then an optional lock icon. Both icons are centred on the button and
 * made untouchable, so touches reach the button underneath. The group takes the button's size.
 * Later calls can recolour or swap the icon, or put a badge on top.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class ImgBtn extends Group {
	public ImageButton imageButton;
	public Image image;
	public Image lockIcon;
	public Badge badge;
	private boolean locked = false;
	private IslandGame game;
	
	public ImgBtn(IslandGame game, String bgPatch, String iconPatch, boolean locked, Color iconColor) {
		super();
		this.game = game; 
		this.locked = locked;
		
		imageButton = new ImageButton(game.uiSkin, bgPatch);
		// Transform on the group lets scale or rotation set on it apply to every child together.
		this.setTransform(true);
		
		this.addActor(imageButton);
			
		// With an empty iconPatch, image stays null, and changeImage and setImageColor must not be
		// called.
		if (iconPatch.equals("") == false) {
			image = new Image(game.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion(iconPatch));
			image.setTouchable(Touchable.disabled);
			image.setColor(iconColor);
			// Centring example: a button 200 wide with an icon 80 wide gives x = 100 - 40 = 60.
			image.setPosition(imageButton.getWidth()/2 - image.getWidth()/2, imageButton.getHeight()/2 - image.getHeight()/2);
			this.addActor(image);
		}
		
		// Added after the icon, so the lock draws over it. locked is read only here, so it cannot
		// be toggled later.
		if (locked) {
			lockIcon = new Image(game.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnLock"));
			lockIcon.setTouchable(Touchable.disabled);
			lockIcon.setPosition(imageButton.getWidth()/2 - lockIcon.getWidth()/2, imageButton.getHeight()/2 - lockIcon.getHeight()/2);
			this.addActor(lockIcon);
		}

		// Size is taken from the button alone, so children placed outside its bounds do not
		// enlarge the group.
		this.setSize(imageButton.getWidth(), imageButton.getHeight());
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// parentAlpha is replaced by 1.0f.
		super.draw(batch, 1.0f);
	}
	
	/**
	 * The icon keeps its current position, so a region of another size is not re-centred.
	 */
	public void changeImage(String patch) {
		Sprite sprite = new Sprite(game.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion(patch));
		image.setDrawable(new SpriteDrawable(new Sprite(sprite)));
	}
	
	public void setBadge(String notification) {
		// Any earlier badge is removed first, so at most one is attached by this method.
		if (badge != null && badge.hasParent()) {
			badge.remove();
		}
		// Each call builds a fresh Badge from the text, even if it matches the previous one.
		badge = new Badge(game, notification);
		badge.setTouchable(Touchable.disabled);
		this.addActor(badge);
		// The badge's right edge sits at x 130.
		badge.setPosition(130.0f - badge.getWidth(), 100.0f);
		badge.toFront();
	}
	
	public void setImageColor(Color color) {
		image.setColor(color);
	}
}
