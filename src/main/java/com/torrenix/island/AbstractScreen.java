/*
 * Provides the shared base for the game's screens. It sets up 960 by 640 extend viewports for the
 * world and the UI, and holds the stages, renderers, controller state and wave layers that
 * subclasses drive. It also supplies helpers for a controller-driven hand pointer and for building
 * UI. The hand pointer moves between the actors listed in snappableActors. The Runnables only set
 * flags such as repopulateSnappableActors or snapToNearestSnappableActor, so the work can be
 * queued inside scene2d actions and carried out later wherever those flags are read.
 * createBigButton draws button states off-screen into frame buffers, and createEditorSkin
 * registers an entry in the editor skin.
 */
package com.torrenix.island;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.esotericsoftware.spine.SkeletonData;
import com.crashinvaders.vfx.VfxManager;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.assets.loaders.ShaderProgramLoader;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;

public abstract class AbstractScreen implements Screen {

	public static final float PIXELS_TO_METERS = 100f;
	/**
	 * Fixed step length of one sixtieth of a second.
	 */
	static final float STEP_TIME = 0.016666668f;

	/**
	 * Direction codes passed to snapToNearestSnappableActor; that method also treats 0 as any
	 * direction, and any other value matches no candidate there.
	 */
	static final int LEFT = 1;
	static final int RIGHT = 2;
	static final int UP = 3;
	static final int DOWN = 4;

	public static int activePointer = -1;
	public boolean bReloadScreen;
	public boolean bUpdateUIData;

	public Box2DDebugRenderer box2dDebugRenderer;
	public float camMoveAmtX;
	public float camMoveAmtY;
	public Controller controller;
	public ControllerAdapter controllerListener;
	public Matrix4 debugMatrix;
	public OrthographicCamera camera;
	public HandPointer handPointer;
	public float horizontalPad;
	public Group hourglassGroup;
	public InputMultiplexer inputMultiplexer;
	public IslandGame islandGame;
	public Vector3 lastCamPos;
	public TextButton lblProgress;
	public ControllerMapping mapping;
	public Cursor mouseCursor;
	public PolygonSpriteBatch polyBatch;
	public boolean queuedHeadsUpGoogleLoaded;
	public boolean queuedHeadsUpGoogleSaved;
	public boolean queuedHeadsUpNewEnduranceStreak;
	public boolean queuedLargeText;
	public boolean queuedLevelUp;
	public ShapeRenderer shapeRenderer;
	public SkeletonRenderer skeletonRenderer;
	public SpriteBatch batch;
	public CustomStage stageUI;
	public CustomStage stageWorld;
	public CustomStage stageUI2;
	public VfxManager vfxManager;
	public Viewport viewport;
	public Viewport viewportUI;

	public float waveBoundLeft;
	public float waveBoundRight;

	public World world;

	private Label lblBottles;
	private Label lblFPS;


	public float percentAssetLoad;


	public boolean stageUIDoneActing = true;

