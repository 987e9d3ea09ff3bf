/*
 * A scrolling panel that lists the entries of game.pendingScreens. Each row holds a framed profile
 * picture with a rank badge, a name, level and score block, and a slot showing either a gift
 * button or a cooldown countdown. rebuildList sorts the entries with a DepthComparator, clears the
 * per-row arrays and the list table, then refills them so that index i in giftButtons, giftTimers,
 * rows, rewardSlots and statusSlots refers to entry i. The gift and timer listeners capture that
 * index, so pendingScreens must keep that order until the next rebuild. Closing through the close
 * button or m0 clears isShowing and notifies the game.
 */
package app.game;

import com.badlogic.gdx.Gdx;

public class FriendsListPanel extends i3.e0_2 {

	private Game game;
	public boolean isShowing;
	private i3.o_2 skin;
	public ImageButton closeButton;
	public i3.t_2 allFacebookLabel;
	public i3.t_2 yourFriendsLabel;
	public i3.t_2 inviteFriendsLabel;
	private k2.n_2 whitePixel;
	private k2.p_2 whiteTexture;
	public i3.r_2 listTable;

	public k3.c_2<ImageButton> giftButtons = new k3.c_2<ImageButton>();
	public k3.c_2<CountdownLabel> giftTimers = new k3.c_2<CountdownLabel>();
	public k3.c_2<i3.r_2> rows = new k3.c_2<i3.r_2>();
	public k3.c_2<i3.f_2> rewardSlots = new k3.c_2<i3.f_2>(); //gift button or cooldown timer is displayed here
	public k3.c_2<i3.f_2> statusSlots = new k3.c_2<i3.f_2>(); //gifting status is displayed here
	public k3.c_2<i3.j_2> labels = new k3.c_2<i3.j_2>();
	private DepthComparator friendComparator = new DepthComparator();
	public i3.m_2 scrollPane;

	/**
	 * Only MODE_FRIENDS changes the list: the invite label is appended only in that mode.
	 */
	public static final Integer MODE_FRIENDS = 0;
	public static final Integer MODE_ALL = 1;
	public int mode = MODE_FRIENDS;

	public static z2.n_2 centerOf(g3.d_2 actor) {
		return actor.h0(new z2.n_2(0, 0));
	}

