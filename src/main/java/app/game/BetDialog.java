/*
 * Builds a dialog for choosing how many units of one item to bet. It shows a copy of the item, a
 * coin total and, when acceptChanges is set, two step buttons plus "+count" and starting-bet
 * labels on the item. Listeners on the step buttons only raise or clear the increasing and
 * decreasing flags and zero holdTimer. n adds to holdTimer, and the Batch-drawing override A reads
 * the flags and the timer and does the stepping itself, updating betCount and both labels.
 */
package app.game;

import g3.Group;
import g3.InputEvent;
import g3.Touchable;
import i3.Dialog;
import i3.Image;
import i3.Label;
import i3.Slot;
import render.tiled.ClickListener;
import k2.Color;
import l2.Batch;
import l2.TextureAtlas;

public class BetDialog extends Dialog {
	
	/**
	 * Units bet. It starts at 1, and A never takes it below 1 or past what playerData coins can
	 * pay for.
	 */
	private int betCount;
	public boolean isShowing;
	private Game game;
	public IconButton cancelButton;
	public IconButton confirmButton;
	public IconButton increaseButton;
	public IconButton decreaseButton;
	private DreamItemButton coinWidget;
	private Image coinIcon;
	private Label totalLabel;
	private Label plusLabel;
	private Label initialLabel;
	private Group coinGroup;
	private int initialBet;
	/**
	 * Time added up by n since the last step check. A acts only once it reaches 0.15 and then
	 * zeroes it.
	 */
	private float holdTimer;
	private boolean increasing = false;
	private boolean decreasing = false;
	
	public BetDialog(Game game, DreamItemButton coinWidget, boolean acceptChanges, int initialBet) {
		super("", game.tileRenderer, "default");
		this.g2(false);
		this.betCount = 1;
		this.game = game;
		this.initialBet = initialBet;
		
		// The passed widget is read only for getItem. A new DreamItemButton is built from that
		// item and made untouchable.
		this.coinWidget = new DreamItemButton(game, coinWidget.getItem(), true);
		this.coinWidget.L0(Touchable.disabled);
		
		// Draw "+X" amount
		plusLabel = new Label("+" + betCount, game.tileRenderer, "default");
		plusLabel.C0(this.coinWidget.T() - plusLabel.T() - 30, 25);
		plusLabel.L0(Touchable.disabled);
		
		// Draw initial bet amount
		initialLabel = new Label(initialBet + "", game.tileRenderer, "default");
		initialLabel.C0(this.coinWidget.U() + 30, 25);
		initialLabel.L0(Touchable.disabled);
		
		// Without acceptChanges, both labels are built but never added to the item.
		if(acceptChanges) {
			this.coinWidget.W0(initialLabel);
			this.coinWidget.W0(plusLabel);
		}
		
		cancelButton = new IconButton(game, "btnBlank1", "imgBtnCancel", false, Color.e);
		cancelButton.F0(0.4f);
		confirmButton = new IconButton(game, "btnBlank1", "imgBtnConfirm", false, new Color(Color.i(0.0f, 1.0f, 0.0f, 1.0f)));
		confirmButton.F0(0.7f);
		confirmButton.J0(confirmButton.T() * confirmButton.O(), confirmButton.H() * confirmButton.P());
		increaseButton = new IconButton(game, "btnBlank1", "imgBtnDash", false, Color.e);
		increaseButton.F0(0.7f);
		increaseButton.J0(increaseButton.T() * increaseButton.O(), increaseButton.H() * increaseButton.P());
		increaseButton.icon.A0(1);
		increaseButton.icon.E0(45);
		increaseButton.icon.p0(-0.25f);
		decreaseButton = new IconButton(game, "btnBlank1", "imgBtnCancel", false, Color.e);
		decreaseButton.F0(0.7f);
		decreaseButton.J0(decreaseButton.T() * decreaseButton.O(), decreaseButton.H() * decreaseButton.P());
		decreaseButton.icon.A0(1);
		decreaseButton.icon.E0(45);
		decreaseButton.icon.p0(-0.25f);

		TextureAtlas atlas2 = game.componentRegistry.D("data/imgbtn/imgbtns.atlas", TextureAtlas.class);
		coinIcon = new Image(atlas2.k("imgBtnCoin"));
		coinIcon.J0(coinIcon.T() * 0.5f, coinIcon.H() * 0.5f);
		
		// The total starts at one unit's price because betCount starts at 1.
		totalLabel = new Label(this.coinWidget.getPrice() + "", game.tileRenderer, "large");
		
		// Coin icon and total cost
		coinGroup = new Group();
		totalLabel.C0(coinIcon.T() + 10, (coinIcon.H() / 2) - (totalLabel.H() / 2));
		coinGroup.W0(coinIcon);
		coinGroup.W0(totalLabel);
		// The extra 120 matches the width A sets each time the total changes.
		if(acceptChanges) {
			coinGroup.J0(coinIcon.T() + totalLabel.T() + 120, coinIcon.H());
		} else {
			coinGroup.J0(coinIcon.T() + totalLabel.T() + 10, coinIcon.H());
		}
		Slot adjustButtonGroup = new Slot();
		adjustButtonGroup.W0(increaseButton);
		adjustButtonGroup.W0(decreaseButton);
		adjustButtonGroup.J0(increaseButton.T() + decreaseButton.T(), decreaseButton.H());
		
		Group confirmButtonGroup = new Group();
		confirmButtonGroup.W0(confirmButton);
		confirmButtonGroup.J0(confirmButton.T(), confirmButton.H());
		
		this.X1().g();
		this.z1(this.coinWidget).b();
		this.z1(coinGroup).b();
		
		if(acceptChanges) {
			this.X1().g().x(40);
			this.z1(adjustButtonGroup).b();
			this.z1(confirmButtonGroup).y();
		} else {
			this.X1().d(2).x(40);
			this.z1(confirmButtonGroup).y();
		}
		
		this.d();
		
		decreaseButton.q(new ClickListener() {
			@Override
			public boolean i(InputEvent event, float touchX, float touchY, int pointer, int btn) {
				// i sets the flag and still calls the base listener. k clears the flag and zeroes
				// holdTimer, so a full 0.15 must pass after the next i before A steps.
				increasing = true;
				
				return super.i(event, touchX, touchY, pointer, btn);
			}
			
			@Override
			public void k(InputEvent event, float touchX, float touchY, int pointer, int btn) {
				increasing = false;
				holdTimer = 0;
				super.k(event, touchX, touchY, pointer, btn);
			}

			@Override
			public void l(InputEvent event, float touchX, float touchY) {}
		});
		
		increaseButton.q(new ClickListener() {
			@Override
			public boolean i(InputEvent event, float touchX, float touchY, int pointer, int btn) {
				decreasing = true;
				return super.i(event, touchX, touchY, pointer, btn);
			}
			
			@Override
			public void k(InputEvent event, float touchX, float touchY, int pointer, int btn) {
				decreasing = false;
				holdTimer = 0;
				super.k(event, touchX, touchY, pointer, btn);
			}

			@Override
			public void l(InputEvent event, float touchX, float touchY) {}
		});
		
		cancelButton.C0(this.T() - (cancelButton.T() / 2) - 15, 0);
		cancelButton.L0(Touchable.enabled);
		this.c2().W0(cancelButton);
		
		cancelButton.q(new ClickListener() {
			public void l(InputEvent event, float x, float y) {
				game.updateProgressBar();
				BetDialog.this.m0();
			}
		});
	}
	
