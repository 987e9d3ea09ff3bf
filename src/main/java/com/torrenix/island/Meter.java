/*
 * Draws a vertical gauge from three stacked sprites: a back, a fill scaled by value over maxValue,
 * and an outline. The fill colour runs from red when empty to green when full. The constructor
 * loads the textures and sizes the actor to the back sprite, positionChanged moves all three
 * sprites together, and setValue clamps input to 0 through maxValue. The inner HSL class converts
 * the blended colour to hue, saturation and lightness and back, so draw can force lightness to 0.5
 * before tinting.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Meter extends Actor {

    // region Fields

    private IslandGame game;

    private Sprite meterBack;
    private Sprite meterFill;
    private Sprite meterOutline;

    private float value;
    private float maxValue;

    // endregion

    // region Constructor

    public Meter(final IslandGame game, float x, float y, float value, float maxValue) {
        this.game = game;
        this.maxValue = maxValue;
        // The constructor stores value without the clamping that setValue applies.
        this.value = value;

        // default meter texture
        meterBack = new Sprite(game.assetManager.get(
                "data/common/meter_back.png", Texture.class)
        );
        meterFill = new Sprite(game.assetManager.get(
                "data/common/meter_fill.png", Texture.class)
        );
        meterOutline = new Sprite(game.assetManager.get(
                "data/common/meter_outline.png", Texture.class)
        );

        setPosition(x, y);
        // The size comes from the back texture; the fill and outline are drawn at their own
        // texture sizes on top of it.
        setSize(meterBack.getWidth(), meterBack.getHeight());
        setTouchable(Touchable.disabled);
    }

    // endregion

    // region Act

    @Override
    public void act(float delta)
    {
        super.act(delta);
    }

    // endregion

    // region Draw

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(isVisible()) {
            meterBack.draw(batch);
            // Only the height is scaled. With the origin at the bottom centre, the fill rises from
            // the base: value 3 of 4 draws it at 75% height.
            meterFill.setScale(1,
                    value / maxValue);

            Color currentColor = new Color(Color.GREEN);
            // Red falls and green rises linearly with the fill ratio, so 3 of 4 gives r 0.25, g
            // 0.75, b 0.
            currentColor.r = 1.0f - value / maxValue;
            currentColor.g = value / maxValue;
            currentColor.b = 0;
            // value determines amount red

            HSL hsl = new HSL(currentColor);
            // Forcing lightness to 0.5 at full saturation lifts the strongest channel to 1. The
            // 3-of-4 colour (0.25, 0.75, 0) has lightness 0.375 and saturation 1, and comes back
            // as about (0.33, 1, 0).
            hsl.l = 0.5f;
            Color newColor = hsl.toRGB();

            meterFill.setColor(newColor);
            // Order sets the layering: back first, then the fill, then the outline on top.
            meterFill.draw(batch);
            meterOutline.draw(batch);
        }
    }

    // endregion

    // region Getters/Setters

    public float getMaxValue() {
        return maxValue;
    }
    public float getValue() {
        return value;
    }

    public boolean isGreen() {
        // setValue clamps inclusively to maxValue, so a full meter reaches this exactly.
        return value >= maxValue;
    }

    // endregion

    @Override
    public void positionChanged() {
        super.positionChanged();
        meterBack.setPosition(getX(), getY());
        meterFill.setPosition(getX(), getY());
        // The bottom-centre origin anchors the vertical scale in draw to the meter's base; it is
        // recomputed on every move.
        meterFill.setOrigin(meterFill.getWidth() / 2, 0);
        meterOutline.setPosition(getX(), getY());
    }

    public float getPercentage() { return value / maxValue; }

    public void setValue(float value) {
        // Out-of-range input is clamped: with maxValue 100, an input of 150 stores 100 and -5
        // stores 0.
        if(value > maxValue) {
            value = maxValue;
        } else if(value < 0) {
            value = 0;
        }
        this.value = value;
    }

    // HSL class

    public class HSL {
        public float h;
        public float s;
        public float l;
        /**
         * Alpha is copied from the input colour and passed unchanged to toRGB.
         */
        private float a;

        public HSL() {
            this(0.f, 0.f, 0.f, 1.f);
        }

        public HSL(float h, float s, float l, float a) {
            this.h = h;
            this.s = s;
            this.l = l;
            this.a = a;
        }

        public HSL(Color color) {
            Vector3 vec = rgbToHsl(color);
            this.h = vec.x;
            this.s = vec.y;
            this.l = vec.z;
            this.a = color.a;
        }

        private Vector3 rgbToHsl(Color color) {
            float r = color.r;
            float g = color.g;
            float b = color.b;

            // Picks the largest and smallest channel. On ties the ternaries fall through to g or
            // b, which holds the same value.
            float max = (r > g && r > b) ? r : (g > b) ? g : b;
            float min = (r < g && r < b) ? r : (g < b) ? g : b;
            // Lightness is the midpoint of max and min. When max equals min the colour is grey,
            // and hue and saturation are 0.
            float h, s, l = (max + min) / 2.0f;

            if (max == min) {
                h = s = 0.0f; // achromatic
            } else {
                float d = max - min;
                // Saturation divides the spread by a denominator that switches at lightness 0.5,
                // which keeps it within 0 to 1.
                s = (l > 0.5f) ? d / (2.0f - max - min) : d / (max + min);
                if (r > g && r > b) {
                    // Hue is counted in sixths from whichever channel is largest. The red case
                    // adds 6 when g is below b to avoid a negative value, and the division by 6
                    // below maps the result into 0 to 1.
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

        private float hue2rgb(float p, float q, float t) {
            // t is wrapped once into 0 to 1 and then mapped piecewise: a rising ramp below 1/6,
            // flat at q up to 1/2, a falling ramp to 2/3, and p beyond that.
            if (t < 0.0f) t += 1.0f;
            if (t > 1.0f) t -= 1.0f;
            if (t < 1.0f / 6.0f) return p + (q - p) * 6.0f * t;
            if (t < 1.0f / 2.0f) return q;
            if (t < 2.0f / 3.0f) return p + (q - p) * (2.0f / 3.0f - t) * 6.0f;
            return p;
        }

        public Color toRGB() {
            float r, g, b;

            if (s == 0.0f) {
                r = g = b = l; // achromatic
            } else {
                // q and p are the upper and lower channel bounds for this lightness and
                // saturation. Red, green and blue sample the hue shifted by plus a third, zero and
                // minus a third.
                float q = l < 0.5f ? l * (1.0f + s) : l + s - l * s;
                float p = 2.0f * l - q;
                r = hue2rgb(p, q, h + 1.0f / 3.0f);
                g = hue2rgb(p, q, h);
                b = hue2rgb(p, q, h - 1.0f / 3.0f);
            }

            return new Color(r, g, b, a);
        }
    }
}
