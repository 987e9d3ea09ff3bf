package app.game;

public class IconButton extends g3.h_2 {
	public i3.h_2 background;
	public i3.g_2 icon;
	public i3.g_2 lockIcon;
	public BadgeTable bubble;
	private boolean locked = false;
	private LevelScreen game;
	
	public IconButton(LevelScreen game, String bgPatch, String iconPatch, boolean locked, k2.b_2 iconColor) {
		super();
		this.game = game; 
		this.locked = locked;
		
		background = new i3.h_2(game.tileRenderer, bgPatch);
		this.u1(true);
		
		this.W0(background);
			
		// With an empty iconPatch, icon stays null, and setIcon and setIconColor must not be
		// called.
		if (iconPatch.equals("") == false) {
			icon = new i3.g_2(game.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k(iconPatch));
			icon.L0(g3.p_2.disabled);
			icon.v0(iconColor);
			icon.C0(background.T()/2 - icon.T()/2, background.H()/2 - icon.H()/2);
			this.W0(icon);
		}
		
		if (locked) {
			lockIcon = new i3.g_2(game.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k("imgBtnLock"));
			lockIcon.L0(g3.p_2.disabled);
			lockIcon.C0(background.T()/2 - lockIcon.T()/2, background.H()/2 - lockIcon.H()/2);
			this.W0(lockIcon);
		}

		this.J0(background.T(), background.H());
	}
	
	@Override
	public void A(l2.b_2 batch, float parentAlpha) {
		// parentAlpha is replaced by 1.0f.
		super.A(batch, 1.0f);
	}
	
	public void setIcon(String patch) {
		l2.o_2 sprite = new l2.o_2(game.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k(patch));
		icon.b1(new j3.m_2(new l2.o_2(sprite)));
	}
	
	public void setBubbleText(String notification) {
		// Any earlier bubble is removed first, so at most one is attached by this method.
		if (bubble != null && bubble.b0()) {
			bubble.m0();
		}
		bubble = new BadgeTable(game, notification);
		bubble.L0(g3.p_2.disabled);
		this.W0(bubble);
		// The bubble's right edge sits at x 130.
		bubble.C0(130.0f - bubble.T(), 100.0f);
		bubble.U0();
	}
	
	public void setIconColor(k2.b_2 color) {
		icon.v0(color);
	}
}
