/*
 * Runs the main island screen: it picks which survival need to suggest each day, re-rolls beach
 * collectibles and parcel contents from weighted pools, and drives the camera pans together with
 * the UI slide-outs. getPriorityTask reads the save manager's stocks and the toolbar meters and
 * also depends on curWeatherIndex. The random helpers share islandGame.randomzier, and the parcel
 * roll reuses the itemPool list. Each pan is a scene2d action chain on stageUI that ends by moving
 * cameraActor and then running one of the stored Runnable fields.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * Keeps the screen state that the selection and animation helpers below read and change.
 */
public class IslandMainScreen extends AbstractScreen
{
    // method refs
    private Runnable actionBankCoins;
    /**
     * Runs after a left pan finishes.
     */
    private Runnable actionRedoCallToAction;
    /**
     * Runs after a right pan finishes.
     */
    private Runnable actionShowBtnCancelRaftLaunch;
    /**
     * Runs in the right-pan chain before the camera moves.
     */
    private Runnable actionSlideEverythingOut;

    InfoWindowClass daySummary;
    public ToolbarVerticalClass toolbar;
    private FoundCoinsDialog foundCoinsDlg;
    // ui buttons
    private ImgBtn btnRafts, btnCancelRaftLaunch;
    // misc
    Rectangle beachBounds;
    /**
     * Values 4 and 5 count as rain in isRaining. Values 2 and 3 keep water out of the urgent list
     * and can raise fish priority, and value 1 enters the rain-day check.
     */
    private Integer curWeatherIndex;
    // game objects
    private Array<CollectibleObject> parcelItems;
    /**
     * Scratch pool that getRandomParcelItem clears and refills on every call.
     */
    private final Array<Integer> itemPool;


    /**
     * Mirrors the pixmap left to right in place. Each pass of the outer loop handles row i and its
     * partner row height-i-1, and the inner loop swaps column j with width-j-1. With an odd width
     * the centre column is never touched, so it stays where it is.
     */
    public static void flipPixmap2(Pixmap pixmap)
    {
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        int h2 = height / 2;
        int w2 = width / 2;

        for (int i = 0; i < h2; i++) {
            for (int j = 0; j < w2; j++) {
                int tmp = pixmap.getPixel(j, i);
                pixmap.drawPixel(j, i, pixmap.getPixel(width - j - 1, i));
                pixmap.drawPixel(width - j - 1, i, tmp);
                tmp = pixmap.getPixel(j, height - i - 1);
                pixmap.drawPixel(j, height - i - 1, pixmap.getPixel(width - j - 1, height - i - 1));
                pixmap.drawPixel(width - j - 1, height - i - 1, tmp);
            }
        }
    }