	@Override
	public void A(Batch batch, float parentAlpha) {
		// Example: price 50, 200 coins, betCount 3. 50 * 4 = 200 fits, so betCount becomes 4 and
		// the total reads 200. Next, 250 exceeds 200, so nothing changes, but holdTimer is still
		// zeroed and the check repeats every 0.15 while the flag stays set.
		if(increasing && holdTimer >= 0.15f) {
			if(coinWidget.getPrice() * (betCount + 1) <= game.playerData.getCoins()) {
				game.updateProgressBar();
				betCount += 1;
				plusLabel.g1("+" + betCount);
				plusLabel.d();
				plusLabel.C0(coinWidget.T() - plusLabel.T() - 30, 25);
				totalLabel.g1((coinWidget.getPrice() * betCount) + "");
				totalLabel.d();
				coinGroup.J0(coinIcon.T() + totalLabel.T() + 120, coinIcon.H());
			}
			holdTimer = 0;
		}
		if(decreasing && holdTimer >= 0.15f) {
			// betCount - 1 > 0 keeps the count at 1 or more, so from 1 this check changes nothing.
			if(betCount - 1 > 0) {
				game.updateProgressBar();
				betCount -= 1;
				plusLabel.g1("+" + betCount);
				plusLabel.d();
				plusLabel.C0(coinWidget.T() - plusLabel.T() - 30, 25);
				totalLabel.g1((coinWidget.getPrice() * betCount) + "");
				totalLabel.d();
				coinGroup.J0(coinIcon.T() + totalLabel.T() + 120, coinIcon.H());
			}
			holdTimer = 0;
		}
		// The base draw runs after the stepping, so label changes made above show in this same
		// call.
		super.A(batch, parentAlpha);
	}
	
	@Override
	public boolean m0() {
		isShowing = false;
		game.enableHardMode();
		return super.m0();
	}
	
	public int getBetCount() {
		return betCount;
	}
	
	@Override
	public void n(float delta) {
		holdTimer += delta;
		super.n(delta);
	}

}
