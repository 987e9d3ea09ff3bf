/*
 * Runs a crafting screen. The player's held items appear as counter buttons, and dragging one
 * toggles it between the inventory grid and up to four ingredient slots. Every recipe that the
 * slotted items satisfy appears as a clickable crafted item. Each drag release or craft click
 * calls layoutSlots, which drops zero-count items, sends slots past the fourth back to the
 * inventory, repositions the lists and rebuilds the crafted list through updateCraftedItems. The
 * confirm button writes counts and the crafting bonus to playerData, and every exit sets
 * pendingAction, which render turns into one advanceTurn call. The mode value, read once from the
 * weather index, picks render's fill colour, background tint and fish count.
 */
package app.game;

public class CraftingScreen extends GameScreen {
	/*************************************************************************************************
	 * This screen provides the crafting minigame.
	 ************************************************************************************************/
	
	private k3.c_2<CounterButton> inventoryItems = new k3.c_2<CounterButton>();
	/**
	 * Items chosen for crafting, newest first because drops insert at index 0; layoutSlots keeps
	 * only the first four and lays them out two per row from (140, 520).
	 */
	private k3.c_2<CounterButton> ingredientSlots = new k3.c_2<CounterButton>();
	/**
	 * Buttons for recipes that the current slots can make, rebuilt by updateCraftedItems on every
	 * layout; each has a CraftClickListener, and its count is the total result available from
	 * repeated crafting.
	 */
	private k3.c_2<CounterButton> craftedItems = new k3.c_2<CounterButton>();
	/**
	 * Recipe groups built in create: each ObjectGroup holds a result button plus ingredient
	 * buttons whose counts are the amounts each craft needs.
	 */
	private k3.c_2<ObjectGroup> recipes = new k3.c_2<ObjectGroup>();

	ImageButton cancelButton;

	private l2.o_2 background;

	ImageButton work;
	
	private z2.m_2 ingredientArea = new z2.m_2(140.0f, 405.0f, 231.0f, 230.0f);
	private z2.m_2 inventoryArea = new z2.m_2(450.0f, 175.0f, 577.0f, 460.0f);
	private z2.m_2 craftArea = new z2.m_2(100.0f, 50.0f, 307.0f, 306.0f);
	boolean isLoaded = false;

	float elapsedTime = 0.0f;
	/**
	 * Zero means nothing pending; 3 is set at once by the back button and the back key, and 1 is
	 * set by resetStateAction after confirm; render handles it after the stages have run.
	 */
	private int pendingAction = 0;
	private boolean started = false;
	private boolean dragLocked = false;

	/**
	 * Tint applied to the background and to shapeDrawer in modes 1, 4 and 5.
	 */
	k2.b_2 dimColor = new k2.b_2(0.75f, 0.75f, 0.75f, 1.0f);
	k2.b_2 darkColor = new k2.b_2(0.5f, 0.5f, 0.5f, 1.0f);

	private f2.b_2 pickupSound;
	private f2.b_2 whooshSound;
	private f2.b_2 hitSound;
	private Runnable hitSoundAction;
	private Runnable resetStateAction;
	/**
	 * The floored half of the player's water offered here; applyInventoryCounts applies only the
	 * difference from this number to the stored water.
	 */
	private int waterAmount;
	private int maxCount = 5000;
	/**
	 * Grows by 10 for each delivered crafted result and reaches the stored score only through the
	 * confirm button.
	 */
	private int bonusScore = 0;
	boolean introDone = false;
	boolean sideMenuShown = true;
	/**
	 * Weather index read in the constructor; render unboxes it in switch statements and
	 * comparisons, so it must not be null.
	 */
	private Integer mode;
	boolean cancelling = false;
	boolean confirming = false;
	private g3.d_2 effectGroup = new g3.d_2();
	boolean needsLayout = true;
	private ImageButton helpButton;
	private InstructionDialog instructions;

	private k3.c_2<Bird> fishes;

	/**
	 * The random flag is rolled once per call, so every Bird created together shares it; the
	 * fishes list is replaced rather than appended to.
	 */
	private void spawnFishes(int maxFishes) {
		boolean randomChoice = app.rollChance(0.5f);
		fishes = new k3.c_2<>();
		for (int i = 0; i < maxFishes; i++) {
			fishes.a(new Bird(app, randomChoice));
			stage.n0(fishes.get(i));
		}
	}

	@Override
	public void updateGame() {
	}

	public CraftingScreen(Game game) {
		super();
		this.app = game;

		mode = game.playerData.getCurWeatherIndex();
	}

