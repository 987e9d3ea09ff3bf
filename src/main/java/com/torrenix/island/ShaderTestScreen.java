/*
 * A libGDX screen that draws an island scene through a chain of post-processing effects, with a
 * skip button that leads to the island main screen. show() loads textures, creates the effect
 * objects and adds the outline effect to the VfxManager, replaces the world stage with one that
 * reacts to debug keys, and builds the skip button. render() runs one-time wave and UI setup on
 * the first frames. On every frame it draws the sky, captures the world stage into the
 * VfxManager, renders the effects and their output, and then draws the two UI stages on top.
 * Clicking skip sets screenToLoad, and render performs the switch once the UI stage has finished
 * acting; show must run before render, because render uses btnSkip, blackout and outlineEffect.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Test screen for the shader effects on the island scene.
 */
public class ShaderTestScreen extends AbstractScreen {

    /**
     * Changed only by the Q and W keys in the world stage's keyUp, in steps of 0.01.
     */
    private float xOffset = 0.0F;
    private IslandObject myIsland;
    private BuildableObject testhut;
    private Texture waterWaveDisplacement;
    private WaveDistort1DEffect waveEffect;
    private MonochromeBWEffect monoEffect;
    private OutlineEffect outlineEffect;
    private ColorizeEffect colorizeEffect;
    private OpacityEffect opacityEffect;
    private Image blackout;
    private Runnable actionFadeToBlack;
    ImgBtn btnSkip;
    private Land land;
    private Texture tex1;
    boolean scrollsRolledOut = false;
    float elapsedTime = 0.0F;
    /**
     * 0 means stay on this screen; 1 is set by the skip click and makes render open the island
     * main screen.
     */
    private int screenToLoad = 0;
    private boolean bottlingDone = false;
    private boolean showSummary = false;
    Color colorDark = new Color(0.75F, 0.75F, 0.75F, 1.0F);
    Color colorDarkest = new Color(0.5F, 0.5F, 0.5F, 1.0F);
    boolean doneButtonIn = false;
    boolean backButtonIn = true;
    boolean bottleSent = false;
    boolean bottleFlyingOff = false;
    boolean addButtons = true;
    /**
     * Weather index passed to setupWaveLayers and drawSkyBackground; in show, 4 adds 5 rain drops
     * and 5 adds 20, so the constructor's 3 adds none.
     */
    private Integer curWeatherIndex;



	public ShaderTestScreen(IslandGame game) {
		super();
        this.islandGame = game;
        xOffset = 0;
        curWeatherIndex = 3;
  	}
	
	

	/**
	 * Frees the effects and the textures kept in fields, then unloads the screen's assets
	 * through unloadShaderTestAssets.
	 */
	@Override
	public void dispose() {
		super.dispose();
		waveEffect.dispose();
        monoEffect.dispose();
        outlineEffect.dispose();
        colorizeEffect.dispose();
        opacityEffect.dispose();
        waveFill.dispose();
        krakenHead.dispose();
        waterWaveDisplacement.dispose();
        unloadShaderTestAssets();
	}

    /**
     * Builds an ImageButton whose up and down images are rendered offscreen: first the hut alone
     * is captured, then scaled onto a framed background with a wooden label, once per button
     * state.
     */
    private ImageButton createHutButton(String name) {
        TextureAtlas bigbuttonAtlas = islandGame.assetManager.get("data/ui/bigBtnAtlas.atlas", TextureAtlas.class);
        Texture bigFrame = islandGame.assetManager.get("data/ui/bigFrame.png", Texture.class);

        Image buttonBK = new Image(bigbuttonAtlas.findRegion("backBlank_Down"));
        Image buttonBK2 = new Image(bigbuttonAtlas.findRegion("backBlank_Up"));

        Image hutImg = new Image(islandGame.assetManager.get("data/common/badlogic.jpg", Texture.class));

        BuildableObject hut = new BuildableObject(islandGame, name);

        // get ready to draw to various offscreen buffers for this object
        Viewport offViewport = new FitViewport(960, 640);
        // Passing true centres the camera, so offscreen drawing uses 0..960 by 0..640 coordinates
        // with the origin at the bottom-left.
        offViewport.apply(true);
        batch.setProjectionMatrix(offViewport.getCamera().combined);

        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        // Standard alpha blending, so transparent pixels of the hut and the frame keep whatever
        // was drawn under them.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.enableBlending();


        // create and set the object's texture region from the off-screen buffer so that the Image will
        // contain a bitmap location of only the object in its initial state
        FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGBA8888, 960, 640, false);
        fbo.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        hut.draw(batch, 1f);
        batch.end();
        batch.setShader(null);
        Rectangle rect = hut.getBounds();
        TextureRegion region = new TextureRegion(fbo.getColorBufferTexture());
        // Framebuffer textures are stored upside down, so the region starts at the top edge and
        // uses a negative height: bounds x=100, y=50, w=200, h=150 give a region from y=200 with
        // height -150.
        region.setRegion((int)rect.x, (int)(rect.y + rect.height), (int)rect.width, (int)-rect.height);
        Image objectImg = new Image(region);
        fbo.end();