	public FriendsListPanel(Game game, String title, i3.o_2 skin, String styleName) {
		super(title, skin, styleName);
		g2(false);

		this.game = game;
		this.skin = skin;

		closeButton = new ImageButton(this.game, "btnBlank1", "imgBtnCancel", false, k2.b_2.e);
		closeButton.F0(0.4f);
		inviteFriendsLabel = new i3.t_2(this.game.gestureHandler.f("inviteFriends"), skin, "default");
		inviteFriendsLabel.x0(100f);

		yourFriendsLabel = new i3.t_2(this.game.gestureHandler.f("yourFriends"), skin, "default");
		yourFriendsLabel.x0(100f);

		allFacebookLabel = new i3.t_2(this.game.gestureHandler.f("allFacebook"), skin, "default");
		allFacebookLabel.x0(100f);

		// whitePixel backs the highlight background, and whiteTexture is built from it on the
		// first highlighted row and then reused across rebuilds.
		whitePixel = new k2.n_2(1, 1, k2.n_2.c_2.RGBA8888);
		whitePixel.m0(k2.n_2.a_2.None);
		whitePixel.d0(1, 1, 1, 0.10f);
		whitePixel.B();

		listTable = new i3.r_2();
		// The list is built before the scroll pane wraps listTable, so the pane starts out with
		// its rows already present.
		rebuildList();

		scrollPane = new i3.m_2(listTable, skin, "default");
		scrollPane.x0(200f);
		scrollPane.W1(true, false);
		H1().s(0f);
		X1().d(2).f().h();
		z1(scrollPane);

		X1().b().a(1).m(100f);
		z1(yourFriendsLabel).a(16);
		z1(allFacebookLabel).a(8);
		d();
		closeButton.C0(T() - closeButton.T() / 2f - 15f, 0f);
		closeButton.L0(g3.p_2.enabled);
		c2().W0(closeButton);

		// Closing goes through m0, so isShowing and the game's dialog-closed callback are handled
		// in one place.
		closeButton.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 button, float x, float y) {
				game.playClickSound();
				FriendsListPanel.this.m0();
			}
		});
	}

	public void rebuildList() {

		// Sorting comes before the rows are built, so row order and every array index follow the
		// sorted order; the gift listener later looks up pendingScreens by that same index.
		game.pendingScreens.sort(friendComparator);

		// The arrays are cleared before appending because each row reads its own controls back
		// through peek() while it is built, and later through its captured index.
		giftButtons.clear();
		rows.clear();
		rewardSlots.clear();
		giftTimers.clear();
		statusSlots.clear();
		listTable.d1();
		// Each pass appends exactly one element to each of the five per-row arrays, which keeps
		// their indices matched.
		for (int i = 0; i < game.pendingScreens.b; i++) {
			rows.a(new i3.r_2());
			rows.peek().S1(0f);
			listTable.X1().g();
			g3.h_2 background = new g3.h_2();
			i3.g_2 backFrame = new i3.g_2(game.componentRegistry.D("data/common/FBPicFrame.png", k2.p_2.class));
			// The badge receives the row index after sorting.
			g3.d_2 rank = new RankBadge(game, i);
			background.J0(backFrame.T(), backFrame.H());
			g3.d_2 profilePicture = new FacebookProfilePicture(game, game.pendingScreens.get(i).getPictureId());
			// The picture is offset by 50 on each axis from half the frame's T() and H(); with 200
			// for both, it is placed at 50, 50.
			profilePicture.C0(backFrame.T() / 2f - 50f, backFrame.H() / 2f - 50f);
			rank.C0(5f, backFrame.H() - rank.H() - 10f);
			background.W0(profilePicture);
			background.W0(backFrame);
			background.W0(rank);
			rows.peek().z1(background).y().w(10f);

			i3.b0_2 playerTable = new i3.b0_2();
			i3.j_2 playerName = new i3.j_2(game.pendingScreens.get(i).getName(), skin, "default");
			playerName.N0(300f);
			playerTable.N0(playerName.T());
			playerTable.W0(playerName);
			i3.j_2 score = new i3.j_2(game.pendingScreens.get(i).getScore() + " SP", skin, "small");
			playerTable.W0(new i3.j_2(game.gestureHandler.f("LEVEL") + " " + game.getLevelForScore(game.pendingScreens.get(i).getScore()), skin, "small"));
			playerTable.W0(score);
			playerTable.C1();
			playerTable.z1(8);
			playerTable.d();

			rows.peek().z1(playerTable).o().w(20f).D(300f);

			rewardSlots.a(new i3.f_2());


			giftButtons.a(new ImageButton(game, "btnBlank1", "imgBtnGift", false, k2.b_2.e));
			giftButtons.peek().F0(0.65f);
			giftButtons.peek().x0(giftButtons.peek().H() * giftButtons.peek().P());
			giftButtons.peek().N0(giftButtons.peek().T() * giftButtons.peek().O());
			// A boxed copy of i for the anonymous listeners, so each listener keeps its own row's
			// index rather than the loop variable.
			final Integer slotIndex = i;
			giftButtons.peek().q(new j3.e_2() {
				@Override
				public void l(g3.i_2 button, float x, float y) {
					game.playClickSound();
					Gdx.app.a("Gift", game.pendingScreens.get(slotIndex).getUserId());
					// The button is set to g3.p_2.disabled before sendGift, and only the timer
					// listener sets it back to enabled.
					giftButtons.get(slotIndex).L0(g3.p_2.disabled);
					game.giftSender.sendGift(slotIndex);
				}
			});
			giftTimers.a(new CountdownLabel(game, game.pendingScreens.get(i).getLastGiftTime(), game.getCooldownMs()));
			giftTimers.peek().q(new j3.d_2() {
				@Override
				public void b(j3.d_2.a_2 event, g3.d_2 actor) {
					// once the cooldown has run out, the timer is replaced by the gift button
					if (giftTimers.get(slotIndex).getRemaining() <= 0
						&& giftTimers.get(slotIndex).isRunning()
						&& game.pendingScreens.get(slotIndex).isGiftingActive()) {
						// All three conditions must hold for the swap, and stop() at the end
						// clears isRunning, so the swap happens once; while gifting is inactive
						// the timer stays in place.
						giftTimers.get(slotIndex).m0();
						statusSlots.get(slotIndex).d1();
						rewardSlots.get(slotIndex).W0(giftButtons.get(slotIndex));
						giftButtons.get(slotIndex).L0(g3.p_2.enabled);
						giftTimers.get(slotIndex).stop();
					}
				}
			});

			statusSlots.a(new i3.f_2());
			Gdx.app.a("refresh", game.pendingScreens.get(i).getName() + "=" + game.pendingScreens.get(i).getLastGiftTime());
			// Milliseconds left on the cooldown: a last gift 1000 ms ago with a 5000 ms cooldown
			// gives 4000, so the timer branch is taken.
			long cdRemaining = game.pendingScreens.get(i).getLastGiftTime() + game.getCooldownMs() - System.currentTimeMillis();
			// Rows whose gifting is not active get neither a button nor a timer, so both slots
			// stay empty.
			if (game.pendingScreens.get(i).isGiftingActive()) {

				// The button is shown only when the cooldown has ended and the user id is
				// non-empty; otherwise the status label and a started timer fill the two slots.
				if (cdRemaining <= 0 && !game.pendingScreens.get(i).getUserId().equals("")) {
					rewardSlots.peek().W0(giftButtons.peek());
				} else {
					i3.j_2 statusLabel = new i3.j_2(game.gestureHandler.f("giftAgainIn"), game.tileRenderer, "small");
					statusLabel.X0(true);
					statusLabel.c1(1);
					statusSlots.peek().W0(statusLabel);
					giftTimers.peek().start();
					rewardSlots.peek().W0(giftTimers.peek());
				}
			}

			i3.r_2 actionTable = new i3.r_2();
			actionTable.X1();
			actionTable.z1(statusSlots.peek());
			actionTable.X1();
			actionTable.z1(rewardSlots.peek());
			rows.peek().z1(actionTable).b().D(giftButtons.peek().T());

			if (!game.pendingScreens.get(i).canReceiveGifts()) {
				giftButtons.peek().m0();
				giftTimers.peek().m0();
			}
			// Only a highlight value of exactly 1 gives the row the shared whiteTexture
			// background.
			if (game.pendingScreens.get(i).getHighlight() == 1) {
				if (whiteTexture == null) {
					whiteTexture = new k2.p_2(whitePixel);
				}
				rows.peek().Y1(new j3.n_2(new l2.t_2(whiteTexture)));
			}

			listTable.z1(rows.peek()).i();

		}

		// The message is added when there is at most one entry, so a list holding a single entry
		// also shows it.
		if (game.pendingScreens.b <= 1) {
			i3.j_2 label = new i3.j_2(game.gestureHandler.f("noFriendsArePlaying"), skin, "default");
			listTable.X1().g().d(3).a(1);
			listTable.z1(label);
		}
		listTable.X1().g().d(3).b().a(1).m(100f);
		if (mode == FriendsListPanel.MODE_FRIENDS) listTable.z1(inviteFriendsLabel);
		listTable.d();
	}

	@Override
	public boolean m0() {

		isShowing = false;
		game.onDialogClosed();
		return super.m0();
	}

}
