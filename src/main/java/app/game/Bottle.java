/*
 * Holds a bottle in one of three numbered states, each paired with its own image, and sizes itself
 * and its bounds from the corked image. A calls o(b) on the image for the current state. setState
 * calls E on the open or close sound when the state moves between empty and corked. l0 and n pass
 * this object's U(), W() and N() to all three images.
 */
package app.game;

public class Bottle extends g3.d_2 {
	private LevelScreen game;
	private l2.o_2 emptyImage;
	private l2.o_2 corkedImage;
	private l2.o_2 messageCorkedImage;
	private f2.b_2 openSound;
	private f2.b_2 closeSound;
	
	/**
	 * 1 selects emptyImage, 2 corkedImage and 3 messageCorkedImage; any other value gives A
	 * nothing to call.
	 */
	private int state;
	/**
	 * l0 replaces this object on each call, so a reference taken earlier from getBounds keeps the
	 * old values.
	 */
	z2.m_2 bounds;
	
	public Bottle(LevelScreen game,int state) {
		this.game = game;
		this.state = state;
		emptyImage = new l2.o_2(this.game.componentRegistry.D("data/bottle/bottle.png",k2.p_2.class));
		corkedImage = new l2.o_2(this.game.componentRegistry.D("data/bottle/bottle_corked.png",k2.p_2.class));
		messageCorkedImage = new l2.o_2(this.game.componentRegistry.D("data/bottle/bottle_message_corked.png",k2.p_2.class));
		openSound = this.game.componentRegistry.D("data/sound/bottle_open.ogg",f2.b_2.class);
		closeSound = this.game.componentRegistry.D("data/sound/bottle_close.ogg",f2.b_2.class);
		t0(U(),W(),corkedImage.w(),corkedImage.q());
		bounds = new z2.m_2(U(),W(),corkedImage.w(),corkedImage.q());;
		L0(g3.p_2.enabled);
	}
	
	public void A(l2.b_2 b,float delta) {
		switch(state) {
		case 1:
			emptyImage.o(b);
			break;
		case 2:
			corkedImage.o(b);
			break;
		case 3:
			messageCorkedImage.o(b);
			break;
		}
	}
	
	public z2.m_2 getBounds() {
		return bounds;
	}
	
	public void setState(int state) {
		// Sound only on 2 to 1 (open) or on 1 to 2 or 3 (close); for example, 3 to 1 or 2 to 3
		// changes state with no sound.
		if(this.state == 2 && state ==1) {
			openSound.E(game.settings.getSoundVolume());
		}else if(this.state == 1 && (state ==2||state==3)) {
			closeSound.E(game.settings.getSoundVolume());
		}
		this.state = state;
	}
	
	protected void l0() {
		super.l0();
		this.emptyImage.H(U(), W());
		this.corkedImage.H(U(), W());
		this.messageCorkedImage.H(U(), W());
		
		this.t0(U(), W(), corkedImage.w(), corkedImage.q());
		bounds = new z2.m_2(U(),W(),corkedImage.w(),corkedImage.q());
		
	}
	
	public void n(float delta) {
		super.n(delta);
		emptyImage.I(N());
		corkedImage.I(N());
		messageCorkedImage.I(N());
	}
	
}