    /**
     * Returns the single need to suggest. Hard shortages are tested first (fire only in endurance
     * mode, then water, fish and sleep), and a zero count for any of them returns that task at
     * once. After that, the rain check and the meter colours build a list of candidates.
     */
    private DailyTask getPriorityTask() {
        // default task
        DailyTask defaultTask = new DailyTask();
        Array<DailyTask> curTasks = new Array<DailyTask>();
        // CALCULATE DAYS LEFT PER NEED
        // WATER
        int totalDaysWater = (int)Math.floor((Math.round(islandGame.saveManager.getCurWater() * 10.0f) / 10.0) /
            islandGame.saveManager.consumeWaterAmt);
        // A stock equal to one day's use also counts as 0. For example 1.0 with a use of 1.0 gives
        // 0, so water becomes the top priority.
        if(Math.round(islandGame.saveManager.getCurWater() * 10.0f) / 10.0 <= islandGame.saveManager.consumeWaterAmt) {
            // reset calculation if the number of days is lower than 1
            totalDaysWater = 0;
        }
        DailyTask dailyTaskWater = new DailyTask("WATER", totalDaysWater);
        // FISH
        int totalDaysFish = (int)Math.floor((Math.round(islandGame.saveManager.getCurFishKG() * 10.0f) / 10.0) /
            islandGame.saveManager.consumeFoodAmt);
        if(Math.round(islandGame.saveManager.getCurFishKG() * 10.0f) / 10.0 <= islandGame.saveManager.consumeFoodAmt) {
            // reset calculation if the number of days is lower than 1
            totalDaysFish = 0;
        }
        DailyTask dailyTaskFish = new DailyTask("FISH", totalDaysFish);
        // FIRE
        int totalDaysFire = (int)(Math.round(islandGame.saveManager.getFirePercent() * 100.0f) / 100.0 /
            islandGame.saveManager.consumeFireAmt);
        if(Math.round(islandGame.saveManager.getFirePercent() * 100.0f) / 100.0 <= islandGame.saveManager.consumeFireAmt) {
            // reset calculation if the number of days is lower than 1
            totalDaysFire = 0;
        }
        DailyTask dailyTaskFire = new DailyTask("FIRE", totalDaysFire);
        // WOOD
        int totalDaysWood = (int)(Math.round(islandGame.saveManager.getCurLogs() * 1.05f * 100.0f) / 100.0);
        DailyTask dailyTaskWood = new DailyTask("WOOD", totalDaysWood);
        // SLEEP
        int totalDaysSleep = (int)(7*1.0f) - islandGame.saveManager.getDaysWithoutSleep();
        DailyTask dailyTaskSleep = new DailyTask("SLEEP", totalDaysSleep);
        // output the totals
        String debugMessage = "WATER: " + totalDaysWater + "\n FISH: " + totalDaysFish + "\n FIRE: " + totalDaysFire + "\n WOOD: " + totalDaysWood + "\n SLEEP: " + totalDaysSleep;
        Gdx.app.debug("TOTALS (DAYS LEFT)", debugMessage);
        // CHECK FIRE (ENDURANCE MODE ONLY)
        if((totalDaysFire == 0) && (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)) { return dailyTaskFire; }
        // CHECK WATER
        if(totalDaysWater != 0) {
            // CHECK FISH
            if(totalDaysFish != 0) {
                // CHECK SLEEP
                if(totalDaysSleep != 0) {
                    // CHECK RAIN DAYS
                    if((!isRaining() || (!(toolbar.meterWater.getPercentage() <= 0.5f))) && ((curWeatherIndex != 1) || (!(toolbar.meterWater.getPercentage() <= 0.25f)) || (totalDaysFish >= totalDaysWater))) {
                        // CHECK FISH/WATER METER (Green)
                        Gdx.app.debug("fishmeter", toolbar.meterFish.getValue() + "");

                        // A water meter that is not green joins the candidates, but never in
                        // weather 2 or 3.
                        if(!toolbar.meterWater.isGreen()) {
                            if((curWeatherIndex != 2) && (!(curWeatherIndex == 3))) {
                                curTasks.add(dailyTaskWater);
                            }
                        }
                        if(!toolbar.meterFish.isGreen()) {
                            curTasks.add(dailyTaskFish);
                        }
                        // CHECK WOOD (ENDURANCE MODE ONLY)
                        if(totalDaysWood == 0) {
                            // Wood is a candidate only in endurance mode, when logs are gone and
                            // the fire meter is under half.
                            if((toolbar.meterFire.getPercentage() < 0.5f) && (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)) {
                                curTasks.add(dailyTaskWood);
                            }
                        }
                        // CHECK SLEEP
                        if(totalDaysSleep < 3) {
                            curTasks.add(dailyTaskSleep);
                        }
                        // water and fish last equally long: raise the fish priority in weather 2 or 3
                        if(totalDaysWater == totalDaysFish) {
                            if((curWeatherIndex == 2) || (curWeatherIndex == 3)) {
                                // This runs before the sort, so it can change which task comes
                                // first. It has no effect on the random pick below.
                                dailyTaskFish.increasePriority();
                            }
                        }
                        // CHECK SIZE AND RETURN DECISION
                        // 1 ==========================================
                        if(curTasks.size == 1) {
                            return curTasks.first();
                        }
                        // > 1 ========================================
                        else if(curTasks.size > 1) {
                            // SORT AND RETURN FIRST
                            curTasks.sort(new DailyTaskDaysLeftPriorityRatingComparator());
                            return curTasks.first();
                        }
                        // 0 ==========================================
                        else if(curTasks.size == 0) {
                            // nothing is urgent: pick randomly from the tasks that can still be done
                            curTasks.add(dailyTaskFish);
                            curTasks.add(dailyTaskWood);
                            // only add sleep when it is running low
                            if(totalDaysSleep < 4) {
                                // The bar here is wider than the earlier cutoff of 3, so sleep
                                // becomes a filler option once 3 or fewer days remain.
                                curTasks.add(dailyTaskSleep);
                            }
                            // message in a bottle
                            if((islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) && (islandGame.saveManager.getNumBottles() > 0)) {
                                // The fire task is offered only in escape mode while the player
                                // holds at least one bottle.
                                curTasks.add(dailyTaskFire);
                            }
                            // select randomly from the curTasks array
                            DailyTask randomTask = curTasks.random();
                            Gdx.app.debug("getPriorityTask()", "RANDOMIZED");
                            // return
                            return randomTask;
                        }
                        else {
                            // Reached only if none of the size branches above matched.
                            return defaultTask;
                        }
                    }
                }
                else {
                    return dailyTaskSleep;
                }
            }
            else {
                return dailyTaskFish;
            }
        }
        else {
            return dailyTaskWater;
        }
        // water is low in the rain: water is the priority
        return dailyTaskWater;
    }

