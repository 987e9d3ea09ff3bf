/*
 * A Group that draws one shop reward as a tile: a background button with the reward image centred
 * on it, and overlays chosen by the reward's state. In preview mode only the background and image
 * appear, and a null reward leaves the group empty and zero-sized. Otherwise a reward where
 * isLocked() holds gets a green confirm mark, shown only if owned. Any other reward gets a price
 * when it costs more than 0 and a lock icon when it is neither selected nor visible.
 * playUnlockAnimation lifts that lock onto the stage and animates it, running unlockAction partway
 * through. It therefore needs the lock branch to have run and the panel to be on a stage.
 */
package app.game;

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
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

public class ChestRewardPanel extends Group {

    private Sound unlockSound;

    public BadgeTable badge;

    private LevelScreen game;

    private Button background;
    public ShopItem reward;
    private Image chestImage;

    private Image lockIcon;
    private Image coinIcon;

    private Image confirmButton;
    private Label coinLabel;

    /**
     * Built in the constructor but only run from playUnlockAnimation's action sequence.
     */
    private Runnable unlockAction;

    public ChestRewardPanel(final LevelScreen game, ShopItem reward, boolean preview) {
        this.game = game;
        this.reward = reward;

        String bgName = "btnBlank3";
        // Only slot exactly 9000 uses the alternate background.
        if (reward != null && reward.getSlot() == 9000) {
            bgName = "btnBlank4";
        }
        if (reward != null) {
            background = new Button(game.tileRenderer, bgName);

            // Turns on transform so scale and rotation set on the group also apply to its
            // children.
            setTransform(true);
            addActor(background);


            String chestName = reward.getTitle();
            chestImage = new Image(game.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion(chestName));
            chestImage.setTouchable(Touchable.disabled);

            // Centres the image on the background. A 200x200 background with a 100x80 image puts
            // it at (50, 60).
            chestImage.setPosition(
                    background.getWidth() / 2 - chestImage.getWidth() / 2,
                    background.getHeight() / 2 - chestImage.getHeight() / 2);

            addActor(chestImage);
        }

        if (reward != null && !preview) {
            // A confirm mark is created for locked rewards and toggled by ownership. Price and
            // lock are only for the other case.
            if (this.reward.isLocked()) {
                confirmButton = new Image(game.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnConfirm"));
                confirmButton.setTouchable(Touchable.disabled);
                confirmButton.setColor(new Color(Color.rgba8888(0f, 1f, 0f, 1f)));
                addActor(confirmButton);

                if (reward.isOwned()) {
                    showConfirmButton();
                } else {
                    hideConfirmButton();
                }
                // Scales from 1 to 0.5, with the tick tucked into the bottom-left corner.
                confirmButton.scaleBy(-0.5f);
                confirmButton.setPosition(15, 15);
            } else {
                //price
                if (this.reward.getPrice() > 0) {
                    // Free rewards show no price or coin.
                    coinLabel = new Label(this.reward.getPrice()+"", game.tileRenderer, "default");
                    // Right-aligns the label 30 px from the background's right edge.
                    coinLabel.setPosition((background.getWidth() - coinLabel.getWidth() - 30), 25);
                    coinLabel.setTouchable(Touchable.disabled);
                    coinIcon = new Image(game.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
                    coinIcon.setTouchable(Touchable.disabled);
                    // Scales the coin from 1 to 0.25, which is why the position below uses a
                    // quarter of the width.
                    coinIcon.scaleBy(-0.75f);
                    // the scaled coin sits just left of the price label
                    coinIcon.setPosition(
                            coinLabel.getX() - (coinIcon.getWidth() * 0.25f) - 3,
                            30);
                    addActor(coinLabel);
                    addActor(coinIcon);
                }

                // The unlock sound is loaded only with the lock, since only this branch can be
                // animated.
                if (!this.reward.isSelected() && !this.reward.isVisible()) {
                    //lock
                    lockIcon = new Image(game.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnLock"));
                    lockIcon.setTouchable(Touchable.disabled);
                    lockIcon.setOrigin(Align.center);
                    lockIcon.scaleBy(-0.25f);
                    lockIcon.setPosition(
                            20,
                            20);
                    addActor(lockIcon);


                    unlockSound = game.componentRegistry.get("data/sound/chest_open.ogg", Sound.class);
                }
            }
        }

        if (chestImage != null) {
            // Size comes from the background, so a null reward leaves the group at 0x0.
            setSize(background.getWidth(), background.getHeight());

            chestImage.setOrigin(Align.center);
            chestImage.setScale(1f);
        }

        // The fields are read when the action runs, not when it is built, so they hold whatever
        // lock and sound exist at that point.
        unlockAction = new Runnable() {
            @Override
            public void run() {
                unlockSound.play(game.settings.getSoundVolume());
                // Swaps the lock's image for the unlock image in place, keeping its position and
                // transform.
                Sprite customSprite = new Sprite(game.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnUnlock"));
                lockIcon.setDrawable(new SpriteDrawable(new Sprite(customSprite)));
            }
        };
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Passes 1f rather than parentAlpha, so the panel stays fully opaque even when its parent
        // fades.
        super.draw(batch, 1f);
    }


    public void showMessage(String message) {
        // Removes any previous badge first, so at most one badge shows.
        if (badge != null && badge.hasParent()) {
            badge.remove();
        }

        badge = new BadgeTable(game, message);
        badge.setTouchable(Touchable.disabled);
        addActor(badge);
        // Puts the badge's right edge at x = 130 and its bottom at y = 100, above the other
        // children.
        badge.setPosition(130 - badge.getWidth(), 100);
        badge.toFront();
    }

    public void hideConfirmButton() {
        if (confirmButton != null) {
            confirmButton.setVisible(false);
        }
    }

    public void playUnlockAnimation() {
        // move the lock onto the stage so it can fly out of the panel
        Vector2 stageCoords = new Vector2();
        // Converts the lock's position to stage coordinates before reparenting, so it does not
        // jump when moved out of the panel.
        lockIcon.getParent().localToStageCoordinates(stageCoords.set(lockIcon.getX(), lockIcon.getY()));

        // Adding to the stage detaches the lock from this panel, so it can leave the panel's
        // bounds and is no longer clipped by them.
        getStage().addActor(lockIcon);
        lockIcon.setPosition(stageCoords.x, stageCoords.y);
        lockIcon.toFront();


        // The lock shrinks to 0.25 over 0.75 s while it wobbles five times, each wobble 4 × 0.03
        // s. It then swaps to the unlock image, waits 0.4 s, falls 300 px while turning 45° and
        // fading over 0.5 s, and is finally removed from the stage.
        lockIcon.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(0.25f, 0.25f, 0.75f, Interpolation.z),
                        Actions.repeat(5, Actions.sequence(Actions.rotateBy(10, 0.03f), Actions.rotateBy(0, 0.03f), Actions.rotateBy(-10, 0.03f), Actions.rotateBy(0, 0.03f)))),
                Actions.run(unlockAction),
                Actions.delay(0.4f),
                Actions.parallel(Actions.moveBy(0, -300, 0.5f, Interpolation.y), Actions.rotateBy(45, 0.5f), Actions.alpha(0, 0.5f, Interpolation.y)),
                Actions.removeActor()
        ));
    }

    public void showConfirmButton() {
        if (confirmButton != null) {
            // Re-adds the mark if it was detached, so showing works after a removal.
            if (!confirmButton.hasParent()) {
                addActor(confirmButton);
            }
            confirmButton.setVisible(true);
        }
    }
}
