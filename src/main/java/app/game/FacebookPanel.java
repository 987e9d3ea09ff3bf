package app.game;

/**
 * Opening the panel shows an unread badge from isRead() on game.activeRenderers; updateInboxBadge
 * repeats the same count and takes the badge off when nothing is unread.
 */
public class FacebookPanel extends i3.e0_2 {
	
	private Game game;
	public i3.h_2 leaderboardsButton;
	public i3.h_2 facebookLogoutButton;
	public i3.h_2 facebookShareButton;
	public ImageButton cancelButton;
	public ImageButton inboxButton;
	public i3.t_2 friendsLabel;
	
	public FacebookPanel(Game game, String title, i3.o_2 skin, String styleName) {
		super(title, skin, styleName);
		g2(false);

		this.game = game;
		
		leaderboardsButton = new i3.h_2(skin, "btnLeaderboards");
		facebookLogoutButton = new i3.h_2(skin, "btnFacebookLogout");
		facebookShareButton = new i3.h_2(skin, "btnFacebookShare");
		cancelButton = new ImageButton(this.game, "btnBlank1", "imgBtnCancel", false, k2.b_2.e);
		cancelButton.F0(0.4f);
		inboxButton = new ImageButton(this.game, "btnBlank1", "imgBtnInbox", false, k2.b_2.e);
		int unread = 0;
		// Counts entries whose isRead() is false. The same loop is in updateInboxBadge, so keep
		// both in step.
		for (int i = 0; i < this.game.activeRenderers.b; i++) {
			if (!this.game.activeRenderers.get(i).isRead()) unread++;
		}
		// The bubble text is only set for a count above zero.
		if (unread > 0) {
			inboxButton.setBubbleText(unread+"");
		}
		friendsLabel = new i3.t_2("Friends Leaderboard", skin, "default");
		friendsLabel.x0(100f);
		friendsLabel.U1(55f);
		
		X1();
		z1(leaderboardsButton);
		
		z1(inboxButton);
		X1().d(2).b().a(1);
		z1(facebookShareButton);
		
		X1().d(2).b().a(1);
		z1(facebookLogoutButton);

		d();
		// x is T() minus half the button's T() minus 15; for 400 and 60 that is 400 - 30 - 15 =
		// 355.
		cancelButton.C0(T() - cancelButton.T()/2f - 15f, 0f);
		cancelButton.L0(g3.p_2.enabled);
		c2().W0(cancelButton);

		cancelButton.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 button, float x, float y) {
				game.playClickSound();
				// This calls the m0 override below, so game.onDialogClosed() runs on every close
				// from this button.
				FacebookPanel.this.m0();
			}
		});

	}

	public void updateInboxBadge() {
		int unread = 0;
		for (int i = 0; i < this.game.activeRenderers.b; i++) {
			if (!this.game.activeRenderers.get(i).isRead()) unread++;
		}
		if (unread > 0) {
			inboxButton.setBubbleText(unread+"");
		}
		else if (inboxButton.bubble != null) {
			inboxButton.bubble.remove();
		}
	}
	
	@Override
	public boolean m0() {
		isShowing = false;
		game.onDialogClosed();
		return super.m0();
	}
	
	public boolean isShowing;
	
}
