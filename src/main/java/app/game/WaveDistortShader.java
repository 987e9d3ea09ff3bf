/*
 * A screen-space shader effect built from screenspace.vert and waveDistort1D.frag, with the
 * uniforms u_amount, u_speed, u_xfreq, u_xoffset, u_time and u_resolution fed from fields of the
 * matching names. Each setter stores its field and then sets the uniform. rebuild sets all of them
 * again, along with u_texture0 at unit 0, so a rebuilt program gets back the current values.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import gfx.ShaderCompiler;
import o3.RenderBatch;
import p3.ShaderBase;
import p3.ShaderRenderable;
import q3.RenderTexture;
import q3.Renderable;
import z2.Vector2;

public class WaveDistortShader extends ShaderBase implements ShaderRenderable {
	private float amount;
	private float speed;
	private float time = 0;
	private float xFreq = 0;
	private float xOffset = 0;
	private Vector2 resolution = new Vector2();
	
	public WaveDistortShader(float amount, float speed, float xFreq, float xOffset) {
		super(ShaderCompiler.compile(
			Gdx.files.a("shaders/screenspace.vert"),
			Gdx.files.a("shaders/waveDistort1D.frag")));
		this.amount = amount;
		this.speed = speed;
		this.xFreq = xFreq;
		this.xOffset = xOffset;
		
	  	rebuild();
	}

	@Override
	public void update(float timeDelta) {
		super.update(timeDelta);

		// Time goes back to 0 instead of passing 20 and then gets this delta, so 19.99 plus 0.02
		// becomes 0.02 rather than 20.01.
		if (time + timeDelta > 20) {
			time = 0;
		}
		setTime(time + timeDelta);
	}

	public void renderShader(RenderBatch batch, RenderTexture input, RenderTexture output) {
		// The input goes to texture unit 0, which matches the u_texture0 value set in rebuild.
		input.getHandle().bind(0);
		draw(batch, output);

	}
	
	public void setAmount(float amount) {
		this.amount = amount;
		setUniformFloat("u_amount", this.amount);
	}

	public void setResolution(float width, float height) {
		this.resolution.p(width, height);
		setUniformVec2("u_resolution", new Vector2(width, height));
	}
	
	public void setSpeed(float speed) {
		this.speed = speed;
		setUniformFloat("u_speed", this.speed);
	}


	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void rebuild() {
		super.rebuild();
		// The uniforms are set between c0 and end on program, and the setters above rely on the
		// same fields, so a rebuild keeps the values set earlier.
		program.c0();
		
		program.z0("u_texture0", 0);
		
		this.setUniformFloat("u_time", time);
		this.setUniformFloat("u_amount", amount);
		this.setUniformFloat("u_speed", speed);
		this.setUniformFloat("u_xfreq", xFreq);
		this.setUniformFloat("u_xoffset", xOffset);
		this.setUniformVec2("u_resolution", new Vector2(resolution.a, resolution.b));
		program.end();
	}

	public void setTime(float time) {
		this.time = time; 
		setUniformFloat("u_time", this.time);
	}

	public void setXFreq(float xFreq) {
		this.xFreq = xFreq; 
		setUniformFloat("u_xfreq", this.xFreq);
	}

	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
		setUniformFloat("u_xoffset", this.xOffset);
	}

	@Override
	public void render(RenderBatch batch, Renderable renderable) {
		// The renderable's texture is the input and its mask is the output target that
		// renderShader draws into.
		this.renderShader(batch, renderable.getTexture(), renderable.getMask());
		
	}

}