        // Fits the longer side to 240: a 300x150 capture gets scale 0.8 and becomes 240x120,
        // keeping its aspect ratio.
        float scale = 240f / (objectImg.getWidth() > objectImg.getHeight() ? objectImg.getWidth() : objectImg.getHeight());
        objectImg.setSize(objectImg.getWidth() * scale, objectImg.getHeight() * scale);

        NinePatch ptchFrame = islandGame.assetManager.get("data/ui/9patches.atlas", TextureAtlas.class).createPatch("woodLabel");
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.font = islandGame.fontGooddog30;
        buttonStyle.up = new NinePatchDrawable(ptchFrame);
        buttonStyle.down = new NinePatchDrawable(ptchFrame);
        // The label shows the hut's maximum phase as text.
        TextButton label = new TextButton(hut.getMaxPhase().toString(), buttonStyle);

        // draw the background frame to the offscreen buffer for the button's up state image
        fbo = new FrameBuffer(Pixmap.Format.RGBA8888, 960, 640, false);
        fbo.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
		buttonBK2.setPosition(bigFrame.getWidth()/2 - buttonBK2.getWidth()/2, bigFrame.getHeight()/2 - buttonBK2.getHeight()/2);
        buttonBK2.draw(batch, 1f);
        objectImg.setPosition(bigFrame.getWidth()/2 - objectImg.getWidth()/2, bigFrame.getHeight()/2 - objectImg.getHeight()/2);
        objectImg.draw(batch, 1f);
        batch.end();

        batch.begin();
        // Frame and label go in a second batch pass after the background and hut, so they end up
        // on top of them.
        batch.draw(bigFrame, 0, 0);
        label.draw(batch, 1f);
        batch.end();

        TextureRegion tex4 = new TextureRegion(fbo.getColorBufferTexture());
        // Takes only the frame-sized corner at the origin, flipped vertically for the same reason
        // as the hut region.
        tex4.setRegion(0, bigFrame.getHeight(), bigFrame.getWidth(), -bigFrame.getHeight());
        Image buttonImg = new Image(tex4);
        fbo.end();

        // draw the background frame plus the button and label to the offscreen buffer for the button's down state image
        fbo = new FrameBuffer(Pixmap.Format.RGBA8888, 960, 640, false);
        fbo.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        // Placed using buttonBK2's dimensions, the same as the up state, so both states line up.
        buttonBK.setPosition(bigFrame.getWidth()/2 - buttonBK2.getWidth()/2, bigFrame.getHeight()/2 - buttonBK2.getHeight()/2);
        buttonBK.draw(batch, 1f);
        objectImg.setPosition(bigFrame.getWidth()/2 - objectImg.getWidth()/2, bigFrame.getHeight()/2 - objectImg.getHeight()/2);
        objectImg.draw(batch, 1f);
        batch.end();

        batch.begin();
        batch.draw(bigFrame, 0, 0);
        label.draw(batch, 1f);
        batch.end();

        // texture region for the button's down state
        TextureRegion tex5 = new TextureRegion(fbo.getColorBufferTexture());
        tex5.setRegion(0, bigFrame.getHeight(), bigFrame.getWidth(), -bigFrame.getHeight());
        Image buttonImg2 = new Image(tex5);
        fbo.end();

        // create the button from the offscreen buffer images
        ImageButton.ImageButtonStyle myImgButtonStyle = new ImageButton.ImageButtonStyle();
        myImgButtonStyle.imageUp = buttonImg.getDrawable();
        myImgButtonStyle.imageDown = buttonImg2.getDrawable();