        /**
         * Weighted pick: each chance is the number of copies placed in the pool. With 70, 15 and
         * 15 that gives a 70% blank and 15% each for starfish and seashell. A zero or negative
         * chance adds nothing, and if every chance is zero, Array.random returns null.
         */
        private String getRandomLandItem(int chanceBlank, int chanceStarfish, int chanceSeashell) {
            // create array to change chances by number of added items. the more there are, the more likely
            // that it is (more of one means less of the other ultimately).
            Array<String> itemArray = new Array<String>();

            for(int i = 0; i < chanceStarfish; i++) {
                itemArray.add("imgBtnStarfish");
            }

            for(int i = 0; i < chanceSeashell; i++) {
                itemArray.add("imgBtnSeashell");
            }

            for(int i = 0; i < chanceBlank; i++) {
                itemArray.add("");
            }

            // shuffle
            itemArray.shuffle();

            return itemArray.random();
        }

        /**
         * Same copy-count weighting as for land items, using integer item ids. The ids are
         * assigned in loop order, which does not follow the parameter order; for example
         * chancePebbleKo fills id 51. The chosen id builds a new CollectibleObject.
         */
        private CollectibleObject getRandomParcelItem(int chanceStick, int chancePebble, int chanceNothing,
                                                      int chanceStarfishKo, int chanceSeashellKo,
                                                      int chanceStickKo, int chancePebbleKo) {
            // Clearing first stops weights from an earlier call carrying over.
            itemPool.clear();

            for(int i = 0; i < chanceStick; i++) {
                itemPool.add(50);
            }

            for(int i = 0; i < chancePebbleKo; i++) {
                itemPool.add(51);
            }

            for(int i = 0; i < chancePebble; i++) {
                itemPool.add(52);
            }

            for(int i = 0; i < chanceNothing; i++) {
                itemPool.add(53);
            }

            for(int i = 0; i < chanceSeashellKo; i++) {
                itemPool.add(54);
            }

            for(int i = 0; i < chanceStarfishKo; i++) {
                itemPool.add(55);
            }

            for(int i = 0; i < chanceStickKo; i++) {
                itemPool.add(56);
            }

            itemPool.shuffle();

            return new CollectibleObject(islandGame, itemPool.random());
        }

        private Vector2 getRandomPointInRect(Rectangle r) {
            // The span (x + width - x) reduces to the width, so the point is uniform over the
            // rectangle, starting at its lower-left corner.
            float x = (r.getX() + r.getWidth() - r.getX()) * islandGame.randomzier.nextFloat() + r.getX();
            float y = (r.getY() + r.getHeight() - r.getY()) * islandGame.randomzier.nextFloat() + r.getY();

            return new Vector2(x, y);

        }

        private float getRandomRotation(float min, float max) {
            // Uniform in [min, max). For example -35 to 35 gives 70 * r - 35.
            return (max - min) * islandGame.randomzier.nextFloat() + min;
        }

        private boolean isRaining() {
            return ((curWeatherIndex == 4) || (curWeatherIndex == 5));
        }

        /**
         * Slides the cancel-raft button down and re-enables the rafts button. Half a second later
         * it pans the camera left by panAmt over 2 seconds, then runs actionRedoCallToAction.
         */
        private void panCameraLeft(final float panAmt) {

            // the camera actor may not be on a stage yet, so start it at the camera position
            Runnable panCamera = new Runnable() {
                @Override
                public void run() {

                    // A detached camera actor has a stale position, so it is synced to the camera
                    // before the relative move is added.
                    if (!cameraActor.hasParent()) {
                        cameraActor.setPosition(camera.position.x, camera.position.y);
                    }

                    cameraActor.addAction(Actions.sequence(Actions.moveBy(-panAmt, 0, 2f, Interpolation.sine), Actions.run(actionRedoCallToAction)));
                }
            };

            Runnable slideBtnCancelRaftLaunch = new Runnable() {
                @Override
                public void run() {
                    btnRafts.setTouchable(Touchable.enabled);
                    // Leaves 65% of the button's height below the screen bottom, so only its top
                    // part stays visible.
                    btnCancelRaftLaunch.addAction(Actions.moveTo(btnCancelRaftLaunch.getX(), stageUI.screenBottom() - (btnCancelRaftLaunch.getHeight() * 0.65f), 0.5f));
                }
            };

            stageUI.addAction(Actions.sequence(Actions.run(slideBtnCancelRaftLaunch), Actions.delay(0.5f), Actions.run(panCamera)));
        }

