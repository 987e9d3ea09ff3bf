/*
 * Sets up the shared renderers, two UI stages and gamepad listening for a game screen. It also
 * turns arrow keys, Enter/Space/Center, gamepad buttons and left-stick movement into one set of
 * onPressed and onReleased calls for the four directions and an action button. Key events arrive
 * at stageUI and controller events at the anonymous listener, and both raise the same flags.
 * stageUI's act loop then repeats a held direction every repeatInterval seconds: it tries a
 * pointer snap first and pans cameraActor when no snap target is found. show reads islandGame,
 * viewportUI and camera, so they must be set before it runs.
 */
package com.torrenix.island;
import N0.u_2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Abstract, so concrete screens must still supply the Screen methods this class does not
 * implement, such as render.
 */
public abstract class AbstractScreen implements Screen {
	public IslandGame islandGame;
	public SpriteBatch batch;

	public PolygonSpriteBatch polyBatch;
	public OrthographicCamera camera;
	/**
	 * Recomputed on every stageUI act. It is false while any top-level actor of stageUI still has
	 * an action queued; nested children are not checked.
	 */
	public boolean stageUIDoneActing = true;
	public ShapeRenderer shapeRenderer;
	public u_2 skeletonRenderer;
	public Box2DDebugRenderer box2dDebugRenderer;
	public float horizontalPad;

	public J0.a_2 vfxManager;
	public CustomStage stageUI;
	public CustomStage stageUI2;
	/**
	 * These three arrays are filled together in show, six entries each, so index i of each refers
	 * to the same layer; both index lists start at 0.
	 */
	public Array<Group> waveLayers = new Array<Group>();
	public Array<Integer> waveLayerLeftIndex = new Array<Integer>();
	public Array<Integer> waveLayerRightIndex = new Array<Integer>();
	/**
	 * While true, a held left or right still tries a snap but never pans cameraActor.
	 */
	public boolean isCinematicMode = true;
	public Viewport viewportUI;
	/**
	 * Holds the message when showHeadsUp runs before the skin or stageUI exists; a second early
	 * call overwrites the first.
	 */
	public String queuedHeadsUpText = ""; 
	public Actor cameraActor = new Actor();
	/**
	 * Reset to 0 each time a held left or right pans cameraActor.
	 */
	public float autoCamTimeoutElapsed = 0;
	public boolean RIGHTPressed = false;
	public boolean LEFTPressed = false;
	public boolean UPPressed = false;
	public boolean DOWNPressed = false;
	public boolean ACTIONBUTTONPressed = false;
	/**
	 * Each grows by delta while its direction is held and drops back to 0 once it passes
	 * repeatInterval; with 0.5 a held key repeats about twice a second.
	 */
	public float RIGHTPressedElapsedTime = 0;
	public float LEFTPressedElapsedTime = 0;
	public float UPPressedElapsedTime = 0;
	public float DOWNPressedElapsedTime = 0;
	public float ACTIONBUTTONPressedElapsedTime = 0;
	public Controller controller;
	public ControllerAdapter controllerListener;
	public ControllerMapping mapping;
	public HandPointer handPointer;
	public InputMultiplexer inputMultiplexer;
	public boolean snappingModeEnabled = true;
	public boolean usingDPad = false;
	public boolean usingAnalogLeft = false;
	public Vector3 lastCamPos;

	public float repeatInterval = 0.5f;
	public boolean snapToNearestSnappableActor = false;

	private Label lblFPS;
	private boolean showFPS = false;
	private Label lblBottles;
	private boolean showBottleCount = false;

	@Override
	public void show() {
		this.batch = new SpriteBatch();
		this.polyBatch = new PolygonSpriteBatch();
		this.shapeRenderer = new ShapeRenderer();
		this.skeletonRenderer = new u_2();
		this.skeletonRenderer.a = true;
		this.skeletonRenderer.b = true;
		this.box2dDebugRenderer = new Box2DDebugRenderer();
		this.horizontalPad = 300f;

		vfxManager = new J0.a_2(Pixmap.Format.RGBA8888);
		vfxManager.g = true;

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
				E.a_2.m(islandGame.settingsManager, soundUI);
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
	

}
