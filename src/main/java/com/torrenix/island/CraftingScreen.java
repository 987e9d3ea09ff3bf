/*
 * Runs the crafting screen, where the player drags item stacks between an inventory grid and a
 * four-slot crafting area, sees what the crafting area can make, and clicks a result to turn
 * ingredients into that item. Stacks live in three lists: inventory, crafting and cooked. Every
 * drag or craft calls arrangeStacks, which re-lays the grids and calls cookRecipes to rebuild the
 * cooked list from the crafting stacks. Crafted items add skill points to SPAmt, and nothing
 * reaches the save manager until Done runs saveChanges. render draws a weather-tinted background,
 * steps the stages and performs any screen switch queued in screenToLoad.
 */
package com.torrenix.island;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class CraftingScreen extends AbstractScreen {

    SummaryImgBtn bottleSummary;

    /**
     * A stack is in at most one of these lists. Touch-up moves it between inventory and crafting,
     * and removeZeroStacks drops empty stacks from all three.
     */
    private Array<CraftingItemStackBtn> inventoryItems = new Array<CraftingItemStackBtn>();
    private Array<CraftingItemStackBtn> craftingItems = new Array<CraftingItemStackBtn>();
    private Array<CraftingItemStackBtn> cookedItems = new Array<CraftingItemStackBtn>();
    private Array<CraftingRecipe> recipes = new Array<CraftingRecipe>();

    /**
     * Only the x of craftingRect and inventoryRect is read, as the left edge of each grid.
     * cookedRect.x starts the cooked grid; each grid's y comes from fixed numbers in
     * arrangeStacks.
     */
    private Rectangle craftingRect = new Rectangle(140, 405, 231, 230);
    private Rectangle inventoryRect = new Rectangle(450, 175, 577, 460);
    private Rectangle cookedRect = new Rectangle(100, 50, 307, 306);

    boolean scrollsRolledOut = false;

    private Array<RainDrop> rainDrops;
    float elapsedTime = 0;

    private Sound kindlePickupSound, whooshSound, softHitSound;

    /**
     * 0 means no switch is pending. Both 1 and SCREEN_BACK make render open the main island screen
     * and reset this to 0.
     */
    private int screenToLoad = 0;
    public static final int SCREEN_BACK = 3;
    private Sprite craftingBackground;

    private InstructionsDialog instructionsDlg;
    ImgBtn btnBack;
    private ImgBtn btnHelp;

    private boolean bottlingDone = false;

    private boolean showSummary = false;

    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1);
    Color colorDarkest = new Color(0.5f, 0.5f, 0.5f, 1);

    private int topZIndex = 5000;

    /**
     * Half the saved water, rounded down, as shown on the water stack. saveChanges applies only
     * the change from this value, so an odd leftover unit is kept.
     */
    private int startWaterAmt;
    /**
     * Read once in the constructor, so background colour and rain stay fixed for the life of the
     * screen.
     */
    private Integer curWeatherIndex;
    /**
     * Skill points earned this visit, 10 per craft. They are added to the save only when Done is
     * clicked.
     */
    private int SPAmt = 0;

    ImgBtn btnDone;
    /**
     * Set only by the end() of the slide actions in render, so the bottling block does not start
     * again once the slide has finished.
     */
    boolean doneButtonIn = false;
    boolean backButtonIn = true;
    boolean bottleSent = false;
    boolean bottleFlyingOff = false;

    /**
     * True until the first render, which does layout that needs the UI stage's screen edges.
     */
    boolean addButtons = true;

    float touchX, touchY;

    /**
     * Never drawn; used as a host for timed action sequences such as the delayed exit and the
     * delayed landing sound.
     */
    private Actor dummyActor = new Actor();

    private int selectedMessage;

    private Runnable actionExit, actionPlaySoftHitSound;

    /**
     * Stores the game and takes a snapshot of the weather index; all stage and asset setup waits
     * until show().
     */
    public CraftingScreen(final IslandGame _game) {

        this.islandGame = _game;

        //set current weather for use later

        curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();
    }

	@Override
    public void show() {

		super.show();

        // Centres the background on (570, 360) in world units, the same centre used for the
        // instructions dialog.
        craftingBackground = new Sprite(islandGame.assetManager.get("data/common/sandBackgroundCrafting1.png", Texture.class));
        craftingBackground.setPosition(570 - craftingBackground.getWidth()/2, 360 - craftingBackground.getHeight()/2);

        // AssetManager.get only returns assets already loaded, so these sounds and the background
        // must be loaded before show() runs.
        kindlePickupSound = islandGame.assetManager.get("data/sound/kindle_pickup.ogg", Sound.class);
        whooshSound = islandGame.assetManager.get("data/sound/whoosh.ogg", Sound.class);
        softHitSound = islandGame.assetManager.get("data/sound/soft_hit.ogg", Sound.class);

        //create stage for the world and UI
        stageWorld = new CustomStage(islandGame, viewport){
            @Override
            public boolean keyUp(int keycode) {

                // Back and Escape behave like the Back button: all three buttons slide below the
                // screen bottom and the main island screen is queued, without saving.
                if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {

                    btnBack.addAction(Actions.moveTo(btnBack.getX(), stageUI.screenBottom() - btnBack.getHeight()*0.75f, 0.5f));
                    btnDone.addAction(Actions.moveTo(btnDone.getX(), stageUI.screenBottom() - btnDone.getHeight()*0.75f, 0.5f));
                    btnHelp.addAction(Actions.moveTo(btnHelp.getX(), stageUI.screenBottom() - (btnHelp.getHeight())*btnHelp.getScaleY(), 0.5f));

                    screenToLoad = SCREEN_BACK;
                }

                // Returning false leaves the key unconsumed, so other input processors still see
                // it.
                return false;
            }
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {

                return super.touchDown(screenX, screenY, pointer, button);
            }
        };

		// The dummy actor must be on a stage that acts every frame, or the sequences queued on it
		// never run.
		stageWorld.addActor(dummyActor);

        actionPlaySoftHitSound = new Runnable() {
            @Override
            public void run() {

                softHitSound.play(islandGame.settingsManager.getSfxVolume());
            }
        };

        actionExit = new Runnable() {
            @Override
            public void run() {

                // Run after a delay from the Done button so the buttons finish sliding out before
                // render switches screens.
                screenToLoad = 1;
            }
        };

        //create UI

        startWaterAmt = (int) Math.floor(islandGame.saveManager.getCurWater()/2.0f);
        // Inventory order here sets the grid order. Water shows half the saved amount, e.g. saved
        // water 7 gives a stack of 3.
        inventoryItems.add(new CraftingItemStackBtn(islandGame, "imgBtnWater", startWaterAmt));
        inventoryItems.add(new CraftingItemStackBtn(islandGame, "imgBtnSpear", islandGame.saveManager.getNumSpears()));
        inventoryItems.add(new CraftingItemStackBtn(islandGame, "imgBtnBottle", islandGame.saveManager.getNumBottles()));
        inventoryItems.add(new CraftingItemStackBtn(islandGame, "imgBtnPoisonFish", islandGame.saveManager.getNumPoisonFish()));
        inventoryItems.add(new CraftingItemStackBtn(islandGame, "imgBtnWood", islandGame.saveManager.getCurLogs()));
        inventoryItems.add(new CraftingItemStackBtn(islandGame, "imgBtnCoconut", islandGame.saveManager.getNumCoconuts()));
        inventoryItems.add(new CraftingItemStackBtn(islandGame, "imgBtnStarfish", islandGame.saveManager.getNumStarfish()));
        inventoryItems.add(new CraftingItemStackBtn(islandGame, "imgBtnSeashell", islandGame.saveManager.getNumSeashells()));
        inventoryItems.add(new CraftingItemStackBtn(islandGame, "imgBtnDreamJuice", islandGame.saveManager.getNumDreams()));
        inventoryItems.add(new CraftingItemStackBtn(islandGame, "imgBtnDynamite", islandGame.saveManager.getNumDynamite()));
        inventoryItems.add(new CraftingItemStackBtn(islandGame, "imgBtnPoisonBottle", islandGame.saveManager.getNumPoisonBottles()));

        // Endurance mode adds two more item types; saveChanges writes these two only in the same
        // mode.
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
        {
            inventoryItems.add(new CraftingItemStackBtn(islandGame, "imgBtnBeardGrowBottle", islandGame.saveManager.getNumBeardGrowBottles()));
            inventoryItems.add(new CraftingItemStackBtn(islandGame, "imgBtnRaft", islandGame.saveManager.getNumRafts()));
        }

        // Each inventory stack gets a drag listener; stacks added later by crafting get one in
        // CustomListener3.
        for (int s = 0; s < inventoryItems.size; s++)
        {
            inventoryItems.get(s).setScale(0.75f);
            inventoryItems.get(s).addListener(new CustomListener(inventoryItems.get(s)));

            stageWorld.addActor(inventoryItems.get(s));
        }

        //set up recipes

        recipes.add(new CraftingRecipe(new CraftingItemStackBtn(islandGame, "imgBtnSpear", 1)));
        // Each recipe has one output stack and ingredient stacks with required amounts. Order
        // matters: cookRecipes tries recipes in this order, so an earlier recipe claims a shared
        // ingredient first. With 1 poison fish, 1 bottle, 1 water and 2 coconuts in the crafting
        // area, the poison bottle takes the only bottle and dream juice is not offered.
        recipes.peek().addIngredient(new CraftingItemStackBtn(islandGame, "imgBtnWood", 1));
        recipes.peek().addIngredient(new CraftingItemStackBtn(islandGame, "imgBtnSeashell", 1));
        recipes.add(new CraftingRecipe(new CraftingItemStackBtn(islandGame, "imgBtnPoisonBottle", 1)));
        recipes.peek().addIngredient(new CraftingItemStackBtn(islandGame, "imgBtnPoisonFish", 1));
        recipes.peek().addIngredient(new CraftingItemStackBtn(islandGame, "imgBtnBottle", 1));
        recipes.add(new CraftingRecipe(new CraftingItemStackBtn(islandGame, "imgBtnDreamJuice", 1)));
        recipes.peek().addIngredient(new CraftingItemStackBtn(islandGame, "imgBtnWater", 1));
        recipes.peek().addIngredient(new CraftingItemStackBtn(islandGame, "imgBtnCoconut", 2));
        recipes.peek().addIngredient(new CraftingItemStackBtn(islandGame, "imgBtnBottle", 1));
        // Dynamite needs four different ingredients, exactly the number of stacks the crafting
        // area holds.
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
        {
            recipes.add(new CraftingRecipe(new CraftingItemStackBtn(islandGame, "imgBtnBeardGrowBottle", 1)));
            recipes.peek().addIngredient(new CraftingItemStackBtn(islandGame, "imgBtnWater", 1));
            recipes.peek().addIngredient(new CraftingItemStackBtn(islandGame, "imgBtnStarfish", 1));
            recipes.peek().addIngredient(new CraftingItemStackBtn(islandGame, "imgBtnBottle", 1));
            recipes.add(new CraftingRecipe(new CraftingItemStackBtn(islandGame, "imgBtnDynamite", 1)));
            recipes.peek().addIngredient(new CraftingItemStackBtn(islandGame, "imgBtnBeardGrowBottle", 1));
            recipes.peek().addIngredient(new CraftingItemStackBtn(islandGame, "imgBtnPoisonBottle", 1));
            recipes.peek().addIngredient(new CraftingItemStackBtn(islandGame, "imgBtnDreamJuice", 1));
            recipes.peek().addIngredient(new CraftingItemStackBtn(islandGame, "imgBtnWood", 1));
        }

        //create back button

        btnBack = new ImgBtn(islandGame, "btnBlank1","imgBtnBack", false, Color.WHITE);
        btnBack.setScale(0.75f);
        // Cancel path: nothing is written to the save, so all moves and crafts this visit are
        // dropped.
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                islandGame.playMenuClick();
                islandGame.playMenuSlideOut();

                btnBack.addAction(Actions.moveTo(btnBack.getX(), stageUI.screenBottom() - btnBack.getHeight()*0.75f, 0.5f));
                btnDone.addAction(Actions.moveTo(btnDone.getX(), stageUI.screenBottom() - btnDone.getHeight()*0.75f, 0.5f));
                btnHelp.addAction(Actions.moveTo(btnHelp.getX(), stageUI.screenBottom() - (btnHelp.getHeight())*btnHelp.getScaleY(), 0.5f));

                // The switch happens at the end of a later render pass, when render reads
                // screenToLoad.
                screenToLoad = SCREEN_BACK;
            }
        });

        //create done button

        btnDone = new ImgBtn(islandGame, "btnBlank1", "imgBtnConfirm", false, new Color(Color.rgba8888(0, 1, 0, 1)));
        btnDone.setScale(0.75f);
        btnDone.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Disabled first so a second click cannot add SPAmt to the saved skill points
                // twice.
                btnDone.setTouchable(Touchable.disabled);
                islandGame.playMenuClick();
                islandGame.playMenuSlideOut();

                stageUI.addActor(new SPHeadsUp(islandGame, SPAmt, btnDone.getX() + btnDone.getWidth()*btnDone.getScaleX()/2, btnDone.getY() + btnDone.getHeight()*btnDone.getScaleY(), "default"));
                islandGame.saveManager.setSP(islandGame.saveManager.getSP() + SPAmt);

                btnBack.addAction(Actions.moveTo(btnBack.getX(), stageUI.screenBottom() - btnBack.getHeight()*0.75f, 0.5f));
                btnDone.addAction(Actions.moveTo(btnDone.getX(), stageUI.screenBottom() - btnDone.getHeight()*0.75f, 0.5f));
                btnHelp.addAction(Actions.moveTo(btnHelp.getX(), stageUI.screenBottom() - (btnHelp.getHeight())*btnHelp.getScaleY(), 0.5f));
                // Saving here, before the delayed exit, means the save holds the new counts even
                // though the screen stays up 0.5 s longer.
                saveChanges();
                // The 0.5 s delay matches the buttons' slide-out duration.
                dummyActor.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(actionExit)));
            }
        });

        //set up instructions dialog

        instructionsDlg = new InstructionsDialog(islandGame, islandGame.languageStrings.get("instructCraftingTitle"), islandGame.languageStrings.get("instructCraftingDesc"), false);
        instructionsDlg.setPosition(570 - instructionsDlg.getWidth()/2, 360 - instructionsDlg.getHeight()/2);

        //create help button

        btnHelp = new ImgBtn(islandGame, "btnBlank1","imgBtnHelp", false, Color.WHITE);
        btnHelp.setScale(0.4f);
        btnHelp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                // Opening the dialog pauses the screen and rebuilds the snappable actors, so
                // controller focus can go only to the dialog's close button.
                stageUI.addActor(instructionsDlg);
                instructionsDlg.isShowing = true;
                repopulateSnappableActors = true;
                isPaused = true;
            }
        });

		// These base-class setups need the stages and buttons built above to exist.
		setupHourglass();
        setupHandPointer();
        setupInputMultiplexer();
	}

	@Override
	public void render(float delta) {

		super.render(delta);

		// The flag is cleared before the update so the update runs once per request.
		if (bUpdateUIData) {

			bUpdateUIData = false;
			updateUIData();
		}

        // One-time layout on the first frame: stacks snap to the grids at once (time 0), weather 4
        // adds 5 rain drops and weather 5 adds 20, and Back sits at the bottom-right corner. Help
        // is added only if the setting allows it.
        if (addButtons) {

            arrangeStacks(0);

            //add rain if it's currently raining

            if (curWeatherIndex == 4) {

                addRainDrops(5);
            } else if (curWeatherIndex == 5) {

                addRainDrops(20);
            }

            addButtons = false;

            btnBack.setPosition(stageUI.screenRight() - btnBack.getWidth()*0.75f, stageUI.screenBottom());
            stageUI.addActor(btnBack);

            btnHelp.setPosition(stageUI.screenLeft(),stageUI.screenBottom());
            if (islandGame.settingsManager.getShowHelpButtons())
                stageUI.addActor(btnHelp);
        }

        //fill the background with a color that depends on the weather

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // Fills the whole visible world area with a flat colour picked by weather index; an index
        // outside 1 to 5 draws no fill.
        switch (curWeatherIndex) {

            case 2: {

                shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - stageWorld.screenBottom(),
                        Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"));
                break;
            }
            case 1: {

                shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - stageWorld.screenBottom(),
                        Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
                break;
            }
            case 3: {

                shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - stageWorld.screenBottom(),
                        Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"));
                break;
            }
            case 4: {

                shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - stageWorld.screenBottom(),
                        Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
                break;
            }
            case 5: {

                shapeRenderer.rect(stageWorld.screenLeft(), stageWorld.screenBottom(), stageWorld.screenRight() - stageWorld.screenLeft(), stageWorld.screenTop() - stageWorld.screenBottom(),
                        Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
                break;
            }
        }

        shapeRenderer.end();

        batch.begin();

        Color userC = batch.getColor().cpy();

        Color white = Color.WHITE;

        // Weathers 1, 4 and 5 tint the background with colorDark, and 2 and 3 draw it untinted.
        // Other indexes draw no background sprite.
        switch (curWeatherIndex) {

            case 2: {

                craftingBackground.setColor(white);
                craftingBackground.draw(batch);
                break;
            }
            case 1: {

                batch.setColor(colorDark);
                craftingBackground.setColor(colorDark);
                craftingBackground.draw(batch);
                break;
            }
            case 3: {

                craftingBackground.setColor(white);
                craftingBackground.draw(batch);
                break;
            }
            case 4: {

                batch.setColor(colorDark);
                craftingBackground.setColor(colorDark);
                craftingBackground.draw(batch);
                break;
            }
            case 5: {

                batch.setColor(colorDark);
                craftingBackground.setColor(colorDark);
                craftingBackground.draw(batch);
                break;
            }
        }

        elapsedTime += delta;

        batch.setColor(userC);

        batch.end();

		// When bottling is finished and no summary or bottle animation is active, Done slides up
		// to the bottom edge and Back slides below it.
		if (bottlingDone && !doneButtonIn && !showSummary && !bottleSent && !bottleFlyingOff) {

            MoveToAction move;
            move = new MoveToAction() {
                @Override
                public void end () {
                    super.end();
                    doneButtonIn = true;
                }
            };

            move.setPosition(btnDone.getX(), stageUI.screenBottom());
            move.setDuration(0.5f);
            btnDone.addAction(move);

            move = new MoveToAction() {
                @Override
                public void end () {
                    super.end();
                    backButtonIn = false;
                }
            };

            move.setPosition(btnBack.getX(), stageUI.screenBottom()- btnBack.getHeight()*0.75f);
            move.setDuration(0.5f);
            btnBack.addAction(move);
        }

		// UI stages act and draw after the world stage so buttons, rain and dialogs appear over
		// the item stacks.
		stageWorld.act(delta);
		stageWorld.draw();

		stageUI.act(delta);
        stageUI.draw();

        stageUI2.act(delta);
        stageUI2.draw();

		//load a new screen if a transition was queued

		switch (screenToLoad)
        {
			// Runs after drawing, so the frame that queues a switch is still fully drawn.
			case 0: {//no screen currently set

                break;
			}
			case 1: {//main island

				screenToLoad = 0;
				islandGame.ShowIslandMainScreen(0, false, false, IslandMainScreen.FLAG_NONE);

                break;
			}
			case SCREEN_BACK: {

				screenToLoad = 0;
                islandGame.ShowIslandMainScreen(0, false, false, IslandMainScreen.FLAG_NONE);

                break;
			}
		}
	}

	@Override
	public void resize(int width, int height) {

		super.resize(width, height);
	}

	@Override
	public void pause() {

		super.pause();
	}

	@Override
	public void resume() {

        super.resume();
	}

	@Override
	public void hide() {

		super.hide();
	}

	@Override
	public void dispose() {

		super.dispose();

		// The base class disposes first, then the crafting assets are unloaded.
		unloadCraftingAssets();
	}

    private void addRainDrops(int num) {

	    // One speed choice applies to every drop in this batch. Each call replaces rainDrops, and
	    // only render's first frame calls it.
	    boolean fastRain = islandGame.getRandomBoolean(0.5f);

        rainDrops = new Array<RainDrop>();

        for(int i = 0; i < num; i++) {

            rainDrops.add(new RainDrop(islandGame, fastRain));
            stageUI.addActor(rainDrops.get(i));
        }
    }

    @Override
    public void updateUIData() {
    }

    @Override
    public void reloadScreen() {

	    //nothing needs to be reloaded
    }

	/**
	 * Writes the counts from the crafting and inventory stacks. A type with no stack left counts
	 * as 0 through findAmountFor. Cooked stacks are never read, so only crafted results already
	 * clicked are saved.
	 */
	private void saveChanges() {

        islandGame.saveManager.setNumDreams(findAmountFor("imgBtnDreamJuice"));
        islandGame.saveManager.setNumStarfish(findAmountFor("imgBtnStarfish"));
        islandGame.saveManager.setNumSeashells(findAmountFor("imgBtnSeashell"));
        islandGame.saveManager.setCurLogs(findAmountFor("imgBtnWood"));
        islandGame.saveManager.setNumBottles(findAmountFor("imgBtnBottle"));
        islandGame.saveManager.setNumPoisonBottles(findAmountFor("imgBtnPoisonBottle"));
        islandGame.saveManager.setNumPoisonFish(findAmountFor("imgBtnPoisonFish"));
        islandGame.saveManager.setNumSpears(findAmountFor("imgBtnSpear"));
        islandGame.saveManager.setNumCoconuts(findAmountFor("imgBtnCoconut"));
        islandGame.saveManager.setNumDynamite(findAmountFor("imgBtnDynamite"));
        if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
        {
            islandGame.saveManager.setNumBeardGrowBottles(findAmountFor("imgBtnBeardGrowBottle"));
            islandGame.saveManager.setNumRafts(findAmountFor("imgBtnRaft"));
        }

        // Water goes back as a change, not an absolute amount. With saved water 7 the start is 3;
        // if crafting left 2, the save becomes 7 + (2 - 3) = 6.
        int endWaterAmt = findAmountFor("imgBtnWater");
		islandGame.saveManager.setCurWater(islandGame.saveManager.getCurWater() + (endWaterAmt - startWaterAmt));
	}

    /**
     * Lays out all three grids and refreshes the cooked results; time is the slide duration for
     * crafting and inventory stacks, while cooked stacks are placed at once. Empty stacks are
     * removed first so they take no grid cell.
     */
    private void arrangeStacks(float time) {

		//move actors within their boundaries

		removeZeroStacks();

		Array<CraftingItemStackBtn> temp = new Array<CraftingItemStackBtn>();

        float curX = craftingRect.x, curY = 520;
		int numWide = 0;

		// Crafting grid is two columns from (craftingRect.x, 520), stepping down one scaled row
		// height after every second stack. Indices above 3 are moved to the inventory. Because
		// touch-up inserts at index 0, dropping a fifth stack pushes out the one added earliest.
		for (int i = 0; i < craftingItems.size; i++) {

			//the crafting area holds four stacks; extra ones go back to the inventory

			if (i > 3) {

				inventoryItems.add(craftingItems.get(i));
				temp.add(craftingItems.get(i));
			} else {

				craftingItems.get(i).addAction(Actions.parallel(
						Actions.moveTo(curX, curY, time, Interpolation.linear)));
			}

			curX += craftingItems.get(i).getWidth() * craftingItems.get(i).getScaleX();

			if (numWide == 1) {

				curY -= craftingItems.get(i).getHeight() * craftingItems.get(i).getScaleY();
				curX = craftingRect.x;
				numWide = 0;
			} else {

				numWide++;
			}
		}

		// Removal waits until after the loop so the indices being walked do not shift.
		for (int i = 0; i < temp.size; i++) {

			craftingItems.removeValue(temp.get(i), false);
		}

		temp.clear();

        curX = inventoryRect.x;
        curY = 520;
		numWide = 0;

		// Inventory grid is five columns: numWide wraps at 4, so the sixth stack starts a new row
		// one scaled height lower.
		for (int i = 0; i < inventoryItems.size; i++) {

			inventoryItems.get(i).addAction(Actions.parallel(
					Actions.moveTo(curX, curY, time, Interpolation.linear)));

			curX += inventoryItems.get(i).getWidth() * inventoryItems.get(i).getScaleX();

			if (numWide == 4) {

				curY -= inventoryItems.get(i).getHeight() * inventoryItems.get(i).getScaleY();
				curX = inventoryRect.x;
				numWide = 0;
			} else {

				numWide++;
			}
		}

		// Cooked results depend on the crafting stacks just settled, so they are rebuilt only
		// after the crafting list is final.
		cookRecipes();

		float startX;

		// One result is shifted right by half its unscaled width and two are lowered by half a
		// height, both around y 205. Three or more start at (cookedRect.x, 205) in a two-column
		// grid.
		if (cookedItems.size == 1) {

			startX = cookedRect.x + cookedItems.get(0).getWidth()/2;
			curY = 205 - cookedItems.get(0).getHeight()/2;
		} else if (cookedItems.size == 2) {

			startX = cookedRect.x;
			curY = 205 - cookedItems.get(0).getHeight()/2;
		} else {

			startX = cookedRect.x;
			curY = 205;
        }

		curX = startX;

		int mSpace = 0;
		for (int i = 0; i < cookedItems.size; i++) {

			cookedItems.get(i).setPosition(curX, curY);

			curX += cookedItems.get(i).getWidth() * cookedItems.get(i).getScaleX();

			if (mSpace == 1) {

				curY -= cookedItems.get(i).getHeight() * cookedItems.get(i).getScaleY();
				curX = startX;
				mSpace = 0;
			} else {

				mSpace++;
			}
		}

		// Stacks moved, appeared or vanished, so controller focus targets are rebuilt.
		repopulateSnappableActors = true;
    }

	/**
	 * Rebuilds the cooked list from scratch. It works on new stack objects built from the crafting
	 * stacks, so the real crafting stacks change only when a result is clicked. Each pass tries
	 * every recipe; a recipe with all ingredients marked enough adds or grows its output in
	 * cookedItems and removes its ingredients from the working stacks. Passes repeat while any
	 * removal succeeded, so enough material for several outputs shows as one cooked stack with a
	 * larger amount.
	 */
	public void cookRecipes() {

		// Old cooked actors must leave the stage, not just the list, or they would stay drawn.
		for (int i = 0; i < cookedItems.size; i++) {

			cookedItems.get(i).remove();
		}
		cookedItems.clear();

		Array<CraftingItemStackBtn> tempStacks = new Array<CraftingItemStackBtn>();
		tempStacks.clear();

		for (int i = 0; i < craftingItems.size; i++) {

			tempStacks.add(new CraftingItemStackBtn(craftingItems.get(i)));
		}

		int repeats;

		do {

			repeats = 0;

			for (int r = 0; r < recipes.size; r++) {

				for (int i = 0; i < recipes.get(r).getIngredients().size; i++) {

					// An ingredient is marked only when a single same-named working stack holds at
					// least its amount.
					if (enoughExistsInStacks(tempStacks, recipes.get(r).getIngredients().get(i).getAssetName(), recipes.get(r).getIngredients().get(i).getStackAmt())) {

						recipes.get(r).getIngredients().get(i).setTapped(true);
					}
				}

				// Only the first time an output type is cooked does a new stack appear, with its
				// click listener and a pickup sound; later passes just raise its amount.
				if (recipes.get(r).isFullyTapped()) {

					boolean addNew = true;

					for (int o = 0; o < cookedItems.size; o++) {

						if (cookedItems.get(o).isSameType(recipes.get(r).getOutStack())) {

							cookedItems.get(o).increase(recipes.get(r).getOutStack().getStackAmt(), false, 0);
							addNew = false;
						}
					}

					if (addNew) {

						cookedItems.add(new CraftingItemStackBtn(recipes.get(r).getOutStack()));
						cookedItems.peek().addListener(new CustomListener3(recipes.get(r), cookedItems.peek()));

						stageWorld.addActor(cookedItems.peek());

						kindlePickupSound.play(islandGame.settingsManager.getSfxVolume());
					}

					// Each successful removal counts toward another pass.
					for (int i = 0; i < recipes.get(r).getIngredients().size; i++) {

						if (removeFromStacks(tempStacks, recipes.get(r).getIngredients().get(i).getAssetName(), recipes.get(r).getIngredients().get(i).getStackAmt())) {

							repeats++;
						}
					}
				}

				// Tapped flags are cleared after every recipe so marks from this pass never make a
				// recipe look ready in the next.
				recipes.get(r).resetTapped();
			}

		} while (repeats > 0);
	}

	/**
	 * Tries same-named stacks in order and stops at the first whose decrease reports success;
	 * returns false if none does or none has this name.
	 */
	public boolean removeFromStacks(Array<CraftingItemStackBtn> array, String assetName, int amount) {

		for (int s = 0; s < array.size; s++) {

			if (array.get(s).getAssetName().equals(assetName)) {

				if (array.get(s).decrease(amount)) {

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Checks stacks one at a time, never a sum: two stacks of 1 do not satisfy an amount of 2. An
	 * amount of exactly the stack size counts as enough.
	 */
	public boolean enoughExistsInStacks(Array<CraftingItemStackBtn> array, String assetName, int amount) {

		for (int s = 0; s < array.size; s++) {

			if (array.get(s).getAssetName().equals(assetName)) {

				if (array.get(s).getStackAmt() - amount >= 0) {

					return true;
				}
			}
		}

		return false;
	}

	private void saveStack(CraftingItemStackBtn stack) {
	}

	/**
	 * Collects first and removes afterwards so no list changes while it is walked. Each removed
	 * stack leaves the stage and all three lists.
	 */
	public void removeZeroStacks() {

		Array<CraftingItemStackBtn> removeItems = new Array<CraftingItemStackBtn>();

		for (int i = 0; i < craftingItems.size; i++) {

			if (craftingItems.get(i).getStackAmt() == 0) {

				removeItems.add(craftingItems.get(i));
			}
		}
		for (int i = 0; i < inventoryItems.size; i++) {

			if (inventoryItems.get(i).getStackAmt() == 0) {

				removeItems.add(inventoryItems.get(i));
			}
		}
		for (int i = 0; i < cookedItems.size; i++) {

			if (cookedItems.get(i).getStackAmt() == 0) {

				removeItems.add(cookedItems.get(i));
			}
		}

		for (int i = 0; i < removeItems.size; i++) {

			removeItems.get(i).remove();
			craftingItems.removeValue(removeItems.get(i), false);
			inventoryItems.removeValue(removeItems.get(i), false);
			cookedItems.removeValue(removeItems.get(i), false);
		}
	}

    /**
     * While the help dialog is open only its close button can take focus. Otherwise every stack
     * and the three buttons are candidates.
     */
    @Override
    public void populateSnappableActors() {

        snappableActors.clear();

        if (instructionsDlg != null && instructionsDlg.isShowing) {

            snappableActors.add(instructionsDlg.btnClose.image);
        } else {

            for (int i = 0; i < inventoryItems.size; i++) {

                snappableActors.add(inventoryItems.get(i));
            }

            for (int i = 0; i < craftingItems.size; i++) {

                snappableActors.add(craftingItems.get(i));
            }

            for (int i = 0; i < cookedItems.size; i++) {

                snappableActors.add(cookedItems.get(i));
            }

            snappableActors.add(btnBack);
            snappableActors.add(btnDone);
            snappableActors.add(btnHelp);
        }

        snapToNearestSnappableActor = true;
    }

    /**
     * Crafting stacks are searched before inventory stacks and the first name match wins; a type
     * with no stack returns 0.
     */
    private int findAmountFor(String assetName) {

		for (int s = 0; s < craftingItems.size; s++) {

			if (craftingItems.get(s).getAssetName().equals(assetName)) {

				return craftingItems.get(s).getStackAmt();
			}
		}

        for (int s = 0; s < inventoryItems.size; s++) {

            if (inventoryItems.get(s).getAssetName().equals(assetName)) {

                return inventoryItems.get(s).getStackAmt();
            }
        }

		return 0;
	}

    /**
     * Drag listener for inventory and crafting stacks. Wherever the stack is released, touch-up
     * moves it to the other list, and arrangeStacks slides it into place.
     */
    public class CustomListener extends InputListener {

        private float touchX, touchY;
        CraftingItemStackBtn stack;

        public CustomListener(CraftingItemStackBtn _stack) {

            stack = _stack;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

			islandGame.playMenuClick();

            stack.setGrabbed(true);
            touchX = x;
            touchY = y;
            stack.toFront();
            return true;
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {

			// x and y are local to the stack, so moving by the offset from the first touch keeps
			// the grabbed point under the finger.
			if (!showSummary) {

				stack.moveBy(x - touchX, y - touchY);
			}

            super.touchDragged(event, x, y, pointer);
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            stack.setGrabbed(false);

            // A stack entering the crafting area goes to index 0; one leaving goes to the end of
            // the inventory.
            if (inventoryItems.contains(stack, false)) {

                inventoryItems.removeValue(stack, false);
                craftingItems.insert(0, stack);
            } else if (craftingItems.contains(stack, false)) {

                craftingItems.removeValue(stack, false);
                inventoryItems.add(stack);
            }

            // Sound and focus refresh wait 0.25 s, the same time the stack takes to slide into
            // place.
            dummyActor.addAction(Actions.sequence(Actions.delay(0.25f), Actions.run(actionPlaySoftHitSound), Actions.run(actionRepopulateSnappableActors)));

			arrangeStacks(0.25f);
            super.touchUp(event, x, y, pointer, button);
        }
    }
	/**
	 * Click listener for a cooked stack: performs one craft of its recipe.
	 */
	public class CustomListener3 extends ClickListener {

		private float touchX, touchY;
		CraftingRecipe recipe;
		CraftingItemStackBtn stack;

		public CustomListener3(CraftingRecipe rec, CraftingItemStackBtn s) {

			recipe = rec;
			stack = s;
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {

			islandGame.playMenuClick();

			// Ingredients come out of the real crafting stacks, and the cooked stack shrinks by
			// one output amount.
			for (int i = 0; i < recipe.getIngredients().size; i++) {

				removeFromStacks(craftingItems, recipe.getIngredients().get(i).getAssetName(), recipe.getIngredients().get(i).getStackAmt());
			}

			stack.decrease(recipe.getOutStack().getStackAmt());

			boolean addNew = true;

			// Result merges into a same-type crafting stack if there is one, otherwise a same-type
			// inventory stack, otherwise a new inventory stack with a drag listener. Each merge
			// adds 10 to SPAmt and plays a whoosh.
			for (int o = 0; o < craftingItems.size; o++) {

				if (craftingItems.get(o).isSameType(recipe.getOutStack())) {

					Actor sp = new CraftingItemStackBtn(islandGame, recipe.getOutStack().getAssetName(), 69, false);
					sp.setScale(0.75f);
					sp.toFront();
					sp.setPosition(stack.getX(), stack.getY());
					stageWorld.addActor(sp);
					sp.toFront();

					// The temporary copy slides onto the target stack over 0.25 s and removes
					// itself, while the target's amount rises over the same time.
					sp.addAction(Actions.sequence(Actions.moveTo(craftingItems.get(o).getX(), craftingItems.get(o).getY(), 0.25f, Interpolation.linear), Actions.removeActor()));

					craftingItems.get(o).increase(recipe.getOutStack().getStackAmt(), true, 0.25f);
					addNew = false;

					changeToCancelConfirm();

					whooshSound.play(islandGame.settingsManager.getSfxVolume());

					SPAmt += 10;
				}
			}

			if (addNew) {

				boolean sameType = false;

				for (int i = 0; i < inventoryItems.size; i++) {

					if (inventoryItems.get(i).isSameType(recipe.getOutStack())) {

						//animate a copy of the crafted stack into the existing one

						Actor sp = new CraftingItemStackBtn(islandGame, recipe.getOutStack().getAssetName(), 69, false);
						sp.setScale(0.75f);
						sp.toFront();
						sp.setPosition(stack.getX(), stack.getY());
						stageWorld.addActor(sp);
						sp.toFront();

						sp.addAction(Actions.sequence(Actions.moveTo(inventoryItems.get(i).getX(), inventoryItems.get(i).getY(), 0.25f, Interpolation.linear), Actions.removeActor()));

						inventoryItems.get(i).increase(recipe.getOutStack().getStackAmt(), true, 0.25f);
						sameType = true;

						changeToCancelConfirm();

						whooshSound.play(islandGame.settingsManager.getSfxVolume());

						SPAmt += 10;
					}
				}

				if (!sameType) {

					inventoryItems.add(new CraftingItemStackBtn(recipe.getOutStack()));
					inventoryItems.peek().addListener(new CustomListener(inventoryItems.peek()));
					inventoryItems.peek().setScale(0.75f);
					inventoryItems.peek().setPosition(stack.getX(), stack.getY());
					stageWorld.addActor(inventoryItems.peek());
					inventoryItems.peek().toFront();

					changeToCancelConfirm();

					whooshSound.play(islandGame.settingsManager.getSfxVolume());

					SPAmt += 10;
				}
			}

			// Re-layout clears emptied stacks and recomputes what the crafting area can still
			// make.
			arrangeStacks(0.25f);
		}
	}

	/**
	 * Runs its body only once, while Done has no parent. Back turns into a red cancel button and
	 * Done enters from the right edge, both sliding left by one scaled button width.
	 */
	private void changeToCancelConfirm() {

		if (!btnDone.hasParent()) {

			btnBack.changeImage("imgBtnCancel");
			btnBack.setImageColor(Color.RED);
			btnDone.setPosition(stageUI.screenRight(),stageUI.screenBottom());
			stageUI.addActor(btnDone);

			btnBack.addAction(Actions.moveBy(-btnBack.getWidth()*0.75f,0,0.25f));
			btnDone.addAction(Actions.moveBy(-btnDone.getWidth()*0.75f,0,0.25f));
		}
	}
}
