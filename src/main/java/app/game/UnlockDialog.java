/*
 * Builds a non-modal unlock prompt for a shop item, at a fixed size chosen up front. An item with
 * a description gets a 560 by 440 dialog with a waving character in the player's current outfit
 * plus that item. Otherwise the dialog is 475 by 360 and shows the item's reward panel, or nothing
 * when there is no item. A column with the unlock icon, item name and pay text follows, with a
 * price button bottom right and a cancel button near the top right. Removal clears showingPrompt
 * and calls enableHardMode.
 */
package app.game;

import g3.Group;
import g3.InputEvent;
import g3.Touchable;
import i3.CheckBox;
import i3.Dialog;
import i3.Image;
import i3.Label;
import i3.Table;
import i3.TextButton;
import render.tiled.ClickListener;
import k2.Color;
import l2.TextureAtlas;

import java.util.ArrayList;
import java.util.List;

public class UnlockDialog extends Dialog
{
	public boolean showingPrompt;

	private Game game;
	ChestRewardPanel itemPanel;
	Image unlockIcon;

	private CheckBox dontShowAgainBox;
	public Label itemLabel;
	private Image coinIcon;
	public TextButton priceLabel;
	private CastawayCharacter waveActor;
	public IconButton cancelButton;


	public UnlockDialog(Game game)
	{
		// Without an item the dialog takes the smaller size and shows only the message column,
		// price and cancel button.
		this(game, null);
	}
	
	@Override
	public void pack()
	{
		super.pack();
	}

	@Override
	public boolean remove()
	{
		showingPrompt = false;
		game.enableHardMode();
		return super.remove();
	}

