/*
 * Builds a fixed-position gift inbox dialog with one candidate row per entry of the game's
 * activeRenderers, shown inside a scroll pane. populateInbox fills four parallel arrays (claim
 * buttons, row tables, badge slots and claim rows), so that position i in each matches entry i of
 * activeRenderers, including entries whose row is hidden. A claim button passes its entry index to
 * the game's claimGift. Closing through the cancel button or remove() clears isShowing and calls
 * onDialogClosed.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import scene.Actor;
import scene.Button;
import scene.ButtonState;
import scene.Group;
import ui.Dialog;
import ui.Image;
import ui.Label;
import ui.Label2;
import ui.Row;
import ui.ScrollPane;
import ui.Skin;
import ui.Slot;
import ui.Table;
import graphics.Color;
import graphics.Texture;
import utils.Array;
import g2d.TextureAtlas;
import render.tiled.ClickListener;
import math.Vector2;

public class InboxScreen extends Dialog {
	private Game gameContext;
	public Label2 claimAllButton;

	public Row inboxTable;
	private DepthComparator giftList = new DepthComparator();

	public Array<Label2> claimButtons = new Array<>();

	public ScrollPane scrollPane;

	public Array<Row> giftRows = new Array<>();

	public Array<Slot> giftBadges = new Array<>();

	public Array<Row> claimRows = new Array<>();

	public IconButton cancelButton;

	public boolean isShowing;

	private Skin skin;

	public InboxScreen(Game game, String str, Skin skin, String styleName) {
		super(str, skin, styleName);
		setMovable(false);
		this.gameContext = game;
		this.skin = skin;
		this.cancelButton = new IconButton(game, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
		this.cancelButton.setScale(0.4F);

		this.claimAllButton = new Label2(this.gameContext.strings.get("claimAll"), skin, "default");
		this.claimAllButton.setHeight(100.0F);
		this.inboxTable = new Row();
		// Runs before the scroll pane is built, so the pane wraps a table that is already filled
		// and packed; inboxTable must already exist because populateInbox clears it.
		populateInbox();
		this.scrollPane = new ScrollPane(this.inboxTable, skin, "default");
		this.scrollPane.setHeight(200.0F);
		defaults().pad(0.0F);
		row().colspan(1).expand().fill();
		add(this.scrollPane);
		row().expandY().align(1).height(100.0F);
		// reads every slot's flag; the values are not used
		for (int i = 0; i < this.gameContext.activeRenderers.size; i++) {
			SaveSlot saveSlot = (SaveSlot) this.gameContext.activeRenderers.get(i);
			saveSlot.getUnlocked().booleanValue();
		}
		// pack() sizes the dialog first because the cancel button's x below is derived from
		// getWidth().
		pack();
		// Puts the cancel button near the title bar's right edge: width minus half the button
		// width minus 15, so a width of 600 and a button width of 100 give 535.
		this.cancelButton.setPosition(getWidth() - this.cancelButton.getWidth() / 2.0F - 15.0F, 0.0F);
		this.cancelButton.setState(ButtonState.enabled);
		getTitleTable().addActor(this.cancelButton);
		this.cancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(Button button, float x, float y) {
				InboxScreen.this.gameContext.playClickSound();
				InboxScreen.this.remove();
			}
		});
	}

	/**
	 * Converts the actor's local point (0, 0) into stage coordinates.
	 */
	public static Vector2 originOf(Actor actor) {
		return actor.localToStageCoordinates(new Vector2(0.0F, 0.0F));
	}

	/**
	 * Empties every parallel array and the table before rebuilding, so calling this again does not
	 * keep rows or buttons from an earlier pass.
	 */
	public void populateInbox() {
		this.claimButtons.clear();
		this.giftRows.clear();
		this.giftBadges.clear();
		this.claimRows.clear();
		this.inboxTable.clearChildren();

		int shownCount = 0;
		for (int giftIndex = 0; giftIndex < this.gameContext.activeRenderers.size; giftIndex++) {
			this.giftRows.add(new Row());
			((Row) this.giftRows.peek()).setPadding(0.0F);
			this.inboxTable.row().fillX();
			// Children are added as picture, then frame, then gift icon, and later actors draw
			// over earlier ones, so the frame and icon sit on top of the picture.
			Group group = new Group();
			Texture texture = this.gameContext.componentRegistry.get("data/common/FBPicFrame.png", Texture.class);
			Image frameImage = new Image(texture);
			TextureAtlas.AtlasRegion region = this.gameContext.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class)
					.findRegion("imgBtnGift");
			Image giftIcon = new Image(region);
			group.setGroupSize(frameImage.getWidth(), frameImage.getHeight());
			Game pictureContext = this.gameContext;
			String senderLabel = pictureContext.activeRenderers.get(giftIndex).getLabel();
			FacebookProfilePicture facebookProfilePicture = new FacebookProfilePicture(pictureContext, senderLabel);
			// Offsets the picture 50 left and 50 down from the frame's centre; a 200x200 frame
			// puts it at (50, 50).
			facebookProfilePicture.setPosition((frameImage.getWidth() / 2.0F) - 50.0F, (frameImage.getHeight() / 2.0F) - 50.0F);
			group.addActor(facebookProfilePicture);
			group.addActor(frameImage);
			group.addActor(giftIcon);
			((Row) this.giftRows.peek()).add(group).top().padLeft(10.0F);
			Table table = new Table();
			Game textContext = this.gameContext;
			Label label = new Label(textContext.strings.format("friendSentYouAGift",
					textContext.activeRenderers.get(giftIndex).getSummary()), this.skin, "default");
			label.setWrap(true);
			label.setWidth(300.0F);
			Row row = new Row();
			row.add(label).width(label.getWidth());
			table.setWidth(label.getWidth());
			table.addActor(row);
			table.fill();
			table.align(8);
			table.pack();
			((Row) this.giftRows.peek()).add(table).left().padLeft(20.0F).width(300.0F);
			this.claimButtons.add(new Label2(this.gameContext.strings.get("claimGift"), this.skin, "default"));
			((Label2) this.claimButtons.peek()).setHeight(100.0F);
			this.giftBadges.add(new Slot());
			((Slot) this.giftBadges.peek()).setWidth(100.0F);
			// Gives the listener its own copy of the loop index; that index is used for both
			// activeRenderers and claimButtons, which relies on the arrays staying aligned.
			Integer index = Integer.valueOf(giftIndex);
			((Label2) this.claimButtons.peek()).addListener(new ClickListener() {
				@Override
				public void clicked(Button button, float x, float y) {
					InboxScreen.this.gameContext.playClickSound();
					Gdx.app.log("Claim", InboxScreen.this.gameContext.activeRenderers.get(index).getName());
					InboxScreen.this.claimButtons.get(index).setState(ButtonState.disabled);
					InboxScreen.this.gameContext.game.claimGift(index);
				}
			});
			this.claimRows.add(new Row());
			((Row) this.claimRows.peek()).add(this.claimButtons.peek()).height(100.0F);
			this.giftBadges.peek().addActor(this.claimRows.peek());
			((Row) this.giftRows.peek()).add(this.giftBadges.peek()).width(this.claimButtons.peek().getWidth()).expandY();
			// A row is built for every entry but added only when getUnlocked() is false. With
			// three entries where entry 1 is unlocked, the arrays hold three items, the table
			// shows rows 0 and 2, and shownCount ends at 2.
			if (!this.gameContext.activeRenderers.get(giftIndex).getUnlocked()) {
				this.inboxTable.add(this.giftRows.peek()).expandX();
				shownCount++;
			}
		}
		// When no row is visible, a single message spanning three columns stands in for the list.
		if (shownCount < 1) {
			Label label = new Label(this.gameContext.strings.get("inboxIsEmpty"), this.skin, "default");
			this.inboxTable.row().fillX().colspan(3).align(1);
			this.inboxTable.add(label);
		}
		this.inboxTable.pack();
	}

	@Override
	public boolean remove() {
		// Clears isShowing and notifies the game before the dialog detaches.
		this.isShowing = false;
		this.gameContext.onDialogClosed();
		return super.remove();
	}
}
