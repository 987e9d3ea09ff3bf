/*
 * Builds a shop tile for an item type from 1 to 6. The tile is a background ImageButton with the
 * item's icon centred on it and, when mustBuy is false, a cost label, a small coin icon and, if
 * locked, a lock icon. The switch on type picks the cost, unlock level, background style and icon
 * region. getCostCoins and getItemName return the cost and the type, and draw always passes full
 * alpha to its children.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class ShopItemBtn extends Group {

    private Integer type;
    private ImageButton background;
    private Image icon;
    private Label costLabel;
    private Image coinIcon;
    private Image lockIcon;

    private int cost;
    private boolean locked;
    private int unlockLevel;
    private IslandGame game;

    public ShopItemBtn(IslandGame game, Integer type, boolean mustBuy) {
        this.type = type;
        this.game = game;

        String background_name;
        String image_name;

        // check to see if it is locked by player level
        if(game.getLevel(game.saveManager.getSP()) < unlockLevel) {
            this.locked = true;
        }
        // A type outside 1 to 6 keeps cost 0 and unlockLevel 0 and asks for the "default" style
        // and an empty region name. type is unboxed here, so a null type throws.
        switch (type) {
            case 1: // spear
                unlockLevel = 1;
                cost = 10;
                background_name = "btnBlank4";
                image_name = "imgBtnSpear";
                break;
            case 2: // bottle
                unlockLevel = 1;
                cost = 20;
                background_name = "btnBlank3";
                image_name = "imgBtnBottle";
                break;
            case 3: // friend
                unlockLevel = 1;
                cost = 400;
                background_name = "btnBlank3";
                image_name = "imgBtnWilson";
                break;
            case 4: // bomb
                unlockLevel = 1;
                cost = 200;
                background_name = "btnBlank3";
                image_name = "imgBtnDynamite";
                break;
            case 5: // poison-bottle
                unlockLevel = 1;
                cost = 40;
                background_name = "btnBlank3";
                image_name = "imgBtnPoisonBottle";
                break;
            case 6: // dream-juice
                unlockLevel = 1;
                cost = 40;
                background_name = "btnBlank5";
                image_name = "imgBtnDreamJuice";
                break;
            default:
                background_name = "default";
                image_name = "";
                break;
        }
        background = new ImageButton(game.uiSkin, background_name);
        // Transform is enabled so the group's own scale and rotation apply to its children.
        setTransform(true);
        addActor(background);

        icon = new Image(game.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion(image_name));
        icon.setTouchable(Touchable.disabled);
        // Centres the icon: with a 200-wide background and a 100-wide icon, x is 50, and y works
        // the same way with heights.
        icon.setPosition(background.getWidth() / 2 - icon.getWidth() / 2,background.getHeight() / 2 - icon.getHeight() / 2);
        addActor(icon);

        if(!mustBuy) {
            costLabel = new Label("" + cost, game.uiSkin, "default");
            // The label sits 30 in from the right edge and 25 up: with a 200-wide background and a
            // 40-wide label, x is 130.
            costLabel.setPosition(background.getWidth() - costLabel.getWidth() - 30, 25);
            costLabel.setTouchable(Touchable.disabled);

            coinIcon = new Image(game.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
            coinIcon.setTouchable(Touchable.disabled);
            // scaleBy(-0.75f) leaves a scale of 0.25, so x is the label's x minus a quarter of the
            // coin's width minus 3: label x 130 and coin width 80 give 107.
            coinIcon.scaleBy(-0.75f);
            coinIcon.setPosition(costLabel.getX() - coinIcon.getWidth() * 0.25f - 3.0f, 30);

            addActor(costLabel);
            addActor(coinIcon);

            if (locked) {
                lockIcon = new Image(game.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnLock"));
                lockIcon.setTouchable(Touchable.disabled);
                lockIcon.setPosition(background.getWidth() / 2 - lockIcon.getWidth() / 2,background.getHeight() / 2 - lockIcon.getHeight() / 2);
                addActor(lockIcon);
            }
        }

        // Sized after the children are added, so the group's bounds match the background.
        setSize(background.getWidth(), background.getHeight());

        icon.setOrigin(Align.center);
        icon.setScale(1f);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // parentAlpha is replaced by 1.0f, so a fading parent does not fade this tile.
        super.draw(batch,1.0f);
    }

    public int getCostCoins() {
        return cost;
    }

    public Integer getItemName() {
        return type;
    }
}
