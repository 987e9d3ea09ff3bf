/*
 * A label centred on a given point that gets an h3.o_2.n action of (0, 20) over 1.5 seconds plus
 * lifeAction, whose i override calls m0 on lifeAction.b(). The score constructors build the text
 * as "+N SP", so 25 gives "+25 SP", and by default call E on game.warningSound.
 */
package app.game;

public class ScorePopup extends i3.j_2 {
	
	h3.p_2 lifeAction;
	
	private LevelScreen game;
	
	public ScorePopup(LevelScreen game,String text,float x,float y,String style) {
		super(text,game.tileRenderer,style);
		this.game = game;
		// Half of T() and H() is subtracted from x and y, so the given point lands in the middle
		// of those extents.
		C0(x-T()/2,y-H()/2);
		lifeAction = new h3.p_2() {
			@Override
			public void i() {
				super.i();
				lifeAction.b().m0();
			}
		};
		
		lifeAction.n(0);
		lifeAction.j(1.5f);
		lifeAction.k(z2.e_2.y);
		
		this.o(h3.o_2.n(0f,20f,1.5f,z2.e_2.z));
		this.o(lifeAction);
	}
	
	/**
	 * Defaults playSound to true.
	 */
	public ScorePopup(LevelScreen game,Integer score,float x,float y,String style) {
		this(game,score,x,y,style,true);
	}
	
	public ScorePopup(LevelScreen game,Integer score,float x,float y,String style,boolean playSound) {
		super("+"+score+" SP",game.tileRenderer,style);
		
		C0(x-T()/2,y-H()/2);
		lifeAction = new h3.p_2() {
			@Override
			public void i() {
				super.i();
				lifeAction.b().m0();
			}
		};
		
		lifeAction.n(0);
		lifeAction.j(1.5f);
		lifeAction.k(z2.e_2.y);
		
		this.o(h3.o_2.n(0f,20f,1.5f,z2.e_2.z));
		this.o(lifeAction);
		if(playSound)game.warningSound.E(game.settings.getSoundVolume());

	}
}
