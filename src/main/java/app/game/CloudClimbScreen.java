/*
 * Runs an endless climbing minigame in which each left or right swipe makes the climber hop to the
 * next row of staggered platforms, while all four platform rows slide down by one row spacing. The
 * climber loses by landing on a gap or off the edge, by running out of energy, or by pressing
 * cancel. Input handlers only queue swipes. render() applies a queued swipe once the previous jump
 * tween has finished, recycles rows that scroll off the bottom through refillRow, collects coins
 * and energy boosts, and drives the end popup. Once the expanded popup is dismissed, render()
 * commits the score and starts the next level.
 */
package app.game;

import f2.Sound;
import g3.Actor;
import g3.Button;
import g3.Group;
import h3.ActionTask;
import h3.ActionTween;
import h3.Actions;
import i3.Image;
import i3.Label;
import render.tiled.ChangeListener;
import render.tiled.ClickListener;
import k2.Color;
import k2.Texture;
import k3.Array;
import l2.TextureAtlas;
import x2.ShapeRenderer;
import z2.Interpolation;
import z2.Vector3;

public class CloudClimbScreen extends GameScreen {
	CastawayCharacter climber;
	/**
	 * Holds 1 during normal play and is set to 0.5f when the climber falls. Every input gate and
	 * every end check compares against 0.5f exactly.
	 */
	float progress = 1f;
	// dream 4 fields
	private Sound whooshSound;
	private Sound splashSound;
	/**
	 * Set to 5 when the expanded end popup is dismissed. render() commits the score and leaves the
	 * screen only while it equals 5, then resets it to 0 so the commit happens once.
	 */
	private int exitCountdown = 0;
	/**
	 * Swipe requests are buffered here by the input handlers and consumed by render() one per
	 * finished jump, so a press made late in a jump is not lost.
	 */
	private boolean queuedRightSwipe;
	private boolean queuedLeftSwipe;
	/**
	 * Set by whichever end trigger fires first (cancel button, energy below zero, or a fall). Each
	 * trigger checks it, so only one sleep popup is created.
	 */
	private boolean timeUp = false;
	/**
	 * Guards the one-time end sequence in render() that slides the sleep popup in and expands it.
	 */
	private boolean endSequenceDone = false;
	/**
	 * Stays false until the first swipe, so energy does not drain while the player has not
	 * started.
	 */
	private boolean timerRunning = false;
	Array<CrateActor> topPlatforms = new Array<>();
	/**
	 * The four rows sit 200 apart (y 140, 340, 540, 740) and alternate 3 and 4 columns offset by
	 * 100 in x. slot 0..3 indexes them in the order bottomRowA, middleRowA, middleRowB,
	 * bottomRowB. A platform kind of 0 is a gap, 1 a plain platform, 2 a coin and 3 an energy
	 * boost.
	 */
	Array<DreamPlatform> bottomRowA = new Array<>();
	Array<DreamPlatform> middleRowA = new Array<>();
	Array<DreamPlatform> middleRowB = new Array<>();
	Array<DreamPlatform> bottomRowB = new Array<>();
	Color lightColor = new Color(0.75f, 0.75f, 0.75f, 1f);
	Color darkColor = new Color(0.5f, 0.5f, 0.5f, 1f);
	private int maxMisses = 3;
	private boolean active = true;

	/**
	 * Counts jumps; each swipe adds one. It is added to survival points when the run is committed.
	 */
	private Integer score = 0;
	public Integer streakCount = 0;
	public Integer missCount = 0;
	public Integer bestStreak = 0;
	private Image whiteoutImage;
	Group hudBar = new Group();
	/**
	 * Coins collected this run. It is compared with the stored best, and passed on to the next
	 * level added to startScore.
	 */
	int caughtCount = 0;
	private IconButton helpButton;
	IconButton cancelButton;
	private ConfirmDialog instructDialog;
	PopupPanel sleepPopup;
	boolean showSleepPopup = true;

	boolean firstFrame14 = true;
	Image coinIcon;
	Label scoreLabel;
	boolean highScoreBeaten = false;
	Integer fallCount = 0;
	private float swipeOffset = 0;
	private int spawnCount = 0;
	/**
	 * Length in seconds of every jump and row-drop tween. The climber's up and down hops and its
	 * sideways move each take half of it.
	 */
	private float dropInterval = 0.25f;
	/**
	 * Seconds since the last jump, started equal to dropInterval so the very first queued swipe is
	 * applied immediately.
	 */
	private float sinceSpawn = 0.25f;
	/**
	 * Remaining energy in seconds of unpaused play, capped at 50. It drains one per second once
	 * timerRunning is set.
	 */
	private float energy = 50f;
	/**
	 * Converts between RGB and HSL so render() can keep the energy bar's hue while forcing a fixed
	 * lightness.
	 */
	public class HslColor {
		public HslColor(Color color) {
			Vector3 hsl = this.rgbToHsl(color);
			hue = hsl.a;
			saturation = hsl.b;
			lightness = hsl.c;
			alpha = color.d;
		}


		/**
		 * Standard HSL helper: t is wrapped into 0..1 once, then mapped piecewise. For example
		 * p=0, q=1, t=0.5 falls in the third branch and gives (2/3 - 0.5) * 6 = 1.
		 */
		private float hueToRgb(float p, float q, float t) {
			if (t < 0) t += 1;
			if (t > 1) t -= 1;
			if (t < 1 / 6f) return p + (q - p) * 6 * t;
			if (t < 1 / 2f) return q;
			if (t < 2 / 3f) return p + (q - p) * (2 / 3f - t) * 6;
			return p;
		}

