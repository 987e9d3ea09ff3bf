/*
 * Draws a meter from three sprites (back, fill and outline), passing value/maxValue to the fill
 * sprite and tinting it with a colour derived from that fraction. The constructor loads the
 * textures and passes the back sprite's w() and q() to J0. l0 re-applies U() and W() to all three
 * sprites, and setValue keeps value within [0, maxValue]. The inner HslColor converts a Color to
 * hue, saturation and lightness so draw can force lightness to 0.5 before converting back.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class MeterWidget extends Actor { 
	private Sprite backSprite;
	private Sprite fillSprite;
	private Sprite outlineSprite;
	private Game game;
	private float maxValue;
	private float value;

	public MeterWidget(Game game, float x, float y, float value, float maxValue) {
		this.game = game;
		this.maxValue = maxValue;
		// Stored unclamped; only setValue clamps.
		this.value = value;
		
		backSprite = new Sprite(game.componentRegistry.D("data/common/meter_back.png", Texture.class));
		fillSprite = new Sprite(game.componentRegistry.D("data/common/meter_fill.png", Texture.class));
		outlineSprite = new Sprite(game.componentRegistry.D("data/common/meter_outline.png", Texture.class));

		C0(x, y);
		J0(backSprite.w(), backSprite.q());
		L0(Touchable.disabled);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (e0()) {
			backSprite.o(batch);
			fillSprite.K(1, value/maxValue);
			
			Color c = new Color(Color.t);
			// For a fraction f, the channels read as r, g, b by rgbToHsl become (1-f, f, 0): value
			// 25 of 100 gives (0.75, 0.25, 0). That converts to hue 1/18 and saturation 1, and
			// forcing lightness to 0.5 gives RGB (1, 1/3, 0), pushing the largest channel to full.
			c.a = (float)(1.0f - (value/maxValue));
			c.b = (float)(value/maxValue);
			c.c = 0;
			
			HslColor h = new HslColor(c);
			h.lightness = 0.5f;
			c = h.toRgb();
			
			fillSprite.E(c);
			
			fillSprite.o(batch);
			outlineSprite.o(batch);
		}
	}
	
	/**
	 * With maxValue 0, float division gives Infinity, or NaN when value is also 0.
	 */
	public float getFraction() {
		return value/maxValue;
	}
	
	public float getValue() {
		return value;
	}

	
	public boolean isFull() {
		return value >= maxValue;
	}
	
	/**
	 * Clamps into [0, maxValue]: 150 with maxValue 100 stores 100 and -5 stores 0, so isFull
	 * becomes true exactly at maxValue.
	 */
	public void setValue(float newValue) {
		if (newValue > maxValue) {
			newValue = maxValue;
		} else if (newValue < 0) {
			newValue = 0;
		}

		this.value = newValue;
	}
	
	@Override
	protected void l0() {
		super.l0();

		backSprite.H(U(), W());
		fillSprite.H(U(), W());
		fillSprite.F(fillSprite.w()/2, 0);
		outlineSprite.H(U(), W());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}
	
	public class HslColor {
		public float hue;
		public float saturation;
		public float lightness;
		
		private float alpha;
		
		public HslColor(Color rgbColor) {
			Vector3 hslSpecificVector3 = rgbToHsl(rgbColor);
			hue = hslSpecificVector3.a;
			saturation = hslSpecificVector3.b;
			lightness = hslSpecificVector3.c;
			alpha = rgbColor.d;
		}
		
		private float hueToRgb(float p, float q, float t) {
			// t is wrapped by at most one step into [0, 1]. The ramp then rises below 1/6, holds
			// at q up to 1/2, falls until 2/3 and stays at p after that.
			if (t < 0.0f) {
				t += 1.0f;
			}
			
			if (t > 1.0f) {
	        	t -= 1.0f;
			}

			if (t < 1.0f / 6.0f) {
	            return p + (q - p) * 6.0f * t;
			}
				
			if (t < 1.0f / 2.0f) {
				return q;
			}
			
			if (t < 2.0f / 3.0f) {
				return p + (q - p) * (2.0f / 3.0f - t) * 6.0f;
			}
			
			return p;
		}
		
		private Vector3 rgbToHsl(Color rgbColor) {
			float r = rgbColor.a;
			float g = rgbColor.b;
			float b = rgbColor.c;
			// Strict comparisons send ties to g or b. The hue branch below uses the same tests, so
			// the chosen max and the hue formula agree.
			float max = r > g && r > b ? r : g > b ? g : b;
			float min = r < g && r < b ? r : g < b ? g : b;

			float h, s, l = (max + min) / 2.0f;

			if (max == min) {
				h = s = 0.0f;
			} else {
	            float d = max - min;
	            // The saturation divisor depends on which side of 0.5 the lightness falls. Hue is
	            // later divided by 6 to fit into [0, 1).
	            s = l > 0.5f ? d / (2.0f - max - min) : d / (max + min);

	            if (r > g && r > b) {
	            	h = (g - b) / d + (g < b ? 6.0f : 0.0f);
	            } else if (g > b) {
	            	h = (b - r) / d + 2.0f;
	            } else {
	            	h = (r - g) / d + 4.0f;
	            }
	            h /= 6.0f;
			}

			return new Vector3(h, s, l);
		}
		
		public Color toRgb() {
			float r, g, b;

			if (saturation == 0.0f) {
				r = g = b = lightness; // achromatic
			} else {
	            float q = lightness < 0.5f ? lightness * (1.0f + saturation) : lightness + saturation - lightness * saturation;
	            float p = 2.0f * lightness - q;
	            // Red and blue sample the hue offset by +1/3 and -1/3; alpha is carried over
	            // unchanged from the source colour.
	            r = hueToRgb(p, q, hue + 1.0f / 3.0f);
	            g = hueToRgb(p, q, hue);
	            b = hueToRgb(p, q, hue - 1.0f / 3.0f);
	        }

	        return new Color(r, g, b, alpha);
	    }
	}
}