	public Array<Group> waveLayers = new Array<Group>();
	public Array<Integer> waveLayerLeftIndex = new Array<Integer>();
	public Array<Integer> waveLayerRightIndex = new Array<Integer>();
	public boolean wavesInitiallySetup = false;
	public boolean shaderWavesEnabled = true;
	public boolean isCinematicMode = true;
	public Array<WaveLayer> waveLayers1D = new Array<WaveLayer>();

	Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1f);
	Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1f);

	private Vector3 screenXY = new Vector3(0f, 0f, 0f);
	private Vector3 worldXY = new Vector3(0f, 0f, 0f);


	// Finds the snappable actor closest to the hand pointer in the given direction
	// and moves the hand pointer onto it.
	private Actor snapToNearestSnappableActor(int direction) {
		Actor closestActor = null;

		Vector2 p1;

		Actor selectedActor = null;

		float distanceToTest;
		// Sentinel distance: any candidate closer than 100000000 screen pixels replaces it, so the
		// first candidate that passes the direction test always wins its first comparison.
		float leastDistance = 100000000;
		float paddedX = 0;
		float paddedY = 0;

		// Offset the probe point slightly in the direction of travel
		switch (direction) {
			// The pointer rests on the center of the last actor it snapped to, so shifting the
			// probe 2.1 stage units ahead leaves that actor behind it; for LEFT the probe lands
			// just left of the current center, so that actor fails the center.x < p2.x test and is
			// not picked again.
			case LEFT: {
				paddedX = -2.1f;
				paddedY = 0;
				break;
			}
			case RIGHT: {
				paddedX = 2.1f;
				paddedY = 0;
				break;
			}
			case UP: {
				paddedX = 0;
				paddedY = 2.1f;
				break;
			}
			case DOWN: {
				paddedX = 0;
				paddedY = -2.1f;
				break;
			}
			// Unknown codes get no offset, and the candidate loop below has no matching case for
			// them either, so nothing is selected and null is returned.
			default: {
				paddedX = 0;
				paddedY = 0;
				break;
			}
		}

		// With an empty list the pointer does not move and null is returned.
		if (snappableActors.notEmpty()) {

			p1 = stageUI.stageToScreenCoordinates(new Vector2(
					handPointer.getX() + paddedX, handPointer.getY() + paddedY));


			// p2 is in screen coordinates, where scene2d's y axis grows downward; that is why UP
			// keeps centers with a smaller y and DOWN keeps those with a larger one.
			Vector2 p2 = stageUI.stageToScreenCoordinates(new Vector2(
					handPointer.getX() + paddedX, handPointer.getY() + paddedY));

			boolean isInWorldStage = false;


			for (int i = 0; i < snappableActors.size; i++) {

				// Actors that were removed from their stage are skipped, which also keeps the
				// getStage().equals call below from running on null.
				if (snappableActors.get(i).getStage() != null) {

					// The center is compared with the screen-space probe and later passed to
					// stageUI.screenToStageCoordinates, so it is used here as a screen position.
					Vector2 center = getCenterOfActor(snappableActors.get(i));

					switch (direction) {
						case LEFT: {
							if (center.x < p2.x) {
								distanceToTest = center.dst(p2);

								if (distanceToTest < leastDistance) {
									leastDistance = distanceToTest;
									selectedActor = snappableActors.get(i);

									// Recorded only for the current best candidate, so after the
									// loop it tells whether the final pick belongs to the world
									// stage or to another stage.
									if (snappableActors.get(i).getStage().equals(this.stageWorld)) {
										isInWorldStage = true;
									} else {
										isInWorldStage = false;
									}
								}
							}
							break;
						}
						case RIGHT: {
							if (center.x > p2.x) {
								distanceToTest = center.dst(p2);

								if (distanceToTest < leastDistance) {
									leastDistance = distanceToTest;
									selectedActor = snappableActors.get(i);

									if (snappableActors.get(i).getStage().equals(this.stageWorld)) {
										isInWorldStage = true;
									} else {
										isInWorldStage = false;
									}
								}
							}
							break;
						}
						case UP: {
							if (center.y < p2.y) {
								distanceToTest = center.dst(p2);

								if (distanceToTest < leastDistance) {
									leastDistance = distanceToTest;
									selectedActor = snappableActors.get(i);

									if (snappableActors.get(i).getStage().equals(this.stageWorld)) {
										isInWorldStage = true;
									} else {
										isInWorldStage = false;
									}
								}
							}
							break;
						}
						case DOWN: {
							if (center.y > p2.y) {
								distanceToTest = center.dst(p2);

								if (distanceToTest < leastDistance) {
									leastDistance = distanceToTest;
									selectedActor = snappableActors.get(i);

									if (snappableActors.get(i).getStage().equals(this.stageWorld)) {
										isInWorldStage = true;
									} else {
										isInWorldStage = false;
									}
								}
							}
							break;
						}
						// Direction 0 ignores heading and simply picks the actor nearest to the
						// probe, which here is the pointer position itself because no offset was
						// applied.
						case 0: {
							distanceToTest = center.dst(p2);

							if (distanceToTest < leastDistance) {
								leastDistance = distanceToTest;
								selectedActor = snappableActors.get(i);

								if (snappableActors.get(i).getStage().equals(this.stageWorld)) {
									isInWorldStage = true;
								} else {
									isInWorldStage = false;
								}
							}
							break;
						}
					}
				}
			}

			closestActor = selectedActor;

			if (selectedActor != null) {

				boolean bSetHandPointerPosition = true;

				// A world-stage pick whose x lies outside stageWorld.screenLeft() to screenRight()
				// is rejected: the pointer stays where it is and the method returns null even
				// though a candidate was found.
				if (isInWorldStage) {
					float selectedActorX = closestActor.getX();

					if (selectedActorX < stageWorld.screenLeft() || selectedActorX > stageWorld.screenRight()) {
						bSetHandPointerPosition = false;
						selectedActor = null;
					}
				}

				if (bSetHandPointerPosition) {

					// The center is converted into stageUI coordinates because the hand pointer is
					// positioned in the UI stage, even when the target lives in the world stage.
					Vector2 posNew = stageUI.screenToStageCoordinates(getCenterOfActor(selectedActor));

					handPointer.setPosition(posNew.x, posNew.y);
					// Keeps the pointer drawn above its sibling actors.
					handPointer.toFront();

					if (isInWorldStage) {
						// Outside cinematic mode, snapping to a world actor restarts
						// autoCamTimeoutElapsed and cancels whatever actions cameraActor is
						// running.
						if (!this.isCinematicMode) {
							autoCamTimeoutElapsed = 0;
							cameraActor.clearActions();
						}
					}

				}
			}

		}

		// Returns the actor the pointer moved to, or null when the list is empty, when nothing
		// lies in that direction, or when the world-stage bounds check rejected the pick.
		return selectedActor;
	}

	public int maxDreamSessionShowInstructions = 1;
	public boolean repopulateSnappableActors = false;
	public boolean snapToFirstSnappableActorIndex = false;
	public boolean snapToNearestSnappableActor = false;

	public boolean isPaused = false;

	private boolean showFPS = false;
	private boolean showBottleCount = false;
	private Vector2 bop = new Vector2();
	private float accumulator = 0f;

	public AbstractScreen() {

		// Each camera is centered at half the virtual size, so stage coordinate (0,0) is the
		// bottom-left corner; ExtendViewport keeps at least 960 by 640 units visible and extends
		// one axis to fill other aspect ratios.
		camera = new OrthographicCamera(960f, 640f);
		viewport = new ExtendViewport(960f, 640f, camera);
		viewport.getCamera().position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0f);


		// The UI gets its own camera, so moving the world camera never shifts UI actors.
		viewportUI = new ExtendViewport(960f, 640f, new OrthographicCamera(960f, 640f));
		viewportUI.getCamera().position.set(viewportUI.getCamera().viewportWidth / 2, viewportUI.getCamera().viewportHeight / 2, 0f);

	}

	public boolean usingDPad = false;
	public boolean usingAnalogLeft = false;

	public double leftAxisPercentX = 0.0;
	public double leftAxisPercentY = 0.0;

	private float movementMultiplyer = 0.10f;


	public float repeatInterval = 0.5f;



	public String queuedHeadsUpText = "";

	private String largeText = "";

	public Group headsUpAchievementGroup = new Group();


	public boolean achievementsSyncd = false;

	public boolean unlockablesSyncd = false;

	public Actor cameraActor = new Actor();

	public float autoCamTimeoutElapsed = 0;

	public float defaultRed = 0f;
	public float defaultGreen = 0f;
	public float defaultBlue = 0f;
	public float defaultAlpha = 0f;

	public boolean RIGHTPressed = false;
	public boolean LEFTPressed = false;
	public boolean UPPressed = false;
	public boolean DOWNPressed = false;
	public boolean ACTIONBUTTONPressed = false;

	public float RIGHTPressedElapsedTime = 0f;
	public float LEFTPressedElapsedTime = 0f;
	public float UPPressedElapsedTime = 0f;
	public float DOWNPressedElapsedTime = 0f;
	public float ACTIONBUTTONPressedElapsedTime = 0f;

	protected boolean shouldShowAdOnHide = true;


	public boolean snappingModeEnabled = true;

	public Array<Actor> snappableActors = new Array<Actor>();
	MyCustomGestureDetector myGestureDetector;

	/**
	 * Each Runnable only sets a flag, so it can be placed in a scene2d action sequence, for
	 * example through Actions.run, and fires only after the actions before it finish.
	 */
	public Runnable actionRepopulateSnappableActors = new Runnable() {
		@Override
		public void run() {
			repopulateSnappableActors = true;
		}
	};

	public Runnable actionSnapToNearestSnappableActor = new Runnable() {
		@Override
		public void run() {
			snapToNearestSnappableActor = true;
		}
	};

	public Runnable actionSnapToFirstSnappableActorIndex = new Runnable() {
		@Override
		public void run() {
			snapToFirstSnappableActorIndex = true;
		}
	};

	public Runnable actionEnableHandPointer = new Runnable() {
		@Override
		public void run() {
			snappingModeEnabled = true;
		}
	};

	/**
	 * Disabling also hides the pointer at once, while enabling only sets the flag and leaves the
	 * pointer's visibility unchanged.
	 */
	public Runnable actionDisableHandPointer = new Runnable() {
		@Override
		public void run() {
			snappingModeEnabled = false;
			handPointer.setVisible(false);
		}
	};


	// Renders the up and down states of a big button into frame buffers and
	// builds an ImageButton from them. The icon region is drawn over both states.
	public ImageButton createBigButton(String regionNameIcon, String regionNameUp, String regionNameDown) {
		// The current screen's camera is kept so the shared batch's projection can be restored to
		// it at the end.
		AbstractScreen abstractScreen = islandGame.getAbstractScreen();
		Batch batchCustom = islandGame.getBatch();
		Camera cam = abstractScreen.camera;





		TextureAtlas atlas = islandGame.assetManager.get("data/ui/bigBtnAtlas.atlas", TextureAtlas.class);
		Texture bigBtnFrame = islandGame.assetManager.get("data/ui/bigFrame.png", Texture.class);

		Image imageIcon = new Image(atlas.findRegion(regionNameIcon));
		Image imageUp = new Image(atlas.findRegion(regionNameUp));
		Image imageDown = new Image(atlas.findRegion(regionNameDown));


		// RGBA4444 uses half the memory of RGBA8888, at the cost of color depth.
		Pixmap.Format format = Pixmap.Format.RGBA4444;

		// A fresh 960 by 640 FitViewport, applied with centering, gives the batch a projection in
		// which one unit is one frame-buffer pixel and (0,0) is the bottom-left corner.
		Viewport viewport = new FitViewport(960, 640);
		viewport.apply(true);
		batchCustom.setProjectionMatrix(viewport.getCamera().combined);

		Gdx.gl.glClearColor(0, 0, 0, 0);

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		batchCustom.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batchCustom.enableBlending();
		boolean hasdepth = false;
		// Each state gets its own buffer because its color texture stays referenced by the
		// returned button's drawable.
		FrameBuffer fboDown = new FrameBuffer(format, 960, 640, hasdepth);

		fboDown.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		{
			batchCustom.begin();
			{
				// Background and icon are both centered on the middle of the frame texture; the
				// frame itself is then drawn at (0,0) in a second batch pass so that it lies on
				// top.
				imageDown.setPosition(bigBtnFrame.getWidth() / 2 - imageDown.getWidth() / 2, bigBtnFrame.getHeight() / 2 - imageDown.getHeight() / 2);
				imageDown.draw(batchCustom, 1);

				imageIcon.setPosition(bigBtnFrame.getWidth() / 2 - imageIcon.getWidth() / 2, bigBtnFrame.getHeight() / 2 - imageIcon.getHeight() / 2);
				imageIcon.draw(batchCustom, 1);
			}
			batchCustom.end();

			batchCustom.begin();
			{
				batchCustom.draw(bigBtnFrame, 0, 0);
			}
			batchCustom.end();
		}

		TextureRegion regionImageDown = new TextureRegion(fboDown.getColorBufferTexture());
		// Frame-buffer textures are stored upside down, so the region starts at y equal to the
		// frame height and uses a negative height to flip the image; it also crops to the frame's
		// size, so a 200 by 200 frame yields a 200 by 200 image from the buffer's bottom-left
		// corner.
		regionImageDown.setRegion(0, bigBtnFrame.getHeight(), bigBtnFrame.getWidth(), -bigBtnFrame.getHeight());

		Image downRegion = new Image(regionImageDown);

		fboDown.end();




		// The up state repeats the same steps with the up background.
		FrameBuffer fboUp = new FrameBuffer(format, 960, 640, hasdepth);

		fboUp.begin();
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		{
			batchCustom.begin();
			{
				imageUp.setPosition(bigBtnFrame.getWidth() / 2 - imageUp.getWidth() / 2, bigBtnFrame.getHeight() / 2 - imageUp.getHeight() / 2);
				imageUp.draw(batchCustom, 1);

				imageIcon.setPosition(bigBtnFrame.getWidth() / 2 - imageIcon.getWidth() / 2, bigBtnFrame.getHeight() / 2 - imageIcon.getHeight() / 2);
				imageIcon.draw(batchCustom, 1);
			}
			batchCustom.end();

			batchCustom.begin();
			{
				batchCustom.draw(bigBtnFrame, 0, 0);
			}
			batchCustom.end();
		}

		TextureRegion regionImageUp = new TextureRegion(fboUp.getColorBufferTexture());
		regionImageUp.setRegion(0, bigBtnFrame.getHeight(), bigBtnFrame.getWidth(), -bigBtnFrame.getHeight());

		Image upRegion = new Image(regionImageUp);

		fboUp.end();



		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		style.imageUp = upRegion.getDrawable();
		style.imageDown = downRegion.getDrawable();

		// Restores the projection saved at the start; without this the shared batch would keep the
		// frame-buffer projection.
		batchCustom.setProjectionMatrix(cam.combined);

		ImageButton btn = new ImageButton(style);

		return btn;


	}



	public void createEditorSkin() {
		// AssetManager.get throws if the skin is not loaded yet, so the editor skin must be queued
		// and fully loaded before this runs.
		islandGame.editorSkin = (Skin) islandGame.assetManager.get("data/ui/editor/blah.json");
		SelectBox.SelectBoxStyle defaultEntry = new SelectBox.SelectBoxStyle();

		TextField.TextFieldStyle textFieldStyle = islandGame.editorSkin.get(TextField.TextFieldStyle.class);
		Button.ButtonStyle buttonStyleWhite = islandGame.editorSkin.get(TextButton.TextButtonStyle.class);
		Button.ButtonStyle buttonStyleBlack = islandGame.editorSkin.get(TextButton.TextButtonStyle.class);
		Button.ButtonStyle buttonStyleDanger = islandGame.editorSkin.get(TextButton.TextButtonStyle.class);
		Button.ButtonStyle buttonStyleBrick = islandGame.editorSkin.get(TextButton.TextButtonStyle.class);
		Button.ButtonStyle buttonStyleWood = islandGame.editorSkin.get(TextButton.TextButtonStyle.class);
		ScrollPane.ScrollPaneStyle scrollPaneStyleWhatF = islandGame.editorSkin.get(ScrollPane.ScrollPaneStyle.class);
		List.ListStyle listStyle = islandGame.editorSkin.get(List.ListStyle.class);

		Drawable blackFramedWithBlack = new NinePatchDrawable(islandGame.editorSkin.get("window", NinePatch.class));

		// Skin.add files the entry under the name default for the entry's own class, replacing any
		// earlier default of that class.
		islandGame.editorSkin.add("default", defaultEntry);
	}

    /**
     * Returns a new Skin on every call, owned by the caller. It fails if the three atlases are not
     * already loaded in the asset manager, because get on an unloaded asset throws.
     */
    public Skin createSkin(String sceneName, int sceneNumber) {
        // create fonts
        islandGame.actionResolver.createFonts();

        TextureAtlas atlasUI = new TextureAtlas();
        // The atlas returned by get belongs to the asset manager, so this method and dispose never
        // free it; the asset manager must unload it.
        atlasUI = islandGame.assetManager.get("data/ui/ui.atlas", TextureAtlas.class); // ui elements: buttons, knobs, checkboxes, etc.

        TextureAtlas atlasBigButtons = new TextureAtlas();
        atlasBigButtons = islandGame.assetManager.get("data/ui/bigbuttons.txt", TextureAtlas.class);

        TextureAtlas atlasLanguageButtons = new TextureAtlas();
        atlasLanguageButtons = islandGame.assetManager.get("data/ui/languagebuttons.atlas", TextureAtlas.class);

        // Button
        int G = 44;
        int W = 46;
        // NinePatch takes left, right, top and bottom edge sizes. Here the sides are 44 px and the
        // top and bottom are 46 px. The corners keep their size and only the middle stretches, so
        // a 300 px wide button keeps its 44 px sides and stretches the centre to 212 px.
        NinePatch ninePatchButtonUp = new NinePatch(atlasUI.findRegion("button_up"), G, G, W, W);
        NinePatch ninePatchButtonDown = new NinePatch(atlasUI.findRegion("button_down"), G, G, W, W);

        // Dialog, Slide Panel, Settings Window
        G = 44;
        // The dialog patch uses 44 px left, right and bottom edges and a 49 px top edge, because W
        // is passed only as the top size.
        W = 49;
        NinePatch ninePatchDialog = new NinePatch(atlasUI.findRegion("dialog"), G, G, W, G);

        // Skin keys resources by both type and name, so "default", "small" and "large" can be
        // reused for a font, a button style, a label style and a checkbox style without clashing.
        Skin skin = new Skin();

        // fonts
        skin.add("default", islandGame.fontGooddog30);
        // The same size names are used for fonts, labels, buttons and checkboxes, so a widget can
        // ask for "small" or "large" and get a matching font.
        skin.add("small", islandGame.fontGooddog20);
        skin.add("large", islandGame.fontGooddog64);

        // Texture
        Pixmap pixmapWhite = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmapWhite.setColor(Color.WHITE);
        pixmapWhite.fill();
        skin.add("white", new Texture(pixmapWhite));
        pixmapWhite.dispose();

        // TextFieldStyle
        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(); // TextField
        textFieldStyle.font = islandGame.fontGooddog20;
        textFieldStyle.fontColor = Color.WHITE;
        // White at 0.25 alpha gives a translucent field background over whatever is behind it.
        textFieldStyle.background = skin.newDrawable("white", 1f, 1f, 1f, 0.25f);
        textFieldStyle.selection = skin.newDrawable("white", Color.GRAY);
        textFieldStyle.cursor = skin.newDrawable("white", Color.BLACK);
        // Registered only under "small", so a text field must be created with that style name; a
        // lookup of "default" finds no TextFieldStyle in this skin.
        skin.add("small", textFieldStyle);

        // button
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = islandGame.fontGooddog30;
        // All three button sizes share the same up and down nine-patches; only the font differs,
        // so a large button grows its stretched middle to fit 64 px text.
        textButtonStyle.up = new NinePatchDrawable(ninePatchButtonUp);
        textButtonStyle.down = new NinePatchDrawable(ninePatchButtonDown);
        skin.add("default", textButtonStyle);

        textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = islandGame.fontGooddog64;
        textButtonStyle.up = new NinePatchDrawable(ninePatchButtonUp);
        textButtonStyle.down = new NinePatchDrawable(ninePatchButtonDown);
        skin.add("large", textButtonStyle);

        textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = islandGame.fontGooddog20;
        textButtonStyle.up = new NinePatchDrawable(ninePatchButtonUp);
        textButtonStyle.down = new NinePatchDrawable(ninePatchButtonDown);
        skin.add("small", textButtonStyle);

        // window
        Window.WindowStyle windowStyle = new Window.WindowStyle();
        // Windows reuse the dialog nine-patch, whose 49 px top edge leaves room for the title.
        windowStyle.background = new NinePatchDrawable(ninePatchDialog);
        windowStyle.titleFont = islandGame.fontGooddog30;
        windowStyle.titleFontColor = Color.WHITE;
        skin.add("default", windowStyle);

        // label
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = islandGame.fontGooddog30;
        labelStyle.fontColor = Color.WHITE;
        skin.add("default", labelStyle);

        labelStyle = new Label.LabelStyle();
        labelStyle.font = islandGame.fontGooddog64;
        labelStyle.fontColor = Color.WHITE;
        skin.add("large", labelStyle);

        labelStyle = new Label.LabelStyle();
        labelStyle.font = islandGame.fontGooddog20;
        labelStyle.fontColor = Color.WHITE;
        skin.add("small", labelStyle);

        // checkbox // toggle
        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle();
        // The same checkbox_on and checkbox_off images serve both checkbox sizes; only the font
        // changes between "default" and "small".
        checkBoxStyle.checkboxOn = new TextureRegionDrawable(atlasUI.findRegion("checkbox_on"));
        checkBoxStyle.checkboxOff = new TextureRegionDrawable(atlasUI.findRegion("checkbox_off"));
        checkBoxStyle.font = islandGame.fontGooddog30;
        checkBoxStyle.fontColor = Color.WHITE;
        skin.add("default", checkBoxStyle);

        checkBoxStyle = new CheckBox.CheckBoxStyle();
        checkBoxStyle.checkboxOn = new TextureRegionDrawable(atlasUI.findRegion("checkbox_on"));
        checkBoxStyle.checkboxOff = new TextureRegionDrawable(atlasUI.findRegion("checkbox_off"));
        checkBoxStyle.font = islandGame.fontGooddog20;
        checkBoxStyle.fontColor = Color.WHITE;
        skin.add("small", checkBoxStyle);

        // slider - vertical
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.knob = new TextureRegionDrawable(atlasUI.findRegion("coconutKnob"));
        sliderStyle.background = new TextureRegionDrawable(atlasUI.findRegion("rope-vertical"));
        skin.add("default-vertical", sliderStyle);

        // horizontal
        sliderStyle = new Slider.SliderStyle();
        sliderStyle.knob = new TextureRegionDrawable(atlasUI.findRegion("coconutKnob"));
        sliderStyle.background = new TextureRegionDrawable(atlasUI.findRegion("rope"));
        skin.add("default-horizontal", sliderStyle);

        // ImageButton
        ImageButton.ImageButtonStyle imageButtonStyle;

        // These image button styles set only imageUp and imageDown, with no background, so each
        // button is just its image, swapped while pressed. The style names match the atlas region
        // prefixes.
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnAchievements_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnAchievements_down"));
        skin.add("btnAchievements", imageButtonStyle);

        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnLeaderboards_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnLeaderboards_down"));
        skin.add("btnLeaderboards", imageButtonStyle);

        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnTitleGooglePlay_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnTitleGooglePlay_down"));
        skin.add("btnTitleGooglePlay", imageButtonStyle);

        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnTitleSettings_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnTitleSettings_down"));
        skin.add("btnTitleSettings", imageButtonStyle);

        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnFacebook_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnFacebook_down"));
        skin.add("btnFacebook", imageButtonStyle);

        // shop button
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnShop_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnShop_down"));
        skin.add("btnShop", imageButtonStyle);

        // spears button
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnSpears_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnSpears_down"));
        skin.add("btnSpears", imageButtonStyle);

        // local achievements button
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnLocalAchievements_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnLocalAchievements_down"));
        skin.add("btnLocalAchievements", imageButtonStyle);

        // FacebookLogin button
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnFacebookLogin_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnFacebookLogin_down"));
        skin.add("btnFacebookLogin", imageButtonStyle);

        // FacebookLogout button
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnFacebookLogout_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnFacebookLogout_down"));
        skin.add("btnFacebookLogout", imageButtonStyle);

        // FacebookShare button
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnFacebookShare_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnFacebookShare_down"));
        skin.add("btnFacebookShare", imageButtonStyle);

        // English
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        // Language buttons come from a separate atlas, so a missing region there does not affect
        // the main UI atlas.
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnEnglish_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnEnglish_down"));
        skin.add("btnEnglish", imageButtonStyle);

        // French
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnFrench_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnFrench_down"));
        skin.add("btnFrench", imageButtonStyle);

        // Indonesian
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnIndonesian_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnIndonesian_down"));
        skin.add("btnIndonesian", imageButtonStyle);

        // PortugueseBR
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnPortugueseBR_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnPortugueseBR_down"));
        skin.add("btnPortugueseBR", imageButtonStyle);

        // Russian
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnRussian_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnRussian_down"));
        skin.add("btnRussian", imageButtonStyle);

        // Spanish
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnSpanish_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnSpanish_down"));
        skin.add("btnSpanish", imageButtonStyle);

        // Thai
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnThai_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnThai_down"));
        skin.add("btnThai", imageButtonStyle);

        // Vietnamese
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnVietnamese_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnVietnamese_down"));
        skin.add("btnVietnamese", imageButtonStyle);

        // water
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        // Game action buttons follow the same up/down pattern as the menu buttons, with regions
        // from the main UI atlas.
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnWater_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnWater_down"));
        skin.add("btnWater", imageButtonStyle);

        // fish
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnFish_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnFish_down"));
        skin.add("btnFish", imageButtonStyle);

        // bottle
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnBottle_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnBottle_down"));
        skin.add("btnBottle", imageButtonStyle);

        // bottle outline
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnBottleOutline_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnBottleOutline_down"));
        skin.add("btnBottleOutline", imageButtonStyle);

        // fire
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnFire_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnFire_down"));
        skin.add("btnFire", imageButtonStyle);

        // wood
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnWood_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnWood_down"));
        skin.add("btnWood", imageButtonStyle);

        // Sleep
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnSleep_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnSleep_down"));
        skin.add("btnSleep", imageButtonStyle);

        // Settings
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnSettings_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnSettings_down"));
        skin.add("btnSettings", imageButtonStyle);

        // btnBlank1
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        // The five blank buttons each have their own up image but share one image for both pressed
        // and disabled, so a disabled blank button looks held down.
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnBlank1_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        imageButtonStyle.imageDisabled = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        skin.add("btnBlank1", imageButtonStyle);

        // btnBlank2
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnBlank2_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        imageButtonStyle.imageDisabled = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        skin.add("btnBlank2", imageButtonStyle);

        // btnBlank3
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnBlank3_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        imageButtonStyle.imageDisabled = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        skin.add("btnBlank3", imageButtonStyle);

        // btnBlank4
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnBlank4_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        imageButtonStyle.imageDisabled = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        skin.add("btnBlank4", imageButtonStyle);

        // btnBlank5
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnBlank5_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        imageButtonStyle.imageDisabled = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        skin.add("btnBlank5", imageButtonStyle);

        // scrollpane
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        skin.add("default", scrollPaneStyle);

        // list
        List.ListStyle listStyle = new List.ListStyle();
        listStyle.font = islandGame.fontGooddog20;
        listStyle.fontColorSelected = Color.YELLOW;
        listStyle.fontColorUnselected = Color.WHITE;
        listStyle.selection = skin.newDrawable("white", 1f, 1f, 1f, 0.25f);

        SelectBox.SelectBoxStyle textAreaStyle = new SelectBox.SelectBoxStyle();
        new NinePatchDrawable(ninePatchDialog);
        skin.add("default", textAreaStyle);

        // The skin holds the white texture created above, so disposing the returned skin frees it
        // as well.
        return skin;
    }


    /**
     * Safe to call more than once for the resources below, because each one is null-checked and
     * set to null once it has been disposed.
     */
    @Override
    public void dispose() {
        // hide runs first so the subclass can detach input and stop its work while the stages and
        // batch still exist.
        hide();

        if (stageWorld != null) {
            // clear removes all actors and actions from the stage before dispose frees its batch.
            stageWorld.clear();
            stageWorld.dispose();
            stageWorld = null;
        }
        if (stageUI != null) {
            stageUI.clear();
            stageUI.dispose();
            stageUI = null;
        }
        if (stageUI2 != null) {
            stageUI2.clear();
            stageUI2.dispose();
            stageUI2 = null;
        }
        // The batch is freed after the stages. drawDebugBox2D needs a new batch before it can be
        // used again after this.
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
        if (vfxManager != null) {
            vfxManager.dispose();
            vfxManager = null;
        }
        if (polyBatch != null) {
            polyBatch.dispose();
            polyBatch = null;
        }
        if (shapeRenderer != null) {
            shapeRenderer.dispose();
            shapeRenderer = null;
        }
        if (box2dDebugRenderer != null) {
            box2dDebugRenderer.dispose();
            box2dDebugRenderer = null;
        }
        // The loop walks the list by index up to Array.size, so it runs zero times on an empty
        // list. The layers stay in the list after they are disposed.
        for (int i = 0; i < waveLayers1D.size; i++) {
            waveLayers1D.get(i).dispose();
        }
    }


    /**
     * Scales the batch projection by 100 in x and y, so each Box2D unit spans 100 screen units. A
     * body at (2.5, 1) is drawn at (250, 100) in batch coordinates. cpy keeps the batch's own
     * matrix unchanged, and the z scale of 0 flattens depth.
     */
    public void drawDebugBox2D() {
        debugMatrix = batch.getProjectionMatrix().cpy().scale(100.0f, 100.0f, 0);
        box2dDebugRenderer.render(world, debugMatrix);
    }


    /**
     * getTransformedVertices applies the polygon's position, origin, rotation and scale, and
     * returns flat x,y pairs. Each pair gets a filled 2 px radius dot in the given colour, so
     * vertices {0,0, 10,0, 10,10} give three dots. The method begins and ends its own shape batch,
     * so it must not be called while shapeRenderer is already drawing.
     */
    public void drawPolygonPoints(Polygon polygon, Color color) {
        float[] vertices = polygon.getTransformedVertices();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(color);
        for (int i = 0; i < vertices.length; i += 2) shapeRenderer.circle(vertices[i], vertices[i + 1], 2.0f);
        shapeRenderer.end();
    }


	/**
	 * Draws the background across the stage's visible screen edges, so it follows the stage's
	 * actual bounds rather than a fixed width. For example, with screenBottom 0, screenTop 720 and
	 * horizon 300, the sky fills y 300 to 720, the sea fills y 0 to 300 and the strip covers y 298
	 * to 306. A style outside 1 to 5 matches no case, so begin and end still run but nothing is
	 * drawn.
	 */
	public void drawSkyBackground(float horizon, int style){
		// Filled mode is needed for the per-corner colour gradients; begin must pair with the end
		// after the switch, and calling this while the renderer is already begun makes libGDX
		// throw.
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		switch(style) {
		case 1:
			// Sky band from the horizon to the top edge; the two bottom corners share one colour
			// and the two top corners share another, so the gradient runs vertically only.
			shapeRenderer.rect(stageWorld.screenLeft(), horizon, stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - horizon,
					/**bottomLeft*/Color.valueOf("979797"), /**bottomRight*/Color.valueOf("979797"), /**topRight*/Color.valueOf("666666"),/** topLeft*/Color.valueOf("666666"));

			// Sea band from the bottom edge up to the horizon, all four corners one colour, so it
			// is flat.
			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), horizon - stageWorld.screenBottom(),
					/**bottomLeft*/Color.valueOf("006692"), /**bottomRight*/Color.valueOf("006692"), /**topRight*/Color.valueOf("006692"),/** topLeft*/Color.valueOf("006692"));

			// Strip starting 2 below the horizon and 8 tall, drawn last so it covers the join
			// between sky and sea; its bottom colour matches the sea so it blends downward.
			shapeRenderer.rect(stageWorld.screenLeft(), horizon - 2, stageWorld.screenRight() - stageWorld.screenLeft(), 8,
					/**bottomLeft*/Color.valueOf("006692"), /**bottomRight*/Color.valueOf("006692"), /**topRight*/Color.valueOf("004665"),/** topLeft*/Color.valueOf("004665"));
			break;
		case 2:
			shapeRenderer.rect(stageWorld.screenLeft(), horizon, stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - horizon,
					/**bottomLeft*/Color.valueOf("93bfc8"), /**bottomRight*/Color.valueOf("93bfc8"), /**topRight*/Color.valueOf("0a81b2"),/** topLeft*/Color.valueOf("0a81b2"));

			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), horizon - stageWorld.screenBottom(),
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("0088c3"),/** topLeft*/Color.valueOf("0088c3"));

			shapeRenderer.rect(stageWorld.screenLeft(), horizon - 2, stageWorld.screenRight() - stageWorld.screenLeft(), 8,
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("005d87"),/** topLeft*/Color.valueOf("005d87"));
			break;
		// Style 3 draws exactly the same three rectangles and colours as style 2.
		case 3:
			shapeRenderer.rect(stageWorld.screenLeft(), horizon, stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - horizon,
					/**bottomLeft*/Color.valueOf("93bfc8"), /**bottomRight*/Color.valueOf("93bfc8"), /**topRight*/Color.valueOf("0a81b2"),/** topLeft*/Color.valueOf("0a81b2"));

			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), horizon - stageWorld.screenBottom(),
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("0088c3"),/** topLeft*/Color.valueOf("0088c3"));

			shapeRenderer.rect(stageWorld.screenLeft(), horizon - 2, stageWorld.screenRight() - stageWorld.screenLeft(), 8,
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("005d87"),/** topLeft*/Color.valueOf("005d87"));
			break;
		case 4:
			shapeRenderer.rect(stageWorld.screenLeft(), horizon, stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - horizon,
					/**bottomLeft*/Color.valueOf("6f6f6f"), /**bottomRight*/Color.valueOf("6f6f6f"), /**topRight*/Color.valueOf("4a4a4a"),/** topLeft*/Color.valueOf("4a4a4a"));

			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), horizon - stageWorld.screenBottom(),
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("004461"),/** topLeft*/Color.valueOf("004461"));

			shapeRenderer.rect(stageWorld.screenLeft(), horizon - 2, stageWorld.screenRight() - stageWorld.screenLeft(), 8,
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("002e43"),/** topLeft*/Color.valueOf("002e43"));
			break;
		// Style 5 repeats style 4's rectangles and colours exactly.
		case 5:
			shapeRenderer.rect(stageWorld.screenLeft(), horizon, stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - horizon,
					/**bottomLeft*/Color.valueOf("6f6f6f"), /**bottomRight*/Color.valueOf("6f6f6f"), /**topRight*/Color.valueOf("4a4a4a"),/** topLeft*/Color.valueOf("4a4a4a"));

			shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), horizon - stageWorld.screenBottom(),
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("004461"),/** topLeft*/Color.valueOf("004461"));

			shapeRenderer.rect(stageWorld.screenLeft(), horizon - 2, stageWorld.screenRight() - stageWorld.screenLeft(), 8,
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("002e43"),/** topLeft*/Color.valueOf("002e43"));
			break;
		}
		// Flushes all queued rectangles in one batch; skipping it would leave the renderer begun
		// and break the next begin.
		shapeRenderer.end();
	}


	/**
	 * Same layering and styles as drawSkyBackground, but the region is fixed at x 0 to 1140 and y
	 * 0 to 720, stretched left and right by horizontalPad instead of reading the stage bounds.
	 * Styles outside 1 to 5 draw nothing.
	 */
	public void drawSkyBackground2(float horizon, int style){
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		switch(style) {
		case 1:
			// The x of minus horizontalPad plus twice horizontalPad of extra width keep the band
			// centred; with horizontalPad 60 the band runs from x -60 with width 1260, ending at
			// 1200. A horizon above 720 gives a negative sky height.
			shapeRenderer.rect(0 - horizontalPad, horizon, 1140 + (horizontalPad * 2), 720 - horizon,
					/**bottomLeft*/Color.valueOf("979797"), /**bottomRight*/Color.valueOf("979797"), /**topRight*/Color.valueOf("666666"),/** topLeft*/Color.valueOf("666666"));

			// Sea starts at y 0 with height equal to the horizon, so it always meets the sky band
			// at the horizon.
			shapeRenderer.rect(0 - horizontalPad, 0, 1140 + (horizontalPad * 2), horizon,
					/**bottomLeft*/Color.valueOf("006692"), /**bottomRight*/Color.valueOf("006692"), /**topRight*/Color.valueOf("006692"),/** topLeft*/Color.valueOf("006692"));

			// Same seam strip as the other method, 2 below the horizon and 8 tall, drawn after
			// both bands so it stays on top.
			shapeRenderer.rect(0 - horizontalPad, horizon - 2, 1140 + (horizontalPad * 2), 8,
					/**bottomLeft*/Color.valueOf("006692"), /**bottomRight*/Color.valueOf("006692"), /**topRight*/Color.valueOf("004665"),/** topLeft*/Color.valueOf("004665"));
			break;
		case 2:
			shapeRenderer.rect(0 - horizontalPad, horizon, 1140 + (horizontalPad * 2), 720 - horizon,
					/**bottomLeft*/Color.valueOf("93bfc8"), /**bottomRight*/Color.valueOf("93bfc8"), /**topRight*/Color.valueOf("0a81b2"),/** topLeft*/Color.valueOf("0a81b2"));

			shapeRenderer.rect(0 - horizontalPad, 0, 1140 + (horizontalPad * 2), horizon,
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("0088c3"),/** topLeft*/Color.valueOf("0088c3"));

			shapeRenderer.rect(0 - horizontalPad, horizon - 2, 1140 + (horizontalPad * 2), 8,
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("005d87"),/** topLeft*/Color.valueOf("005d87"));
			break;
		case 3:
			shapeRenderer.rect(0 - horizontalPad, horizon, 1140 + (horizontalPad * 2), 720 - horizon,
					/**bottomLeft*/Color.valueOf("93bfc8"), /**bottomRight*/Color.valueOf("93bfc8"), /**topRight*/Color.valueOf("0a81b2"),/** topLeft*/Color.valueOf("0a81b2"));

			shapeRenderer.rect(0 - horizontalPad, 0, 1140 + (horizontalPad * 2), horizon,
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("0088c3"),/** topLeft*/Color.valueOf("0088c3"));

			shapeRenderer.rect(0 - horizontalPad, horizon - 2, 1140 + (horizontalPad * 2), 8,
					/**bottomLeft*/Color.valueOf("0088c3"), /**bottomRight*/Color.valueOf("0088c3"), /**topRight*/Color.valueOf("005d87"),/** topLeft*/Color.valueOf("005d87"));
			break;
		case 4:
			shapeRenderer.rect(0 - horizontalPad, horizon, 1140 + (horizontalPad * 2), 720 - horizon,
					/**bottomLeft*/Color.valueOf("6f6f6f"), /**bottomRight*/Color.valueOf("6f6f6f"), /**topRight*/Color.valueOf("4a4a4a"),/** topLeft*/Color.valueOf("4a4a4a"));

			shapeRenderer.rect(0 - horizontalPad, 0, 1140 + (horizontalPad * 2), horizon,
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("004461"),/** topLeft*/Color.valueOf("004461"));

			shapeRenderer.rect(0 - horizontalPad, horizon - 2, 1140 + (horizontalPad * 2), 8,
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("002e43"),/** topLeft*/Color.valueOf("002e43"));
			break;
		case 5:
			shapeRenderer.rect(0 - horizontalPad, horizon, 1140 + (horizontalPad * 2), 720 - horizon,
					/**bottomLeft*/Color.valueOf("6f6f6f"), /**bottomRight*/Color.valueOf("6f6f6f"), /**topRight*/Color.valueOf("4a4a4a"),/** topLeft*/Color.valueOf("4a4a4a"));

			shapeRenderer.rect(0 - horizontalPad, 0, 1140 + (horizontalPad * 2), horizon,
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("004461"),/** topLeft*/Color.valueOf("004461"));

			shapeRenderer.rect(0 - horizontalPad, horizon - 2, 1140 + (horizontalPad * 2), 8,
					/**bottomLeft*/Color.valueOf("004461"), /**bottomRight*/Color.valueOf("004461"), /**topRight*/Color.valueOf("002e43"),/** topLeft*/Color.valueOf("002e43"));
			break;
		}
		shapeRenderer.end();
	}


	/** Returns the center of the passed actor as a Vector2, in screen coordinates when the actor is on a stage. */
	public Vector2 getCenterOfActor(Actor actor) {
		// Halves the actor's own size to find its local middle, e.g. a 100 by 40 actor gives local
		// (50, 20), then walks the parent chain to stage coordinates.
		Vector2 center = actor.localToStageCoordinates(new Vector2(actor.getWidth()/2, actor.getHeight()/2));
		// Without a stage no screen conversion is possible, so the stage-space point is returned
		// as is; screen coordinates from libGDX have their origin at the top left, so y is flipped
		// compared with stage space.
		if (actor.getStage() != null) {
			center = actor.getStage().stageToScreenCoordinates(center);
		}
		return center;
	}


	/** Returns a colour to tint sprites, based on the current weather */
	public Color getWeatherTintColor() {
		// Default for any weather index not listed, including 0, so unknown weather leaves sprites
		// untinted.
		Color color = new Color(Color.WHITE);
		// The index comes from the save manager each call, so the tint follows the saved weather
		// without caching.
		switch(islandGame.saveManager.getCurWeatherIndex()) {
		case 1:
			// Indices 1, 4 and 5 return the shared field objects themselves, and 2 and 3 return
			// the library's WHITE constant, so callers must not modify the returned Color.
			color = colorDark;
			break;
		case 2:
		case 3:
			color = Color.WHITE;
			break;
		case 4:
			color = colorDarkest;
			break;
		case 5:
			color = colorDarkest;
			break;
		}
		return color;
	}


	@Override
	public void hide() {
		// Removes the controller listener first so no controller input reaches this screen once it
		// is hidden; nulling it makes a second hide skip this step.
		if (controllerListener != null) {
			Controllers.removeListener(controllerListener);
			controllerListener = null;
		}
		// Clears the global processor only when it is still this screen's multiplexer, so a
		// processor set by another screen is left alone; this check must run before the
		// multiplexer field is nulled below.
		if (Gdx.input.getInputProcessor() == inputMultiplexer) {
			Gdx.input.setInputProcessor(null);
		}
		// Clearing drops every processor added to the multiplexer.
		if (inputMultiplexer != null) {
			inputMultiplexer.clear();
			inputMultiplexer = null;
		}

		// All three conditions must hold; screens can turn off the ad by clearing
		// shouldShowAdOnHide, and the elapsed time must have reached 213000.
		if (shouldShowAdOnHide && islandGame.getElapsedTime() >= 213000 && !islandGame.saveManager.getAdFree()) {
			// Reset before the ad call so the next hide only qualifies once the elapsed time
			// climbs back to 213000; at 250000 this hide shows an ad and the next starts counting
			// from zero.
			islandGame.resetElapsedTime();
			islandGame.actionResolver.showInterstitialAd();
		}

	}


	/**
	 * Detaches the label from its parent and clears the flag; the label object stays in the field
	 * so it can be added again.
	 */
	public void hideBottleCount() {
		lblBottles.remove();
		showBottleCount = false;
	}


	/**
	 * Same pattern as hideBottleCount for the FPS label.
	 */
	public void hideFPS() {
		lblFPS.remove();
		showFPS = false;
	}


	/**
	 * Only removes the group from its parent; the group stays in hourglassGroup for reuse.
	 */
	public void hideHourglass() {
		hourglassGroup.remove();
	}


	/**
	 * Only queues the atlas; nothing is usable until the asset manager finishes loading it.
	 */
	public void loadAchievementAssets() {
		/**Achievements*/
		islandGame.assetManager.load("data/achievements/achievments.atlas", TextureAtlas.class);
	}


	/**
	 * Queues shaving textures and sounds; testBackground.png is also queued by loadCraftingAssets,
	 * and libGDX's AssetManager counts each extra load of a path, so unloads must match loads.
	 */
	public void loadBeardShaveAssets() {
		/**Assets for shaving*/
		// Textures
		islandGame.assetManager.load("data/shave/dollop.png", Texture.class);
		islandGame.assetManager.load("data/shave/dollopApplicator.png", Texture.class);
		islandGame.assetManager.load("data/shave/coconutShave.png", Texture.class);
		islandGame.assetManager.load("data/shave/seashellShave.png", Texture.class);
		islandGame.assetManager.load("data/common/testBackground.png", Texture.class);
		// Sound
		islandGame.assetManager.load("data/sound/dollop_splat.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/shave.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/drink_glug.ogg", Sound.class);
	}


	/**
	 * Queues bottle textures and sounds plus one skeleton data file loaded through a custom
	 * parameter.
	 */
	public void loadBottleAssets() {
		/**Bottle Assets*/
		// Textures
		islandGame.assetManager.load("data/bottle/bottle.png", Texture.class);
		islandGame.assetManager.load("data/bottle/bottle_corked.png", Texture.class);
		islandGame.assetManager.load("data/bottle/bottle_message_corked.png", Texture.class);
		islandGame.assetManager.load("data/bottle/bottle_shadow.png", Texture.class);
		islandGame.assetManager.load("data/bottle/cork.png", Texture.class);
		islandGame.assetManager.load("data/bottle/bottleBackground2.png", Texture.class);
		islandGame.assetManager.load("data/bottle/bottle_toss.png", Texture.class);
		// Sound
		islandGame.assetManager.load("data/sound/bottle_open.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/bottle_close.ogg", Sound.class);

		// Custom loader parameter naming the atlas used by the skeleton data
		SkeletonDataLoader.SkeletonDataLoaderParameter param = new SkeletonDataLoader.SkeletonDataLoaderParameter();
		// The atlas path is passed through the parameter rather than loaded here, so the skeleton
		// loader reads it when the json is processed.
		param.atlasName = "data/bottle/messageScroll.atlas";
		// Loaded as SkeletonData, so the same class must be used when fetching this path from the asset
		// manager.
		islandGame.assetManager.load("data/bottle/messageScroll.json", SkeletonData.class, param);
	}


	/**
	 * Shares bottleBackground2.png with loadBottleAssets and its sounds with loadCraftingAssets,
	 * so these paths are counted once for each call.
	 */
	public void loadBuildHutAssets() {
		/**Assets for gathering wood for the hut*/
		// Textures
		islandGame.assetManager.load("data/bottle/bottleBackground2.png", Texture.class);
		islandGame.assetManager.load("data/fire/kindleLog.png", Texture.class);
		islandGame.assetManager.load("data/fire/kindleLogChopped.png", Texture.class);
		// Sound
		islandGame.assetManager.load("data/sound/kindle_pickup.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/kindle_chop.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/soft_hit.ogg", Sound.class);
	}


	/**
	 * Queues the atlas before the skin json; both paths sit in the same editor folder.
	 */
	public void loadBuildableEditorAssets() {
		/** Buildable editor assets */
		islandGame.assetManager.load("data/ui/editor/blah.atlas", TextureAtlas.class);
		islandGame.assetManager.load("data/ui/editor/blah.json", Skin.class);
	}


	/**
	 * Only the closed and open chest textures are queued.
	 */
	public void loadCongratulationsAssets() {
		/**Congratulations assets*/
		// textures
		islandGame.assetManager.load("data/common/chest_closed.png", Texture.class);
		islandGame.assetManager.load("data/common/chest_open.png", Texture.class);
	}

	
	/**
	 * Queues the crafting background and the sounds shared with the hut and dream scenes.
	 */
	public void loadCraftingAssets() {
		/**Crafting Assets*/
		// Textures
		islandGame.assetManager.load("data/common/sandBackgroundCrafting1.png", Texture.class);
		islandGame.assetManager.load("data/common/testBackground.png", Texture.class);
		// Sound
		islandGame.assetManager.load("data/sound/kindle_pickup.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/kindle_chop.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/whoosh.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/soft_hit.ogg", Sound.class);
	}


	/**
	 * waves.ogg is queued as Music while the other files here are Sound, so it must be fetched as
	 * Music.
	 */
	public void loadDeathHurricaneAssets() {
		/**Assets for the death state*/
		// Textures
		islandGame.assetManager.load("data/common/bigWave.png", Texture.class);
		// Sound
		islandGame.assetManager.load("data/sound/waves.ogg", Music.class);
		// island_hit.ogg is queued as a Sound, unlike waves.ogg above.
		islandGame.assetManager.load("data/sound/island_hit.ogg", Sound.class);
	}

	
	/**
	 * Each death loader queues sandBackground.png, the skull overlay and death.ogg, and adds its
	 * own overlay where one is used.
	 */
	public void loadDeathNoFireAssets() {
		/**Assets for the death state*/
		//textures
		islandGame.assetManager.load("data/common/sandBackground.png", Texture.class);
		islandGame.assetManager.load("data/common/death_skull_overlay.png", Texture.class);
		islandGame.assetManager.load("data/common/death_fire_overlay.png", Texture.class);
		//sound
		islandGame.assetManager.load("data/sound/death.ogg", Sound.class);
	}

	
	public void loadDeathNoFoodAssets() {
		/**Assets for the death state*/
		//textures
		islandGame.assetManager.load("data/common/sandBackground.png", Texture.class);
		islandGame.assetManager.load("data/common/death_skull_overlay.png", Texture.class);
		islandGame.assetManager.load("data/common/death_fish_overlay.png", Texture.class);
		//sound
		islandGame.assetManager.load("data/sound/death.ogg", Sound.class);
	}


	/**
	 * Lack of sleep and shark deaths queue only the shared background, skull overlay and sound,
	 * with no extra overlay.
	 */
	public void loadDeathNoSleepAssets() {
		/**Assets for the death state*/
		//textures
		islandGame.assetManager.load("data/common/sandBackground.png", Texture.class);
		islandGame.assetManager.load("data/common/death_skull_overlay.png", Texture.class);
		//sound
		islandGame.assetManager.load("data/sound/death.ogg", Sound.class);
	}


	public void loadDeathNoWaterAssets() {
		/**Assets for the death state*/
		//textures
		islandGame.assetManager.load("data/common/sandBackground.png", Texture.class);
		islandGame.assetManager.load("data/common/death_skull_overlay.png", Texture.class);
		islandGame.assetManager.load("data/common/death_coco_overlay.png", Texture.class);
		//sound
		islandGame.assetManager.load("data/sound/death.ogg", Sound.class);
	}


	public void loadDeathSharkAssets() {
		/**Assets for the death state*/
		// Textures
		islandGame.assetManager.load("data/common/sandBackground.png", Texture.class);
		islandGame.assetManager.load("data/common/death_skull_overlay.png", Texture.class);
		// Sound
		islandGame.assetManager.load("data/sound/death.ogg", Sound.class);
	}


	/**
	 * sheep.txt is queued as a TextureAtlas; AssetManager picks the loader by class, so the .txt
	 * extension does not matter.
	 */
	public void loadDream2Assets() {
		/** Dream 2 */
		islandGame.assetManager.load("data/dream/sheep.txt", TextureAtlas.class);
		islandGame.assetManager.load("data/sound/coco_hit.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/coco_splat.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/sheep1.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/sheep2.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/sheep3.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/soft_hit.ogg", Sound.class);
		islandGame.assetManager.load("data/sound/whoosh.ogg", Sound.class);
		islandGame.assetManager.load("data/dream/column.png", Texture.class);
		islandGame.assetManager.load("data/dream/crate.png", Texture.class);
		islandGame.assetManager.load("data/dream/frontCloud.png", Texture.class);
		islandGame.assetManager.load("data/dream/backCloud.png", Texture.class);
	}

	
	/**
	 * A subset of loadDream2Assets' files, so calling both counts these paths twice.
	 */
	public void loadDream3Assets() {
		/** Dream 3 */
		islandGame.assetManager.load("data/sound/whoosh.ogg", Sound.class);
		islandGame.assetManager.load("data/dream/crate.png", Texture.class);
		islandGame.assetManager.load("data/dream/frontCloud.png", Texture.class);
		islandGame.assetManager.load("data/dream/backCloud.png", Texture.class);
	}


	/**
	 * Like loadDream3Assets plus two platform textures.
	 */
	public void loadDream4Assets() {
		/** Dream 4 */
		islandGame.assetManager.load("data/sound/whoosh.ogg", Sound.class);
		islandGame.assetManager.load("data/dream/crate.png", Texture.class);
		islandGame.assetManager.load("data/dream/frontCloud.png", Texture.class);
		islandGame.assetManager.load("data/dream/backCloud.png", Texture.class);
		islandGame.assetManager.load("data/dream/cloudPlatform.png", Texture.class);
		islandGame.assetManager.load("data/dream/cratePlatform.png", Texture.class);
	}


    // Asset Loading Methods -------------------------------------------------------------------------------------------

    public void loadDreamAssets() {
        islandGame.assetManager.load("data/dream/block.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/dream/cocoAtlas.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/dream/sheep.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/dream/rainbow.png", Texture.class);
        islandGame.assetManager.load("data/dream/cloudsBack.png", Texture.class);
        islandGame.assetManager.load("data/dream/cloudsFront.png", Texture.class);

        // soft_hit.ogg and coco_hit.ogg are also queued by other groups. AssetManager accepts the
        // same path with the same type again and tracks references instead of loading a second
        // copy, but it rejects the same path under a different type.
        islandGame.assetManager.load("data/sound/coco_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/coco_splat.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/sheep1.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/sheep2.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/sheep3.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/soft_hit.ogg", Sound.class);
    }


    public void loadFishAssets() {
        // Fish
        islandGame.assetManager.load("data/fish/seabed.png", Texture.class);
        islandGame.assetManager.load("data/fish/seabed_edge.png", Texture.class);
        islandGame.assetManager.load("data/fish/coral1.png", Texture.class);
        islandGame.assetManager.load("data/fish/coral2.png", Texture.class);
        islandGame.assetManager.load("data/fish/coral3.png", Texture.class);
        islandGame.assetManager.load("data/fish/coral4.png", Texture.class);
        islandGame.assetManager.load("data/fish/coral5.png", Texture.class);
        islandGame.assetManager.load("data/fish/coralBackgroundSeabed2.png", Texture.class);
        islandGame.assetManager.load("data/fish/coralForeground.png", Texture.class);
        islandGame.assetManager.load("data/fish/spear.png", Texture.class);

        islandGame.assetManager.load("data/sound/fish_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/spear_shot.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/soft_hit.ogg", Sound.class);

        // Spine
        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        // Each JSON is paired with its atlas through its own parameter object, and the JSON is
        // queued as type SkeletonData, so it must be fetched later with that same class.
        skeletonParameter.atlasName = "data/fish/fishRegular.atlas";
        islandGame.assetManager.load("data/fish/fishRegular.json", SkeletonData.class, skeletonParameter);

        // A fresh parameter object is needed because the queued entry keeps the parameter it was
        // given until the load actually runs, so changing the first one would affect fishRegular.
        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter2 = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParameter2.atlasName = "data/fish/fishPoison.atlas";
        islandGame.assetManager.load("data/fish/fishPoison.json", SkeletonData.class, skeletonParameter2);
    }


    /**
     * Shares the kraken head and tentacle textures with loadRescueKrakenAssets and
     * loadShaderTestAssets, and spear.png with loadFishAssets.
     */
    public void loadKrakenAttackAssets() {
        islandGame.assetManager.load("data/sound/soft_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/kindle_pickup.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/kindle_chop.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/whoosh.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/bottle_close.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/fish_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/coco_hit.ogg", Sound.class);

        islandGame.assetManager.load("data/rescue/krakenHead2.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle1.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle2.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle3.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle4.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle5.png", Texture.class);
        islandGame.assetManager.load("data/fish/spear.png", Texture.class);

        // Queued as Music, which is streamed when played, unlike the Sound entries above, which
        // are decoded fully into memory.
        islandGame.assetManager.load("data/sound/kraken_theme.ogg", Music.class);
    }


    /**
     * Largest group, covering the main island's textures, atlases, SkeletonData entries, looping music and
     * one-shot sounds, all only queued here.
     */
    public void loadMainIslandAssets() {
        islandGame.assetManager.load("data/common/wavePiece.png", Texture.class);
        islandGame.assetManager.load("data/common/cloud_save_icon.png", Texture.class);
        islandGame.assetManager.load("data/ui/toolbarFrameVertical.png", Texture.class);
        islandGame.assetManager.load("data/common/FBPicFrame.png", Texture.class);
        islandGame.assetManager.load("data/common/FBPicDefault.png", Texture.class);
        islandGame.assetManager.load("data/rain/rainDrop.png", Texture.class);
        islandGame.assetManager.load("data/rain/rainDropHit.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/common/badlogic.jpg", Texture.class);

        islandGame.assetManager.load("data/common/sun.png", Texture.class);
        islandGame.assetManager.load("data/common/landLeft.png", Texture.class);
        islandGame.assetManager.load("data/common/landMiddle.png", Texture.class);
        islandGame.assetManager.load("data/common/titleText.png", Texture.class);

        // Spine
        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParameter.atlasName = "data/wave_piece/wavePiece.atlas";
        islandGame.assetManager.load("data/wave_piece/wavePiece.json", SkeletonData.class, skeletonParameter);

        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter2 = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParameter2.atlasName = "data/common/palmTreeMaster.atlas";
        islandGame.assetManager.load("data/common/palmTreeMaster.json", SkeletonData.class, skeletonParameter2);

        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter3 = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParameter3.atlasName = "data/common/bouncyArrow.atlas";
        islandGame.assetManager.load("data/common/bouncyArrow.json", SkeletonData.class, skeletonParameter3);

        islandGame.assetManager.load("data/common/shrubs.png", Texture.class);
        islandGame.assetManager.load("data/common/sunnyDay.png", Texture.class);
        islandGame.assetManager.load("data/collectibles/coconutCollectible.png", Texture.class);
        islandGame.assetManager.load("data/collectibles/log1.png", Texture.class);
        islandGame.assetManager.load("data/common/wilsonIslandObject.png", Texture.class);
        islandGame.assetManager.load("data/dream/directionArrow.png", Texture.class);
        islandGame.assetManager.load("data/common/meter_back.png", Texture.class);
        islandGame.assetManager.load("data/common/meter_fill.png", Texture.class);
        islandGame.assetManager.load("data/common/meter_outline.png", Texture.class);
        islandGame.assetManager.load("data/common/plusSymbol.png", Texture.class);

        islandGame.assetManager.load("data/items/items.atlas", TextureAtlas.class);

        islandGame.assetManager.load("data/common/parcel_closed.png", Texture.class);
        islandGame.assetManager.load("data/common/parcel_opened.png", Texture.class);

        islandGame.assetManager.load("data/common/gift_closed.png", Texture.class);

        islandGame.assetManager.load("data/fire/fire.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/fire/campfireLogs.txt", TextureAtlas.class);

        islandGame.assetManager.load("data/ui/bigFrame.png", Texture.class);
        islandGame.assetManager.load("data/ui/bigBtnAtlas.atlas", TextureAtlas.class);
        islandGame.assetManager.load("data/ui/9patches.atlas", TextureAtlas.class);

        islandGame.assetManager.load("data/common/rankIconCoco.png", Texture.class);
        islandGame.assetManager.load("data/common/rankIconTrophy.png", Texture.class);

        islandGame.assetManager.load("data/common/languageIcon4.png", Texture.class);
        islandGame.assetManager.load("data/imgbtn/imgbtns.atlas", TextureAtlas.class);
        islandGame.assetManager.load("data/line_renderer/dashedline.png", Texture.class);
        islandGame.assetManager.load("data/line_renderer/linedot.png", Texture.class);
        islandGame.assetManager.load("data/line_renderer/whitesquare.png", Texture.class);
        islandGame.assetManager.load("data/line_renderer/whitecircle8x8.png", Texture.class);
        islandGame.assetManager.load("data/common/thoughtBubble.png", Texture.class);

        // Spine

        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter4 = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParameter4.atlasName = "data/castaway/castaway.atlas";
        islandGame.assetManager.load("data/castaway/castaway.json", SkeletonData.class, skeletonParameter4);

        islandGame.assetManager.load("data/build_pieces/buildPieces.atlas", TextureAtlas.class);

        // Sounds
        islandGame.assetManager.load("data/sound/music.ogg", Music.class);
        // rain_loop and fire_loop are Music rather than Sound, so they stream and suit
        // long-running loops that are started and stopped.
        islandGame.assetManager.load("data/sound/rain_loop.ogg", Music.class);
        islandGame.assetManager.load("data/sound/fire_loop.ogg", Music.class);
        islandGame.assetManager.load("data/sound/dream_enter.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/menu_click.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/menu_slide_in.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/menu_slide_out.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/wilson_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/seagull.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/fire_increase.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/bottle_splash.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/bottle_splash2.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/coin.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/snapshot.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/scroll.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/chest_open.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/raft_scrape.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/raft_splash.ogg", Sound.class);

        islandGame.assetManager.load("data/raft/raftAssembled.png", Texture.class);
        islandGame.assetManager.load("data/raft/raftMastBack.png", Texture.class);
        islandGame.assetManager.load("data/raft/raftMastFront.png", Texture.class);
    }


    /**
     * Only two textures; sandBackground.png is also queued by loadWaterAssets.
     */
    public void loadRaftAssets() {
        // Textures
        islandGame.assetManager.load("data/common/sandBackground.png", Texture.class);
        islandGame.assetManager.load("data/raft/raftLog.png", Texture.class);
    }


    public void loadRaftLaunchAssets() {
        islandGame.assetManager.load("data/raft/raftCoconut.png", Texture.class);
        islandGame.assetManager.load("data/sound/coco_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/soft_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/wood_bloop_splash.ogg", Sound.class);
    }


    /**
     * Queues the same kraken textures and theme as loadKrakenAttackAssets, without the sounds and
     * the spear, so calling both only adds references.
     */
    public void loadRescueKrakenAssets() {
        islandGame.assetManager.load("data/rescue/krakenHead2.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle1.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle2.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle3.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle4.png", Texture.class);
        islandGame.assetManager.load("data/rescue/krakenTentacle5.png", Texture.class);

        islandGame.assetManager.load("data/sound/kraken_theme.ogg", Music.class);
    }


    public void loadRescuePiratesAssets() {
        islandGame.assetManager.load("data/rescue/pirateShip.png", Texture.class);

        islandGame.assetManager.load("data/sound/pirates_theme.ogg", Music.class);
    }


    public void loadRescueShipAssets() {
        islandGame.assetManager.load("data/rescue/cruiseShip.png", Texture.class);
        islandGame.assetManager.load("data/sound/ship_buzz.ogg", Sound.class);
    }


    public void loadRescueUFOAssets() {
        // Atlas
        islandGame.assetManager.load("data/rescue/ufo.txt", TextureAtlas.class);

        islandGame.assetManager.load("data/sound/ufo.ogg", Music.class);
    }



    /**
     * Each shader is queued under its fragment file. The double-brace anonymous subclass sets
     * vertexFile, so both programs share default.vert. A fragment that fails to compile shows up
     * when the manager processes the entry, not at this call.
     */
    public void loadShaderTestAssets() {
        // Shaders
        islandGame.assetManager.load("shaders/white.frag", ShaderProgram.class,
            new ShaderProgramLoader.ShaderProgramParameter(){{vertexFile = "shaders/default.vert";}});

        islandGame.assetManager.load("shaders/waterWave.frag", ShaderProgram.class,
            new ShaderProgramLoader.ShaderProgramParameter(){{vertexFile = "shaders/default.vert";}});

        islandGame.assetManager.load("data/rescue/krakenHead2.png", Texture.class);
        islandGame.assetManager.load("data/common/waterWaveDisplacement3.png", Texture.class);
    }


    /**
     * wilson_sacrifice.png and shrubs.png overlap with loadWoodAssets and loadMainIslandAssets.
     */
    public void loadSleepAssets() {
        // Textures
        islandGame.assetManager.load("data/wood/wilson_sacrifice.png", Texture.class);
        islandGame.assetManager.load("data/sleep/sleepBackground.png", Texture.class);
        islandGame.assetManager.load("data/common/shrubs.png", Texture.class);
        islandGame.assetManager.load("data/sleep/Z.png", Texture.class);

        // Sounds
        islandGame.assetManager.load("data/sound/snore_loop3.ogg", Music.class);
        islandGame.assetManager.load("data/sleep/bigDreamBtnAtlas.atlas", TextureAtlas.class);
    }


    public void loadStokeFireAssets() {
        // Textures
        islandGame.assetManager.load("data/bottle/bottleBackground2.png", Texture.class);
        islandGame.assetManager.load("data/fire/kindleLog.png", Texture.class);
        islandGame.assetManager.load("data/fire/kindleLogChopped.png", Texture.class);

        islandGame.assetManager.load("data/sound/kindle_pickup.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/kindle_chop.ogg", Sound.class);
    }


    public void loadUIAssets() {
        // The cursor image is read straight from the internal file, outside the asset manager, so
        // the cursor exists before anything queued below is loaded.
        Pixmap cursorPixmap = new Pixmap(Gdx.files.internal("data/common/handPointer.png"));
        // The hotspot (20, 5) is the pixel, counted from the image's top-left, that acts as the
        // click point; newCursor requires it to lie inside the pixmap.
        mouseCursor = Gdx.graphics.newCursor(cursorPixmap, 20, 5);
        Gdx.graphics.setCursor(mouseCursor);
        // The pixmap is needed only to build the cursor, so it is released right away while the
        // cursor itself is kept in mouseCursor.
        cursorPixmap.dispose();

        islandGame.assetManager.load("data/ui/ui.atlas", TextureAtlas.class);
        islandGame.assetManager.load("data/ui/bigbuttons.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/ui/languagebuttons.atlas", TextureAtlas.class);

        islandGame.assetManager.load("data/ui/gooddog30.fnt", BitmapFont.class);
        islandGame.assetManager.load("data/ui/gooddog64.fnt", BitmapFont.class);
        islandGame.assetManager.load("data/ui/gooddog20.fnt", BitmapFont.class);

        // Load common textures
        islandGame.assetManager.load("data/common/whiteout1x1.png", Texture.class);
        islandGame.assetManager.load("data/common/blackout1x1.png", Texture.class);
        islandGame.assetManager.load("data/common/hourglass.png", Texture.class);
        islandGame.assetManager.load("data/common/hourglassBack.png", Texture.class);

        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParameter.atlasName = "data/common/handPointer.atlas";
        islandGame.assetManager.load("data/common/handPointer.json", SkeletonData.class, skeletonParameter);

        // Blocks the calling thread until the whole queue is empty. This also loads anything
        // earlier load methods queued that had not finished, so calling this after several groups
        // makes all of them ready at once.
        islandGame.assetManager.finishLoading();

        islandGame.uiSkin = new Skin();
        // The skin is built for the current language and font option from the settings manager
        // after the fonts and atlases above are loaded, and the result replaces the empty Skin
        // from the previous line.
        islandGame.uiSkin = createSkin(islandGame.settingsManager.getLanguage(), islandGame.settingsManager.getFontOption());
    }


    public void loadWaterAssets() {
        // Textures
        islandGame.assetManager.load("data/common/sandBackground.png", Texture.class);

        islandGame.assetManager.load("data/sound/water_fill.ogg", Sound.class);

        SkeletonDataLoader.SkeletonDataLoaderParameter skeletonParameter = new SkeletonDataLoader.SkeletonDataLoaderParameter();
        skeletonParameter.atlasName = "data/water/cocowater.atlas";
        islandGame.assetManager.load("data/water/cocowater.json", SkeletonData.class, skeletonParameter);
    }


    /**
     * fish_hit, whoosh and wood_bloop_splash are shared with other groups, and
     * wilson_sacrifice.png with loadSleepAssets.
     */
    public void loadWoodAssets() {
        islandGame.assetManager.load("data/wood/log.png", Texture.class);
        islandGame.assetManager.load("data/wood/logShadow.png", Texture.class);
        islandGame.assetManager.load("data/wood/sharkAnimation.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/wood/sharkAnimationShadow.txt", TextureAtlas.class);
        islandGame.assetManager.load("data/wood/sharkJaws.png", Texture.class);
        islandGame.assetManager.load("data/wood/sharkWarning.png", Texture.class);
        islandGame.assetManager.load("data/wood/baitFish.png", Texture.class);
        islandGame.assetManager.load("data/wood/wilson_sacrifice.png", Texture.class);
        islandGame.assetManager.load("data/wood/wilson_wood.png", Texture.class);
        islandGame.assetManager.load("data/wood/wilson_wood_shadow.png", Texture.class);
        islandGame.assetManager.load("data/wood/bottle.png", Texture.class);

        islandGame.assetManager.load("data/sound/wood_bloop_splash.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/wood_collect_log.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/wood_ripples.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/jaws.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/chicken.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/whoosh.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/fish_hit.ogg", Sound.class);
        islandGame.assetManager.load("data/sound/shark_warning.ogg", Sound.class);

        islandGame.assetManager.load("data/wood/exclamation.png", Texture.class);
        islandGame.assetManager.load("data/wood/sharkDead.png", Texture.class);
        islandGame.assetManager.load("data/wood/sharkDeadShadow.png", Texture.class);
        islandGame.assetManager.load("data/wood/spearStab.png", Texture.class);

        islandGame.assetManager.load("data/effects/circle2.png", Texture.class);
    }


    // Input Listener Methods for UI Buttons ---------------------------------------------------------------------------

    public void onPressedACTIONBUTTON() {
        // The flag goes up and the hold timer restarts from zero on every press, including a
        // repeat while already held.
        ACTIONBUTTONPressed = true;
        ACTIONBUTTONPressedElapsedTime = 0f;
        activePointer = -1;
        // Simulate a touch at the hand pointer's screen position
        if (snappingModeEnabled && handPointer != null && handPointer.isVisible() && stageUI != null) {
            // Converts the pointer's stage position to screen coordinates (origin top-left, y
            // down), which is what touchDown expects. For example, with a viewport mapping one
            // stage unit to one pixel on a 480-pixel-high screen, stage y 100 becomes screen y
            // 380.
            bop = stageUI.stageToScreenCoordinates(handPointer.getVectorPosition());
            // The touch goes through the multiplexer like a real tap, as pointer 0 with button 0,
            // the left mouse button. Coordinates are rounded, so 12.5 becomes 13, and only
            // touchDown is sent here.
            if (inputMultiplexer != null) inputMultiplexer.touchDown(Math.round(bop.x), Math.round(bop.y), 0, 0);
        }

        // Called last, after the touch at the pointer's current spot has already been dispatched.
        showHandPointer();
    }


    public void onPressedDOWN() {
        // Shown before the visibility test below, so that test runs on the pointer as
        // showHandPointer left it.
        showHandPointer();
        DOWNPressed = true;
        DOWNPressedElapsedTime = 0f;
        // Passes code 4 to the snapping helper. Unlike the action button, handPointer is used here
        // without a null check, so it must already exist when DOWN is pressed.
        if (snappingModeEnabled && handPointer.isVisible()) snapToNearestSnappableActor(4);

    }


    public void onPressedLEFT() {
        showHandPointer();
        LEFTPressed = true;
        LEFTPressedElapsedTime = 0f;
        if (snappingModeEnabled && handPointer.isVisible()) {
            // Passes code 1 to the snapping helper; a null result means no actor was snapped to,
            // and only then does LEFT fall back to panning the camera.
            boolean movePointer = snapToNearestSnappableActor(1) == null;
            if (movePointer) {
                // Panning is skipped entirely in cinematic mode, and the auto-camera timeout
                // restarts with each manual pan.
                if (!isCinematicMode) {
                    autoCamTimeoutElapsed = 0f;
                    // If the camera is already moving, pop removes its most recently added action
                    // but keeps the distance that action already covered, and a single 120-unit
                    // sineOut move continues from there. Example: pressed 0.5 s into the first
                    // 0.75 s sineIn leg, 1 − cos(60°) = 0.5 of it (60 units) is done, so the
                    // camera ends 180 units left of its start.
                    if (cameraActor.hasActions()) {
                        cameraActor.getActions().pop();
                        cameraActor.addAction(Actions.moveBy(-120f, 0f, 0.75f, Interpolation.sineOut));
                    } else {
                        // From rest, two 120-unit moves run back to back, easing in then out, for
                        // 240 units left over 1.5 s; a camera actor at x = 500 ends at x = 260.
                        cameraActor.addAction(Actions.sequence(Actions.moveBy(-120f, 0f,
                                                                      0.75f, Interpolation.sineIn),
                                                       Actions.moveBy(-120f, 0f,
                                                                      0.75f, Interpolation.sineOut)));
                    }
                }
            }
        }
    }

	
	/**
	 * Shows the pointer and tries a snap in direction 2. When that finds no actor, and outside
	 * cinematic mode, it pans the camera right instead. A pan already in progress has its most
	 * recently added action dropped and replaced with a 120-unit ease-out, so repeated presses
	 * keep the pan going. Otherwise a fresh ease-in plus ease-out moves 240 units over 1.5
	 * seconds. handPointer is dereferenced without a null check here.
	 */
	public void onPressedRIGHT(){
		showHandPointer();
		
		RIGHTPressed = true;
		RIGHTPressedElapsedTime = 0;
		
		if(snappingModeEnabled && handPointer.isVisible() && snapToNearestSnappableActor(2) == null){
			if(!isCinematicMode){
				autoCamTimeoutElapsed = 0;
				if(cameraActor.hasActions()){
					cameraActor.getActions().pop();
					cameraActor.addAction(Actions.moveBy(120f, 0f, 0.75f, Interpolation.sineOut));
				}else{
					cameraActor.addAction(Actions.sequence(Actions.moveBy(120f, 0f, 0.75f, Interpolation.sineIn), Actions.moveBy(120f, 0f, 0.75f, Interpolation.sineOut)));
				}
			}
		}
	}

	
	/**
	 * Only tries a snap in direction 3; it never pans the camera.
	 */
	public void onPressedUP(){
		showHandPointer();
		
		UPPressed = true;
		UPPressedElapsedTime = 0;
		
		if(snappingModeEnabled && handPointer.isVisible()){
			snapToNearestSnappableActor(3);
		}
	}

	
	/**
	 * Forwards a touch-up at the hand pointer's position through the multiplexer as pointer 0, so
	 * stages see a finger lift where the pointer sits. ACTIONBUTTONPressed is only cleared when
	 * the pointer is visible and stageUI exists.
	 */
	public void onReleasedACTIONBUTTON(){
		AbstractScreen.activePointer = -1;
		if(snappingModeEnabled && handPointer != null && handPointer.isVisible()){
			if(stageUI != null){
				bop = stageUI.stageToScreenCoordinates(handPointer.getVectorPosition());
				if(inputMultiplexer != null){
					inputMultiplexer.touchUp(Math.round(bop.x), Math.round(bop.y), 0, 0);
				}
				ACTIONBUTTONPressed = false;
			}
		}
		
		showHandPointer();
	}

	
	public void onReleasedDOWN(){
		DOWNPressed = false;
		DOWNPressedElapsedTime = 0;
	}

	
	public void onReleasedLEFT(){
		LEFTPressed = false;
		LEFTPressedElapsedTime = 0;
	}

	
	public void onReleasedRIGHT(){
		RIGHTPressed = false;
		RIGHTPressedElapsedTime = 0;
	}

	
	/**
	 * Release handlers only clear the flag and timer, undoing what the press handlers set.
	 */
	public void onReleasedUP() {
		UPPressed = false;
		UPPressedElapsedTime = 0;
	}


	@Override
	public void render(float delta) {
		// Set up our camera view properly before we do anything
		// Keep the UI camera at a fixed position
		stageUI.getCamera().position.set(570f, 360f, 0f);
		
		// The UI batch needs the fresh combined matrix, so update must come before
		// setProjectionMatrix.
		stageUI.getCamera().update();
		stageUI.getBatch().setProjectionMatrix(stageUI.getCamera().combined);
		
		// Get difference between where camera actor is now, and where it was last time
		// so we can nudge stuff appropriately.
		if(!cameraActor.hasParent()){
			// On the first frame the camera actor joins the world stage, so its move actions
			// advance with that stage, and starts at the same centre as the UI camera.
			stageWorld.addActor(cameraActor);
			cameraActor.setPosition(570,360);
		}
		camMoveAmtX = cameraActor.getX() - lastCamPos.x;
		camMoveAmtY = cameraActor.getY() - lastCamPos.y;
		
		// Move main (World) camera according to the actor.
		camera.position.set(cameraActor.getX(), cameraActor.getY(), 0f);
		// The actor's X scale doubles as the zoom, so scaling the actor zooms the world view.
		camera.zoom = cameraActor.getScaleX();
		camera.update();
		
		// Keep track of the last camera position so we can see how much our camera has moved between frames.
		// This will allow us to do nudge camera movement effects.
		lastCamPos.x = cameraActor.getX();
		lastCamPos.y = cameraActor.getY();
		
		vfxManager.cleanUpBuffers();
		
		// OpenGL
		Gdx.gl.glClearColor(defaultRed, defaultGreen, defaultBlue, defaultAlpha);
		// Blending is set on both GL and the sprite batch. The batch, shape renderer and polygon
		// batch all draw in world-camera space, while the UI stage uses its own batch.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batch.enableBlending();
		batch.getProjectionMatrix().set(camera.combined);
		shapeRenderer.setProjectionMatrix(camera.combined);
		polyBatch.setProjectionMatrix(camera.combined);
		
		updateHourglass();
		
		// Used to check on achievement flag data and fire off notifs if needed
		if(!achievementsSyncd){
			// The flag is set before syncing, so the sync and the endurance-streak notice run once
			// per screen instance.
			achievementsSyncd = true;
			islandGame.saveManager.syncAchievements();
			
			if(islandGame.newEnduranceStreak && !islandGame.newSessionEnduranceStreakShown){
				islandGame.newSessionEnduranceStreakShown = true;
				islandGame.showHeadsUpNewEnduranceStreak();
			}
		}
		
		// Show queued up achievements in the heads-up achievement display
		if(islandGame.queuedHeadsUpAchievements.size > 0 && !headsUpAchievementGroup.hasParent()){
			// Only the first queued achievement is shown, and only while no notice is on stage, so
			// notices appear one at a time.
			showHeadsUpAchievement(islandGame.queuedHeadsUpAchievements.first());
		}
		
		// Snap the hand pointer to the first snappable actor that is on a stage.
		// The rest of this frame is skipped once it has been found.
		if(snapToFirstSnappableActorIndex){
			snapToFirstSnappableActorIndex = false;
			for(int i = 0; i < snappableActors.size; i++){
				if(snappableActors.get(i) != null && snappableActors.get(i).getStage() != null){
					Vector2 tempCoordHolder = getCenterOfActor(snappableActors.get(i));
					Vector2 worldCoord = stageUI.screenToStageCoordinates(tempCoordHolder);
					handPointer.setPosition(worldCoord.x, worldCoord.y);
					
					// Clearing camera actions here only happens for world-stage actors outside
					// cinematic mode, so a snap cancels any pan in progress.
					if(snappableActors.get(i).getStage().equals(stageWorld) && !isCinematicMode){
						autoCamTimeoutElapsed = 0;
						cameraActor.clearActions();
					}
					// Returning ends the whole frame, which also skips nearest-actor snapping,
					// repopulation, wave scrolling and the debug labels for this frame.
					return;
				}
			}
		}
		
		// Snap the hand pointer to the nearest snappable actor when requested.
		if(snapToNearestSnappableActor){
			snapToNearestSnappableActor = false;
			snapToNearestSnappableActor(0);
		}
		
		// We need to repopulate the snappable actors? Do it.
		if(repopulateSnappableActors){
			repopulateSnappableActors = false;
			// Repopulating after the snaps means any snap this frame still uses the previous list.
			populateSnappableActors();
		}
		
		// Shift the six 1D wave layers by the camera movement, scaled per layer for parallax.
		if(wavesInitiallySetup){
			// Each layer's offset accumulates camera movement at its own rate. With camMoveAmtX =
			// 10, layer 0 moves 0.6 and layer 5 moves 15, so nearer layers scroll faster.
			waveLayers1D.get(0).setxOffset(waveLayers1D.get(0).getxOffset() + (camMoveAmtX * 0.06f));
			waveLayers1D.get(1).setxOffset(waveLayers1D.get(1).getxOffset() + (camMoveAmtX * 0.12f));
			waveLayers1D.get(2).setxOffset(waveLayers1D.get(2).getxOffset() + (camMoveAmtX * 0.25f));
			waveLayers1D.get(3).setxOffset(waveLayers1D.get(3).getxOffset() + (camMoveAmtX * 0.5f));
			waveLayers1D.get(4).setxOffset(waveLayers1D.get(4).getxOffset() + (camMoveAmtX * 1f));
			waveLayers1D.get(5).setxOffset(waveLayers1D.get(5).getxOffset() + (camMoveAmtX * 1.5f));
			
			// Unlike the offset, xAdjust holds only this frame's shift.
			waveLayers1D.get(0).setxAdjust(camMoveAmtX*0.06f);
			waveLayers1D.get(1).setxAdjust(camMoveAmtX*0.12f);
			waveLayers1D.get(2).setxAdjust(camMoveAmtX*0.25f);
			waveLayers1D.get(3).setxAdjust(camMoveAmtX*0.5f);
			waveLayers1D.get(4).setxAdjust(camMoveAmtX*1.f);
			waveLayers1D.get(5).setxAdjust(camMoveAmtX*1.5f);
		}
		
		// FPS display if this is set to true
		if(showFPS){
			lblFPS.setText("FPS:" + Gdx.graphics.getFramesPerSecond());
			lblFPS.pack();
			lblFPS.setPosition(stageUI.screenRight() - lblFPS.getWidth(), stageUI.screenTop() - lblFPS.getHeight());
			lblFPS.toFront();
		}
		if(showBottleCount){
			lblBottles.setText("Bottles:" + islandGame.saveManager.getCurBottleSOS() + "," + islandGame.saveManager.getCurBottleHelp() + "," + islandGame.saveManager.getCurBottleRescueMe());
			lblBottles.pack();
			lblBottles.setPosition(stageUI.screenRight() - lblBottles.getWidth(), stageUI.screenTop() - lblBottles.getHeight());
			lblBottles.toFront();
		}
	}


	@Override
	public void resize(int width, int height) {
		// Calculate new viewport with our new screen width & height
		stageWorld.getViewport().update(width, height, true);
		stageUI.getViewport().update(width, height, true);
		
		// Update vfx manager with new viewport resolution
		if((width > 0) && (height > 0)){
			vfxManager.resize(width, height);
		}
		
		// Updating 1D wave layer resolutions
		for(int i = 0; i < waveLayers1D.size; i++){
			waveLayers1D.get(i).resize(width, height);
			// Update to current camera viewport resolution
			waveLayers1D.get(i).setResolution(camera.viewportWidth, camera.viewportHeight);
		}
	}

	
	// This sets up the hand pointer Actor on the UI layer. 
	// Doesn't show the hand pointer itself.
	public void setupHandPointer(){
		// The pointer goes on stageUI2 and starts hidden at the fixed UI centre; showHandPointer
		// makes it visible later.
		handPointer = new HandPointer(islandGame, skeletonRenderer, polyBatch, shapeRenderer);
		stageUI2.addActor(handPointer);
		handPointer.setVisible(false);
		handPointer.setPosition(570f, 360f);
	}

	/* A simple spinning hourglass group with a loading label */
	public void setupHourglass(){
		// Builds the group but does not add it to any stage.
		hourglassGroup = new Group();
		lblProgress = new TextButton(islandGame.languageStrings.format("loading"), islandGame.uiSkin, "default");
		lblProgress.setHeight(100f);
		lblProgress.padBottom(55f);
		lblProgress.setTouchable(Touchable.disabled);
		Image hourglassImg = new Image(islandGame.assetManager.get("data/common/hourglass.png", Texture.class));
		Image hourglassBgImg = new Image(islandGame.assetManager.get("data/common/hourglassBack.png", Texture.class));
		// The hourglass is centred vertically on its background image.
		hourglassImg.setPosition(hourglassBgImg.getWidth()/2f - hourglassImg.getWidth()/2f, hourglassBgImg.getHeight()/2f - hourglassImg.getHeight()/2f);
		hourglassImg.setOrigin(Align.center);
		// Repeat count -1 means forever: 120 degrees every 0.4 seconds, which is one full turn
		// every 1.2 seconds.
		hourglassImg.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(120f, 0.4f)));
		lblProgress.setPosition(hourglassBgImg.getWidth() - 10f, -2f);
		// The label is widened before the group size is taken, so the extra 50 units are counted
		// in the group width.
		lblProgress.setWidth(lblProgress.getWidth() + 50f);
		hourglassGroup.addActor(hourglassBgImg);
		hourglassGroup.addActor(hourglassImg);
		hourglassGroup.addActor(lblProgress);
		// The width is the background plus the label, less the 10-unit overlap from the label's x
		// of bg width - 10.
		hourglassGroup.setSize(hourglassBgImg.getWidth() + lblProgress.getWidth() - 10f, hourglassBgImg.getHeight());
	}

	/* General purpose input multiplexer for input on all stages */
	public void setupInputMultiplexer(){
		inputMultiplexer = new InputMultiplexer();
		// The multiplexer offers each event to processors in this order and stops at the first
		// that handles it, so both UI stages take priority over the world.
		inputMultiplexer.addProcessor(stageUI);
		inputMultiplexer.addProcessor(stageUI2);
		inputMultiplexer.addProcessor(stageWorld);
		
		// The fling callbacks only write debug logs.
		myGestureDetector = new MyCustomGestureDetector(new MyCustomGestureDetector.DirectionListener() {
			
			@Override
			public void onUp(float amount) {
				Gdx.app.debug("Gesture", "Fling Upwards:" + amount);
			}
			
			@Override
			public void onRight(float x) {
				Gdx.app.debug("Gesture", "Fling Right" + x);
			}
			
			@Override
			public void onLeft(float amount) {
				Gdx.app.debug("Gesture", "Fling Left" + amount);
			}
			
			@Override
			public void onDown(float y) {
				Gdx.app.debug("Gesture", "Fling Downwards" + y);
			}
		});
		
		// Replaces whatever input processor was active, so every stage receives input only through
		// this multiplexer.
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	/**
	 * Builds six wave layers from back (0) to front (5) into the existing waveLayers groups, so
	 * those six groups must exist beforehand. In sprite mode the left/right index arrays also need
	 * six slots, because Array.set does not grow them. worldID picks the drift speed and tint, and
	 * any ID other than 1 to 4 uses a move rate of 3.
	 */
	public void setupWaveLayers(int worldID, float baseY){
		// Prepare the World-specific wave stuff
		float moveRate;
		float colorFactor;
		switch(worldID){
			case 1:
				moveRate = 1.0f;
				colorFactor = 1.0f;
				break;
			case 2:
				moveRate = 1.5f;
				colorFactor = 1.f;
				break;
			case 3:
				moveRate = 1.0f;
				colorFactor = 0.5f;
				break;
			case 4:
				moveRate = 2.0f;
				colorFactor = 1.f;
				break;
			default:
				moveRate = 3.0f;
				colorFactor = 1.0f;
				break;
		}
		
		// Create Wave Layers - bottom to top.
		float currentWavePos = waveBoundLeft;
		if(!shaderWavesEnabled){
			
			// Assigning the initial left index value to our array
			waveLayerLeftIndex.set(0, 0);
			do{
				// The do-while tiles pieces left to right, each starting where the last one ended,
				// until the bound is passed. At least one piece is placed even if waveBoundLeft is
				// not below waveBoundRight.
				WavePiece wave = new WavePiece(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 0, waveLayers.get(0).getChildren().size, worldID, "wind01", 0.9f * colorFactor);
				wave.animationState.getCurrent(0).setTrackTime(2.5f);
				wave.setPosition(currentWavePos, baseY + 175f);
				wave.setScale(0.5f);
				waveLayers.get(0).addActor(wave);
				currentWavePos += wave.getWidth();
				
				// moveBy with no duration finishes on every act, so forever makes the piece drift
				// by 0.1 × moveRate each frame. For world 4 that is 0.2 per frame.
				wave.addAction(Actions.forever(Actions.moveBy(0.1f * moveRate, 0f)));
			}while(currentWavePos < waveBoundRight);
			waveLayerRightIndex.set(0, waveLayers.get(0).getChildren().size - 1);
		}else{
			// get(0) right after add assumes waveLayers1D was empty on entry. Calling this twice
			// would attach the earlier layer again.
			waveLayers1D.add(new WaveLayer(islandGame, baseY + 175f, 0.25f, 0.9f, 15f, 0f, 0.5f, worldID));
			waveLayers.get(0).addActor(waveLayers1D.get(0));
		}
		
		if(!shaderWavesEnabled){
			// Assigning the initial left index value to our array
			waveLayerLeftIndex.set(1, 0);
			currentWavePos = waveBoundLeft;
			do{
				// Each layer further forward sits lower, is drawn larger, drifts faster and gets a
				// tint factor nearer 1.
				WavePiece wave = new WavePiece(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 1, waveLayers.get(1).getChildren().size, worldID, "wind01", 0.92f * colorFactor);
				wave.animationState.getCurrent(0).setTrackTime(2.0f);
				wave.setPosition(currentWavePos, baseY + 158f);
				wave.setScale(0.6f);
				waveLayers.get(1).addActor(wave);
				currentWavePos += wave.getWidth();
				
				wave.addAction(Actions.forever(Actions.moveBy(0.2f * moveRate, 0f)));
			}while(currentWavePos < waveBoundRight);
			waveLayerRightIndex.set(1, waveLayers.get(1).getChildren().size - 1);
		}else{
			waveLayers1D.add(new WaveLayer(islandGame, baseY + 158f, 0.3f, 0.9f, 10f, 0f, 0.6f, worldID));
			waveLayers.get(1).addActor(waveLayers1D.get(1));
		}
		
		if(!shaderWavesEnabled){
			// Assigning the initial left index value to our array
			waveLayerLeftIndex.set(2, 0);
			currentWavePos = waveBoundLeft;
			do{
				WavePiece wave = new WavePiece(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 2, waveLayers.get(2).getChildren().size, worldID, "wind01", 0.94f * colorFactor);
				wave.animationState.getCurrent(0).setTrackTime(1.5f);
				wave.setPosition(currentWavePos, baseY + 135f);
				wave.setScale(0.7f);
				waveLayers.get(2).addActor(wave);
				currentWavePos += wave.getWidth();
				
				wave.addAction(Actions.forever(Actions.moveBy(0.3f * moveRate, 0f)));
			}while(currentWavePos < waveBoundRight);
			waveLayerRightIndex.set(2, waveLayers.get(2).getChildren().size - 1);
		}else{
			waveLayers1D.add(new WaveLayer(islandGame, baseY + 135f, 0.6f, 0.9f, 7f, 0f, 0.7f, worldID));
			waveLayers.get(2).addActor(waveLayers1D.get(2));
		}
		
		if(!shaderWavesEnabled){
			// Assigning the initial left index value to our array
			waveLayerLeftIndex.set(3, 0);
			currentWavePos = waveBoundLeft;
			do{
				WavePiece wave = new WavePiece(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 3, waveLayers.get(3).getChildren().size, worldID, "wind01", 0.96f * colorFactor);
				wave.animationState.getCurrent(0).setTrackTime(1.0f);
				wave.setPosition(currentWavePos, baseY + 105f);
				wave.setScale(0.8f);
				waveLayers.get(3).addActor(wave);
				currentWavePos += wave.getWidth();
				
				wave.addAction(Actions.forever(Actions.moveBy(0.4f * moveRate, 0f)));
			}while(currentWavePos < waveBoundRight);
			waveLayerRightIndex.set(3, waveLayers.get(3).getChildren().size - 1);
		}else{
			waveLayers1D.add(new WaveLayer(islandGame, baseY + 105f, 0.8f, 0.7f, 5f, 0f, 0.8f, worldID));
			waveLayers.get(3).addActor(waveLayers1D.get(3));
		}
		
		if(!shaderWavesEnabled){
			// Assigning the initial left index value to our array
			waveLayerLeftIndex.set(4, 0);
			// This layer alone starts 50 units left of the bound.
			currentWavePos = waveBoundLeft - 50f;
			do{
				WavePiece wave = new WavePiece(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 4, waveLayers.get(4).getChildren().size, worldID, "wind01", 0.98f * colorFactor);
				wave.animationState.getCurrent(0).setTrackTime(0.5f);
				wave.setPosition(currentWavePos, baseY + 75f);
				wave.setScale(0.9f);
				waveLayers.get(4).addActor(wave);
				currentWavePos += wave.getWidth();
				
				wave.addAction(Actions.forever(Actions.moveBy(0.45f * moveRate, 0f)));
			}while(currentWavePos < waveBoundRight);
			waveLayerRightIndex.set(4, waveLayers.get(4).getChildren().size - 1);
		}else{
			waveLayers1D.add(new WaveLayer(islandGame, baseY + 75f, 1.0f, 0.8f, 4f, 0f, 0.9f, worldID));
			waveLayers.get(4).addActor(waveLayers1D.get(4));
		}
		
		if(!shaderWavesEnabled){
			// Assigning the initial left index value to our array
			waveLayerLeftIndex.set(5, 0);
			currentWavePos = waveBoundLeft;
			do{
				WavePiece wave = new WavePiece(islandGame, skeletonRenderer, polyBatch, shapeRenderer, 5, waveLayers.get(5).getChildren().size, worldID, "wind01", 1.f * colorFactor);
				wave.animationState.getCurrent(0).setTrackTime(0f);
				// The front layer uses full scale and full tint, and its track time is 0.
				wave.setPosition(currentWavePos, baseY + 35f);
				wave.setScale(1.f);
				waveLayers.get(5).addActor(wave);
				currentWavePos += wave.getWidth();
				
				wave.addAction(Actions.forever(Actions.moveBy(0.5f * moveRate, 0f)));
			}while(currentWavePos < waveBoundRight);
			waveLayerRightIndex.set(5, waveLayers.get(5).getChildren().size - 1);
		}else{
			waveLayers1D.add(new WaveLayer(islandGame, baseY + 35f, 1.2f, 0.9f, 3f, 0f, 1.f, worldID));
			waveLayers.get(5).addActor(waveLayers1D.get(5));
		}
	}


	@Override
	public void show() {
		this.batch = new SpriteBatch();
		if (this.polyBatch != null) this.polyBatch.dispose();
		this.polyBatch = new PolygonSpriteBatch();
		if (this.shapeRenderer != null) this.shapeRenderer.dispose();
		this.shapeRenderer = new ShapeRenderer();
		this.skeletonRenderer = new SkeletonRenderer();
		this.skeletonRenderer.setPremultipliedAlpha(true);
		if (this.box2dDebugRenderer != null) this.box2dDebugRenderer.dispose();
		this.box2dDebugRenderer = new Box2DDebugRenderer();
		this.horizontalPad = 300f;

		vfxManager = new VfxManager(Pixmap.Format.RGBA8888);
		vfxManager.setBlendingEnabled(true);

		for (int i = 0; i < 6; i++){
            waveLayers.add(new Group());
			waveLayerLeftIndex.add(Integer.valueOf(0));
			waveLayerRightIndex.add(Integer.valueOf(0));
        }

		// Only the first controller connected at show time is used; the connected callback below
		// does nothing beyond super.
		if (Controllers.getControllers().size > 0) {
			this.controller = Controllers.getControllers().first();
			this.mapping = this.controller.getMapping();
			// The four flags record which side of the ±0.5 threshold each stick axis was last on,
			// so analog motion produces one press and one release per crossing, not an event per
			// axis change.
			this.controllerListener = new ControllerAdapter() {
				private boolean leftStickLeftPressed = false;
				private boolean leftStickRightPressed = false;
				private boolean leftStickUpPressed = false;
				private boolean leftStickDownPressed = false;
				@Override
				public boolean axisMoved(Controller c, int ai, float f) {
					// Example: f = -0.8 fires onPressedLEFT once; a later -0.6 fires nothing; -0.3
					// fires onReleasedLEFT. A value of exactly ±0.5 counts as released.
					if (ai == c.getMapping().axisLeftX) {
						if (f < -0.5f) {
							if (leftStickLeftPressed == false) {
								leftStickLeftPressed = true;
								onPressedLEFT();
							}
						} else {
							if (leftStickLeftPressed == true) {
								leftStickLeftPressed = false;
								onReleasedLEFT();
							}
						}
						if (f > 0.5f) {
							if (leftStickRightPressed == false) {
								leftStickRightPressed = true;
								onPressedRIGHT();
							}
						} else {
							if (leftStickRightPressed == true) {
								leftStickRightPressed = false;
								onReleasedRIGHT();
							}
						}
					}
					// Negative Y values map to UP and positive ones to DOWN.
					if (ai == c.getMapping().axisLeftY) {
						if (f < -0.5f) {
							if (leftStickUpPressed == false) {
								leftStickUpPressed = true;
								onPressedUP();
							}
						} else {
							if (leftStickUpPressed == true) {
								leftStickUpPressed = false;
								onReleasedUP();
							}
						}
						if (f > 0.5f) {
							if (leftStickDownPressed == false) {
								leftStickDownPressed = true;
								onPressedDOWN();
							}
						} else {
							if (leftStickDownPressed == true) {
								leftStickDownPressed = false;
								onReleasedDOWN();
							}
						}
					}
					// ControllerAdapter returns false, so the event is not marked handled.
					return super.axisMoved(c, ai, f);
				}

				@Override
				public boolean buttonDown(Controller c, int bi) {
					if (bi == c.getMapping().buttonDpadRight) {
						onPressedRIGHT();
					}
					if (bi == c.getMapping().buttonDpadLeft) {
						onPressedLEFT();
					}
					if (bi == c.getMapping().buttonDpadUp) {
						onPressedUP();
					}
					if (bi == c.getMapping().buttonDpadDown) {
						onPressedDOWN();
					}
					if (bi == c.getMapping().buttonA) {
						onPressedACTIONBUTTON();
					}
					if (bi == c.getMapping().buttonB) {
						if (inputMultiplexer != null) {
							inputMultiplexer.keyDown(Input.Keys.BACK);
						}
					}
					return super.buttonDown(c, bi);
				}

				@Override
				public boolean buttonUp(Controller c, int bi) {
					if (bi == c.getMapping().buttonDpadRight) {
						onReleasedRIGHT();
					}
					if (bi == c.getMapping().buttonDpadLeft) {
						onReleasedLEFT();
					}
					if (bi == c.getMapping().buttonDpadUp) {
						onReleasedUP();
					}
					if (bi == c.getMapping().buttonDpadDown) {
						onReleasedDOWN();
					}
					if (bi == c.getMapping().buttonA) {
						onReleasedACTIONBUTTON();
					}
					if (bi == c.getMapping().buttonB) {
						if (inputMultiplexer != null) {
							inputMultiplexer.keyUp(Input.Keys.BACK);
						}
					}
					return super.buttonUp(c, bi);
				}

				@Override
				public void connected(Controller c) {
					super.connected(c);
				}

				@Override
				public void disconnected(Controller c) {
					super.disconnected(c);
				}

			};
			Controllers.addListener(this.controllerListener);
		}

		// stageUI also drives key-repeat timing, because act receives the frame delta.
		stageUI = new CustomStage(this.islandGame, this.viewportUI) {
			@Override
			public void act(float delta) {
				super.act(delta);
				stageUIDoneActing = true;
				for (Actor actor : stageUI.getActors()) {
					if (actor.getActions().size > 0) {
						stageUIDoneActing = false;
					}
				}

				if (LEFTPressed) {
					LEFTPressedElapsedTime += delta;
					if (LEFTPressedElapsedTime > repeatInterval) {
						LEFTPressedElapsedTime = 0;
						// Direction codes passed to snapToNearestSnappableActor are 1 left, 2
						// right, 3 up, 4 down. The camera pans only when that call returns null,
						// and it is never called while snapping is off or the pointer is hidden.
						if (snappingModeEnabled && handPointer.isVisible() && snapToNearestSnappableActor(1) == null) {
							if (isCinematicMode == false) {
								autoCamTimeoutElapsed = 0;
								// If a pan is already running, pop drops its last action and a
								// single 120-unit sineOut step replaces it, so continued holding
								// glides on. From rest, a sineIn then sineOut sequence moves 240
								// units over 1.5 s.
								if (cameraActor.hasActions()) {
									cameraActor.getActions().pop();
									cameraActor.addAction(Actions.moveBy(-120f, 0, 0.75f, Interpolation.sineOut));
								} else {
									cameraActor.addAction(Actions.sequence(Actions.moveBy(-120f, 0, 0.75f, Interpolation.sineIn),
										Actions.moveBy(-120f, 0, 0.75f, Interpolation.sineOut)));
								}
							}
						}
					}
				}
				if (RIGHTPressed) {
					RIGHTPressedElapsedTime += delta;
					if (RIGHTPressedElapsedTime > repeatInterval) {
						RIGHTPressedElapsedTime = 0;
						if (snappingModeEnabled && handPointer.isVisible() && snapToNearestSnappableActor(2) == null) {
							if (isCinematicMode == false) {
								autoCamTimeoutElapsed = 0;
								if (cameraActor.hasActions()) {
									cameraActor.getActions().pop();
									cameraActor.addAction(Actions.moveBy(120f, 0, 0.75f, Interpolation.sineOut));
								} else {
									cameraActor.addAction(Actions.sequence(Actions.moveBy(120f, 0, 0.75f, Interpolation.sineIn),
										Actions.moveBy(120f, 0, 0.75f, Interpolation.sineOut)));
								}
							}
						}
					}
				}
				// Up and down only snap the pointer; they never move the camera.
				if (UPPressed) {
					UPPressedElapsedTime += delta;
					if (UPPressedElapsedTime > repeatInterval) {
						UPPressedElapsedTime = 0;
						if (snappingModeEnabled && handPointer.isVisible()) {
							snapToNearestSnappableActor(3);
						}
					}
				}
				if (DOWNPressed) {
					DOWNPressedElapsedTime += delta;
					if (DOWNPressedElapsedTime > repeatInterval) {
						DOWNPressedElapsedTime = 0;
						if (snappingModeEnabled && handPointer.isVisible()) {
							snapToNearestSnappableActor(4);
						}
					}
				}
				// The action button's held time only accumulates here and triggers no repeat.
				if (ACTIONBUTTONPressed) {
					ACTIONBUTTONPressedElapsedTime += delta;
				}
			}

			@Override
			public boolean keyDown(int code) {
				if (code == Input.Keys.DOWN) {
					onPressedDOWN();
				}
				if (code == Input.Keys.UP) {
					onPressedUP();
				}
				if (code == Input.Keys.LEFT) {
					onPressedLEFT();
				}
				if (code == Input.Keys.RIGHT) {
					onPressedRIGHT();
				}
				if (code == Input.Keys.CENTER || code == Input.Keys.ENTER || code == Input.Keys.SPACE) {
					onPressedACTIONBUTTON();
				}
				return super.keyDown(code);
			}

			@Override
			public boolean keyUp(int code) {
				if (code == Input.Keys.DOWN) {
					onReleasedDOWN();
				}
				if (code == Input.Keys.UP) {
					onReleasedUP();
				}
				if (code == Input.Keys.LEFT) {
					onReleasedLEFT();
				}
				if (code == Input.Keys.RIGHT) {
					onReleasedRIGHT();
				}
				if (code == Input.Keys.CENTER || code == Input.Keys.ENTER || code == Input.Keys.SPACE) {
					onReleasedACTIONBUTTON();
				}
				return super.keyUp(code);
			}
		};

		// Any mouse movement switches back to mouse mode: the hand pointer is hidden, the cursor
		// released and both pad flags cleared. showHandPointer does the reverse.
		stageUI2 = new CustomStage(this.islandGame, this.viewportUI) {
			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				handPointer.setVisible(false);
				Gdx.input.setCursorCatched(false);
				usingDPad = false;
				usingAnalogLeft = false;
				return super.mouseMoved(screenX, screenY);
			}
		};

		// cpy keeps a separate vector, so later camera moves do not change this starting position;
		// camera must be non-null here.
		lastCamPos = camera.position.cpy();
	};


	/**
	 * Creates a new label on each call and adds it on top of stageUI; the showBottleCount flag is
	 * set at the same time.
	 */
	public void showBottleCount() {
		if (lblBottles != null) lblBottles.remove();
		lblBottles = new Label("Bottles:", islandGame.uiSkin, "default");
		showBottleCount = true;
		if(lblBottles != null && lblBottles.hasParent() == false) {
			stageUI.addActor(lblBottles);
			lblBottles.toFront();
		}
	}


	/**
	 * Silently drops the message when the skin or stageUI is missing; showHeadsUp queues its
	 * message instead.
	 */
	public void showDream2NewHighScore(int coins) {
		if (islandGame.uiSkin == null || stageUI == null) {
			return;
		}
		final TextButton message2 = new TextButton(islandGame.languageStrings.format("newHighScoreCoins", coins), islandGame.uiSkin, "default");
		message2.setHeight(115);
		message2.padBottom(55);
		message2.setTouchable(Touchable.disabled);
		// Starts one button-height below the bottom edge and then, per the sequence below, slides
		// up over 0.25 s, plays the sound, fades for 2 s and removes itself, about 2.25 s in all.
		message2.setPosition(stageUI.screenMiddleX() - message2.getWidth() / 2.0f, stageUI.screenBottom() - message2.getHeight());
		
		Runnable soundRunnable = new Runnable() {
			@Override
			public void run() {
				Sound soundUI = islandGame.seagull;
				soundUI.play(islandGame.settingsManager.getSfxVolume());
			}
		};
    	message2.addAction(Actions.sequence(
    		Actions.moveTo(stageUI.screenMiddleX() - message2.getWidth() / 2.0f, stageUI.screenBottom(), 0.25f),
			Actions.run(soundRunnable),
    		Actions.alpha(0, 2.0f, Interpolation.sineIn),
    		Actions.removeActor()
    	));
		stageUI.addActor(message2);
	}


	/**
	 * Same pattern as showBottleCount: a new label placed on top of stageUI.
	 */
	public void showFPS() {
		if (lblFPS != null) lblFPS.remove();
		lblFPS = new Label("FPS:", islandGame.uiSkin, "default");
		showFPS = true;
		if(lblFPS != null && lblFPS.hasParent() == false) {
			stageUI.addActor(lblFPS);
			lblFPS.toFront();
		}
	}


	/**
	 * With snapping off, this only hides the pointer; the cursor and the pad flags are left
	 * unchanged.
	 */
	public void showHandPointer() {
		if(snappingModeEnabled) {
			Gdx.input.setCursorCatched(true); // Hides the mouse cursor
			handPointer.setVisible(true);
			usingDPad = true;
			handPointer.toFront();
		} else {
			handPointer.setVisible(false);
		}
	}


	/**
	 * Unlike showDream2NewHighScore, this places the message on stageUI2 and at the bottom edge
	 * itself, with no slide-in.
	 */
	public void showHeadsUp(String message) {
		if (islandGame.uiSkin == null || stageUI == null) {
			Gdx.app.debug("showHeadsUp queued", "text:" + message);
			queuedHeadsUpText = message;
			return;
		}
		final TextButton headsUp = new TextButton(message, islandGame.uiSkin, "default");
		headsUp.setHeight(100);
		headsUp.padBottom(55);
		headsUp.setTouchable(Touchable.disabled);
		headsUp.setPosition(stageUI2.screenMiddleX() - headsUp.getWidth() / 2.0f, stageUI2.screenBottom());
		stageUI2.addActor(headsUp);
		
		// Overriding end removes the button once the 2-second fade completes, which does the job
		// Actions.removeActor does in a sequence.
		AlphaAction endAction = new AlphaAction() {
			@Override
			public void end() {
				super.end();
				headsUp.remove();
			}
		};
		endAction.setAlpha(0.0f);
		endAction.setDuration(2.0f);
		endAction.setInterpolation(Interpolation.sineIn);
    	headsUp.addAction(endAction);
	}


    /** Displays achievement notification. */
    public void showHeadsUpAchievement(int achievementId) {
        // make sure everything is loaded already (stages, skin)
        // before attempting to show heads up achievements
        if (islandGame.uiSkin != null && stageUI != null) {
            // refresh the group
            if (headsUpAchievementGroup != null)
                headsUpAchievementGroup.clear();
            // default text
            TextButton achievementText = new TextButton("Unlocked!",
                    islandGame.uiSkin, "small");
            // Defaults used when no branch matches; a matched branch replaces both, so the default
            // button and image are built but discarded.
            Image achievementImage = new Image(
                    islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class).findRegion("localNoAchievement"));
            // Sole gate for adding the group to the stage and removing the id from the queue; an
            // unknown id still gets a laid-out group, but nothing is shown and the id stays
            // queued.
            boolean validAchievement = false;

            // Each branch sets the caption and an atlas region; several ids share a region (water,
            // fish, bottle, wood, sleep), and the caption text is fixed English rather than taken
            // from languageStrings.
            if (achievementId == IslandGame.ACHIEVEMENT_LIQUIDATOR) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Liquidator Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWater"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_RAIN_MAN) {
                validAchievement = true;
                achievementText = new TextButton("Rain Man Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWater"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_AQUA_MAN) {
                validAchievement = true;
                achievementText = new TextButton("Aqua Man Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWater"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_WATER_BENDER) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Water Bender Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWater"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_SUSHI_CHEF) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Sushi Chef Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementFish"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_SHARPSHOOTER) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Sharpshooter Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementFish"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_FISHER_KING) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Fisher King Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementFish"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_POSEIDON) {
                validAchievement = true;
                achievementText = new TextButton("Poseidon Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementFish"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_MEMO_WRITER) {
            // Memo Writer and the following branches follow the same pattern: fixed caption plus a
            // region from the achievements atlas.
            validAchievement = true;
            achievementText = new TextButton(
                    "Memo Writer Unlocked!", islandGame.uiSkin, "small");
            achievementImage = new Image(
                    islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                            .findRegion("localAchievementBottle"));
        } else if (achievementId == IslandGame.ACHIEVEMENT_SCRIBE) {
                validAchievement = true;
                achievementText = new TextButton("Scribe Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementBottle"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_MESSENGER) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Messenger Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementBottle"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_MAILMAN) {
                validAchievement = true;
                achievementText = new TextButton("Mailman Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementBottle"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_WOOD_COLLECTOR) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Wood Collector Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWood"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_BUSY_BEAVER) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Busy Beaver Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWood"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_LUMBERJACK) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Lumberjack Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWood"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_LOG_DRIVER) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Log Driver Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWood"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_LAZY_BONES) {
                validAchievement = true;
                achievementText = new TextButton("Lazy Bones Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementSleep"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_SLACKER) {
                validAchievement = true;
                achievementText = new TextButton("Slacker Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementSleep"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_BEACH_BUM) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Beach Bum Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementSleep"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_NARCOLEPTIC) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Narcoleptic Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementSleep"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_WILSON) {
                validAchievement = true;
                achievementText = new TextButton("My Buddy and Me Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementWilson"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_HERE_WE_GO_WILSON) {
                validAchievement = true;
                achievementText = new TextButton(
                    "HERE WE GO, WILLLSON!!! Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementHereWeGoWilson"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_IM_SORRY_WILSON) {
                validAchievement = true;
                achievementText = new TextButton("I'M SORRY, WILLSON!!! Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementImSorryWilson"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_SHIP) {
                validAchievement = true;
                achievementText = new TextButton("Cruising The Caribbean Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementShip"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_PIRATES) {
                validAchievement = true;
                achievementText = new TextButton("Walk The Plank Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementPirates"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_UFO) {
                validAchievement = true;
                achievementText = new TextButton("Intergalactic Guinea Pig Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementUFO"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_KRAKEN) {
                validAchievement = true;
                achievementText = new TextButton("Release The Kraken Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementKraken"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_RAFT) {
                validAchievement = true;
                achievementText = new TextButton("Completed Raft Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementRaft"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_WHOPPER) {
                validAchievement = true;
                achievementText = new TextButton("It's A Whopper! Unlocked!",
                        islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementFish"));
            } else if (achievementId == IslandGame.ACHIEVEMENT_SMALLEST) {
                validAchievement = true;
                achievementText = new TextButton(
                        "Bullseye Shot Unlocked!", islandGame.uiSkin, "small");
                achievementImage = new Image(
                        islandGame.assetManager.get("data/achievements/achievments.atlas", TextureAtlas.class)
                                .findRegion("localAchievementFish"));
            }
            // style it, position it on the group
            achievementText.setHeight(90);
            // The text starts at x 75 while the icon is 84 wide at x 0, so the two overlap by 9
            // units; its width is the button's preferred width from the skin.
            achievementText.setX(75);
            achievementText.setTouchable(Touchable.disabled);
            // Text is added before the icon, so the icon is drawn on top where they overlap.
            headsUpAchievementGroup.addActor(achievementText);
            // style it, position it on the group
            achievementImage.setSize(84, 84);
            // Icon is forced to 84 by 84 and lifted 3 units from the group's bottom edge.
            achievementImage.setY(3);
            achievementImage.setTouchable(Touchable.disabled);
            headsUpAchievementGroup.addActor(achievementImage);
            // resize the group
            headsUpAchievementGroup.setWidth(
                achievementText.getWidth() + achievementImage.getWidth() - 15);
            // Group size is derived from the parts: width is text width plus 84 minus 15, so a
            // 300-wide caption gives 300 + 84 - 15 = 369, and height matches the 84-high icon.
            headsUpAchievementGroup.setHeight(84);
            // position offscreen
            headsUpAchievementGroup.setPosition(
                stageUI.screenMiddleX() - headsUpAchievementGroup.getWidth() / 2,
                stageUI.screenTop());
            // Before this check the group sits with its bottom edge on screenTop, horizontally
            // centred, so it starts just out of view; when valid, it is shown and the id is
            // removed from islandGame.queuedHeadsUpAchievements.
            if (validAchievement) {
                // add to UI stage2
                stageUI2.addActor(headsUpAchievementGroup);
                // Brought to the front of stageUI2 so it draws over other heads-ups; it then
                // slides down to 10 units below the top in 0.25 s, waits 1.5 s, slides back up in
                // 0.75 s and removes itself.
                headsUpAchievementGroup.toFront();
                // heads up display sequence
                headsUpAchievementGroup.addAction(Actions.sequence(
                        Actions.moveTo(headsUpAchievementGroup.getX(),
                            stageUI.screenTop() - headsUpAchievementGroup.getHeight() - 10,
                            0.25f),
                        Actions.delay(1.5f),
                        Actions.moveTo(
                            stageUI.screenMiddleX() - headsUpAchievementGroup.getWidth() / 2,
                            stageUI.screenTop(), 0.75f),
                        Actions.removeActor()
                ));
                // remove the queued achievement
                islandGame.queuedHeadsUpAchievements.removeValue(achievementId, true);
            }
        }
    }



    /** Shows loaded confirmation notification. */
    public void showHeadsUpGoogleLoaded() {
        // make sure everything is loaded already (stages, skin)
        // before attempting to show heads up text, if not then queue it
        if (islandGame.uiSkin != null && stageUI != null) {
            // A fresh group per call, so repeated notices can stack on screen instead of replacing
            // each other.
            Group headsUpGroup = new Group();
            TextButton headsUpText = new TextButton(islandGame.languageStrings.format(
                "loaded"), islandGame.uiSkin, "default");
            // Left padding leaves space for the cloud icon drawn at x 35.
            headsUpText.padLeft(75); // leaves room for the cloud save icon
            headsUpText.padRight(30);
            // Height 100 matches the group height set below.
            headsUpText.setHeight(100);
            headsUpText.padBottom(55);
            headsUpText.setTouchable(Touchable.disabled);
            headsUpGroup.addActor(headsUpText);
            // here we position the icon
            Image cloudIcon = new Image(
                islandGame.assetManager.get(
                    "data/common/cloud_save_icon.png", Texture.class));
            // Icon placed inside the padded left area of the text button.
            cloudIcon.setPosition(35, 30);
            cloudIcon.setTouchable(Touchable.disabled);
            headsUpGroup.addActor(cloudIcon);
            // here we resize the heads up group
            headsUpGroup.setWidth(500);
            // Group is fixed at 500 by 100 whatever the translated text's width, anchored to the
            // stage's bottom-left corner.
            headsUpGroup.setHeight(100);
            // position at the bottom left
            headsUpGroup.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            // add to the UI stage2
            stageUI2.addActor(headsUpGroup);
            // alpha fade action
            AlphaAction ad = new AlphaAction() {
                @Override
                public void end() {
                    // end() runs once the fade has finished, so calling super first and then
                    // removing the group takes it off the stage only after it is fully
                    // transparent.
                    super.end();
                    headsUpGroup.remove();
                }
            };
            // Fades to alpha 0 over 2 seconds; sineIn starts slowly, so the notice stays readable
            // early in the fade.
            ad.setAlpha(0);
            ad.setDuration(2);
            ad.setInterpolation(Interpolation.sineIn);
            headsUpGroup.addAction(ad);
        } else {
            // queue until everything is loaded up
            Gdx.app.debug("showHeadsUpGoogleLoaded queued", "Load");
            // Only this branch touches the flag; the success branch never resets it.
            queuedHeadsUpGoogleLoaded = true;
        }
    }


    /** Shows saved confirmation notification. */
    public void showHeadsUpGoogleSaved() {
        // make sure everything is loaded already (stages, skin)
        // before attempting to show heads up text, if not then queue it
        if (islandGame.uiSkin != null && stageUI != null) {
            // Same layout and fade as the loaded notice; only the language key and queued flag
            // differ.
            Group headsUpGroup = new Group();
            TextButton headsUpText = new TextButton(islandGame.languageStrings.format(
                "saved"), islandGame.uiSkin, "default");
            headsUpText.setHeight(100);
            headsUpText.padLeft(75); // leaves room for the cloud save icon
            headsUpText.padRight(30);
            headsUpText.padBottom(55);
            headsUpText.setTouchable(Touchable.disabled);
            headsUpGroup.addActor(headsUpText);
            // here we position the icon
            Image cloudIcon = new Image(
                islandGame.assetManager.get(
                    "data/common/cloud_save_icon.png", Texture.class));
            cloudIcon.setPosition(35, 30);
            cloudIcon.setTouchable(Touchable.disabled);
            headsUpGroup.addActor(cloudIcon);
            // here we resize the heads up group
            headsUpGroup.setWidth(500);
            headsUpGroup.setHeight(100);
            // position at the bottom left
            headsUpGroup.setPosition(stageUI.screenLeft(), stageUI.screenBottom());
            // add to the UI stage2
            stageUI2.addActor(headsUpGroup);
            // alpha fade action
            AlphaAction ad = new AlphaAction() {
                @Override
                public void end() {
                    super.end();
                    // Removes the notice from stageUI2 once its fade completes.
                    headsUpGroup.remove();
                }
            };
            ad.setAlpha(0);
            ad.setDuration(2);
            ad.setInterpolation(Interpolation.sineIn);
            headsUpGroup.addAction(ad);
        } else {
            // queue until everything is loaded up
            Gdx.app.debug("showHeadsUpGoogleSaved queued", "Save");
            // Only this branch touches the flag; the success branch never resets it.
            queuedHeadsUpGoogleSaved = true;
        }
    }


    /** Shows the new endurance streak notification. */
    public void showHeadsUpNewEnduranceStreak() {
        // make sure everything is loaded already (stages, skin)
        // before attempting to show the heads up
        if (this.islandGame.uiSkin != null && stageUI != null) {
            // refresh the group
            if (headsUpAchievementGroup != null)
                headsUpAchievementGroup.clear();
            // default text
            TextButton achievementText = new TextButton("Unlocked!",
                    this.islandGame.uiSkin, "small");
            // The achievements atlas must still be loaded here; AssetManager.get throws if
            // unloadAchievementAssets has already run.
            TextureAtlas textureAtlas = this.islandGame.assetManager.get("data/achievements/achievments.atlas",
                    TextureAtlas.class);
            // Streak icon comes from the same atlas as the achievement icons.
            TextureAtlas.AtlasRegion achievementImageRegion = textureAtlas.findRegion("newEnduranceStreak");
            Image achievementIcon = new Image(achievementImageRegion);

            // The translated message is formatted with the current streak value from saveManager.
            String newEnduranceStreakString = this.islandGame.languageStrings.format("newEnduranceStreak",
                    this.islandGame.saveManager.getEnduranceStreak());
            // Replaces the default "Unlocked!" button, which is never added to the group.
            achievementText = new TextButton(newEnduranceStreakString,
                    this.islandGame.uiSkin, "small");

            // style it, position it on the group
            achievementText.setHeight(90);
            achievementText.setX(75);
            achievementText.setTouchable(Touchable.disabled);
            // Layout mirrors showHeadsUpAchievement: text at x 75 overlapping the 84-wide icon.
            headsUpAchievementGroup.addActor(achievementText);
            // style it, position it on the group
            achievementIcon.setSize(84, 84);
            achievementIcon.setY(3);
            achievementIcon.setTouchable(Touchable.disabled);
            headsUpAchievementGroup.addActor(achievementIcon);
            // resize the group
            headsUpAchievementGroup.setWidth(
                    achievementText.getWidth() + achievementIcon.getWidth() - 15);
            // Unlike achievements there is no validity check, so the group is always added and
            // animated; clearing islandGame.newEnduranceStreak afterwards only happens in this
            // ready branch, so when not ready the flag stays set and nothing is shown.
            headsUpAchievementGroup.setHeight(84);
            // position offscreen
            headsUpAchievementGroup.setPosition(
                    stageUI.screenMiddleX() - headsUpAchievementGroup.getWidth() / 2,
                    stageUI.screenTop());
            // add to UI stage2
            stageUI2.addActor(headsUpAchievementGroup);
            // heads up display sequence
            headsUpAchievementGroup.addAction(Actions.sequence(
                            Actions.moveTo(headsUpAchievementGroup.getX(),
                                    stageUI.screenTop() - headsUpAchievementGroup.getHeight() - 10,
                                    0.25f),
                            Actions.delay(1.5f),
                            Actions.moveTo(
                                    stageUI.screenMiddleX() - headsUpAchievementGroup.getWidth() / 2,
                                    stageUI.screenTop(), 0.75f),
                            Actions.removeActor()
                    )
            );
            // remove the queued heads up
            this.islandGame.newEnduranceStreak = false;
        }
    }


    /** Shows the hourglass. */
    public void showHourglass() {
        // set position
        hourglassGroup.setPosition(570 - hourglassGroup.getWidth() / 2, 360 - hourglassGroup.getHeight()/2);
        // add to stage
        stageUI2.addActor(hourglassGroup);
        // The group is centred on the fixed point (570, 360) rather than the stage helpers, so a
        // 100 by 100 group lands at (520, 310); updateHourglass is called once it is on stageUI2.
        updateHourglass();
    }


    /** Shows a large text heads up that slides in from the bottom and fades out. */
    public void showLargeTextHeadsUp(String theText, final boolean seagullAfter, float delay) {
        // make sure everything is loaded already (stages, skin)
        // before attempting to show heads up text, if not then queue it
        if (islandGame.uiSkin != null && stageUI != null) {
            // the textbutton
            final TextButton headsUpText = new TextButton(
                theText, islandGame.uiSkin, "large");
            // Height 115 with bottom padding 55 keeps the large text raised inside its button.
            headsUpText.setHeight(115);
            headsUpText.padBottom(55);
            // Disabling touch keeps the heads-up from intercepting input on stageUI.
            headsUpText.setTouchable(Touchable.disabled);
            // position offstage
            headsUpText.setPosition(stageUI.screenMiddleX() - headsUpText.getWidth() / 2,
                    stageUI.screenBottom() - headsUpText.getHeight());
            // plays the seagull sound
            Runnable playSeagull = new Runnable() {
                // Plays at the sfx volume from the settings manager.
                public void run() {
                    // Plays islandGame.seagull.
                    islandGame.seagull.play(islandGame.settingsManager.getSfxVolume());
                }
            };
            // Both sequences are the same except that the seagull version plays the sound once the
            // text reaches its resting place.
            if (seagullAfter) {
                // Starting y is screenBottom minus the height, so with a bottom of 0 it starts at
                // -115, waits delay seconds, rises to 0 in 0.25 s, plays the sound, fades over 2 s
                // and removes itself.
                headsUpText.addAction(Actions.sequence(
                        // sequence
                        Actions.delay(delay),
                        Actions.moveTo(stageUI.screenMiddleX() - headsUpText.getWidth() / 2, stageUI.screenBottom(), 0.25f),
                        Actions.run(playSeagull),
                        Actions.alpha(0, 2, Interpolation.sineIn),
                        Actions.removeActor()
                ));
            } else {
                // Same motion and fade with no sound.
                headsUpText.addAction(Actions.sequence(
                    // sequence
                    Actions.delay(delay),
                    Actions.moveTo(stageUI.screenMiddleX() - headsUpText.getWidth() / 2, stageUI.screenBottom(), 0.25f),
                    Actions.alpha(0, 2, Interpolation.sineIn),
                    Actions.removeActor()
                ));
            }
            // add to the UI stage
            stageUI.addActor(headsUpText);
            // Once shown, the queued state is cleared so the text is not replayed.
            queuedLargeText = false;    // no longer queued
            largeText = "";
        } else {
            // queue until everything is loaded up
            largeText = theText;
            queuedLargeText = true;
            // Logs the queued text at debug level.
            Gdx.app.debug("showLargeTextHeadsUp queued", theText);
        }
    }


    /** Shows a number heads up. */
    public void showSPHeadsUp(Integer theNumber, float yOffset, float xOffset) {
        // No readiness check here: stageUI must already exist or addActor fails; the number and
        // both offsets pass straight to SPHeadsUp in the order given.
        SPHeadsUp spHeadsUp = new SPHeadsUp(islandGame, theNumber, yOffset, xOffset, "default");
        stageUI.addActor(spHeadsUp);
    }


    /** Shows a text heads up. */
    public void showTextHeadsUp(String theText, float yOffset, float xOffset) {
        // Text variant of showSPHeadsUp, using the same SPHeadsUp type, style and stage.
        SPHeadsUp spHeadsUp = new SPHeadsUp(islandGame, theText, yOffset, xOffset, "default");
        stageUI.addActor(spHeadsUp);
    }


    /**
     * Steps the Box2D world at a fixed time step of 1/60 s, independent of frame rate.
     *
     * @param world the world to step
     * @param delta the elapsed frame time in seconds
     */
    public void stepWorld(World world, float delta) {
        // Leftover time carries over between frames, so short frames add up until a full step is
        // due.
        accumulator += delta;
        // 0.016666668 s is one 60 Hz step; with accumulator 0 and delta 0.04 the loop runs twice
        // and leaves about 0.0067 for the next frame, while a delta of 0.01 runs no step at all;
        // nothing caps the loop, so a very long frame runs many steps.
        while (accumulator >= 0.016666668f) {
            // Box2D step with 6 velocity and 2 position iterations.
            world.step(0.016666668f, 6, 2);
            // Called after every sub-step with the fixed step, never with the raw frame delta.
            postStepRoutines(0.016666668f);
            // Subtracting rather than zeroing keeps the remainder for later frames.
            accumulator -= 0.016666668f;
        }
    }


    /** unloads achievement assets. */
    public void unloadAchievementAssets() {
        // After this both achievement and endurance-streak heads-ups fail at assetManager.get
        // until the atlas is loaded again.
        islandGame.assetManager.unload("data/achievements/achievments.atlas");
    }


    /**
     * Empty default that a screen can override; its unload counterpart below is also empty, so a
     * screen overriding one should override both to keep its loads and unloads paired.
     */
    public void loadCinematicPlaneCrashAssets(){

    }


    /**
     * Empty default; it releases nothing unless overridden.
     */
    public void unloadCinematicPlaneCrashAssets(){

    }


    /**
     * testBackground.png is also in unloadCraftingAssets, so a screen that calls both methods
     * sends two unload requests for that path.
     */
    public void unloadBeardShaveAssets() {
        islandGame.assetManager.unload("data/shave/dollop.png");
        islandGame.assetManager.unload("data/shave/dollopApplicator.png");
        islandGame.assetManager.unload("data/shave/coconutShave.png");
        islandGame.assetManager.unload("data/shave/seashellShave.png");
        islandGame.assetManager.unload("data/common/testBackground.png");
        islandGame.assetManager.unload("data/sound/dollop_splat.ogg");
        islandGame.assetManager.unload("data/sound/shave.ogg");
        islandGame.assetManager.unload("data/sound/drink_glug.ogg");
    }


    /**
     * Besides textures and sounds it releases messageScroll.json. bottleBackground2.png is shared
     * with unloadBuildHutAssets and unloadStokeFireAssets, and bottle_close.ogg with
     * unloadKrakenAttackAssets. data/bottle/bottle.png is a different path from
     * data/wood/bottle.png in unloadWoodAssets.
     */
    public void unloadBottleAssets() {
        islandGame.assetManager.unload("data/bottle/bottle.png"); //bottle not corked
        islandGame.assetManager.unload("data/bottle/bottle_corked.png"); //bottle corked
        islandGame.assetManager.unload("data/bottle/bottle_message_corked.png"); //bottle corked w/wilsons message
        islandGame.assetManager.unload("data/bottle/bottle_shadow.png"); //bottle shadow
        islandGame.assetManager.unload("data/bottle/cork.png"); //cork for bottle
        islandGame.assetManager.unload("data/bottle/bottleBackground2.png"); //board
        islandGame.assetManager.unload("data/bottle/bottle_toss.png"); //bottle
        islandGame.assetManager.unload("data/sound/bottle_open.ogg");
        islandGame.assetManager.unload("data/sound/bottle_close.ogg");
        islandGame.assetManager.unload("data/bottle/messageScroll.json");
    }


    /**
     * Same paths as unloadStokeFireAssets plus soft_hit.ogg, so calling both sends two requests
     * for each of the five shared paths.
     */
    public void unloadBuildHutAssets() {
        //common
        islandGame.assetManager.unload("data/bottle/bottleBackground2.png"); //board

        //FIRE
        islandGame.assetManager.unload("data/fire/kindleLog.png");
        islandGame.assetManager.unload("data/fire/kindleLogChopped.png");
        islandGame.assetManager.unload("data/sound/kindle_pickup.ogg");
        islandGame.assetManager.unload("data/sound/kindle_chop.ogg");
        // soft_hit.ogg is named by seven methods here: build hut, crafting, dream, dream 2, fish,
        // kraken attack and raft launch.
        islandGame.assetManager.unload("data/sound/soft_hit.ogg");
    }


    /**
     * The editor atlas and its json share a base name and are always released together.
     */
    public void unloadBuildableEditorAssets() {
        //EDITOR
        islandGame.assetManager.unload("data/ui/editor/blah.atlas");
        islandGame.assetManager.unload("data/ui/editor/blah.json");
    }


    /**
     * Only the chest textures; the matching chest_open.ogg sound is released by
     * unloadMainIslandAssets instead.
     */
    public void unloadCongratulationsAssets() {
        islandGame.assetManager.unload("data/common/chest_closed.png");
        islandGame.assetManager.unload("data/common/chest_open.png");
    }


    /**
     * Every path here except sandBackgroundCrafting1.png is also in at least one other list:
     * testBackground.png with the shave scene, the kindle sounds with the fire and kraken lists,
     * and whoosh.ogg and soft_hit.ogg more widely.
     */
    public void unloadCraftingAssets() {
        //CRAFTING
        islandGame.assetManager.unload("data/common/sandBackgroundCrafting1.png");
        islandGame.assetManager.unload("data/common/testBackground.png");
        islandGame.assetManager.unload("data/sound/kindle_pickup.ogg");
        islandGame.assetManager.unload("data/sound/kindle_chop.ogg");
        islandGame.assetManager.unload("data/sound/whoosh.ogg");
        islandGame.assetManager.unload("data/sound/soft_hit.ogg");
    }


    /**
     * Unlike the other death methods it names no sand background, skull overlay or death.ogg, so
     * it shares no path with them.
     */
    public void unloadDeathHurricaneAssets() {
        islandGame.assetManager.unload("data/common/bigWave.png");
        islandGame.assetManager.unload("data/sound/waves.ogg");
        islandGame.assetManager.unload("data/sound/island_hit.ogg");
    }


    /**
     * The death screens share sandBackground.png, death_skull_overlay.png and death.ogg; this one
     * adds only the fire overlay.
     */
    public void unloadDeathNoFireAssets() {
        islandGame.assetManager.unload("data/common/sandBackground.png");
        islandGame.assetManager.unload("data/common/death_skull_overlay.png");
        islandGame.assetManager.unload("data/common/death_fire_overlay.png");
        islandGame.assetManager.unload("data/sound/death.ogg");
    }


    /**
     * The shared death base plus the fish overlay.
     */
    public void unloadDeathNoFoodAssets() {
        islandGame.assetManager.unload("data/common/sandBackground.png");
        islandGame.assetManager.unload("data/common/death_skull_overlay.png");
        islandGame.assetManager.unload("data/common/death_fish_overlay.png");
        islandGame.assetManager.unload("data/sound/death.ogg");
    }


    /**
     * Only the three shared death paths, giving the same list as unloadDeathSharkAssets.
     */
    public void unloadDeathNoSleepAssets() {
        islandGame.assetManager.unload("data/common/sandBackground.png");
        islandGame.assetManager.unload("data/common/death_skull_overlay.png");
        islandGame.assetManager.unload("data/sound/death.ogg");
    }


    /**
     * The shared death base plus the coconut overlay.
     */
    public void unloadDeathNoWaterAssets() {
        islandGame.assetManager.unload("data/common/sandBackground.png");
        islandGame.assetManager.unload("data/common/death_skull_overlay.png");
        islandGame.assetManager.unload("data/common/death_coco_overlay.png");
        islandGame.assetManager.unload("data/sound/death.ogg");
    }


    /**
     * Identical list to unloadDeathNoSleepAssets; sandBackground.png is further shared with the
     * raft and water lists.
     */
    public void unloadDeathSharkAssets() {
        islandGame.assetManager.unload("data/common/sandBackground.png");
        islandGame.assetManager.unload("data/common/death_skull_overlay.png");
        islandGame.assetManager.unload("data/sound/death.ogg");
    }


    /**
     * sheep.txt and the coco and sheep sounds also appear in unloadDreamAssets. Every path of
     * unloadDream3Assets is contained in this list.
     */
    public void unloadDream2Assets() {
        // DREAM
        islandGame.assetManager.unload("data/dream/sheep.txt");
        islandGame.assetManager.unload("data/sound/coco_hit.ogg");
        islandGame.assetManager.unload("data/sound/coco_splat.ogg");
        islandGame.assetManager.unload("data/sound/sheep1.ogg");
        islandGame.assetManager.unload("data/sound/sheep2.ogg");
        islandGame.assetManager.unload("data/sound/sheep3.ogg");
        islandGame.assetManager.unload("data/sound/soft_hit.ogg");
        islandGame.assetManager.unload("data/sound/whoosh.ogg");
        islandGame.assetManager.unload("data/dream/column.png");
        islandGame.assetManager.unload("data/dream/crate.png");
        islandGame.assetManager.unload("data/dream/frontCloud.png");
        islandGame.assetManager.unload("data/dream/backCloud.png");
    }


    /**
     * A subset of both unloadDream2Assets and unloadDream4Assets. Only whoosh.ogg is a sound; the
     * remaining three are dream textures.
     */
    public void unloadDream3Assets() {
        //SOUNDS
        islandGame.assetManager.unload("data/sound/whoosh.ogg");
        islandGame.assetManager.unload("data/dream/crate.png");
        islandGame.assetManager.unload("data/dream/frontCloud.png");
        islandGame.assetManager.unload("data/dream/backCloud.png");
    }


    /**
     * The unloadDream3Assets list plus cloudPlatform.png and cratePlatform.png.
     */
    public void unloadDream4Assets() {
        //SOUNDS
        islandGame.assetManager.unload("data/sound/whoosh.ogg");
        islandGame.assetManager.unload("data/dream/crate.png");
        islandGame.assetManager.unload("data/dream/frontCloud.png");
        islandGame.assetManager.unload("data/dream/backCloud.png");
        islandGame.assetManager.unload("data/dream/cloudPlatform.png");
        islandGame.assetManager.unload("data/dream/cratePlatform.png");
    }


    /**
     * cloudsBack.png and cloudsFront.png are different paths from the frontCloud.png and
     * backCloud.png of the numbered dream methods, so this method leaves those alone. It is the
     * only one that releases block.txt and cocoAtlas.txt.
     */
    public void unloadDreamAssets() {
        // DREAM
        islandGame.assetManager.unload("data/dream/block.txt");
        islandGame.assetManager.unload("data/dream/cocoAtlas.txt");
        islandGame.assetManager.unload("data/dream/sheep.txt");
        islandGame.assetManager.unload("data/dream/rainbow.png");
        islandGame.assetManager.unload("data/dream/cloudsBack.png");
        islandGame.assetManager.unload("data/dream/cloudsFront.png");
        islandGame.assetManager.unload("data/sound/coco_hit.ogg");
        islandGame.assetManager.unload("data/sound/coco_splat.ogg");
        islandGame.assetManager.unload("data/sound/sheep1.ogg");
        islandGame.assetManager.unload("data/sound/sheep2.ogg");
        islandGame.assetManager.unload("data/sound/sheep3.ogg");
        islandGame.assetManager.unload("data/sound/soft_hit.ogg");
    }


    /**
     * spear.png and fish_hit.ogg are also released by unloadKrakenAttackAssets; fish_hit.ogg
     * appears in unloadWoodAssets too.
     */
    public void unloadFishAssets() {
        //FISH
        //textures
        islandGame.assetManager.unload("data/fish/seabed.png");
        islandGame.assetManager.unload("data/fish/seabed_edge.png");
        islandGame.assetManager.unload("data/fish/coral1.png");
        islandGame.assetManager.unload("data/fish/coral2.png");
        islandGame.assetManager.unload("data/fish/coral3.png");
        islandGame.assetManager.unload("data/fish/coral4.png");
        islandGame.assetManager.unload("data/fish/coral5.png");
        islandGame.assetManager.unload("data/fish/coralBackgroundSeabed2.png");
        islandGame.assetManager.unload("data/fish/coralForeground.png");
        islandGame.assetManager.unload("data/fish/spear.png");
        //sounds
        islandGame.assetManager.unload("data/sound/fish_hit.ogg");
        islandGame.assetManager.unload("data/sound/spear_shot.ogg");
        islandGame.assetManager.unload("data/sound/soft_hit.ogg");
        // The two fish json files are released together with the sounds rather than with the
        // textures.
        islandGame.assetManager.unload("data/fish/fishRegular.json");
        islandGame.assetManager.unload("data/fish/fishPoison.json");
    }


    /**
     * Contains every path of unloadRescueKrakenAssets, so calling both sends two requests for each
     * kraken texture and for kraken_theme.ogg. It adds sounds shared with the fire, crafting,
     * bottle, fish and dream lists, plus spear.png from the fish list.
     */
    public void unloadKrakenAttackAssets(){
        //common
        islandGame.assetManager.unload("data/sound/soft_hit.ogg");
        islandGame.assetManager.unload("data/sound/kindle_pickup.ogg");
        islandGame.assetManager.unload("data/sound/kindle_chop.ogg");
        islandGame.assetManager.unload("data/sound/whoosh.ogg");
        islandGame.assetManager.unload("data/sound/bottle_close.ogg");

        //fish
        islandGame.assetManager.unload("data/sound/fish_hit.ogg");

        //coconut
        islandGame.assetManager.unload("data/sound/coco_hit.ogg");


        //RESCUE
        islandGame.assetManager.unload("data/rescue/krakenHead2.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle1.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle2.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle3.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle4.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle5.png");
        islandGame.assetManager.unload("data/fish/spear.png");
        islandGame.assetManager.unload("data/sound/kraken_theme.ogg");
    }


    /**
     * The largest list, covering island scenery, meters, item and button atlases, the line
     * renderer, island-wide sounds and raft pieces. Among the paths named in this class, it shares
     * only shrubs.png with another method (unloadSleepAssets).
     */
    public void unloadMainIslandAssets() {
        //GENERIC
        islandGame.assetManager.unload("data/common/wavePiece.png");
        islandGame.assetManager.unload("data/common/cloud_save_icon.png");
        islandGame.assetManager.unload("data/ui/toolbarFrameVertical.png");
        islandGame.assetManager.unload("data/common/FBPicFrame.png");
        islandGame.assetManager.unload("data/common/FBPicDefault.png");
        islandGame.assetManager.unload("data/rain/rainDrop.png");

        // Rain
        islandGame.assetManager.unload("data/rain/rainDropHit.txt");

        // Island
        islandGame.assetManager.unload("data/common/badlogic.jpg");
        islandGame.assetManager.unload("data/common/sun.png");
        islandGame.assetManager.unload("data/common/landLeft.png");
        islandGame.assetManager.unload("data/common/landMiddle.png");
        islandGame.assetManager.unload("data/common/titleText.png");
        islandGame.assetManager.unload("data/wave_piece/wavePiece.json");
        islandGame.assetManager.unload("data/common/palmTreeMaster.json");
        islandGame.assetManager.unload("data/common/bouncyArrow.json");
        islandGame.assetManager.unload("data/common/shrubs.png");
        islandGame.assetManager.unload("data/common/sunnyDay.png");
        islandGame.assetManager.unload("data/collectibles/coconutCollectible.png");
        islandGame.assetManager.unload("data/collectibles/log1.png");
        islandGame.assetManager.unload("data/common/wilsonIslandObject.png");

        // Arrow
        islandGame.assetManager.unload("data/dream/directionArrow.png");

        // Meter
        islandGame.assetManager.unload("data/common/meter_back.png");
        islandGame.assetManager.unload("data/common/meter_fill.png");
        islandGame.assetManager.unload("data/common/meter_outline.png");

        // Items
        islandGame.assetManager.unload("data/items/items.atlas");

        // These textures are released after the items atlas, separately from it.
        islandGame.assetManager.unload("data/common/plusSymbol.png");
        islandGame.assetManager.unload("data/common/parcel_closed.png");
        islandGame.assetManager.unload("data/common/parcel_opened.png");
        islandGame.assetManager.unload("data/common/gift_closed.png");

        // Fire
        islandGame.assetManager.unload("data/fire/fire.txt");
        islandGame.assetManager.unload("data/fire/campfireLogs.txt");

        //UI
        islandGame.assetManager.unload("data/ui/bigFrame.png");
        islandGame.assetManager.unload("data/ui/bigBtnAtlas.atlas");
        islandGame.assetManager.unload("data/ui/9patches.atlas");
        islandGame.assetManager.unload("data/common/languageIcon4.png");
        islandGame.assetManager.unload("data/imgbtn/imgbtns.atlas");
        islandGame.assetManager.unload("data/common/thoughtBubble.png");
        islandGame.assetManager.unload("data/castaway/castaway.json");
        islandGame.assetManager.unload("data/build_pieces/buildPieces.atlas");

        //line renderer
        islandGame.assetManager.unload("data/line_renderer/dashedline.png");
        islandGame.assetManager.unload("data/line_renderer/linedot.png");
        islandGame.assetManager.unload("data/line_renderer/whitesquare.png");
        islandGame.assetManager.unload("data/line_renderer/whitecircle8x8.png");

        // Sound
        islandGame.assetManager.unload("data/sound/music.ogg");
        islandGame.assetManager.unload("data/sound/rain_loop.ogg");
        islandGame.assetManager.unload("data/sound/fire_loop.ogg");
        islandGame.assetManager.unload("data/sound/dream_enter.ogg");
        islandGame.assetManager.unload("data/sound/menu_click.ogg");
        islandGame.assetManager.unload("data/sound/menu_slide_in.ogg");
        islandGame.assetManager.unload("data/sound/menu_slide_out.ogg");
        islandGame.assetManager.unload("data/sound/wilson_hit.ogg");
        islandGame.assetManager.unload("data/sound/seagull.ogg");
        islandGame.assetManager.unload("data/sound/fire_increase.ogg");
        islandGame.assetManager.unload("data/sound/bottle_splash.ogg");
        islandGame.assetManager.unload("data/sound/bottle_splash2.ogg");
        islandGame.assetManager.unload("data/sound/coin.ogg");
        islandGame.assetManager.unload("data/sound/snapshot.ogg");
        islandGame.assetManager.unload("data/sound/scroll.ogg");
        // The chest sound is released here, while the chest textures are released in
        // unloadCongratulationsAssets.
        islandGame.assetManager.unload("data/sound/chest_open.ogg");
        islandGame.assetManager.unload("data/sound/raft_scrape.ogg");
        islandGame.assetManager.unload("data/sound/raft_splash.ogg");

        //RAFT
        islandGame.assetManager.unload("data/raft/raftAssembled.png");
        // The assembled raft and mast textures are released here; raftLog.png belongs to
        // unloadRaftAssets and raftCoconut.png to unloadRaftLaunchAssets.
        islandGame.assetManager.unload("data/raft/raftMastBack.png");
        islandGame.assetManager.unload("data/raft/raftMastFront.png");
    }


    /**
     * sandBackground.png is shared with all five sand-based death methods and with
     * unloadWaterAssets.
     */
    public void unloadRaftAssets() {
        //raft building
        islandGame.assetManager.unload("data/common/sandBackground.png");
        islandGame.assetManager.unload("data/raft/raftLog.png");
    }


    /**
     * All three sounds appear in other lists: coco_hit.ogg with the dream and kraken lists,
     * soft_hit.ogg widely, and wood_bloop_splash.ogg with unloadWoodAssets.
     */
    public void unloadRaftLaunchAssets() {
        //raft launch
        islandGame.assetManager.unload("data/raft/raftCoconut.png");

        islandGame.assetManager.unload("data/sound/coco_hit.ogg");
        islandGame.assetManager.unload("data/sound/soft_hit.ogg");
        islandGame.assetManager.unload("data/sound/wood_bloop_splash.ogg");
    }


    /**
     * A subset of unloadKrakenAttackAssets; krakenHead2.png is also released by
     * unloadShaderTestAssets.
     */
    public void unloadRescueKrakenAssets(){
        //RESCUE
        islandGame.assetManager.unload("data/rescue/krakenHead2.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle1.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle2.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle3.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle4.png");
        islandGame.assetManager.unload("data/rescue/krakenTentacle5.png");
        islandGame.assetManager.unload("data/sound/kraken_theme.ogg");
    }


    /**
     * One ship texture and one theme sound; neither path is shared with another method.
     */
    public void unloadRescuePiratesAssets(){
        //RESCUE
        islandGame.assetManager.unload("data/rescue/pirateShip.png");
        islandGame.assetManager.unload("data/sound/pirates_theme.ogg");
    }


    /**
     * One texture and one sound, both unique to this method.
     */
    public void unloadRescueShipAssets(){
        //RESCUE
        islandGame.assetManager.unload("data/rescue/cruiseShip.png");
        islandGame.assetManager.unload("data/sound/ship_buzz.ogg");
    }


    /**
     * The UFO visual is a .txt file rather than a png, and it is released alongside its sound.
     */
    public void unloadRescueUFOAssets(){
        islandGame.assetManager.unload("data/rescue/ufo.txt");
        islandGame.assetManager.unload("data/sound/ufo.ogg");
    }


    /**
     * The only method that releases shader sources, which live under shaders/ rather than data/.
     * krakenHead2.png and the displacement texture are released with them.
     */
    public void unloadShaderTestAssets() {
        islandGame.assetManager.unload("shaders/white.frag");
        islandGame.assetManager.unload("shaders/waterWave.frag");
        islandGame.assetManager.unload("data/rescue/krakenHead2.png");
        islandGame.assetManager.unload("data/common/waterWaveDisplacement3.png");
    }


    /**
     * wilson_sacrifice.png is shared with unloadWoodAssets, and shrubs.png with
     * unloadMainIslandAssets.
     */
    public void unloadSleepAssets() {
        //sleeping
        islandGame.assetManager.unload("data/wood/wilson_sacrifice.png");
        islandGame.assetManager.unload("data/sleep/sleepBackground.png");
        islandGame.assetManager.unload("data/common/shrubs.png");
        islandGame.assetManager.unload("data/sleep/Z.png");
        islandGame.assetManager.unload("data/sound/snore_loop3.ogg");
        islandGame.assetManager.unload("data/sleep/bigDreamBtnAtlas.atlas");
    }


    /**
     * The unloadBuildHutAssets list without soft_hit.ogg.
     */
    public void unloadStokeFireAssets() {
        //common
        islandGame.assetManager.unload("data/bottle/bottleBackground2.png"); //board

        //FIRE
        islandGame.assetManager.unload("data/fire/kindleLog.png");
        islandGame.assetManager.unload("data/fire/kindleLogChopped.png");
        islandGame.assetManager.unload("data/sound/kindle_pickup.ogg");
        islandGame.assetManager.unload("data/sound/kindle_chop.ogg");
    }


    /**
     * Releases the UI atlases, three font sizes, the 1x1 fill textures, the hourglass textures and
     * the hand pointer atlas/json pair; none of these paths appears in another method here.
     */
    public void unloadUIAssets() {
        //UI

        //UI atlas
        islandGame.assetManager.unload("data/ui/ui.atlas");
        islandGame.assetManager.unload("data/ui/bigbuttons.txt");
        islandGame.assetManager.unload("data/ui/languagebuttons.atlas");

        //fonts
        islandGame.assetManager.unload("data/ui/gooddog30.fnt");
        islandGame.assetManager.unload("data/ui/gooddog64.fnt");
        islandGame.assetManager.unload("data/ui/gooddog20.fnt");

        islandGame.assetManager.unload("data/common/whiteout1x1.png");
        islandGame.assetManager.unload("data/common/blackout1x1.png");
        islandGame.assetManager.unload("data/common/hourglass.png");
        islandGame.assetManager.unload("data/common/hourglassBack.png");

        islandGame.assetManager.unload("data/common/handPointer.atlas");
        islandGame.assetManager.unload("data/common/handPointer.json");
    }


    /**
     * sandBackground.png is shared with the death and raft lists, and the cocowater atlas and json
     * are released together.
     */
    public void unloadWaterAssets() {
        // WATER
        islandGame.assetManager.unload("data/common/sandBackground.png");
        islandGame.assetManager.unload("data/sound/water_fill.ogg");
        islandGame.assetManager.unload("data/water/cocowater.atlas");
        islandGame.assetManager.unload("data/water/cocowater.json");
    }


    /**
     * The longest minigame list. It shares wilson_sacrifice.png with sleep, wood_bloop_splash.ogg
     * with raft launch, and whoosh.ogg and fish_hit.ogg with several other lists; circle2.png is
     * its only path under data/effects.
     */
    public void unloadWoodAssets() {
        // WOOD
        islandGame.assetManager.unload("data/wood/log.png");
        islandGame.assetManager.unload("data/wood/logShadow.png");
        islandGame.assetManager.unload("data/wood/sharkAnimation.txt");
        islandGame.assetManager.unload("data/wood/sharkAnimationShadow.txt");
        islandGame.assetManager.unload("data/wood/sharkJaws.png");
        islandGame.assetManager.unload("data/wood/sharkWarning.png");
        islandGame.assetManager.unload("data/wood/baitFish.png");
        islandGame.assetManager.unload("data/wood/wilson_sacrifice.png");
        islandGame.assetManager.unload("data/wood/wilson_wood.png");
        islandGame.assetManager.unload("data/wood/wilson_wood_shadow.png");
        islandGame.assetManager.unload("data/wood/bottle.png");
        islandGame.assetManager.unload("data/sound/wood_bloop_splash.ogg");
        islandGame.assetManager.unload("data/sound/wood_collect_log.ogg");
        islandGame.assetManager.unload("data/sound/wood_ripples.ogg");
        islandGame.assetManager.unload("data/sound/jaws.ogg");
        islandGame.assetManager.unload("data/sound/chicken.ogg");
        islandGame.assetManager.unload("data/sound/whoosh.ogg");
        islandGame.assetManager.unload("data/sound/fish_hit.ogg");
        islandGame.assetManager.unload("data/sound/shark_warning.ogg");
        islandGame.assetManager.unload("data/wood/exclamation.png");
        islandGame.assetManager.unload("data/wood/sharkDead.png");
        islandGame.assetManager.unload("data/wood/sharkDeadShadow.png");
        islandGame.assetManager.unload("data/wood/spearStab.png");
        islandGame.assetManager.unload("data/effects/circle2.png");
    }


    /**
     * No default body, and no code in this class calls it.
     */
    public abstract void populateSnappableActors();


    public abstract void reloadScreen();


    /**
     * Like the two hooks above it has no default, so a subclass that omits any of them must itself
     * be abstract.
     */
    public abstract void updateUIData();


    /**
     * Empty default, so screens without axis handling need not override it.
     */
    public void leftAxisMoved () {
    }


    /**
     * The dt argument is ignored here; the body is an empty default for subclasses to fill in.
     */
    public void postStepRoutines(float dt) {
    }


    /**
     * Each call moves the shown progress 10% of the way toward the asset manager's progress, for
     * example from 0.2 with real progress 0.6 to 0.2 + 0.4 × 0.1 = 0.24. Callers must set
     * hourglassGroup before the first call.
     */
    public void updateHourglass() {
        // While the group has no parent nothing happens at all, including no progress update and
        // no repositioning.
        if (hourglassGroup.hasParent()) {
            // The 1.0 threshold is checked before easing, so hideHourglass is called on the call
            // after the shown value reaches 1.0.
            if (percentAssetLoad >= 1.0f) {
                hideHourglass();
            } else {
                // ease the shown progress toward the real load progress
                float easedLoad = Interpolation.linear.apply(percentAssetLoad, islandGame.assetManager.getProgress(), 0.1f);
                percentAssetLoad = (easedLoad == percentAssetLoad) ? islandGame.assetManager.getProgress() : easedLoad;
                // Math.round turns 0.24 into 24, so the label reads the formatted "loading" string
                // followed by "24%".
                lblProgress.setText(islandGame.languageStrings.format("loading") + (Math.round(percentAssetLoad * 100)) + "%");
            }
            // Centres the group on the point (570, 360) on every call while it is attached, even
            // on the call that hides it; a group 200 wide and 100 high goes to (470, 310).
            hourglassGroup.setPosition(570 - hourglassGroup.getWidth() / 2, 360 - hourglassGroup.getHeight() / 2);
        }
    }


    /**
     * Empty default, so concrete screens inherit a no-op pause.
     */
    @Override
    public void pause(){
    }


    /**
     * Empty default matching pause.
     */
    @Override
    public void resume(){
    }
}