		/**
		 * Hue comes out in 0..1 (the sixth-based hue divided by 6). When channels tie for the
		 * maximum, the later of g or b is chosen, because the comparisons are strict.
		 */
		private Vector3 rgbToHsl(Color color) {
			float r = color.a, g = color.b, b = color.c;
			float max = (r > g && r > b) ? r : (g > b) ? g : b;
			float min = (r < g && r < b) ? r : (g < b) ? g : b;
			float h, s, l = (max + min) / 2;

			if (max == min) {
				h = s = 0;  // achromatic
			} else {
				float d = max - min;
				s = (l > 0.5f) ? d / (2f - max - min) : d / (max + min);

				if (r > g && r > b) {
					// Adding 6 when g < b wraps a negative red-sector hue back into range before
					// the division by 6.
					h = (g - b) / d + (g < b ? 6 : 0);
				} else if (g > b) {
					h = (b - r) / d + 2;
				} else {
					h = (r - g) / d + 4;
				}

				h /= 6;
			}

			return new Vector3(h, s, l);
		}

		/**
		 * The three channels sample hue at +1/3, 0 and -1/3. For example, hue 1/6 with saturation
		 * 1 and lightness 0.5 gives q=1 and p=0, so r=1, g=1, b=0, which is yellow.
		 */
		public Color toColor() {
			float r, g, b;

			if (this.saturation == 0) {
				r = g = b = this.lightness;  // achromatic
			} else {
				float q = this.lightness < 0.5f ? this.lightness * (1 + this.saturation) : this.lightness + this.saturation - this.lightness * this.saturation;
				float p = 2 * this.lightness - q;
				r = this.hueToRgb(p, q, this.hue + 1 / 3f);
				g = this.hueToRgb(p, q, this.hue);
				b = this.hueToRgb(p, q, this.hue - 1 / 3f);
			}

			return new Color(r, g, b, this.alpha);
		}



		public float hue;
		public float saturation;
		public float lightness;
		private float alpha;
	}

	/**
	 * rowPacing and spawnTimer advance once per refillRow call, not once per platform, and
	 * rollSpawnType resets them when it hands out a coin or a boost.
	 */
	private int rowPacing = 0;
	private int spawnTimer = 0;
	private int slotCounter = 0;

	/**
	 * startScore is added rather than assigned; it starts at 0, so the effect is the same as
	 * assignment here.
	 */
	public CloudClimbScreen(LevelScreen game, int startScore) {
		super();
		this.app = game;
		this.startScore += startScore;
	}

	@Override
	public void updateGame() {
	}

	/**
	 * slot and column give the platform the climber stands on. They start at row 0, column 1,
	 * which is x 570, where create() places the climber.
	 */
	private int slot = 0;
	private int column = 1;
	private int tick = 0;
	Array<Object> objects = new Array<Object>();
	private int startScore;

