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
import N0.u_2;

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
	public u_2 skeletonRenderer;
	public SpriteBatch batch;
	public CustomStage stageUI;
	public CustomStage stageWorld;
	public CustomStage stageUI2;
	public J0.a_2 vfxManager;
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

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		batchCustom.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		batchCustom.enableBlending();
		boolean hasdepth = false;
		// Each state gets its own buffer because its color texture stays referenced by the
		// returned button's drawable.
		FrameBuffer fboDown = new FrameBuffer(format, 960, 640, hasdepth);

		fboDown.begin();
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
		U1.a_2 defaultEntry = new U1.a_2();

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
}
