/*
 * Draws a campfire's log animation as one actor, choosing the frame from the current intensity
 * rather than from elapsed time. The constructor loads the log and fire atlases and a sound
 * through componentRegistry and fixes the actor's bounds. setIntensity changes the value that A
 * reads on its next call.
 */
package app.game;

import f2.Sound;
import g3.Actor;
import g3.Touchable;
import k2.Color;
import l2.Animation;
import l2.Batch;
import l2.TextureAtlas;
import l2.TextureRegion;
import z2.Rectangle;

public class CampfireFire extends Actor {
	private TextureAtlas logsAsset;
	private Animation<TextureRegion> logsAnimation;
	private float elapsed;
	private Game game;
	private float intensity;
	float frameTime;
	float frameStep;
	private TextureAtlas fireAsset;
	private Animation<TextureRegion> fireAnimation;
	float logsX;
	float logsY;
	float logsWidth;
	float logsHeight;
	float fireX;
	float fireY;
	float fireWidth;
	float fireHeight;
	private Sound increaseSound;
	private Color tint;
	public Rectangle bounds;
	
	public CampfireFire(Game game, Color tint, float intensity, float density) {
		elapsed = 0;
		frameTime = 0;
		frameStep = 0.05f;
		this.game = game;
		this.tint = tint;
		this.intensity = intensity;
		// The constructor clamps negative intensity to 0. setIntensity does not clamp, so A
		// handles that case instead.
		if(this.intensity < 0) {
			this.intensity = 0;
		}
		this.F0(density);
		logsAsset = game.componentRegistry.D("data/fire/campfireLogs.txt", TextureAtlas.class);
		logsAnimation = new Animation<TextureRegion>(0.2f, logsAsset.l());
		logsX = U();
		logsY = W();
		logsWidth = logsAsset.l().get(0).c() * density;
		logsHeight = logsAsset.l().get(0).b() * density;
		A0(4);
		
		t0(logsX, logsY, logsWidth, logsHeight);
		L0(Touchable.enabled);
				
		increaseSound = game.componentRegistry.D("data/sound/fire_increase.ogg", Sound.class);
		
		fireAsset = game.componentRegistry.D("data/fire/fire.txt", TextureAtlas.class);
		fireAnimation = new Animation<TextureRegion>(0.083333333f, fireAsset.l());
		fireX = U();
		fireY = W();
		fireWidth = fireAsset.l().get(0).c() * density;
		fireHeight = fireAsset.l().get(0).b() * density;
		A0(4);
		
		this.t0(0, 0, logsAsset.l().get(0).c(), logsAsset.l().get(0).b() * 2);
		this.J0(logsAsset.l().get(0).c(), logsAsset.l().get(0).b() * 2);
		
		bounds = new Rectangle(fireX, fireY, fireAsset.l().get(0).c(), fireAsset.l().get(0).b());

		L0(Touchable.enabled);
	}

	@Override
	public void A(Batch batch, float parentAlpha) {
		// The batch Color is saved here and restored after the draw, so later draws do not keep
		// this actor's adjusted color.
		Color previousColor = batch.y();
		Color newColor = this.F().e();
		newColor.d *= parentAlpha;
		batch.L(newColor);
		// frameTime is intensity plus or minus 0.01. Exactly 0.15f gives 0.14, and 0.5 gives 0.51.
		// A value of -0.5 set through setIntensity gives -0.49, which the check below turns into
		// 0.1.
		if(this.intensity == 0.15f) {
			this.frameStep = -0.01f;
		} else {
			this.frameStep = 0.01f;
		}
		this.frameTime = this.intensity + this.frameStep;
		if(this.frameTime <= 0) {
			this.frameTime = 0.1f;
		}
		// frameTime, not elapsed, is what logsAnimation.b receives, so the log frame depends on
		// intensity alone.
		TextureRegion logsRegion = logsAnimation.b(this.frameTime, false);
		float regionWidth = logsAsset.l().get(0).c();
		float regionHeight = logsAsset.l().get(0).b();
		batch.p(logsRegion, U(), W(), regionWidth / 2, regionHeight / 2, regionWidth, regionHeight, this.O(), this.P(), 0);
		batch.L(previousColor);
	}
	
	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}

	@Override
	protected void l0() {
		super.l0();
	}
	

	@Override
	public void n(float delta) {
		super.n(delta);
		this.elapsed += delta;
	}

	@Override
	public void v0(Color color) {
		// tint follows every color passed to v0.
		super.v0(color);
		tint = color;
	}
}
