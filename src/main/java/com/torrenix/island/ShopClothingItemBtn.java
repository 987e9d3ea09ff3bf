/*
 * Builds one shop or chest tile for a clothing item as a group. A background button and a centered
 * item icon form the base. For shop tiles, owned items add a green checkmark that shows when the
 * item is equipped. Items that are not owned add a coin price and, while still locked, a padlock.
 * check and uncheck toggle the checkmark, and setBadge replaces a corner badge. animateUnlock
 * moves the padlock onto the stage, shakes it, swaps it to an open lock with a sound, and drops it
 * away. A null item produces an empty group with no size set.
 */
package com.torrenix.island;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

public class ShopClothingItemBtn extends Group {

    private IslandGame islandGame;

    public ItemClothing itemClothing;
    private ImageButton imageButton;
    private Image imageItem;
    private Image checkmarkImage;
    private Label lblNumCoins;
    private Image coinImage;
    private Image lock;
    private Sound unlockSound;

    public Badge badge;

    public ShopClothingItemBtn(IslandGame islandGame, ItemClothing itemClothing, boolean isParentAChest){
        this.islandGame = islandGame;
        this.itemClothing = itemClothing;

        String imageBtnBgName = "btnBlank3";

        if(itemClothing != null) {
            // Item id 9000 gets a different background style.
            if(itemClothing.getId() == 9000){
                imageBtnBgName = "btnBlank4";
            }
        }

        if(this.itemClothing != null) {
            imageButton = new ImageButton(islandGame.uiSkin, imageBtnBgName);
            this.setTransform(true);
            this.addActor(imageButton);

            String imageBtn = this.itemClothing.getImgBtn();
            TextureAtlas imgBtns = islandGame.assetManager.get("data/imgbtn/imgbtns.atlas",
                    TextureAtlas.class);
            TextureAtlas.AtlasRegion btnImage = imgBtns.findRegion(imageBtn);
            imageItem = new Image(btnImage);
            imageItem.setTouchable(Touchable.disabled);

            // Centers the icon inside the background button using their unscaled sizes.
            imageItem.setPosition(imageButton.getWidth() / 2.0f - imageItem.getWidth() / 2.0f,
                    imageButton.getHeight() / 2.0f - imageItem.getHeight() / 2.0f);

            this.addActor(imageItem);

        }

        // checkmark
        if(itemClothing != null && !isParentAChest) {
            if(this.itemClothing.getOwned()) {
                TextureAtlas imageTextureAtlas = islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class);
                TextureAtlas.AtlasRegion checkRegion = imageTextureAtlas.findRegion("imgBtnConfirm");
                checkmarkImage = new Image(checkRegion);
                checkmarkImage.setTouchable(Touchable.disabled);
                // rgba8888 packs opaque green into an int and the Color constructor unpacks it,
                // giving pure green.
                checkmarkImage.setColor(new Color(Color.rgba8888(0f, 1f, 0f, 1f)));
                addActor(checkmarkImage);

                if(this.itemClothing.getEquiped()) {
                    check();
                } else {
                    uncheck();
                }

                // scaleBy adds to the default scale of 1, so the checkmark is drawn at half size
                // in the lower-left corner.
                checkmarkImage.scaleBy(-0.5f);
                checkmarkImage.setPosition(15f, 15f);

            } else { // not owned

                // coin label
                if(this.itemClothing.getCostCoins() > 0) {

                    lblNumCoins = new Label("" + this.itemClothing.getCostCoins(),
                            islandGame.uiSkin, "default");
                    // Right-aligns the price label 25 px from the button's right edge and 30 px
                    // above its bottom.
                    lblNumCoins.setPosition(imageButton.getWidth() - lblNumCoins.getWidth() -
                                    25f, 30f);
                    lblNumCoins.setTouchable(Touchable.disabled);


                    TextureAtlas coinAtlas = islandGame.assetManager.get("data/imgbtn/imgbtns.atlas",
                            TextureAtlas.class);

                    TextureAtlas.AtlasRegion coinRegion = coinAtlas.findRegion("imgBtnCoin");
                    coinImage = new Image(coinRegion);
                    coinImage.setTouchable(Touchable.disabled);
                    // This leaves a scale of 0.25, so the visible coin width is a quarter of its
                    // region width; the next line uses that to place the coin just left of the
                    // label with a 3 px gap.
                    coinImage.scaleBy(-0.75f);

                    coinImage.setPosition(lblNumCoins.getX() - coinImage.getWidth() * 0.25f - 3f, 30f);

                    addActor(lblNumCoins);
                    addActor(coinImage);

                }



                // lock
                if(!itemClothing.getUnlocked() && !itemClothing.getUnlockedPaid()) {

                    TextureAtlas imageTextureAtlas = islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class);
                    TextureAtlas.AtlasRegion lockRegion = imageTextureAtlas.findRegion("imgBtnLock");
                    lock = new Image(lockRegion);
                    lock.setTouchable(Touchable.disabled);
                    lock.setOrigin(Align.center);
                    // A scale of 0.75 about the center; animateUnlock later grows it back to full
                    // size.
                    lock.scaleBy(-0.25f);
                    lock.setPosition(20f, 20f);
                    addActor(lock);

                    unlockSound = islandGame.assetManager.get("data/sound/chest_open.ogg", Sound.class);
                }


            }
        }

        if (imageItem != null) {
            // The group takes the background button's size so that hit tests and layout match the
            // visible tile.
            setSize(imageButton.getWidth(), imageButton.getHeight());
            imageItem.setOrigin(Align.center);
            imageItem.setScale(1f);
        }


    }

    /**
     * Requires a lock image, so it works only on a locked, unowned shop tile, and the group must
     * already be on a stage. The lock's position is converted to stage coordinates before the
     * lock is moved onto the stage, so it can leave the tile's bounds. The parallel step lasts
     * 0.75 s (the shake is 5 × 4 × 0.03 s = 0.6 s), then the swap runs, then a 0.4 s pause, then a
     * 0.5 s fall of 300 px with fade, and finally the lock is removed, for about 1.65 s in total.
     */
    public void animateUnlock(){
        final Vector2 lockPos = new Vector2();
        lock.getParent().localToStageCoordinates(lockPos.set(lock.getX(), lock.getY()));
        this.getStage().addActor(lock);
        lock.setPosition(lockPos.x, lockPos.y);
        lock.toFront();
        lock.addAction(
                sequence(
                        parallel(
                                Actions.scaleBy(0.25f, 0.25f, 0.75f, Interpolation.sineOut),
                                Actions.repeat(5,
                                        Actions.sequence(
                                                rotateTo(10f, .03f),
                                                rotateTo(0f, .03f),
                                                rotateTo(-10f, .03f),
                                                rotateTo(0f, .03f)
                                        )
                                )
                        ),
                        Actions.run(actionUnlock),
                        Actions.delay(.4f),
                        parallel(
                                Actions.moveBy(0, -300f, .5f, Interpolation.sineIn),
                                Actions.rotateTo(45f, .5f),
                                Actions.alpha(0f, .5f, Interpolation.sineIn)
                        ),
                        Actions.removeActor()

                ));

    }

    /**
     * Runs mid-animation to play the chest-open sound at the user's effects volume and replace the
     * lock image with the open-lock region.
     */
    private Runnable actionUnlock = new Runnable() {
        @Override
        public void run() {

            unlockSound.play(islandGame.settingsManager.getSfxVolume());

            Sprite s = new Sprite(islandGame.assetManager.get("data/imgbtn/imgbtns.atlas",
                    TextureAtlas.class).
                    findRegion("imgBtnUnlock"));
            lock.setDrawable(new SpriteDrawable(new Sprite(s)));

        }
    };

    public void check(){
        if(checkmarkImage != null) {
            // Re-adds the checkmark if something removed it from this group, so a later check()
            // shows it again.
            if(!checkmarkImage.hasParent()){
                addActor(checkmarkImage);
            }

            checkmarkImage.setVisible(true);
        }
    }

    public void uncheck(){
        if(checkmarkImage != null) {
            checkmarkImage.setVisible(false);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Passes a fixed alpha of 1, so the tile stays opaque even when a parent fades.
        super.draw(batch, 1f);
    }

    public boolean getUnlocked() {
        return itemClothing.getUnlocked();
    }

    public void setBadge(String s){
        // Only one badge is kept; an earlier one is detached before the new one is created.
        if(badge != null && badge.hasParent()){
            badge.remove();
        }

        badge = new Badge(islandGame, s);
        badge.setTouchable(Touchable.disabled);
        addActor(badge);
        // Right-aligns the badge at x = 130 px near the top of the tile; for example, a 40 px
        // badge starts at x = 90.
        badge.setPosition(130f - badge.getWidth(), 100f);
        badge.toFront();
    }

}
