/*
 * Joins a CampfireFire and a FireActor into one campfire group and keeps a light Polygon lined up
 * with the fire. The heat setters pass one value to both children. Each n call recomputes the
 * polygon's placement from the fire and from the values of this group and of L().
 */
package app.game;

import g3.Group;
import g3.Touchable;
import k2.Color;
import x2.ShapeRenderer;
import z2.Polygon;
import z2.Vector2;

public class CampfireGroup extends Group {
	private Game game;
	private CampfireFire fire;
	private FireActor logs;
	private Polygon light;
	private Vector2 offset = new Vector2();
	private ShapeRenderer glow;
	
	public CampfireGroup(Game game, float fireIntensity, float density) {
		this(game, 0, 0, Color.e, fireIntensity, density);
	}
	
	public CampfireGroup(Game game, float x, float y, Color color, float fireIntensity, float density) {
		this.game = game;
		// Both children are built with 1.0f, so density reaches only this group, through F0.
		fire = new CampfireFire(this.game, color, fireIntensity, 1.0f);
		fire.C0(0, 0);
		fire.z0(fire.T() / 2, 155f / fire.H());
		logs = new FireActor(this.game, Color.e, fireIntensity, 1.0f);
		logs.C0(30, 155);
		this.W0(fire);
		this.W0(logs);
		
		light = this.game.createPolygon(0, 0, fire.T(), fire.H());
		light.h(fire.J(), fire.K());
		
		// The children are shifted left by half of the fire's T() only after the polygon is built,
		// so the polygon's origin comes from the unshifted fire.
		fire.C0(fire.U() - fire.T() / 2, -155);
		logs.C0(logs.U() - fire.T() / 2, 0);
		this.F0(density);
		this.C0(x, y);
		this.J0(fire.T() * this.O(), fire.H() * this.P());
		this.v0(color);
		this.L0(Touchable.enabled);
		glow = this.game.getShapeRenderer();
	}
	
	@Override
	public void n(float delta) {
		super.n(delta);
		
		offset = fire.h0(new Vector2(fire.J(), fire.K()));
		// The N values of this group and L() are added, and their O and P values are multiplied.
		light.i(offset.a - fire.J(), offset.b - fire.K());
		light.j(this.N() + this.L().N());
		light.k(this.O() * this.L().O(), this.P() * this.L().P());
	}
	
	@Override
	public void v0(Color color) {
		super.v0(color);
		
		for(int i = 0; i < this.k1().b; i++) {
			this.k1().get(i).v0(color);
		}
	}
	
	public Polygon getLight() {
		return light;
	}
	
	public float getHeat() {
		return logs.getHeat();
	}
	
	public void setLogHeat(float heat) {
		logs.setHeat(heat);
		fire.setIntensity(heat);
	}
	
	public void setFireHeat(float heat) {
		logs.setHeatRaw(heat);
		fire.setIntensity(heat);
	}
}