	@Override
	public void onRound() {
		// windLayers is rebuilt from scratch on each call: while the instruction dialog shows,
		// only its cancel image goes in, otherwise every item in the three lists plus the work,
		// confirm and help buttons.
		windLayers.clear();
		if (instructions == null || instructions.isShowing == false) {
			for (int i = 0; i < inventoryItems.b; i++) {
				windLayers.a(inventoryItems.get(i));
			}
			for (int i = 0; i < ingredientSlots.b; i++) {
				windLayers.a(ingredientSlots.get(i));
			}
			for (int i = 0; i < craftedItems.b; i++) {
				windLayers.a(craftedItems.get(i));
			}
			windLayers.a(work);
			windLayers.a(cancelButton);
			windLayers.a(helpButton);
		} else {
			windLayers.a(instructions.cancelButton.image);
		}
		this.spawnRequested = true;
	}

	private void layoutSlots(float duration) {
		// Runs first so zero-count items, including any that create built from a player count of
		// 0, are gone before positions are assigned.
		removeEmptyItems();
		k3.c_2<CounterButton> tempItems = new k3.c_2<CounterButton>();

		float currentY = 520.0f;
		float currentX = 140.0f;

		int rowcounter = 0;
		// Two slots per row, since rowcounter wraps after its second item. Entries at index 4 or
		// higher go back to the inventory: dropping E onto slots [A,B,C,D] gives [E,A,B,C,D], so D
		// returns to the inventory's end.
		for (int i = 0; i < ingredientSlots.b; i++) {
			if (i > 3) {
				inventoryItems.a(ingredientSlots.get(i));
				tempItems.a(ingredientSlots.get(i));
			} else {
				ingredientSlots.get(i).o(h3.o_2.r(
						h3.o_2.q(currentX, currentY, duration, z2.e_2.a)));
			}
			currentX += ingredientSlots.get(i).T() * ingredientSlots.get(i).O();
			if (rowcounter == 1) {
				currentX = 140.0f;
				currentY -= ingredientSlots.get(i).H() * ingredientSlots.get(i).P();
				rowcounter = 0;
			} else {
				rowcounter++;
			}
		}
		// Removing from ingredientSlots only after the loop keeps that loop's indices valid.
		for (int i = 0; i < tempItems.b; i++) {
			ingredientSlots.o(tempItems.get(i), false);
		}

		tempItems.clear();

		currentY = 520.0f;
		currentX = 450.0f;
		rowcounter = 0;
		// Each row drops by H() times P() of the item that ended it, after five items, when
		// rowcounter reaches 4.
		for (int i = 0; i < inventoryItems.b; i++) {
			inventoryItems.get(i).o(
					h3.o_2.r(h3.o_2.q(currentX, currentY,
							duration, z2.e_2.a)));
			currentX += inventoryItems.get(i).T() * inventoryItems.get(i).O();
			if (rowcounter == 4) {
				currentX = 450.0f;
				currentY -= inventoryItems.get(i).H() * inventoryItems.get(i).P();
				rowcounter = 0;
			} else {
				rowcounter++;
			}
		}

		// The crafted list is rebuilt only once the kept slots are final, so it reflects at most
		// four slots.
		updateCraftedItems();

		currentY = 205.0f;
		currentX = 100.0f;

		// The start point depends on the count: one item is offset by half its T() and H(), two
		// items drop by half H() only, and zero or three or more start at (100, 205).
		if (craftedItems.b == 1) {
			currentX = 100.0f + craftedItems.get(0).T() / 2.0f;
			currentY = 205.0f - craftedItems.get(0).H() / 2.0f;
		} else if (craftedItems.b == 2) {
			currentY = 205.0f - craftedItems.get(0).H() / 2.0f;
		} else {
			currentX = 100.0f;
			currentY = 205.0f;
		}

		rowcounter = 0;
		for (int i = 0; i < craftedItems.b; i++) {
			// Crafted items are placed directly with C0 rather than through a timed action like
			// the other two lists, two per row.
			craftedItems.get(i).C0(currentX,  currentY);
			currentX += craftedItems.get(i).T() * craftedItems.get(i).O();
			if (rowcounter == 1) {
				currentX = 100.0f;
				currentY -= craftedItems.get(i).H() * craftedItems.get(i).P();
				rowcounter = 0;
			} else {
				rowcounter++;
			}
		}

		this.rightPressed = true;
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	/**
	 * One listener per draggable item; it records the press point so drags move by relative
	 * offsets, and any release toggles the item between the inventory and the slots wherever it is
	 * dropped.
	 */
	public class ItemDragListener extends g3.j_2 {
		CounterButton item;
		private float startX, startY;
		public ItemDragListener(CounterButton item) {
			this.item = item;
		}
		@Override
		public boolean i (g3.i_2 event, float x, float y, int pointer, int buttonIndex) {
			app.playClickSound();
			item.setDragging(true);
			// The press coordinates are kept so j can move the item by the offset from where it
			// was grabbed.
			startX = x;
			startY = y;
			item.U0();
			return true;
		}
		@Override
		public void j(g3.i_2 event, float x, float y, int pointer) {
			if (!dragLocked)
				item.i0(x - startX, y - startY);
			super.j(event, x, y, pointer);
		}
		@Override
		public void k(g3.i_2 event, float x, float y, int pointer,
				int button2) {
			item.setDragging(false);
			// Membership decides the direction: from the inventory the item goes to the front of
			// ingredientSlots, and from a slot to the end of the inventory.
			if (inventoryItems.f(item, false)) {
				inventoryItems.o(item, false);
				ingredientSlots.i(0, item);
			} else if (ingredientSlots.f(item, false)) {
				ingredientSlots.o(item, false);
				inventoryItems.a(item);
			}
			// Queues hitSoundAction and then updateAction after the h(0.25f) step, which has the
			// same duration as the layout below.
			effectGroup.o(
					h3.o_2.L(h3.o_2.h(0.25f),
							h3.o_2.D(hitSoundAction),
							h3.o_2.D(updateAction)));
			layoutSlots(0.25f);
			super.k(event, x, y, pointer, button2);
		}
	}

	/**
	 * Bound to one recipe and to the crafted button that shows it; a click spends the real
	 * ingredients and delivers one result count.
	 */
	public class CraftClickListener extends j3.e_2 {
		ObjectGroup recipe;
		CounterButton target;
		public CraftClickListener(ObjectGroup recipe, CounterButton destination) {
			this.recipe = recipe;
			this.target = destination;
		}
		@Override
		public void l(g3.i_2 event, float x, float y) {
			app.playClickSound();

			// Ingredients are taken from the live ingredientSlots, not from updateCraftedItems'
			// tempSet, and then the crafted button loses one result count.
			for (int m = 0; m < recipe.getIngredients().b; m++) {
				tryConsume(ingredientSlots, recipe.getIngredients().get(m).getKey(), recipe.getIngredients().get(m).getCount());
			}

			target.consume(recipe.getResult().getCount());

			// Add the crafted item to a matching ingredient slot
			boolean putBackInSlots = false;

			// The loop does not stop at the first match, so every matching slot receives the
			// result count and another 10 points; each delivery adds a dummy button at the crafted
			// button's U()/W(), with an action aimed at the slot's U()/W().
			for (int i = 0; i < ingredientSlots.b; i++) {
				if (ingredientSlots.get(i).matches(recipe.getResult())) {
					CounterButton dummy = (new CounterButton(app, recipe.getResult().getKey(), 69, false));
					dummy.F0(0.75f);
					dummy.U0();
					dummy.C0(target.U(), target.W());
					inputStage.n0(dummy);

					dummy.U0();
					dummy.o(h3.o_2.K(
							h3.o_2.q(
									ingredientSlots.get(i).U(),
									ingredientSlots.get(i).W(), 0.25f, z2.e_2.a),
							h3.o_2.v()));
					ingredientSlots.get(i).addCount(recipe.getResult().getCount(), true, 0.25f);
					hideConfirmButton();
					whooshSound.E(app.settings.getSoundVolume());
					bonusScore += 10;
					putBackInSlots = true;
				}
			}

			// The inventory is tried only when no slot matched, with the same dummy and scoring
			// steps; if neither matches, a new draggable inventory button is made from the result
			// at the crafted button's position.
			if (!putBackInSlots) {
				// Otherwise add it to a matching inventory item
				boolean putBackInInventory = false;
				for (int i = 0; i < inventoryItems.b; i++) {
					if (inventoryItems.get(i).matches(recipe.getResult())) {
						CounterButton dummy = (new CounterButton(app, recipe.getResult().getKey(), 69, false));
						dummy.F0(0.75f);
						dummy.U0();
						dummy.C0(target.U(), target.W());
						inputStage.n0(dummy);

						dummy.U0();
						dummy.o(h3.o_2.K(
								h3.o_2.q(
										inventoryItems.get(i).U(),
										inventoryItems.get(i).W(), 0.25f, z2.e_2.a),
								h3.o_2.v()));
						inventoryItems.get(i).addCount(recipe.getResult().getCount(), true, 0.25f);
						hideConfirmButton();
						whooshSound.E(app.settings.getSoundVolume());
						bonusScore += 10;
						putBackInInventory = true;
					}
				}

				if (!putBackInInventory) {
					// Create a new item if nowhere to put it
					inventoryItems.a(new CounterButton(recipe.getResult()));
					inventoryItems.peek().q(new ItemDragListener(inventoryItems.peek()));
					inventoryItems.peek().F0(0.75f);
					inventoryItems.peek().C0(target.U(), target.W());
					inputStage.n0(inventoryItems.peek());
					inventoryItems.peek().U0();
					hideConfirmButton();
					whooshSound.E(app.settings.getSoundVolume());
					bonusScore += 10;
				}
			}
			
			// The relayout removes spent ingredients that reached zero and rebuilds the crafted
			// items from the new slot counts.
			layoutSlots(0.25f);
		}
	}
	
	@Override
	public void create() {
		super.create();

		// Select background
		this.background = new l2.o_2(app.componentRegistry.D("data/common/sandBackgroundCrafting1.png", k2.p_2.class));
		// The background is offset by half its w() and q() around (570, 360), the same point used
		// for the instruction dialog.
		this.background.H(570.0f - background.w() / 2.0f,
				360.0f - background.q() / 2.0f);

		this.pickupSound = app.componentRegistry.D("data/sound/kindle_pickup.ogg", f2.b_2.class);
		this.whooshSound = app.componentRegistry.D("data/sound/whoosh.ogg", f2.b_2.class);
		this.hitSound = app.componentRegistry.D("data/sound/soft_hit.ogg", f2.b_2.class);
		// Key codes 4 and 111 repeat the back button's actions and set pendingAction 3, but skip
		// the click sound and prepareScreenExit; the method returns false in every case.
		this.inputStage = new GameInput(app, mainCamera) {
			@Override
			public boolean O (int keycode) {
				// back or escape key
				if (keycode == 4 || keycode == 111) {
					work.o(
							h3.o_2.p(
									work.U(), stage.R0() - work.H() * 0.75f, 0.5f));
					cancelButton.o(
							h3.o_2.p(
									cancelButton.U(), stage.R0() - cancelButton.H() * 0.75f, 0.5f));
					helpButton.o(h3.o_2.K(
							h3.o_2.p(helpButton.U(), stage.R0() - helpButton.H() * helpButton.P(), 0.5f),
							h3.o_2.v()));
					pendingAction = 3;
				}
				return false;
			}

			@Override
			public boolean e(int screenX, int screenY, int pointer, int button) {
				return super.e(screenX, screenY, pointer, button);
			}
		};
		// Holder for the timed sequences that the drag and confirm listeners queue.
		this.inputStage.n0(effectGroup);

		hitSoundAction = new Runnable() {
			@Override
			public void run() {
				hitSound.E(app.settings.getSoundVolume());
			}

		};
		// Sets pendingAction to 1 so a later render calls advanceTurn; confirm queues it after an
		// h(0.5f) step.
		resetStateAction = new Runnable() {
			@Override
			public void run() {
				pendingAction = 1;
			}
		};

		// With 9 water the button shows 4; applyInventoryCounts later adds only the change from 4
		// to the full amount.
		waterAmount = (int)Math.floor(app.playerData.getCurWater() / 2.0f);

		// Every item is created even with a count of 0, and the first layoutSlots removes those.
		inventoryItems.a(new CounterButton(app, "imgBtnWater", waterAmount));
		inventoryItems.a(new CounterButton(app, "imgBtnSpear", app.playerData.getNumSpears()));
		inventoryItems.a(new CounterButton(app, "imgBtnBottle", app.playerData.getNumBottles()));
		inventoryItems.a(new CounterButton(app, "imgBtnPoisonFish", app.playerData.getNumPoisonFish()));
		inventoryItems.a(new CounterButton(app, "imgBtnWood", app.playerData.getCurLogs()));
		inventoryItems.a(new CounterButton(app, "imgBtnCoconut", app.playerData.getNumCoconuts()));
		inventoryItems.a(new CounterButton(app, "imgBtnStarfish", app.playerData.getNumStarfish()));
		inventoryItems.a(new CounterButton(app, "imgBtnSeashell", app.playerData.getNumSeashells()));
		inventoryItems.a(new CounterButton(app, "imgBtnDreamJuice", app.playerData.getNumDreams()));
		inventoryItems.a(new CounterButton(app, "imgBtnDynamite", app.playerData.getNumDynamite()));
		inventoryItems.a(new CounterButton(app, "imgBtnPoisonBottle", app.playerData.getNumPoisonBottles()));

		// MODE_ELEVEN adds two items here and one recipe below, and applyInventoryCounts writes
		// those two items back only in the same mode.
		if (app.currentMode == Game.MODE_ELEVEN.intValue()) {
			inventoryItems.a(new CounterButton(app, "imgBtnBeardGrowBottle", app.playerData.getNumBeardGrowBottles()));
			inventoryItems.a(new CounterButton(app, "imgBtnRaft", app.playerData.getNumRafts()));
		}
		
		for (int i = 0; i < inventoryItems.b; i++) {
			inventoryItems.get(i).F0(0.75f);
			inventoryItems.get(i).q(new ItemDragListener(inventoryItems.get(i)));
			inputStage.n0(inventoryItems.get(i));
		}

		// Spear needs wood and seashell; poison bottle needs poison fish and bottle; dream juice
		// needs water, two coconuts and a bottle. Each ingredient button's count is the amount
		// required.
		recipes.a(new ObjectGroup(new CounterButton(app, "imgBtnSpear", 1)));
		recipes.peek().addIngredient(new CounterButton(app, "imgBtnWood", 1));
		recipes.peek().addIngredient(new CounterButton(app, "imgBtnSeashell", 1));

		recipes.a(new ObjectGroup(new CounterButton(app, "imgBtnPoisonBottle", 1)));
		recipes.peek().addIngredient(new CounterButton(app, "imgBtnPoisonFish", 1));
		recipes.peek().addIngredient(new CounterButton(app, "imgBtnBottle", 1));

		recipes.a(new ObjectGroup(new CounterButton(app, "imgBtnDreamJuice", 1)));
		recipes.peek().addIngredient(new CounterButton(app, "imgBtnWater", 1));
		recipes.peek().addIngredient(new CounterButton(app, "imgBtnCoconut", 2));
		recipes.peek().addIngredient(new CounterButton(app, "imgBtnBottle", 1));

		if (app.currentMode == Game.MODE_ELEVEN.intValue()) {
			recipes.a(new ObjectGroup(new CounterButton(app, "imgBtnBeardGrowBottle", 1)));
			recipes.peek().addIngredient(new CounterButton(app, "imgBtnWater", 1));
			recipes.peek().addIngredient(new CounterButton(app, "imgBtnStarfish", 1));
			recipes.peek().addIngredient(new CounterButton(app, "imgBtnBottle", 1));
		}
		
		// Back button; it never calls applyInventoryCounts, so crafting done here is not saved to
		// playerData and bonusScore is not added.
		work = new ImageButton(app, "btnBlank1", "imgBtnBack",
				false, k2.b_2.e);
		work.F0(.75f);
		work.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.playClickSound();
				app.prepareScreenExit();
				
				work.o(
						h3.o_2.p(
								work.U(), stage.R0() - work.H() * 0.75f, 0.5f));
				cancelButton.o(
						h3.o_2.p(
								cancelButton.U(), stage.R0() - cancelButton.H() * 0.75f, 0.5f));
				helpButton.o(h3.o_2.K(
						h3.o_2.p(helpButton.U(), stage.R0() - helpButton.H() * helpButton.P(), 0.5f),
						h3.o_2.v()));
				pendingAction = 3;
			}
		});
		
		// Confirm button, added to the stage by hideConfirmButton after a craft; its click is the
		// only path that saves counts and score.
		cancelButton = new ImageButton(app, "btnBlank1", "imgBtnConfirm",
				false, new k2.b_2(k2.b_2.i(0.0f, 1.0f, 0.0f, 1.0f)));
		cancelButton.F0(0.75f);
		cancelButton.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				cancelButton.L0(g3.p_2.disabled);
				app.playClickSound();
				app.prepareScreenExit();
				stage.n0(new FloatingText(app, bonusScore, cancelButton.U() + cancelButton.T() * cancelButton.O() / 2.0f, cancelButton.W() + cancelButton.H() * cancelButton.P(), "default"));
				// bonusScore is shown as floating text above the button and added to the stored
				// score; applyInventoryCounts then saves items, and resetStateAction runs after
				// the h(0.5f) step.
				app.playerData.setScore(app.playerData.getScore() + bonusScore);
				work.o(
						h3.o_2.p(
								work.U(), stage.R0() - work.H() * 0.75f, 0.5f));
				cancelButton.o(
						h3.o_2.p(
								cancelButton.U(), stage.R0() - cancelButton.H() * 0.75f, 0.5f));
				helpButton.o(h3.o_2.K(
						h3.o_2.p(helpButton.U(), stage.R0() - helpButton.H() * helpButton.P(), 0.5f),
						h3.o_2.v()));
				applyInventoryCounts();
				effectGroup.o(
						h3.o_2.K(
								h3.o_2.h(0.5f),
								h3.o_2.D(resetStateAction)));
			}
		});

		instructions = new InstructionDialog(
				app,
				app.strings.f("instructCraftingTitle"),
				app.strings.f("instructCraftingDesc"), false);
		// Offset by half its T() and H() around (570, 360).
		instructions.C0(
				570.0f - instructions.T() / 2.0f,
				360.0f - instructions.H() / 2.0f);

		helpButton = new ImageButton(app, "btnBlank1", "imgBtnHelp",
				false, k2.b_2.e);
		helpButton.F0(0.4f);
		helpButton.q(new j3.e_2() {
			@Override
			public void l(g3.i_2 event, float x, float y) {
				app.playClickSound();
				// Setting isShowing makes onRound offer only the dialog's cancel image.
				stage.n0(instructions);
				instructions.isShowing = true;
				rightPressed = true;
				resetRequested = true;
			}
		});

		loadCraftingAssets();

		createIslandStage();

		setupGestures();
	}

	@Override
	public void dispose() {
		super.dispose();
		// super.dispose runs before the crafting assets are unloaded.
		unloadCraftingAssets();
	}
	
	@Override
	public void render(float duration) {
		super.render(duration);
		if (updatePending) {
			updatePending = false;
			updateGame();
		}
		// One-time setup on the first frame: a zero-duration layout, five fish in mode 4 or twenty
		// in mode 5, work at the top right less 0.75 of its T(), and helpButton added only when
		// help is enabled.
		if (needsLayout) {
			layoutSlots(0.0f);
			if (mode == 4) {
				spawnFishes(5);
			} else if (mode == 5) {
				spawnFishes(20);
			}
			needsLayout = false;
			work.C0(stage.V0() - work.T() * 0.75f, stage.R0());
			stage.n0(work);
			helpButton.C0(stage.S0(), stage.R0());
			if (app.settings.isHelpEnabled()) {
				stage.n0(helpButton);
			}
		}
		// Fills inputStage's S0 to V0 by R0 to W0 rectangle with one colour per mode; modes
		// outside 1 to 5 get no fill.
		worldRenderer.e(x2.q_2.a_2.Filled);

			switch (mode) {
			case 1:
				worldRenderer.m0(
						inputStage.S0(), inputStage.R0(), inputStage.V0() - inputStage.S0(), inputStage.W0() - inputStage.R0(),
							k2.b_2.r("a2974b"),
							k2.b_2.r("a2974b"),
							k2.b_2.r("a2974b"),
							k2.b_2.r("a2974b"));
				break;
			case 2:
				worldRenderer.m0(
						inputStage.S0(), inputStage.R0(), inputStage.V0() - inputStage.S0(), inputStage.W0() - inputStage.R0(),
							k2.b_2.r("d9c964"),
							k2.b_2.r("d9c964"),
							k2.b_2.r("d9c964"),
							k2.b_2.r("d9c964"));
				break;
			case 3:
				worldRenderer.m0(
						inputStage.S0(), inputStage.R0(), inputStage.V0() - inputStage.S0(), inputStage.W0() - inputStage.R0(),
							k2.b_2.r("d9c964"),
							k2.b_2.r("d9c964"),
					k2.b_2.r("d9c964"),
					k2.b_2.r("d9c964"));
				break;
			case 4:
				worldRenderer.m0(
						inputStage.S0(), inputStage.R0(), inputStage.V0() - inputStage.S0(), inputStage.W0() - inputStage.R0(),
							k2.b_2.r("a2974b"),
							k2.b_2.r("a2974b"),
					k2.b_2.r("a2974b"),
					k2.b_2.r("a2974b"));
				break;
			case 5:
				worldRenderer.m0(
						inputStage.S0(), inputStage.R0(), inputStage.V0() - inputStage.S0(), inputStage.W0() - inputStage.R0(),
							k2.b_2.r("a2974b"),
							k2.b_2.r("a2974b"),
					k2.b_2.r("a2974b"),
					k2.b_2.r("a2974b"));
				break;
		default:
			break;
	}
		worldRenderer.end();

		shapeDrawer.c0();
		// shapeDrawer's previous colour is saved here and restored after drawing, so the dimColor
		// tint set for modes 1, 4 and 5 does not carry into later batch drawing; modes 2 and 3
		// tint the background with batchColor.
		k2.b_2 prevColor = shapeDrawer.y();
		k2.b_2 batchColor = k2.b_2.e;
			switch (mode) {
			case 1:
				shapeDrawer.L(dimColor);
				background.E(dimColor);
				background.o(shapeDrawer);
				break;
			case 2:
				background.E(batchColor);
				background.o(shapeDrawer);
				break;
			case 3:
				background.E(batchColor);
				background.o(shapeDrawer);
				break;
			case 4:
				shapeDrawer.L(dimColor);
				background.E(dimColor);
				background.o(shapeDrawer);
				break;
			case 5:
				shapeDrawer.L(dimColor);
				background.E(dimColor);
				background.o(shapeDrawer);
			break;
		default:
			break;
			}

		elapsedTime += duration;

		shapeDrawer.L(prevColor);
		shapeDrawer.end();

		if (started && !introDone && !dragLocked && !cancelling && !confirming) {
			h3.u_2 customAction = new h3.u_2() {
				@Override
				public void i() {
					super.i();
					introDone = true;
				}
			};
			customAction.n(
					cancelButton.U(), stage.R0());
			customAction.j(0.5f);
			cancelButton.o(customAction);
			h3.u_2 customAction2 = new h3.u_2() {
				@Override
				public void i() {
					super.i();
					sideMenuShown = false;
				}
			};
			customAction2.n(
					work.U(), stage.R0() - work.H() * 0.75f);
			customAction2.j(0.5f);
			work.o(customAction2);
		}

		// The three stages run in this order, input then world then overlay, each with this
		// frame's duration.
		inputStage.k0(duration);
		inputStage.v0();

		stage.k0(duration);
		stage.v0();

		overlayStage.k0(duration);
		overlayStage.v0();

		// pendingAction is reset before advanceTurn so each request advances the turn once; the
		// value 2 is left unchanged.
		if (pendingAction != 0) {
			switch (pendingAction) {
				case 1:
					pendingAction = 0;
					app.advanceTurn(0, false, false, 0);
					break;
				case 2:
					break;
				case 3:
					pendingAction = 0;
					app.advanceTurn(0, false, false, 0);
					break;
			}
		}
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
	 * Simulates repeated crafting on tempSet, built from new CounterButton instances made from
	 * each slot. Each pass adds the result count to a recipe's crafted button while that recipe is
	 * craftable, and consumes from tempSet. The while loop repeats only while some tryConsume
	 * succeeded in the previous pass.
	 */
	public void updateCraftedItems() {
		for (int i = 0; i < craftedItems.b; i++) {
			craftedItems.get(i).m0();
		}
		craftedItems.clear();
		k3.c_2<CounterButton> tempSet = new k3.c_2<CounterButton>();
		tempSet.clear();
		for (int i = 0; i < ingredientSlots.b; i++) {
			tempSet.a(new CounterButton(ingredientSlots.get(i)));
		}

		boolean addedOrRemoved = true;

		while (addedOrRemoved) {
			addedOrRemoved = false;
			for (int i = 0; i < recipes.b; i++) {
				for (int j = 0; j < recipes.get(i).getIngredients().b; j++) {
					if (hasItem(tempSet, recipes.get(i).getIngredients().get(j).getKey(),
							recipes.get(i).getIngredients().get(j).getCount())) {
						recipes.get(i).getIngredients().get(j).setAvailable(true);
					}
				}
				if (recipes.get(i).isCraftable()) {
					boolean foundUpgradeSlot = false;
					for (int j = 0; j < craftedItems.b; j++) {
						if (craftedItems.get(j).matches(recipes.get(i).getResult())) {
							craftedItems.get(j).addCount(
									recipes.get(i).getResult().getCount(),
									false,
									0.0f);
							foundUpgradeSlot = true;
						}
					}
					if (!foundUpgradeSlot) {
						craftedItems.a(new CounterButton(recipes.get(i).getResult()));
						// A new crafted button is bound to this recipe and to itself, and the
						// pickup sound plays once per new button, not per added count.
						craftedItems.peek().q(new CraftClickListener(recipes.get(i), craftedItems.peek()));
						inputStage.n0(craftedItems.peek());
						pickupSound.E(app.settings.getSoundVolume());
					}
					for (int j = 0; j < recipes.get(i).getIngredients().b; j++) {
						if (tryConsume(tempSet, recipes.get(i).getIngredients().get(j).getKey(),
								recipes.get(i).getIngredients().get(j).getCount())) {
							addedOrRemoved = true;
						}
					}
				}
				recipes.get(i).reset();
			}
		}

	}

	/**
	 * Needs an entry with a matching key whose count minus amount is at least 0: 2 coconuts
	 * against dream juice's 2 passes, while 1 coconut fails; an amount of 0 passes whenever the
	 * key is present.
	 */
	public boolean hasItem(k3.c_2<CounterButton> set, String key, int amount) {
		for (int i = 0; i < set.b; i++) {
			if (set.get(i).getKey().equals(key)) {
				if (set.get(i).getCount() - amount >= 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true as soon as a matching entry's consume reports success; it returns false when no
	 * key matches or every matching entry refuses.
	 */
	public boolean tryConsume(k3.c_2<CounterButton> set, String key, int amount) {
		for (int i = 0; i < set.b; i++) {
			if (set.get(i).getKey().equals(key)) {
				if (set.get(i).consume(amount)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void resume() {
		super.resume();
	}

	private void hideConfirmButton() {
		// Only while cancelButton.b0() is false: work's icon becomes imgBtnCancel, and
		// cancelButton is placed at the stage's V0/R0 corner and added; both get an action offset
		// by −0.75 times their T() over 0.25.
		if (!cancelButton.b0()) {
			work.setIcon("imgBtnCancel");
			work.setIconColor(k2.b_2.F);
			cancelButton.C0(
					stage.V0(),
					stage.R0());
			stage.n0(cancelButton);

			work.o(
					h3.o_2.m(
							-work.T() * 0.75f,
							0.0f,
							0.25f));
			cancelButton.o(
					h3.o_2.m(
							-cancelButton.T() * 0.75f,
							0.0f,
							0.25f));
		}
	}

	/**
	 * Zero-count entries from all three lists are collected first, then m0 is called on each and
	 * it is removed from every list, since the list that held it is not tracked; collecting first
	 * keeps the scan indices valid.
	 */
	public void removeEmptyItems() {
		// Remove items whose count reached zero
		k3.c_2<CounterButton> tempSet = new k3.c_2<CounterButton>();
		for (int i = 0; i < ingredientSlots.b; i++) {
			if (ingredientSlots.get(i).getCount() == 0) {
				tempSet.a(ingredientSlots.get(i));
			}
		}
		for (int i = 0; i < inventoryItems.b; i++) {
			if (inventoryItems.get(i).getCount() == 0) {
				tempSet.a(inventoryItems.get(i));
			}
		}
		for (int i = 0; i < craftedItems.b; i++) {
			if (craftedItems.get(i).getCount() == 0) {
				tempSet.a(craftedItems.get(i));
			}
		}
		for (int i = 0; i < tempSet.b; i++) {
			tempSet.get(i).m0();
			ingredientSlots.o(tempSet.get(i), false);
			inventoryItems.o(tempSet.get(i), false);
			craftedItems.o(tempSet.get(i), false);
		}
	}

	/**
	 * Slots are searched before the inventory and the first key match wins; a key found in neither
	 * gives 0, which is written back for items removed at zero count.
	 */
	private int getItemCount(String key) {
		for (int i = 0; i < ingredientSlots.b; i++) {
			if (ingredientSlots.get(i).getKey().equals(key)) {
				return ingredientSlots.get(i).getCount();
			}
		}
		for (int i = 0; i < inventoryItems.b; i++) {
			if (inventoryItems.get(i).getKey().equals(key)) {
				return inventoryItems.get(i).getCount();
			}
		}
		return 0;
	}

	/**
	 * Counts are stored as they stand, except water, which applies only the change: with full
	 * water 9, 4 offered and 1 spent, 3 remain, so stored water becomes 9 + (3 − 4) = 8.
	 */
	private void applyInventoryCounts() {
		app.playerData.setNumDreams(getItemCount("imgBtnDreamJuice"));
		app.playerData.setNumStarfish(getItemCount("imgBtnStarfish"));
		app.playerData.setNumSeashells(getItemCount("imgBtnSeashell"));
		app.playerData.setCurLogs(getItemCount("imgBtnWood"));
		app.playerData.setNumBottles(getItemCount("imgBtnBottle"));
		app.playerData.setNumPoisonBottles(getItemCount("imgBtnPoisonBottle"));
		app.playerData.setNumPoisonFish(getItemCount("imgBtnPoisonFish"));
		app.playerData.setNumSpears(getItemCount("imgBtnSpear"));
		app.playerData.setNumCoconuts(getItemCount("imgBtnCoconut"));
		app.playerData.setNumDynamite(getItemCount("imgBtnDynamite"));
		if (app.currentMode == Game.MODE_ELEVEN.intValue()) {
			app.playerData.setNumBeardGrowBottles(getItemCount("imgBtnBeardGrowBottle"));
			app.playerData.setNumRafts(getItemCount("imgBtnRaft"));
		}
		int newWater = getItemCount("imgBtnWater");
		app.playerData.setCurWater(app.playerData.getCurWater() + (newWater - waterAmount));
	}
}
