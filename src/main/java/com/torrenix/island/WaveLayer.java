/*
 * Draws one horizontal band of ocean, a crest strip over a solid fill strip, through a distortion
 * effect that makes it ripple. The constructor builds the textures and the effect and applies the
 * weather settings. Each frame, act advances the effect's time. Draw then pauses the caller's
 * batch and captures the two strips into the effect manager's buffers. It applies the wave effect,
 * renders the result to the screen and resumes the batch. The horizontal offset set by the caller
 * shifts the ripple pattern on each draw.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.crashinvaders.vfx.VfxManager;

public class WaveLayer extends Group {
    private IslandGame islandGame;
    private CustomStage parentStage;
    private WaveDistort1DEffect waveEffect;
    public VfxManager vfxManager;

    private float screenWidth, screenHeight;
    private Texture waveCrest, waveFill;
    private Image imgWaveCrest, imgWaveFill;
    private AbstractScreen parentAbstractScreen;

    float scalex;

    private float startAmount, startSpeed, startWaveCount;
    private float xOffset, xAdjust;

    private int weatherIndex;
    private Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1f); //darkened
    private Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1f);

    public WaveLayer(IslandGame islandGame, float y, float startAmount, float startSpeed, float startWaveCount, float xAdjust, float scale, int weatherIndex) {
        this.islandGame = islandGame;
        Pixmap.Format fmt = Pixmap.Format.RGBA8888;

        // The manager owns the offscreen buffers that draw captures into, so dispose must release
        // it when the layer is dropped.
        vfxManager = new VfxManager(fmt);
        vfxManager.setBlendingEnabled(true);
        waveCrest = islandGame.assetManager.get("data/common/wavePiece.png", Texture.class);

        // A one-pixel texture in the fill color, stretched by the Image and by batch.draw to any
        // size.
        Pixmap pixmap = new Pixmap(1, 1, fmt);
        pixmap.setColor(Color.valueOf("0088c3"));
        pixmap.fill();
        waveFill = new Texture(pixmap);
        pixmap.dispose();

        imgWaveCrest = new Image(waveCrest);
        imgWaveFill = new Image(waveFill);
        addActor(imgWaveFill);
        addActor(imgWaveCrest);

        // Divided by scale so the width on screen stays 3000 after setScale below: with scale 0.5
        // the width is 6000, which scales back to 3000.
        float targetWidth = 3000f*(1/scale);
        float targetHeight = 150f;
        imgWaveFill.setWidth(targetWidth);
        // The fill hangs below the layer's origin, directly under the crest.
        imgWaveFill.setY(-targetHeight);
        imgWaveFill.setHeight(targetHeight);

        imgWaveCrest.setWidth(targetWidth);

        try {
            // If the current screen is not an AbstractScreen, or there is none, the field stays
            // null.
            parentAbstractScreen = (AbstractScreen)islandGame.getScreen();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        setY(y);
        setScale(scale);

        this.startAmount = startAmount;
        this.startSpeed = startSpeed;
        this.startWaveCount = startWaveCount;

        waveEffect = new WaveDistort1DEffect(startAmount, startSpeed, startWaveCount, xAdjust);
        // Must come after waveEffect is built, because setWeatherIndex writes the effect's
        // parameters.
        setWeatherIndex(weatherIndex);

        parentStage = islandGame.getAbstractScreen().stageWorld;
    //Set ShaderProgram resolution
        waveEffect.setResolution(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        waveEffect.update(delta);
    }

    public void dispose() {
        vfxManager.dispose();
        waveEffect.dispose();
        waveFill.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The caller's batch must not be active while the effect manager captures, so it is ended
        // here and begun again at the very end.
        batch.end();

    //Large wave layer effect:
        //Set ShaderProgram resolution
        screenWidth = parentStage.screenRight() - islandGame.settingsManager.getScreenCalibBottomRight().x - (parentStage.screenLeft() - islandGame.settingsManager.getScreenCalibTopLeft().x);
        // The visible span inside the calibration margins. With right 1280, left 0, bottom-right
        // calibration x 10 and top-left calibration x -5, the width is 1270 - 5 = 1265.
        screenHeight = parentStage.screenTop() - islandGame.settingsManager.getScreenCalibTopLeft().y - (parentStage.screenBottom() - islandGame.settingsManager.getScreenCalibBottomRight().y);
        waveEffect.setResolution(screenWidth, screenHeight);

        vfxManager.cleanUpBuffers();

        //Begin capturing input
        vfxManager.beginInputCapture();

        // The chain is cleared and the wave effect is added back every frame, so it is always the
        // only effect applied.
        vfxManager.removeAllEffects();

        //Register the wave effect (addEffect also resizes it to the manager's buffers)
        vfxManager.addEffect(waveEffect);

        waveEffect.setXoffset(xOffset);

        //Offset and draw the wave
        scalex = batch.getTransformMatrix().getScaleX();

        batch.setColor(getColor());
        batch.begin();

        // Both strips start at the calibrated left edge and span the full calibrated width,
        // whatever the actor's own size. The crest's height follows the layer's vertical scale.
        batch.draw(waveCrest, parentStage.screenLeft() - islandGame.settingsManager.getScreenCalibTopLeft().x, getY(), screenWidth, (waveCrest.getHeight() * getScaleY()));
        // The fill is drawn at a fixed 150 units below the crest, unscaled.
        batch.draw(waveFill, parentStage.screenLeft() - islandGame.settingsManager.getScreenCalibTopLeft().x, getY() - 150, screenWidth, 150);

        batch.end();

        //End capturing input
        vfxManager.endInputCapture();

        // This runs the distortion over the captured buffer and puts the result on screen before
        // the batch resumes for later actors.
        vfxManager.applyEffects();
        vfxManager.renderToScreen();
        batch.begin();
    }

    public int getWeatherIndex() {
        return weatherIndex;
    }

    public float getxOffset() {
        return xOffset;
    }

    public void resize(int width, int height) {
        if (width > 0 && height > 0) {
            // Non-positive sizes are ignored, so the buffers always keep a real size.
            vfxManager.resize(width, height);
        }
    }

    public void setResolution(float screenWidth, float screenHeight) {
        if (screenWidth > 0 && screenHeight > 0) waveEffect.setResolution(screenWidth, screenHeight);
    }

    /**
     * Every case scales the base values given to the constructor rather than the current ones, so
     * calling it repeatedly does not compound. Indexes outside 1 to 5 change neither the tint nor
     * the effect. Case 5, for example, turns a base wave count of 10 into 1.5 and multiplies the
     * amplitude by six.
     */
    public void setWeatherIndex(int weatherIndex) {
        this.weatherIndex = weatherIndex;

        switch (weatherIndex) {
            case 1:
                setColor(colorDark);
                waveEffect.setAmount(startAmount*1.0f);
                waveEffect.setSpeed(startSpeed*1.0f);
                waveEffect.setWaveCount(startWaveCount*1.0f);
                break;
            case 2:
                setColor(Color.WHITE);
                waveEffect.setAmount(startAmount*1.05f);
                waveEffect.setSpeed(startSpeed*1.1f);
                waveEffect.setWaveCount(startWaveCount*1.0f);
                break;
            case 3:
                setColor(Color.WHITE);
                waveEffect.setAmount(startAmount*1.0f);
                waveEffect.setSpeed(startSpeed*1.0f);
                waveEffect.setWaveCount(startWaveCount*1.0f);
                break;
            case 4:
                setColor(colorDarkest);
                waveEffect.setAmount(startAmount*2.0f);
                waveEffect.setSpeed(startSpeed*1.1f);
                waveEffect.setWaveCount(startWaveCount*0.45f);
                break;
            case 5:
                setColor(colorDarkest);
                waveEffect.setAmount(startAmount*6.0f);
                waveEffect.setSpeed(startSpeed*1.14f);
                waveEffect.setWaveCount(startWaveCount*0.15f);
                break;
        }
    }

    public void setxAdjust(float xAdjust) {
        this.xAdjust = xAdjust;
    }

    public void setxOffset(float xOffset) {
        this.xOffset = xOffset;

        // The value is wrapped back by one back-buffer width, and only once per call. With a width
        // of 1000, 2500 becomes 1500, but 3500 becomes only 2500.
        if (this.xOffset > Gdx.graphics.getBackBufferWidth()*2) this.xOffset -= Gdx.graphics.getBackBufferWidth();
        else if (this.xOffset < -Gdx.graphics.getBackBufferWidth()*2) this.xOffset += Gdx.graphics.getBackBufferWidth();
    }
}