	// True when the platform at this row slot and column exists.
	private boolean isSlotFree(int slot, int column) {
		if (column < 0 || column > 3) {
			return false;
		}
		// rows 0 and 2 have only three columns
		if ((slot == 0 || slot == 2) && column >= 3) {
			return false;
		}
		if (slot == 0) {
			if (bottomRowA.get(column).getKind() == 0) {
				return false;
			}
		} else if (slot == 1) {
			if (middleRowA.get(column).getKind() == 0) {
				return false;
			}
		} else if (slot == 2) {
			if (middleRowB.get(column).getKind() == 0) {
				return false;
			}
		} else if (slot == 3) {
			if (bottomRowB.get(column).getKind() == 0) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Queues the row-drop tweens, the hop and a 100-unit move to the left, then recomputes slot
	 * and column and sets progress to 0.5f when the landing spot is off the grid or a gap.
	 */
	private void swipeLeft() {
		climber.faceRight();
		climber.jump();
		score++;
		for (int i = 0; i < 3; i++) {
			bottomRowA.get(i).o(Actions.n(0, -200, dropInterval, Interpolation.x));
			middleRowB.get(i).o(Actions.n(0, -200, dropInterval, Interpolation.x));
		}
		for (int i = 0; i < 4; i ++) {
			middleRowA.get(i).o(Actions.n(0, -200, dropInterval, Interpolation.x));
			bottomRowB.get(i).o(Actions.n(0, -200, dropInterval, Interpolation.x));
		}
		climber.o(Actions.K(Actions.n(0, 80, dropInterval/2, Interpolation.z), Actions.n(0, -80, dropInterval/2, Interpolation.y)));
		climber.o(Actions.J(
				Actions.n(-100, 0, dropInterval/2, Interpolation.x)
		));
		sinceSpawn = 0f;
		if(!timerRunning) {
			timerRunning = true;
		}
		// Moving left keeps the column index from a 3-column row: x 370+200c becomes 270+200c.
		// From a 4-column row it lowers the index: x 270+200c becomes 370+200(c-1).
		if (slot == 1 || slot == 3) {
			column--;
		}
		if (column < 0) {
			progress = 0.5f;
		}
		slot++;
		if (slot > 3) {
			slot = 0;
		}
		// This check runs after slot wraps from 3 back to 0, so the test is against the row that
		// is now underfoot.
		if (!isSlotFree(slot, column)) {
			progress = 0.5f;
		}
		instructDialog.m0();
	}
	/**
	 * Mirror of swipeLeft with a move of +100 in x. From a 3-column row the index rises by one;
	 * from a 4-column row it stays the same.
	 */
	private void swipeRight() {
		climber.faceLeft();
		climber.jump();
		score++;
		for (int i = 0; i < 3; i++) {
			bottomRowA.get(i).o(Actions.n(0, -200, dropInterval, Interpolation.x));
			middleRowB.get(i).o(Actions.n(0, -200, dropInterval, Interpolation.x));
		}
		for (int i = 0; i < 4; i ++) {
			middleRowA.get(i).o(Actions.n(0, -200, dropInterval, Interpolation.x));
			bottomRowB.get(i).o(Actions.n(0, -200, dropInterval, Interpolation.x));
		}
		climber.o(Actions.K(Actions.n(0, 80, dropInterval/2, Interpolation.z), Actions.n(0, -80, dropInterval/2, Interpolation.y)));
		climber.o(Actions.J(
				Actions.n(100, 0, dropInterval/2, Interpolation.x)
		));
		sinceSpawn = 0f;
		if(!timerRunning) {
			timerRunning = true;
		}
		if (slot == 0 || slot == 2) {
			column++;
		}
		// Column 3 exists only in 4-column rows, so hopping right from it has no landing spot.
		// This is caught before slot advances.
		if (column > 3 || column == 3 && (slot == 1 || slot == 3)) {
			progress = 0.5f;
		}
		slot++;
		if (slot > 3) {
			slot = 0;
		}
		if (!isSlotFree(slot, column)) {
			progress = 0.5f;
		}
		instructDialog.m0();
	}
	/**
	 * Rebuilds the kinds of the row just recycled to the top, using the row now directly below it,
	 * so every non-gap platform below gets a reachable platform above. whichColumn (1 or 2) is
	 * drawn once per call, so all of them lean to the same side.
	 */
	private void refillRow(int slot) {
		rowPacing++;
		spawnTimer++;
		int whichColumn = app.random.nextInt(2) + 1;
		if (slot == 3){
			for (int i = 0; i < 4; i ++) {
				bottomRowB.get(i).setKind(0);
			}
			for (int i = 0; i < 3; i++) {
				if (middleRowB.get(i).getKind() != 0) {
					if (whichColumn ==  1) {
						bottomRowB.get(i).setKind(rollSpawnType());
					} else if (whichColumn == 2) {
						bottomRowB.get(i + 1).setKind(rollSpawnType());
					}
				}
			}
		} else if (slot == 2) {
			for (int i = 0; i < 3; i ++) {
				middleRowB.get(i).setKind(0);
			}
			for (int i = 0; i < 4; i++) {
				if (middleRowA.get(i).getKind() != 0) {
					// From 4 columns to 3: choice 1 takes the left neighbour i-1 and choice 2 the
					// right neighbour i. At the edges (i=0 or i=3) the only reachable neighbour is
					// used instead.
					if (whichColumn ==  1) {
						if (i > 0) {
							middleRowB.get(i - 1).setKind(rollSpawnType());
						} else {
							middleRowB.get(i).setKind(rollSpawnType());
						}
					} else if (whichColumn == 2) {
						if (i <= 2) {
							middleRowB.get(i).setKind(rollSpawnType());
						} else {
							middleRowB.get(i - 1).setKind(rollSpawnType());
						}
					}
				}
			}
		} else if (slot == 1) {
			for (int i = 0; i < 4; i ++) {
				middleRowA.get(i).setKind(0);
			}
			for (int i = 0; i < 3; i++) {
				// From 3 columns to 4: choice 1 takes index i (100 to the left) and choice 2 index
				// i+1 (100 to the right). Both always exist.
				if (bottomRowA.get(i).getKind() != 0) {
					if (whichColumn ==  1) {
						middleRowA.get(i).setKind(rollSpawnType());
					} else if (whichColumn == 2) {
						middleRowA.get(i + 1).setKind(rollSpawnType());
					}
				}
			}
		} else if (slot == 0) {
			for (int i = 0; i < 3; i ++) {
				bottomRowA.get(i).setKind(0);
			}
			for (int i = 0; i < 4; i++) {
				if (bottomRowB.get(i).getKind() != 0) {
					if (whichColumn ==  1) {
						if (i > 0) {
							bottomRowA.get(i - 1).setKind(rollSpawnType());
						} else {
							bottomRowA.get(i).setKind(rollSpawnType());
						}
					} else if (whichColumn == 2) {
						if (i <= 2) {
							bottomRowA.get(i).setKind(rollSpawnType());
						} else {
							bottomRowA.get(i - 1).setKind(rollSpawnType());
						}
					}
				}
			}
		}
	}

	/**
	 * Only the first roll after rowPacing reaches 5 returns a coin; later rolls in the same refill
	 * see rowPacing 0. If both thresholds are met, the coin wins and the boost waits for a later
	 * roll.
	 */
	private int rollSpawnType() {
		// Every fifth refill yields a coin (2), every twentieth an energy boost (3), otherwise a plain platform (1)
		if (rowPacing >= 5){
			rowPacing = 0;
			return 2;
		}else if (spawnTimer >= 20){
			spawnTimer = 0;
			return 3;
		} else {
			return 1;
		}
	}

	private float elapsedTime;

	/**
	 * If the expanded end popup is open, this slides it back down and marks it collapsed when the
	 * slide ends. Setting exitCountdown lets render() commit the run.
	 */
	@Override
	public void endWindHold() {
        if (sleepPopup != null && sleepPopup.expanded) {
            app.resetScoreBar();

            // Create a Runnable to handle the completion callback
            Runnable completionCallback = new Runnable() {
                @Override
                public void run() {
                    sleepPopup.expanded = false;
                }
            };

            sleepPopup.o( Actions.K(
                Actions.p(sleepPopup.U(), uiStage.R0() - sleepPopup.H(),  0.5f),
                Actions.D(completionCallback)));

            loadSleepAssets();
            exitCountdown = 5;
        }
		super.endWindHold();
	}


	@Override
	public void clearLeftPressed() {
		super.clearLeftPressed();
		// Only allow queueing a new turn after the current one finished.
		if (!spawnRequested && progress != 0.5f && sinceSpawn >= dropInterval * 0.67f && energy >= 0.0f) {
			queuedLeftSwipe = true;
		}
	}

	@Override
	public void clearSpawnRequest() {
		super.clearSpawnRequest();
		// Same gating for right swipe.
		if (!spawnRequested && progress != 0.5f && sinceSpawn >= dropInterval * 0.67f && energy >= 0.0f) {
			queuedRightSwipe = true;
		}
	}
	@Override
	public void onRound() {
		windLayers.clear();
			if (instructDialog != null && this.instructDialog.isShowing) {
				windLayers.a(instructDialog.cancelButton.I);
			}
		leftPressed = true;
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void create() {
		super.create();
		// Replaces the background stage with one whose touch and key handlers feed the swipe queue
		// and close the end popup.
		backgroundStage = new GameInput(app, mainCamera) {
			/**
			 * For touch.
			 */
			@Override
			public boolean e(int screenX, int screenY, int pointer, int button) {
                // Check if sleep popup is open first
                if (sleepPopup != null && sleepPopup.expanded) {
                    app.resetScoreBar();
                    // Create a Runnable to handle the completion callback
                    Runnable completionCallback = new Runnable() {
                        @Override
                        public void run() {
                            sleepPopup.expanded = false;
                        }
                    };

                    sleepPopup.o( Actions.K(
                        Actions.p(sleepPopup.U(), uiStage.R0() - sleepPopup.H(),  0.5f),
                        Actions.D(completionCallback)));
                    loadSleepAssets();
                    exitCountdown = 5;
                } else if (spawnRequested!=true && timeUp!=true) {
                    // Only process swipe input if popup isn't open
                    Vector3 touch = viewport.b(new Vector3(screenX, screenY,
                            0));
                    // Touches get the same gate as the keys; render() then waits for the full
                    // dropInterval before applying the swipe.
                    if (progress != 0.5f && sinceSpawn >= dropInterval * 0.67f && energy >= 0.0f) {
                        // A touch right of the climber's centre asks for a right hop, and any
                        // other touch for a left hop.
                        if (touch.a > climber.getCenter().a) {
                            queuedRightSwipe = true;
                        } else {
                            if (!queuedLeftSwipe) {
                                queuedLeftSwipe = true;
                            }
                        }
                    }
                }
                return super.e(screenX, screenY, pointer,
						button);
			}

            @Override
            public void k0(float delta) {
                super.k0(delta);
            }

			@Override
			public boolean O(int keycode) {
        // back or escape
        if (keycode == 4 || keycode == 111) {
            if (sleepPopup != null && sleepPopup.expanded) {
                app.resetScoreBar();

                // Create a Runnable to handle the completion callback
                Runnable completionCallback = new Runnable() {
                    @Override
                    public void run() {
                        sleepPopup.expanded = false;
                    }
                };

                sleepPopup.o( Actions.K(
                    Actions.p(sleepPopup.U(), uiStage.R0() - sleepPopup.H(),  0.5f),
                    Actions.D(completionCallback)));

                loadSleepAssets();
                exitCountdown = 5;
            }
            // Back or escape opens the instruction dialog as a pause, setting spawnRequested,
            // unless the game is already paused or the end sequence has run.
            if (instructDialog != null && spawnRequested != true && endSequenceDone != true) {
                instructDialog.C0(uiStage.T0() - instructDialog.T() / 2,
                        uiStage.U0() - instructDialog.H() / 2);
                uiStage.n0(instructDialog);
                dialogOpen = true;
                instructDialog.isShowing = true;
                rightPressed = true;
                spawnRequested = true;
            }
        } else if (keycode == 21) { // left arrow
            if (!spawnRequested && progress != 0.5f && sinceSpawn >= dropInterval * 0.67f && energy >= 0.0f) {
                queuedLeftSwipe = true;
            }
        } else if (keycode == 22) { // right arrow
            if (!spawnRequested && progress != 0.5f && sinceSpawn >= dropInterval * 0.67f && energy >= 0.0f) {
                queuedRightSwipe = true;
            }
        }
        return false;
			}};
			splashSound = app.componentRegistry.D("data/sound/bottle_splash.ogg", Sound.class);
			whiteoutImage = new Image(app.componentRegistry.D(
					"data/common/whiteout1x1.png", Texture.class));
		coinIcon = new Image(app.componentRegistry.D(
				"data/imgbtn/imgbtns.atlas", TextureAtlas.class).k("imgBtnCoin"));
		coinIcon.F0(0.65f);
		whooshSound = app.componentRegistry.D("data/sound/whoosh.ogg", Sound.class);
    // Set initial position
		topPlatforms.a(new CrateActor(app, 120, 140, 1));
		rowPacing++;
		spawnTimer++;
		for (int i = 0; i < 9; i++) {
			topPlatforms.a(new CrateActor(app, topPlatforms.get(topPlatforms.b - 1).U() + 160, 140, 1));
			rowPacing++;
			spawnTimer++;
			if (rowPacing >= 5) {
				topPlatforms.get(i + 1).resetKind(2);
				rowPacing = 0;
			}
			spawnCount++;
		}
		// In the initial layout the only path is: left from row 0 column 1 to row 1 column 1,
		// right to row 2 column 1, then right to row 3 column 2. A first swipe to the right lands
		// on a gap.
		bottomRowA.a(new DreamPlatform(app, 370, 140, 0));
		bottomRowA.a(new DreamPlatform(app, 370 + 200, 140, 1));
		bottomRowA.a(new DreamPlatform(app, 370 + 400, 140, 0));
		middleRowA.a((new DreamPlatform(app, 370 - 100, 340, 0)));
		middleRowA.a((new DreamPlatform(app, 370 + 100, 340, 1)));
		middleRowA.a((new DreamPlatform(app, 370 + 300, 340, 0)));
		middleRowA.a((new DreamPlatform(app, 370 + 500, 340, 0)));
		middleRowB.a((new DreamPlatform(app, 370, 540, 0)));
		middleRowB.a((new DreamPlatform(app, 370 + 200, 540, 1)));
		middleRowB.a((new DreamPlatform(app, 370 + 400, 540, 0)));
		bottomRowB.a((new DreamPlatform(app, 370 - 100, 740, 0)));
		bottomRowB.a((new DreamPlatform(app, 370 + 100, 740, 0)));
		bottomRowB.a((new DreamPlatform(app, 370 + 300, 740, 1)));
		bottomRowB.a((new DreamPlatform(app, 370 + 500, 740, 0)));
		climber = new CastawayCharacter(app, Color.e, 1 / 6f, null);
		climber.C0(370 + 200, 140);
		climber.faceLeft();
		if (app.currentMode ==
				LevelScreen.MODE_ELEVEN) {
			climber.applyPlayerOutfit(app.playerData.getBeardStyle());
		} else if (app.currentMode == LevelScreen.ZERO) {
			climber.applyPlayerOutfit(app.playerData.getDefaultBeardStyle());
		}
		climber.setState(0);
		climber.giddyIdle();
		// The dialog text differs between the two device-type groups; its close handler also
		// clears dialogOpen.
		if (app.game.getDeviceType() == LevelScreen.STATE_TWO || app.game.getDeviceType() == LevelScreen.STATE_THREE) {
			instructDialog = new ConfirmDialog(app, app.gestureHandler.f("instructCloudClimbTitle"), app.gestureHandler.f("instructCloudClimbDescAndroid"), true) {
				@Override
				public boolean m0() {
					dialogOpen = false;
					islandStage.M0(false);
					return super.m0();
				}
			};
		} else if (app.game.getDeviceType() == LevelScreen.STATE_ONE || app.game.getDeviceType() == LevelScreen.STATE_FOUR)  {
			instructDialog = new ConfirmDialog(app, app.gestureHandler.f("instructCloudClimbTitle"), app.gestureHandler.f("instructCloudClimbDescDesktop"), true) {

				@Override
				public boolean m0() {
					dialogOpen = false;
					islandStage.M0(false);
					return super.m0();
				}
			};
		}
		instructDialog.C0(
				570 - instructDialog.T() / 2,
				360 - instructDialog.H() / 2);
		// The box shows checked when instructions are disabled, and each change stores the inverse
		// back into settings.
		instructDialog.dontShowAgainBox.h2(!app.settings
				.isInstructionsEnabled());
		instructDialog.dontShowAgainBox.q(new ChangeListener() {
			@Override
			public void b(ChangeListener.ChangeEvent event, Actor actor) {
				app.settings.setInstructionsEnabled
						(!instructDialog.dontShowAgainBox.d2());
			}
		});
		helpButton = new IconButton(app, "btnBlank1", "imgBtnHelp", false, Color.e);
		helpButton.F0(0.4f);
		// Opening the help dialog pauses play: spawnRequested stops timers, energy drain, actor
		// updates and input queuing.
		helpButton.q(new ClickListener() {
			@Override
			public void l(Button button, float x, float y) {
				instructDialog.C0(
						uiStage.T0() - instructDialog
								.T() / 2,
						uiStage.U0() - instructDialog.H() / 2);
				app.updateProgressBar();
				uiStage.n0(instructDialog);
				dialogOpen = true;
				instructDialog.isShowing = true;
				rightPressed = true;
				spawnRequested = true;
			}
		});
		cancelButton = new IconButton(app, "btnBlank1", "imgBtnCancel", false, new
				Color(Color.i(1, 0, 0, 1)));
		cancelButton.F0(0.75f);
		// Ends the run on demand. It uses the same popup path as the other end triggers, and
		// timeUp keeps it from running twice.
		cancelButton.q(new ClickListener() {
			@Override
			public void l(Button button, float x, float y) {
				if (timeUp) {
					return;
				}
				app.updateProgressBar();
				timeUp = true;
				sleepPopup = new PopupPanel(app, "imgBtnSleep", app.gestureHandler.f("fullyRested"), "", Color.e, false, false);
				uiStage.n0(sleepPopup);
				sleepPopup.C0(
						uiStage.T0() - sleepPopup.T() / 2,
						uiStage.R0());
				// move the cancel button away, then clear showSleepPopup
				ActionTask showReturn = new ActionTask(){
					@Override
					public void i(){
						super.i();
						showSleepPopup = false;
					}
				};
				showReturn.n(cancelButton.U(), uiStage.R0() - (cancelButton.H() * 0.75f));
				showReturn.j(0.5f);
				cancelButton.o(showReturn);
			}
		});
		createLoadingBar();
		createIslandStage();
		setupGestures();
		dialogOpen = false;
	}

	@Override
	public void dispose() {
		super.dispose();
		viewport.a.m(570f, 360f, 0);
		// Platforms are dropped from the row arrays after the superclass dispose, and then
		// releaseResources runs.
		for (int i = topPlatforms.b - 1; i >= 0; i--) {
			topPlatforms.m(i);
		}
		bottomRowA.clear();
		middleRowB.clear();
		middleRowA.clear();
		bottomRowB.clear();
		releaseResources();
	}

	@Override
	public void render(float deltaTime) {
		super.render(deltaTime);
		if (updatePending) {
			updatePending = false;
			updateGame();
		}
		// Time only advances while unpaused, so a dialog freezes the jump gate and the energy
		// clock alike.
		if (!spawnRequested) {
			elapsedTime += deltaTime;
			sinceSpawn += deltaTime;
		}
		// A right swipe is taken before a left one when both are queued; the left stays queued for
		// the next finished jump.
		if (progress != 0.5f && sinceSpawn >= dropInterval && energy >= 0.0f) {
			if (queuedRightSwipe) {
				whooshSound.E(app.settings.getSoundVolume());
				queuedRightSwipe = false;
				swipeRight();
			} else if (queuedLeftSwipe) {
				whooshSound.E(app.settings.getSoundVolume());
				queuedLeftSwipe = false;
				swipeLeft();
			} else {
				climber.giddyIdle();
			}
		}
		// While fallen, each frame after the last jump adds another 30-unit downward move, so the
		// climber keeps sinking.
		if (sinceSpawn >= dropInterval && progress == 0.5) {
			climber.o(Actions.J(
					Actions.n(0, -30, 0.25f, Interpolation.a)
			));
		}
		// Energy drains only after the first swipe, while the climber is standing and the game is
		// unpaused.
		if (timerRunning && progress != 0.5f && energy >= 0.0f && !spawnRequested) {
			energy -= deltaTime;
		}
		// Running out of energy starts the same end path as a fall, but with the clock icon and
		// its own message.
		if (energy < 0.0f && !timeUp) {
			timeUp = true;
			sleepPopup = new PopupPanel(app, "imgBtnClock", app.gestureHandler.f("timeRanOutFullyRested"), "", Color.e, false, false);
			uiStage.n0(sleepPopup);
			sleepPopup.C0(
					uiStage.T0() - sleepPopup.T() / 2,
					uiStage.R0());
			// move the cancel button away, then clear showSleepPopup
			ActionTask showReturn = new ActionTask(){
				@Override
				public void i(){
					super.i();
					showSleepPopup = false;
				}
			};
			showReturn.n(cancelButton.U(), uiStage.R0() - (cancelButton.H() * 0.75f));
			showReturn.j(0.5f);
			cancelButton.o(showReturn);
		}
		// One-time HUD setup on the first frame: whiteout overlay, coin counter and help button
		// placement. The instructions are shown automatically while they are enabled and the
		// counter is within instructionLimit.
		if (firstFrame14) {
			firstFrame14 = false;
			whiteoutImage.q0(uiStage.V0() - uiStage.S0(), uiStage.W0() - uiStage.R0());
			whiteoutImage.C0(uiStage.S0(), uiStage.R0());
			uiStage.n0(whiteoutImage);

			ActionTween whiteout = new ActionTween() {
				@Override
				public void i() {
					super.i();
					whiteoutImage.m0();
				}
			};

			whiteout.n(0f);
			whiteout.j(1.0f);
			whiteoutImage.o(whiteout);
			cancelButton.C0(uiStage.S0(), uiStage.R0());
			hudBar = new Group();
			scoreLabel = new Label("0", app.tileRenderer, "large");
			scoreLabel.C0(coinIcon.T() * 0.65f + 20, 0);
			hudBar.W0(coinIcon);
			hudBar.W0(scoreLabel);
			hudBar.J0(coinIcon.T() * 0.65f + 5f + scoreLabel.T(), coinIcon.H() * 0.65f);
			hudBar.C0(uiStage.S0(), uiStage.W0() - hudBar.H());
			uiStage.n0(hudBar);
			// Created above
			helpButton.C0(uiStage.V0() - helpButton.T() * helpButton.O(), uiStage.W0() - helpButton.H() * helpButton.P() - 5f);
			if (app.settings.isInstructionsEnabled() && app.getCounter(3) <= instructionLimit) {
				instructDialog.C0(
						uiStage.T0() - instructDialog.T() / 2,
						uiStage.U0() - instructDialog.H() / 2);

				uiStage.n0(instructDialog);
				dialogOpen = true;
				instructDialog.isShowing = true;
				rightPressed = true;
				spawnRequested = true;
			}
			rightPressed = true;
		} else {
			cancelButton.O0(uiStage.S0());
			hudBar.O0(uiStage.S0());
		}
		// Actors update only while unpaused, so the row tweens and the hop freeze during dialogs.
		if (!spawnRequested) {
				climber.n(deltaTime);
			for (int i = 0; i < 3; i ++) {
				bottomRowA.get(i).n(deltaTime);
				middleRowB.get(i).n(deltaTime);
			}
			for (int i = 0; i < 4; i++) {
				middleRowA.get(i).n(deltaTime);
				bottomRowB.get(i).n(deltaTime);
			}
			for (int i = 0; i < topPlatforms.b; i++) {
				topPlatforms.get(i).n(deltaTime);
			}
			// A row that drops to y -60 or below is moved 200 above the current top row and
			// refilled. For example, after the first jump row 0 goes from 140 to -60 while row 3
			// is at 540, so row 0 moves to 740. Each crossing platform triggers its own refillRow
			// call.
			for (int i = 0; i < 3; i ++) {
				if (bottomRowA.get(i).W() <= -60) {
					bottomRowA.get(i).C0(bottomRowA.get(i).U(), bottomRowB.get(0).W() + 200);
					refillRow(0);
				}
				if (middleRowB.get(i).W() <= -60) {
					middleRowB.get(i).C0(middleRowB.get(i).U(), middleRowA.get(0).W() + 200);
					refillRow(2);
				}
			}
			for (int i = 0; i < 4; i ++) {
				if (middleRowA.get(i).W() <= -60) {
					middleRowA.get(i).C0(middleRowA.get(i).U(), bottomRowA.get(0).W() + 200);
					refillRow(1);
				}
				if (bottomRowB.get(i).W() <= -60) {
					bottomRowB.get(i).C0(bottomRowB.get(i).U(), middleRowB.get(0).W() + 200);
					refillRow(3);
				}
			}
			// The same range checks as isSlotFree keep get(column) in bounds after the climber has
			// left the grid.
			if (column >= 0 && column <= 3) { if (!(slot == 0 || slot == 2) || column < 3) {
				if (slot == 0) {
					if (climber.bounds.h(bottomRowA.get(column).bounds)) {
						if (bottomRowA.get(column).getKind() == 3 && !bottomRowA.get(column).isUsed()) {
							// A boost adds between 2 and just under 5 energy, clamped to 50.
							// isUsed/markUsed keep a platform from paying twice while the climber
							// overlaps it.
							energy += app.random.nextFloat() * 3 + 2;
							if (energy > 50) {
								energy = 50;
							}
							bottomRowA.get(column).markUsed();
						} else if (bottomRowA.get(column).getKind() == 2 && !bottomRowA.get(column).isUsed()) {
							// A coin raises caughtCount and the label. highScoreBeaten latches the
							// first time the stored best is exceeded.
							caughtCount++;
							bottomRowA.get(column).markUsed();
							app.updateEnergyBar();
							scoreLabel.g1(String.valueOf(caughtCount));
							scoreLabel.d();
							if (!highScoreBeaten && caughtCount > app.playerData.getDream4MaxCoins()) {
								highScoreBeaten = true;
							}
						}
					}
				} else if (slot == 1) {
					if (climber.bounds.h(middleRowA.get(column).bounds)) {
						if (middleRowA.get(column).getKind() == 3 && !middleRowA.get(column).isUsed()) {
							energy += app.random.nextFloat() * 3 + 2;
							if (energy > 50) {
								energy = 50;
							}
							middleRowA.get(column).markUsed();
						} else if (middleRowA.get(column).getKind() == 2 && !middleRowA.get(column).isUsed()) {
							caughtCount++;
							middleRowA.get(column).markUsed();
							app.updateEnergyBar();
							scoreLabel.g1(String.valueOf(caughtCount));
							scoreLabel.d();
							if (!highScoreBeaten && caughtCount > app.playerData.getDream4MaxCoins()) {
								highScoreBeaten = true;
							}
						}
					}
				} else if (slot == 2) {
					if (climber.bounds.h(middleRowB.get(column).bounds)) {
						if (middleRowB.get(column).getKind() == 3 && !middleRowB.get(column).isUsed()) {
							energy += app.random.nextFloat() * 3 + 2;
							if (energy > 50) {
								energy = 50;
							}
							middleRowB.get(column).markUsed();
						} else if (middleRowB.get(column).getKind() == 2 && !middleRowB.get(column).isUsed()) {
							caughtCount++;
							middleRowB.get(column).markUsed();
							app.updateEnergyBar();
							scoreLabel.g1(String.valueOf(caughtCount));
							scoreLabel.d();
							if (!highScoreBeaten && caughtCount > app.playerData.getDream4MaxCoins()) {
								highScoreBeaten = true;
							}
						}
					}
				} else if (slot == 3) {
					if (climber.bounds.h(bottomRowB.get(column).bounds)) {
						if (bottomRowB.get(column).getKind() == 3 && !bottomRowB.get(column).isUsed()) {
							energy += app.random.nextFloat() * 3 + 2;
							if (energy > 50) {
								energy = 50;
							}
							bottomRowB.get(column).markUsed();
						} else if (bottomRowB.get(column).getKind() == 2 && !bottomRowB.get(column).isUsed()) {
							caughtCount++;
							bottomRowB.get(column).markUsed();
							app.updateEnergyBar();
							scoreLabel.g1(String.valueOf(caughtCount));
							scoreLabel.d();
							if (!highScoreBeaten && caughtCount > app.playerData.getDream4MaxCoins()) {
								highScoreBeaten = true;
							}
						}
					}
				}
			}
			}
		}
		// A fall ends the run with a score popup at the climber, but only when unpaused, so it
		// waits until a dialog is closed.
		if (progress == 0.5f && !timeUp && !spawnRequested) {
			uiStage.n0(new ScorePopup(app, score, climber.U(), climber.W(), "default"));
			timeUp = true;
			sleepPopup = new PopupPanel(app, "imgBtnSleep", app.gestureHandler.f("fullyRested"), "", Color.e, false, false);
			uiStage.n0(sleepPopup);
			sleepPopup.C0(
					uiStage.T0() - sleepPopup.T() / 2,
					uiStage.R0());
			// move the cancel button away, then clear showSleepPopup
			ActionTask showReturn = new ActionTask(){
				@Override
				public void i(){
					super.i();
					showSleepPopup = false;
				}
			};
			showReturn.n(cancelButton.U(), uiStage.R0() - (cancelButton.H() * 0.75f));
			showReturn.j(0.5f);
			cancelButton.o(showReturn);
		}
		//background
		//top sky
		worldRenderer.e(ShapeRenderer.ShapeType.Filled);
        worldRenderer.m0(
        0 - fallSpeed,
        200,
        1140 + fallSpeed * 2,
        520,
                Color.r("93bfc8"),
                Color.r("93bfc8"),
                Color.r("0a81b2"),
                Color.r("0a81b2"));

			worldRenderer.m0(
			0 - fallSpeed,
			0,
			1140 + fallSpeed * 2,
			200,
					Color.r("93bfc8"),
					Color.r("93bfc8"),
					Color.r("93bfc8"),
					Color.r("93bfc8"));
			worldRenderer.end();
			shapeDrawer.c0();

			for (int i = 0; i < 3; i ++) {
				bottomRowA.get(i).A(shapeDrawer, 1);
				middleRowB.get(i).A(shapeDrawer, 1);
			}
			for (int i = 0; i < 4; i++) {
				middleRowA.get(i).A(shapeDrawer, 1);
				bottomRowB.get(i).A(shapeDrawer, 1);
			}
			climber.A(shapeDrawer, 1);
			shapeDrawer.end();
			// Runs once after any end trigger: after a 1 s delay it resets the app timer, slides
			// the popup to mid-stage, then marks it expanded and reports a new coin best. That
			// expanded flag is what the dismiss handlers check.
			if (timeUp && !endSequenceDone) {
				endSequenceDone = true;
				sleepPopup.C0(
						uiStage.T0() - sleepPopup.T() / 2,
						uiStage.R0() - sleepPopup.H());

				// Create a Runnable to handle the completion callback
				Runnable completionCallback = new Runnable() {
					@Override
					public void run() {
						sleepPopup.expanded = true;

						if (caughtCount > app.playerData.getDream4MaxCoins()) {
							app.setDifficulty(caughtCount);
						}
					}
				};
				Runnable resetTimerAction = new Runnable() {
					@Override
					public void run() {
						app.resetTimer();
					}
				};
				sleepPopup.o( Actions.M(
						Actions.h(1f),
						Actions.D(resetTimerAction),
						Actions.p(sleepPopup.U(), uiStage.U0() - (sleepPopup.H() / 2),  0.5f),
						Actions.D(completionCallback)));
				instructDialog.m0();
			}
			if (!spawnRequested) {
				backgroundStage.k0(deltaTime);
			}
			backgroundStage.v0();
			uiStage.k0(deltaTime);
			uiStage.v0();
			// energy is capped at 50, so the bar is at most 500 wide
			float energyRatio = energy * 10;
			Color fontTint = new Color(Color.t.a, Color.t.b, Color.t.c, Color.t.d);
			// The bar fades from red to green as energy rises, and lightness is then forced to
			// 0.5. For example, energy 25 gives width 250 and r=g=0.5, which becomes pure yellow
			// (1, 1, 0) after the HSL round trip.
			fontTint.a = 1 - (energyRatio / 500);
			fontTint.b = energyRatio / 500;
			fontTint.c = 0;
			HslColor hslTint = new HslColor(fontTint);
			hslTint.lightness = 0.5f;
			Color color = hslTint.toColor();
			worldRenderer.e(ShapeRenderer.ShapeType.Filled);
			worldRenderer.m0(uiStage.T0() - 250,
					hudBar.W() + 10,
					energyRatio,
					hudBar.H() - 20,
					color,
					color,
					color,
					color);
			worldRenderer.end();
			worldRenderer.e(ShapeRenderer.ShapeType.Line);
			worldRenderer.m0(uiStage.T0() - 250,
					hudBar.W() + 10,
					500,
					hudBar.H() - 20,
					Color.e,
					Color.e,
					Color.e,
					Color.e);
			worldRenderer.end();
			overlayStage.k0(deltaTime);
			overlayStage.v0();
			// Commits only after a dismiss has set the countdown and the registry check passes: it
			// adds jumps to survival points, saves, records a new coin best, and starts the level
			// with startScore plus the coins caught.
			if (exitCountdown != 0
					&& this.firstFrame && exitCountdown == 5
					&& app.componentRegistry.B0()) {
				exitCountdown = 0;
				app.playerData.setSurvivalPoints(app.playerData.getSurvivalPoints() + score);
				app.game.submitScore(app.playerData.getSurvivalPoints());
				app.game.save();
				if(caughtCount > app.playerData.getDream4MaxCoins()) {
					app.playerData.setDream4MaxCoins(caughtCount);
				}
				app.startLevel(startScore + caughtCount, false);
			}
	}

	@Override
	public void checkUnlockAchievements() {
		super.checkUnlockAchievements();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}
}
