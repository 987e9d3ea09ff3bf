/*
 * A non-modal dialog that previews a chest reward. It shows the coin price and, depending on
 * whether the reward has a description, either a CastawayCharacter wearing the player's current
 * outfit with the reward put in or a ChestRewardPanel in preview mode. The character's outfit slot
 * is picked from the numeric range of reward.getSlot(). The cancel button refreshes the screen's
 * progress bar and removes the dialog. Every removal goes through remove(), which clears isOpen
 * and calls enableHardMode on the LevelScreen.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import render.tiled.ClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChestRewardDialog extends Dialog {

    public IconButton cancelButton;
    public IconButton confirmButton;
    /**
     * Cleared by remove(), so it reads false once the dialog has been removed by any path.
     */
    public boolean isOpen;

    ChestRewardPanel rewardPanel;

    Image chestImage;
    Image coinIcon;
    Label coinLabel;

    private CastawayCharacter chestEffect;

    private LevelScreen game;

    public ChestRewardDialog(LevelScreen game, ShopItem reward) {
        super("", game.tileRenderer, "default");
        this.game = game;

        setModal(false);
        setFillParent(false);

        // The larger size fits the character preview that is added for rewards with a description:
        // 500x440 there, 475x360 otherwise.
        if (reward != null && !reward.getDescription().isEmpty()) {
            setSize(500, 440);
        } else {
            setSize(475, 360);
        }

        // Preview mode makes the panel show only its background and reward image. Disabled touch
        // means neither the panel nor its children receive taps.
        rewardPanel = new ChestRewardPanel(this.game, reward, true);
        rewardPanel.setTouchable(Touchable.disabled);

        cancelButton = new IconButton(this.game, "btnBlank1", "imgBtnCancel", false, Color.e);
        cancelButton.setScale(0.4f);

        confirmButton = new IconButton(this.game, "btnBlank1", "imgBtnConfirm", false, new Color(Color.rgba8888(0f, 1f, 0f, 1f)));
        confirmButton.setScale(0.7f);
        // In scene2d, setScale does not change width and height, so the size is set to the scaled
        // values to match what is drawn. A 200-wide button becomes 140 wide.
        confirmButton.setSize(confirmButton.getWidth() * confirmButton.getScaleX(), confirmButton.getHeight() * confirmButton.getScaleY());

        chestImage = new Image(game.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion(reward.getTitle()));

        coinIcon = new Image(game.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
        coinIcon.setSize(coinIcon.getWidth() * 0.5f, coinIcon.getHeight() * 0.5f);
        coinLabel = new Label(reward.getPrice() + "", game.tileRenderer, "large");

        Group coinGroup = new Group();

        // Puts the label 10 px right of the half-size coin icon, centred on the icon vertically.
        coinLabel.setPosition(coinIcon.getWidth() + 10, coinIcon.getHeight() / 2 - coinLabel.getHeight() / 2);

        coinGroup.addActor(coinIcon);
        coinGroup.addActor(coinLabel);

        // The group has no layout of its own, so its size is set by hand to span the icon, the 10
        // px gap and the label.
        coinGroup.setSize(coinIcon.getWidth() + coinLabel.getWidth() + 10, coinIcon.getHeight());

        Group confirmGroup = new Group();
        confirmGroup.addActor(confirmButton);
        confirmGroup.setSize(confirmButton.getWidth(), confirmButton.getHeight());

        Table mainGroup = new Table();
        mainGroup.row().fill();
        mainGroup.add(coinGroup).expand();

        mainGroup.row().colspan(2).x(40.0F);

        row();
        chestEffect = new CastawayCharacter(game, Color.e, 0.25f, null);
        // dress the preview character with the reward in the slot given by the item's id range
        if (reward.getSlot() >= 1000 && reward.getSlot() < 2000) {
            // Each range from 1000 to 5999 swaps the description into a different argument and
            // keeps the player's other items. For example, slot 2500 falls in 2000–2999 and fills
            // the second argument. Slots outside the listed ranges leave the character in its
            // default outfit.
            chestEffect.applyOutfit(reward.getDescription(), this.game.playerData.getHatId(), this.game.playerData.getShirtId(), this.game.playerData.getPantsId(), this.game.playerData.getShoesId(), this.game.playerData.getBeltId(), this.game.playerData.getBagId());
        } else if (reward.getSlot() >= 2000 && reward.getSlot() < 3000) {
            chestEffect.applyOutfit(this.game.playerData.getHatIdRaw(), reward.getDescription(), this.game.playerData.getShirtId(), this.game.playerData.getPantsId(), this.game.playerData.getShoesId(), this.game.playerData.getBeltId(), this.game.playerData.getBagId());
        } else if (reward.getSlot() >= 3000 && reward.getSlot() < 4000) {
            chestEffect.applyOutfit(this.game.playerData.getHatIdRaw(), this.game.playerData.getHatId(), reward.getDescription(), this.game.playerData.getPantsId(), this.game.playerData.getShoesId(), this.game.playerData.getBeltId(), this.game.playerData.getBagId());
        } else if (reward.getSlot() >= 4000 && reward.getSlot() < 5000) {
            chestEffect.applyOutfit(this.game.playerData.getHatIdRaw(), this.game.playerData.getHatId(), this.game.playerData.getShirtId(), reward.getDescription(), this.game.playerData.getShoesId(), this.game.playerData.getBeltId(), this.game.playerData.getBagId());
        } else if (reward.getSlot() >= 5000 && reward.getSlot() < 6000) {
            chestEffect.applyOutfit(this.game.playerData.getHatIdRaw(), this.game.playerData.getHatId(), this.game.playerData.getShirtId(), this.game.playerData.getPantsId(), reward.getDescription(), this.game.playerData.getBeltId(), this.game.playerData.getBagId());
        } else if (reward.getSlot() >= 9000 && reward.getSlot() < 10000) {
            // Accessories are worn together, so the reward's slot joins the ones already worn.
            List<String> accessories = new ArrayList<String>(this.game.playerData.getBeltId());
            // The list is a new ArrayList copied from the player's list, so adding the reward's
            // slot number does not change the stored player data.
            accessories.add(String.valueOf(reward.getSlot()));
            chestEffect.applyOutfit(this.game.playerData.getHatIdRaw(), this.game.playerData.getHatId(), this.game.playerData.getShirtId(), this.game.playerData.getPantsId(), this.game.playerData.getShoesId(), accessories, this.game.playerData.getBagId());
        }
        chestEffect.setState(14);
        // Plays wave_short once on track 1. The queued empty animation then mixes that track out
        // over 0.25 s, so the wave does not hold on its last frame.
        chestEffect.animationState.setAnimation(1, "wave_short", false);
        chestEffect.animationState.addEmptyAnimation(1, 0.25f, 0f);

        Group bogGroup = new Group();
        bogGroup.setSize(170, 320);
        bogGroup.addActor(chestEffect);
        // Centres the character horizontally in the 170-wide box, at x = 85.
        chestEffect.setX(bogGroup.getWidth() / 2);

        // A non-empty description gets the character box. Otherwise the reward panel is shown on
        // its own filled row.
        if (!reward.getDescription().isEmpty()) {
            add(bogGroup).s(10.0F);
        } else {
            row().fill();
            add(rewardPanel).expand();
        }
        add(mainGroup).v(30.0F).u(80.0F);

        // Both buttons are placed by hand from the size set above, outside the table layout. At
        // 500x440, confirm sits at (350, 40) and cancel at (450, 390).
        confirmButton.setPosition(getWidth() - 150, 40);
        addActor(confirmButton);
        cancelButton.setPosition(getWidth() - 50, getHeight() - 50);
        cancelButton.setTouchable(Touchable.enabled);
        addActor(cancelButton);

        cancelButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Refreshes the progress bar before removal. remove() then updates the state.
                game.updateProgressBar();
                remove();
            }
        });
    }


    /**
     * Every removal, whether from cancel or from outside, clears isOpen and calls enableHardMode
     * before the actor leaves the stage.
     */
    @Override
    public boolean remove() {
        isOpen = false;
        game.enableHardMode();
        return super.remove();
    }

}
