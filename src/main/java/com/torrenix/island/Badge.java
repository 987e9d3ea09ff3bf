/*
 * A group wrapping one text button that shows the given value on the "badge_aa" nine-patch in the
 * Gooddog 20 font, with the same patch for up and down so pressing leaves its look unchanged.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class Badge extends Group{

	IslandGame islandGame;
	TextButton txtButton ;
	public Badge(IslandGame game, String value){
		this.islandGame = game;
        TextureAtlas txtAtlas3 = islandGame.assetManager.get("data/ui/9patches.atlas", TextureAtlas.class);
        NinePatch patch3 = txtAtlas3.createPatch("badge_aa");
		
		
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		style.font = islandGame.fontGooddog20;
		style.up = new NinePatchDrawable(patch3);
		style.down= new NinePatchDrawable(patch3);
		txtButton = new TextButton("" + value,style);
		addActor(txtButton);
		// The group takes the button's preferred size at construction, so layouts measuring the
		// badge see the text plus patch padding.
		setWidth(txtButton.getWidth());
    	setHeight(txtButton.getHeight());
	}
	
	
}