	public UnlockDialog(Game game, ShopItem item)
	{
		super("", game.tileRenderer, "default");
		this.game = game;
		setModal(false);
		// The size is set here and never repacked, so the price and cancel positions below are
		// measured from it.
		setKeepWithinStage(false);

		if (item != null && !item.getDescription().isEmpty())
		{
			this.setSize(560, 440);
		}
		else
		{
			this.setSize(475, 360);
		}
		
		cancelButton = new IconButton(game, "btnBlank1", "imgBtnCancel", false, Color.e);
		cancelButton.setScale(0.4f);

		itemPanel = new ChestRewardPanel(game, item, true);
		itemPanel.setTouchable(Touchable.disabled);
		this.unlockIcon = new Image(game.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnUnlock"));

		dontShowAgainBox = new CheckBox("Don't show again", game.tileRenderer, "small");

		itemLabel = new Label("LEVEL 1000 ITEM", game.tileRenderer, "default");
		itemLabel.setWrap(true);
		itemLabel.setWidth(250);
		// 1 = centered
		itemLabel.setAlignment(1);

		Label payLabel = new Label(game.gestureHandler.getString("payToUnlock"), game.tileRenderer, "small");
		payLabel.setWrap(true);
		payLabel.setWidth(itemLabel.getWidth());
		payLabel.setAlignment(1);

		this.coinIcon = new Image(game.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
		this.coinIcon.setTouchable(Touchable.disabled);
		this.coinIcon.setRotation(-0.75f);
		this.coinIcon.setPosition(40, 35);

		this.priceLabel = new TextButton(" 100", game.tileRenderer, "default");
		this.priceLabel.setHeight(100);
		// The coin is a child of the price button, so its position 40,35 and its rotation are
		// relative to that button.
		this.priceLabel.addActor(coinIcon);

		Table messageRow = new Table();
		messageRow.row();
		messageRow.add(unlockIcon).align(1).b();
		messageRow.row().space(10);
		messageRow.add(itemLabel).align(1).b().D(itemLabel.getWidth());
		messageRow.row().space(10);
		messageRow.add(payLabel).align(1).b().D(payLabel.getWidth());

		messageRow.pack();

		this.row();
		
		
		// Show a waving character when the item has a description
		if (item != null && !item.getDescription().isEmpty())
		{
			waveActor = new CastawayCharacter(game, Color.e, 0.25f, null);

			// Replace the outfit part matching the item's slot range
			if (item.getSlot() >= 1000 && item.getSlot() < 2000)
			{
				// Slot ranges pick which outfit part the item's description replaces: 1000s head,
				// 2000s body, 3000s arms, 4000s hair, 5000s beard; the 9000s add to the accessory
				// list. Slot 2150, for example, swaps only the body. Slots outside these ranges
				// leave the character without any applyOutfit call.
				waveActor.applyOutfit(item.getDescription(), game.playerData.getBody(), game.playerData.getArms(), game.playerData.getHair(), game.playerData.getBeard(), game.playerData.getShoes(), game.playerData.getHat());
			}
			else if (item.getSlot() >= 2000 && item.getSlot() < 3000)
			{
				waveActor.applyOutfit(game.playerData.getHead(), item.getDescription(), game.playerData.getArms(), game.playerData.getHair(), game.playerData.getBeard(), game.playerData.getShoes(), game.playerData.getHat());
			}
			else if (item.getSlot() >= 3000 && item.getSlot() < 4000)
			{
				waveActor.applyOutfit(game.playerData.getHead(), game.playerData.getBody(), item.getDescription(), game.playerData.getHair(), game.playerData.getBeard(), game.playerData.getShoes(), game.playerData.getHat());
			}
			else if (item.getSlot() >= 4000 && item.getSlot() < 5000)
			{
				waveActor.applyOutfit(game.playerData.getHead(), game.playerData.getBody(), game.playerData.getArms(), item.getDescription(), game.playerData.getBeard(), game.playerData.getShoes(), game.playerData.getHat());
			}
			else if (item.getSlot() >= 4000 && item.getSlot() < 5000)
			{
				waveActor.applyOutfit(game.playerData.getHead(), game.playerData.getBody(), game.playerData.getArms(), item.getDescription(), game.playerData.getBeard(), game.playerData.getShoes(), game.playerData.getHat());
			}
			else if (item.getSlot() >= 5000 && item.getSlot() < 6000)
			{
				waveActor.applyOutfit(game.playerData.getHead(), game.playerData.getBody(), game.playerData.getArms(), game.playerData.getHair(), item.getDescription(), game.playerData.getShoes(), game.playerData.getHat());
			}
			else if (item.getSlot() >= 9000 && item.getSlot() < 10000)
			{
				// The accessories take slot ids, so the item's slot joins the worn ones.
				List<String> accessories = new ArrayList<String>(game.playerData.getShoes());
				// The list is a copy, so the player's own list is left unchanged.
				accessories.add(Integer.toString(item.getSlot()));
				waveActor.applyOutfit(game.playerData.getHead(), game.playerData.getBody(), game.playerData.getArms(), game.playerData.getHair(), game.playerData.getBeard(), accessories, game.playerData.getHat());
			}

			waveActor.setState(14);
			// Plays the wave once on track 1, then mixes that track back to empty over 0.25 s.
			waveActor.animationState.setAnimation(1, "wave_short", false);
			waveActor.animationState.addEmptyAnimation(1, 0.25f, 0f);
		
			Group group = new Group();
			group.setSize(170, 320);
			group.addActor(waveActor);
			
			// Centres the character horizontally in the 170-wide group, at x 85.
			waveActor.setX(group.getWidth()/2);
			
			// Add character actor
			this.add(group).padTop(10);
		}
		else
		{
			// The reward panel is added only when there is an item, though itemPanel is built
			// either way.
			this.row().fill();
			
			// Add item panel actor
			if (item != null)
				this.add(itemPanel).b();
		}
		

		this.add(messageRow).padBottom(80);
		// The price sits 215 units left of the right edge: x 345 in the large dialog, 260 in the
		// small one.
		priceLabel.setPosition(this.getWidth() - 215, 40);
		this.addActor(priceLabel);

		// 50 units in from the top-right corner: 510,390 in the large dialog or 425,310 in the
		// small one.
		cancelButton.setPosition(this.getWidth() -50, this.getHeight() -50);
		cancelButton.setTouchable(Touchable.enabled);
        this.addActor(cancelButton);

        cancelButton.addListener(new ClickListener()
        {
			@Override
            public void clicked(InputEvent event, float xCoord, float yCoord)
            {
				game.updateProgressBar();
                UnlockDialog.this.remove();
            }
        });
    }
}