        /**
         * Clears the UI before panning right: the toolbar slides off the left edge and is removed,
         * the day summary slides out, and the pan ends by showing the cancel-raft button.
         */
        private void panCameraRight(final float panAmt) {

            // the camera actor may not be on a stage yet, so start it at the camera position
            Runnable panCamera = new Runnable() {
                @Override
                public void run() {

                    if (!cameraActor.hasParent()) {
                        cameraActor.setPosition(camera.position.x, camera.position.y);
                    }

                    cameraActor.addAction(Actions.sequence(Actions.moveBy(panAmt, 0, 2f, Interpolation.sine), Actions.run(actionShowBtnCancelRaftLaunch)));
                }
            };

            // removeActor detaches the toolbar after the slide, so it has to be added back before
            // it shows again.
            toolbar.addAction(Actions.sequence(Actions.moveTo(stageUI.screenLeft() - toolbar.getWidth(), toolbar.getY(), 0.5f), Actions.removeActor()));

            daySummary.SlideOut();

            // If the found-coins dialog is on screen, its coins are banked first. That adds half a
            // second, so the pan starts after 1.0 s instead of 0.5 s.
            if ((foundCoinsDlg != null) && (foundCoinsDlg.hasParent())) {
                stageUI.addAction(Actions.sequence(Actions.run(actionBankCoins), Actions.delay(0.5f), Actions.run(actionSlideEverythingOut), Actions.delay(0.5f), Actions.run(panCamera)));
            }
            else {
                stageUI.addAction(Actions.sequence(Actions.run(actionSlideEverythingOut), Actions.delay(0.5f), Actions.run(panCamera)));
            }
        }

        /**
         * Re-rolls one beach slot in place. Starfish gets 3 life and seashell gets 5, each with
         * its own scale and collision padding, a random spot in beachBounds and a random tilt. A
         * blank roll, which includes a null pick, hides the slot and marks it collected and not
         * collectable.
         */
        private void randomizeLandItem(CollectableLandItem landItem) {
            String itemToCreate = getRandomLandItem(70, 15, 15);

            if (itemToCreate == "imgBtnStarfish") {
                landItem.setMarkedForRespawn(false);
                landItem.changeImage("imgBtnStarfish");
                landItem.setDayCount(0);
                landItem.setLife(3);
                landItem.setCollectable(true);
                landItem.setCollected(false);
                Vector2 pointInRect = getRandomPointInRect(beachBounds);
                landItem.setPosition(pointInRect.x, pointInRect.y, Align.bottomLeft);
                landItem.setScaleX(0.4f);
                landItem.setScaleY(0.3f);
                landItem.setRotation(getRandomRotation(-35, 35));
                landItem.setBoundingPadX(0);
                landItem.setBoundingPadY(5);
                landItem.setVisible(true);
            }
            else if(itemToCreate == "imgBtnSeashell") {
                landItem.setMarkedForRespawn(false);
                landItem.changeImage("imgBtnSeashell");
                landItem.setDayCount(0);
                landItem.setLife(5);
                landItem.setCollectable(true);
                landItem.setCollected(false);
                Vector2 pointInRect = getRandomPointInRect(beachBounds);
                landItem.setPosition(pointInRect.x, pointInRect.y, Align.bottomLeft);
                landItem.setScaleX(0.25f);
                landItem.setScaleY(0.25f);
                landItem.setRotation(getRandomRotation(-35, 35));
                landItem.setBoundingPadX(6);
                landItem.setBoundingPadY(6);
                landItem.setVisible(true);
            }
            else {
                landItem.setMarkedForRespawn(false);
                landItem.setDayCount(0);
                landItem.setLife(1);
                landItem.setBoundingPadX(0);
                landItem.setBoundingPadY(0);
                landItem.setVisible(false);
                landItem.setCollectable(false);
                landItem.setCollected(true);
            }
        }

        /**
         * Hands over every parcel item at once. Exactly one item uses the singular message; any
         * other count, zero included, uses the formatted plural.
         */
        private void rewardParcelItems() {
            int numItems = parcelItems.size;
            // show heads up for the number of items
            if(numItems == 1) {
                islandGame.showHeadsUp(islandGame.languageStrings.get("oneItemAdded"));
            }
            else {
                islandGame.showHeadsUp(islandGame.languageStrings.format("itemsAdded", numItems));
            }

            for(CollectibleObject collectible : parcelItems) {
                collectible.collect();
            }

            // Runs after all items are collected, so the toolbar is refreshed once with the final
            // totals.
            toolbar.update();
        }

}