        ImageButton actor = new ImageButton(myImgButtonStyle);
        actor.setName(name);
        actor.setPosition(150, 400);

        // Restores the screen camera; otherwise later drawing would still use the 960x640
        // offscreen projection set above.
        batch.setProjectionMatrix(camera.combined);

        return actor;
    }


	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void pause() {
		super.pause();
	}

	

	/**
	 * The skip button is the only snappable actor, and snapping starts at it.
	 */
	@Override
	public void populateSnappableActors() {
		snappableActors.clear();
        snappableActors.add(btnSkip);
        snapToFirstSnappableActorIndex = true;
	}
	
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		// Runs once: the wave bounds extend 100 units past the left padding and to 1140 past the
		// right padding, so with zero padding they span -100 to 1140.
		if (wavesInitiallySetup == false) {
			wavesInitiallySetup = true;
			
			waveBoundLeft  = -horizontalPad - 100;
			waveBoundRight = horizontalPad + 1140;

			setupWaveLayers(curWeatherIndex, 0f);
		}
		if (bUpdateUIData) {
			// The flag is cleared before the call, so each request triggers exactly one update.
			bUpdateUIData = false;
			updateUIData();
		}
        // One-time UI and scene setup on the first render after show has created the actors.
        if (addButtons) {
            addButtons = false;

            btnSkip.setPosition(stageUI.screenRight() - btnSkip.getWidth() * 0.75f, stageUI.screenBottom());
            stageUI.addActor(btnSkip);


            blackout.setSize(stageUI.screenRight()-stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom());
            blackout.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            // The blackout starts fully opaque, fades out over 1.8 seconds and then removes
            // itself, which gives the screen a fade-in.
            blackout.addAction(Actions.sequence(Actions.alpha(1), Actions.alpha(0f, 1.8f), Actions.removeActor()));
            stageUI.addActor(blackout);
            // Reuses the same blackout image: it is re-added fully transparent and fades to opaque
            // over 1 second; the skip button runs this after its slide.
            actionFadeToBlack = new Runnable() {
                @Override
                public void run() {
                    blackout.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1f, 1.0f)));
                    stageUI.addActor(blackout);
                }
            };

            // The island gets hut02; the raft, its castaway and the island castaway are hidden by
            // alpha 0, and the first tree starts animation 2 at time 0.
            myIsland = new IslandObject(islandGame, "island127001");
            testhut = new BuildableObject(islandGame, "hut02");
            myIsland.setHut(testhut);
            myIsland.populateIslandLayers();
            stageWorld.addActor(myIsland);
            myIsland.raft.addAction(Actions.alpha(0));
            myIsland.raft.castaway.addAction(Actions.alpha(0));
            myIsland.castaway.addAction(Actions.alpha(0));
            myIsland.trees.get(0).setAnimation(2, 0.0f);
        }
		
		drawSkyBackground(200, curWeatherIndex);

        elapsedTime += delta;

        // begin capturing the world stage for the post-processing effects
        // Capture may not start while effects are being applied, and it is begun only if it is not
        // already running.
        this.vfxManager.beginInputCapture();

        this.vfxManager.rebind();
        // The outline resolution is the UI stage's visible width and height, refreshed every
        // frame.
        this.outlineEffect.setResolution(stageUI.screenRight()-stageUI.screenLeft(), stageUI.screenTop()-stageUI.screenBottom());
        stageWorld.act(delta);
        stageWorld.draw();

        // end capturing and apply the effects
        // Capture must have been started above before it can be ended.
        this.vfxManager.endInputCapture();
        // Effects are applied to the captured world stage and then output; the UI stages are drawn
        // after this, so no effect touches them.
        this.vfxManager.applyEffects();
        this.vfxManager.renderToScreen();


			
		stageUI.act(delta);
		stageUI.draw();

        stageUI2.act(delta);
        stageUI2.draw();


        // The switch waits until stageUIDoneActing is true; screenToLoad is reset first, so the
        // main screen is requested only once.
        if (screenToLoad != 0 && stageUIDoneActing) {
            if (screenToLoad == 1) {
                screenToLoad = 0;
                islandGame.ShowIslandMainScreen(0, false, false, IslandMainScreen.FLAG_NONE);
            }
        }

	}

	@Override
	public void reloadScreen() {
	}

	

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void updateUIData() {
	}

    private Array<RainDrop> rainDrops;
    private Array<RainDropHit> rainDropHits;
    /**
     * One 50% draw decides light or heavy rain for the whole batch; the list is replaced and every
     * drop is added to the world stage.
     */
    private void addRainDrops(int rainDrops) {
        boolean lightRain = islandGame.getRandomBoolean(.5f);

        this.rainDrops = new Array<RainDrop>();
        for (int i=0; i < rainDrops; i++) {
            this.rainDrops.add(new RainDrop(islandGame, lightRain));
            stageWorld.addActor(this.rainDrops.get(i));
        }
    }



    private Texture krakenHead, wavePiece, waveCrest, waveFill;
	@Override
	public void show() {
        super.show();


        // A 1x1 texture stretched over the UI later; it is not touchable, so it never swallows
        // clicks meant for the buttons.
        blackout = new Image(islandGame.assetManager.get("data/common/blackout1x1.png", Texture.class));
        blackout.setTouchable(Touchable.disabled);

        krakenHead = islandGame.assetManager.get("data/rescue/krakenHead2.png", Texture.class);
        wavePiece = islandGame.assetManager.get("data/common/wavePiece.png", Texture.class);
        waveCrest = islandGame.assetManager.get("data/common/wavePiece.png", Texture.class);
        // A solid 1x1 texture in one fixed colour, built from a pixmap.
        Pixmap pix = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pix.setColor(Color.valueOf("0088c3"));
        pix.fill();
        waveFill = new Texture(pix);
        pix.dispose();

        waterWaveDisplacement = islandGame.assetManager.get("data/common/waterWaveDisplacement3.png", Texture.class);
        // Mirrored repeat lets displacement lookups outside 0..1 tile without visible seams.
        waterWaveDisplacement.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

        waveEffect = new WaveDistort1DEffect(.25f, .9f, 15f);

        monoEffect = new MonochromeBWEffect();
        // The outline colour is given in 0-255 components, while the colorize colour below is
        // normalized to 0-1 by dividing by 255.
        outlineEffect = new OutlineEffect(5, new Vector3(255, 0, 255));
        // The outline is the effect render feeds every frame, so it is the one the manager applies.
        vfxManager.addEffect(outlineEffect);
        colorizeEffect = new ColorizeEffect(new Vector3(10/255f, 140/255f, 197/255f), 1.0f);
        opacityEffect = new OpacityEffect(0.8f);
        // Replaces the world stage: key 1 drops fruit from the first tree and restarts its
        // animation 2 at track time 0, and Q and W shift xOffset; keyUp returns false, so the
        // event is never marked handled.
        stageWorld = new CustomStage(islandGame, viewport) {
            @Override
            public boolean keyUp(int keyCode)
            {
                if (keyCode == Input.Keys.NUM_1) {
                    myIsland.trees.get(0).dropFruit();
                    myIsland.trees.get(0).animationState.clearTracks();
                    myIsland.trees.get(0).setAnimation(2, 0.0f);
                    myIsland.trees.get(0).animationState.getCurrent(0).setTrackTime(0);
                }

                if (keyCode == Input.Keys.Q) xOffset += .01f;
                if (keyCode == Input.Keys.W) xOffset -= .01f;

                return false;
            }

            @Override
            public boolean touchDown(int x, int y, int pointer, int button) {

                return super.touchDown(x, y, pointer, button);
            }
        };


        new Color(Color.WHITE);

        // Rain density follows the weather index: 5 drops for index 4, 20 for index 5, none
        // otherwise.
        if (curWeatherIndex == 4)
            addRainDrops(5);
        else if (curWeatherIndex == 5)
            addRainDrops(20);

        // When clicked, the button plays the menu sounds, slides to the screen bottom over 0.5
        // seconds and then fades to black; screenToLoad is set right away, while the switch itself
        // happens in render.
        btnSkip = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.RED);
        btnSkip.setScale(0.75f);
        btnSkip.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                islandGame.playMenuSlideOut();

                btnSkip.addAction(Actions.sequence(
                        Actions.moveTo(btnSkip.getX(), stageUI.screenBottom() - btnSkip.getHeight() * 0.75f, .5f),
                        Actions.run(actionFadeToBlack)
                ));
                screenToLoad = 1;
            }
        });

        // Runs last, after stageWorld and btnSkip have been created.
        setupHourglass();
        setupHandPointer();
        setupInputMultiplexer();

	}
}
