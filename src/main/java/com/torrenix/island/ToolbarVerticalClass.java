/*
 * Builds a vertical toolbar out of a frame image and stacked groups, each pairing an action button
 * with a small number label and a Meter, all seeded from the save manager. The game mode decides
 * which buttons and meters are shown. The toolbar waits off screen until SlideIn moves it onto the
 * stage and SlideOut moves it back, and toolbarIn records where the last finished slide left it.
 * update is called after the saved stats change: it reads the old values back from the labels,
 * floats a +/- label for each difference, then rewrites labels, meters and bottle visibility.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class ToolbarVerticalClass extends Group {
    private IslandGame islandGame;

    public ImageButton btnWater, btnFish, btnBottleOutline, btnFire, btnBottle, btnWood, btnSleep, btnSettings;
    private Image toolbarFrame;
    public Group btnWaterGroup;
    public Label lblWater;
    public Meter meterWater;
    public Group btnFishGroup;
    public Label lblFish;
    public Meter meterFish;
    public Group btnWoodGroup;
    public Label lblWood;
    public Meter meterWood;
    public Group btnFireGroup;
    public Meter meterFire;
    public Group btnSleepGroup;
    public Meter meterSleep;
    public Label lblBottles;
    /**
     * Flipped only in the end() of a slide action, so it keeps its old value while a slide is
     * still running.
     */
    public boolean toolbarIn= false;
    public static final int
            SCREEN_NONE= 0,
            SCREEN_WATER= 1,
            SCREEN_FISH= 2,
            SCREEN_BOTTLE= 3,
            SCREEN_WOOD= 4,
            SCREEN_SLEEP = 5,
            SCREEN_STOKE_FIRE = 8;
    private MoveToAction toolbarSlideIn;
    private MoveToAction toolbarSlideOut;

    /**
     * Creates an empty group with no buttons, labels, meters or slide actions; only the
     * two-argument constructor builds a working toolbar.
     */
    public ToolbarVerticalClass() {}

    public ToolbarVerticalClass(IslandGame islandGame, Skin skin){
        this.islandGame= islandGame;

        btnWater= new ImageButton(skin, "btnWater");
        btnFish= new ImageButton(skin, "btnFish");
        btnBottleOutline= new ImageButton(skin, "btnBottleOutline");
        btnFire= new ImageButton(skin, "btnFire");
        btnBottle= new ImageButton(skin, "btnBottle");
        btnWood= new ImageButton(skin, "btnWood");
        btnSleep= new ImageButton(skin, "btnSleep");
        btnSettings= new ImageButton(skin, "btnSettings");

        // The frame texture must already be loaded in the asset manager, because get does not load
        // it.
        toolbarFrame= new Image(this.islandGame.assetManager.get("data/ui/toolbarFrameVertical.png", Texture.class));
        // The frame is added last and drawn over the buttons, so disabling touch lets taps reach
        // the buttons beneath it.
        toolbarFrame.setTouchable(Touchable.disabled);

        //create the group that will hold the button, label and meter
        btnWaterGroup= new Group();
        // Rounds to one decimal: 1.86 gives Math.round(18.6) = 19, then 1.9. The text must stay a
        // plain number because update parses it back with Float.parseFloat.
        lblWater= new Label("" + (float)Math.round(this.islandGame.saveManager.getCurWater()*10)/10, skin, "small");
        lblWater.setPosition(20, btnWater.getHeight()-30);
        lblWater.setTouchable(Touchable.disabled);
        float w= ((float)Math.round(this.islandGame.saveManager.getCurWater()*10)/10);
        // Only the meter is capped; the label keeps the full value, so 2.3 shows "2.3" beside a
        // full meter capped at 1.8.
        if(w > 1.8f) w= 1.8f;
        meterWater= new Meter(this.islandGame, btnWater.getWidth()-25, 15, w, 1.8f);
        btnWaterGroup.addActor(btnWater);
        btnWaterGroup.addActor(lblWater);
        btnWaterGroup.addActor(meterWater);
        btnWaterGroup.setSize(btnWater.getWidth(), btnWater.getHeight());

        //create the group that will hold the button, label and meter
        btnFishGroup= new Group();
        float fishAmout= ((float)Math.round(this.islandGame.saveManager.getCurFishKG()*10)/10);
        lblFish= new Label("" + fishAmout, skin, "small");
        lblFish.setPosition(20, btnFish.getHeight()-30);
        lblFish.setTouchable(Touchable.disabled);
        // The cap is applied after the label is built, so the label still shows amounts above 6.
        if(fishAmout > 6f) fishAmout= 6f;
        meterFish= new Meter(this.islandGame, btnFish.getWidth()-25, 15, fishAmout, 6f);
        btnFishGroup.addActor(btnFish);
        btnFishGroup.addActor(lblFish);
        btnFishGroup.addActor(meterFish);
        btnFishGroup.setSize(btnFish.getWidth(), btnFish.getHeight());

        // The wood meter's cap depends on the mode: 5 in endurance, 10 in every other mode.
        int maxFuel;
        if(this.islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            maxFuel= 5;
        } else {
            maxFuel= 10;
        }

        //create the group that will hold the button, label and meter
        btnWoodGroup= new Group();
        lblWood= new Label("" + this.islandGame.saveManager.getCurLogs(), skin, "small");
        lblWood.setPosition(20, btnWood.getHeight()-30);
        lblWood.setTouchable(Touchable.disabled);
        // For example, 12 logs in endurance show "12" on the label but a meter clamped to 5 of 5.
        int numMeterWood= this.islandGame.saveManager.getCurLogs();
        if(numMeterWood > maxFuel) numMeterWood= maxFuel;
        meterWood= new Meter(this.islandGame, btnWood.getWidth()-25, 15, numMeterWood, maxFuel);
        btnWoodGroup.addActor(btnWood);
        btnWoodGroup.addActor(lblWood);
        btnWoodGroup.addActor(meterWood);
        // In escape mode the log count still shows on the label, but the meter is hidden.
        if(this.islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE) {
            meterWood.setVisible(false);
        }
        btnWoodGroup.setSize(btnWood.getWidth(), btnWood.getHeight());

        //create the group that will hold the button and meter for the fire
        btnFireGroup= new Group();
        float firePercent= this.islandGame.saveManager.getFirePercent();
        if(firePercent > 1f) firePercent= 1f;
        meterFire= new Meter(this.islandGame, btnFire.getWidth()-25, 15, firePercent, 1f);
        btnFireGroup.addActor(btnFire);
        btnFireGroup.addActor(meterFire);
        btnFireGroup.setSize(btnFire.getWidth(), btnFire.getHeight());

        //create the group that will hold the button and meter for the sleep
        btnSleepGroup= new Group();
        // The sleep meter counts down as days without sleep rise: 0 days gives 8 and 3 days give
        // 5, against a meter built with 7.
        float sMeter= 8f - this.islandGame.saveManager.getDaysWithoutSleep();
        meterSleep= new Meter(this.islandGame, btnSleep.getWidth()-25, 15, sMeter, 7);
        btnSleepGroup.addActor(btnSleep);
        btnSleepGroup.addActor(meterSleep);
        btnSleepGroup.setSize(btnSleep.getWidth(), btnSleep.getHeight());

        // Slots are stacked from the bottom with a 15 margin, using the water group's width as the
        // step. With a 100-wide group, water sits at y 415, fish at 315, bottle at 215, wood at
        // 115 and sleep at 15.
        btnWaterGroup.setPosition(15, 15 + btnWaterGroup.getWidth()*4);
        this.addActor(btnWaterGroup);

        btnFishGroup.setPosition(15, 15 + btnWaterGroup.getWidth()*3);
        this.addActor(btnFishGroup);

        btnBottleOutline.setPosition(15, 15 + btnWaterGroup.getWidth()*2);
        this.addActor(btnBottleOutline);
        // The filled bottle and its outline share one slot; the visibility block below decides
        // which one shows.
        btnBottle.setPosition(15, 15 + btnWaterGroup.getWidth()*2);
        this.addActor(btnBottle);
        lblBottles= new Label("" + this.islandGame.saveManager.getNumBottles(), skin, "small");
        // The count is placed from the outline button's top edge, so it sits over whichever bottle
        // image is visible.
        lblBottles.setPosition(35, btnBottleOutline.getY()+btnBottleOutline.getHeight()-30);
        this.addActor(lblBottles);
        lblBottles.setTouchable(Touchable.disabled);

        // The fire group is only added in endurance mode. It takes the bottle slot, and both
        // bottle buttons are hidden in that mode.
        if(this.islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE) {
            btnFireGroup.setPosition(15, 15 + btnWaterGroup.getWidth() * 2);
            this.addActor(btnFireGroup);
        }

        btnWoodGroup.setPosition(15, 15 + btnWaterGroup.getWidth());
        this.addActor(btnWoodGroup);

        btnSleepGroup.setPosition(15, 15);
        this.addActor(btnSleepGroup);

        // The frame's size becomes the group's size, and the slide positions below depend on it,
        // so this must come before they are set.
        this.addActor(toolbarFrame);
        this.setWidth(toolbarFrame.getWidth());
        this.setHeight(toolbarFrame.getHeight());

        // The starting visibility follows the same rules update applies later.
        if(this.islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE){
            btnFire.setVisible(false);
            if(this.islandGame.saveManager.getNumBottles() <= 0){
                btnBottle.setVisible(false);
            } else {
                btnBottleOutline.setVisible(false);
            }
        } else {
            if(this.islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){
                btnBottle.setVisible(false);
                btnBottleOutline.setVisible(false);

            }
        }

        // the toolbar starts off screen on the left and slides in, vertically centred
        toolbarSlideIn = new MoveToAction(){
            @Override
            public void end() {
                super.end();
                toolbarIn= true;
            }
        };
        // A y of 360 - height/2 places the toolbar's middle at y 360; once slid in, its left edge
        // rests at x 100.
        toolbarSlideIn.setPosition(100, (360f - this.getHeight()/2));
        toolbarSlideIn.setDuration(0.5f);
        toolbarSlideOut= new MoveToAction(){
            @Override
            public void end() {
                super.end();
                toolbarIn= false;
            }
        };
        // An x of -(width + 50) puts the toolbar's right edge 50 units left of x 0.
        toolbarSlideOut.setPosition(-(this.getWidth()+50), (360f - this.getHeight()/2));
        toolbarSlideOut.setDuration(0.5f);
        // The toolbar starts at the slide-out target, which matches toolbarIn starting as false.
        this.setPosition(-(this.getWidth()+50), (360f - this.getHeight()/2));

    }

    /**
     * Does nothing once the toolbar is in. Because the flag only changes when a slide ends, a call
     * during a running slide-out is ignored. reset rewinds the reused action so it runs again from
     * the start instead of counting as already finished.
     */
    public void SlideIn(){
        if(toolbarIn == false){
            toolbarSlideIn.reset();
            this.addAction(toolbarSlideIn);
        }
    }

    /**
     * Mirrors SlideIn. A call during a running slide-in is ignored, because toolbarIn stays false
     * until that slide ends.
     */
    public void SlideOut(){
        if(toolbarIn == true){
            toolbarSlideOut.reset();
            this.addAction(toolbarSlideOut);
        }
    }



    /**
     * Each stat's previous value is read from its own label text rather than stored separately.
     * The labels must therefore only ever hold numbers, and this must run after the save manager
     * changes so a difference exists.
     */
    public void update(){
        float cWater= Float.parseFloat(lblWater.getText().toString());
        Label tempLabel;
        // The difference is rounded twice to hide float residue. For example, label "1.2" and a
        // saved 1.46 give 1.5 - 1.2, then Math.round(3.0) / 10 = 0.3, shown as "+0.3".
        float change= (float)Math.round(((float)Math.round(islandGame.saveManager.getCurWater()*10)/10-cWater)*10)/10;
        if(change != 0){
            String sign= "+";
            // A decrease is prefixed with the [RED] colour markup tag, and the absolute value is
            // appended, so -0.3 shows as a red "-0.3".
            if(change < 0){
                sign= "[RED]-";
            }
            tempLabel= new Label(
                    new StringBuilder(sign).append(String.valueOf(Math.abs(change))).toString(),
                    islandGame.uiSkin,
                    "default");
            tempLabel.setTouchable(Touchable.disabled);
            // The label is placed at the stat label's stage position and added to the UI stage
            // rather than this group, so it does not move with the toolbar while it animates.
            Vector2 pos= lblWater.localToStageCoordinates(new Vector2());
            tempLabel.setPosition(pos.x, pos.y);
            islandGame.getAbstractScreen().stageUI.addActor(tempLabel);
            AlphaAction alphaZero= Actions.alpha(0);
            AlphaAction alphaOne= Actions.alpha(1);
            AlphaAction alphaFadeOut= Actions.alpha(0, 2, Interpolation.linear);
            float posX= tempLabel.getX();
            float posY= tempLabel.getY();
            MoveToAction moveUp= Actions.moveTo(posX, posY + (tempLabel.getHeight()*1.5f), 2, Interpolation.sineOut);
            // The label snaps to transparent and then opaque. Over 2 seconds it fades out while
            // rising 1.5 of its heights with a sine ease-out, and then it removes itself from the
            // stage.
            tempLabel.addAction(Actions.sequence(
                    alphaZero,
                    alphaOne,
                    Actions.parallel(alphaFadeOut, moveUp),
                    Actions.removeActor()
            ));

        }

        // pack resizes the label to fit the new text, which may be wider or narrower than the old
        // one.
        lblWater.setText("" + (float)Math.round(islandGame.saveManager.getCurWater()*10)/10);
        lblWater.pack();
        meterWater.setValue((float)Math.round(islandGame.saveManager.getCurWater()*10)/10);
        float cFish= Float.parseFloat(lblFish.getText().toString());
        change= (float)Math.round(((float)Math.round(islandGame.saveManager.getCurFishKG()*10)/10-cFish)*10)/10;
        if(change != 0){
            String sign= "+";
            if(change < 0){
                sign= "[RED]-";
            }
            tempLabel= new Label(
                    new StringBuilder(sign).append(String.valueOf(Math.abs(change))).toString(),
                    islandGame.uiSkin,
                    "default");
            tempLabel.setTouchable(Touchable.disabled);
            Vector2 pos= lblFish.localToStageCoordinates(new Vector2());
            tempLabel.setPosition(pos.x, pos.y);
            islandGame.getAbstractScreen().stageUI.addActor(tempLabel);
            AlphaAction alphaZero= Actions.alpha(0);
            AlphaAction alphaOne= Actions.alpha(1);
            AlphaAction alphaFadeOut= Actions.alpha(0, 2, Interpolation.linear);
            float posX= tempLabel.getX();
            float posY= tempLabel.getY();
            MoveToAction moveUp= Actions.moveTo(posX, posY + (tempLabel.getHeight()*1.5f), 2, Interpolation.sineOut);
            tempLabel.addAction(Actions.sequence(
                    alphaZero,
                    alphaOne,
                    Actions.parallel(alphaFadeOut, moveUp),
                    Actions.removeActor()
            ));
        }
        lblFish.setText("" + (float)Math.round(islandGame.saveManager.getCurFishKG()*10)/10);
        meterFish.setValue((float)Math.round(islandGame.saveManager.getCurFishKG()*10)/10);
        // Log counts are whole numbers. The rounding leaves the difference unchanged (7 - 4 stays
        // 3), and the cast to int shows "3" instead of "3.0".
        int cWood= Integer.parseInt(lblWood.getText().toString());
        change= (float)Math.round((islandGame.saveManager.getCurLogs()-cWood)*10)/10;
        if(change != 0){
            String sign= "+";
            if(change < 0){
                sign= "[RED]-";
            }
            tempLabel= new Label(
                    new StringBuilder(sign).append(String.valueOf((int)Math.abs(change))).toString(),
                    islandGame.uiSkin,
                    "default");
            tempLabel.setTouchable(Touchable.disabled);
            Vector2 pos= lblWood.localToStageCoordinates(new Vector2());
            tempLabel.setPosition(pos.x, pos.y);
            islandGame.getAbstractScreen().stageUI.addActor(tempLabel);
            AlphaAction alphaZero= Actions.alpha(0);
            AlphaAction alphaOne= Actions.alpha(1);
            AlphaAction alphaFadeOut= Actions.alpha(0, 2, Interpolation.linear);
            float posX= tempLabel.getX();
            float posY= tempLabel.getY();
            MoveToAction moveUp= Actions.moveTo(posX, posY + (tempLabel.getHeight()*1.5f), 2, Interpolation.sineOut);
            tempLabel.addAction(Actions.sequence(
                    alphaZero,
                    alphaOne,
                    Actions.parallel(alphaFadeOut, moveUp),
                    Actions.removeActor()
            ));

        }
        lblWood.setText("" + islandGame.saveManager.getCurLogs());
        meterWood.setValue(islandGame.saveManager.getCurLogs());
        // The floating bottle label only appears in escape mode, but the bottle count text is
        // rewritten in every mode.
        if(islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE){
            int cBottles= Integer.parseInt(lblBottles.getText().toString());
            change= (float)Math.round((islandGame.saveManager.getNumBottles()-cBottles)*10)/10;
            if(change != 0){
                String sign= "+";
                if(change < 0){
                    sign= "[RED]-";
                }
                tempLabel= new Label(
                        new StringBuilder(sign).append(String.valueOf((int)Math.abs(change))).toString(),
                        islandGame.uiSkin,
                        "default");
                tempLabel.setTouchable(Touchable.disabled);
                Vector2 pos= lblBottles.localToStageCoordinates(new Vector2());
                tempLabel.setPosition(pos.x, pos.y);
                islandGame.getAbstractScreen().stageUI.addActor(tempLabel);
                AlphaAction alphaZero= Actions.alpha(0);
                AlphaAction alphaOne= Actions.alpha(1);
                AlphaAction alphaFadeOut= Actions.alpha(0, 2, Interpolation.linear);
                float posX= tempLabel.getX();
                float posY= tempLabel.getY();
                MoveToAction moveUp= Actions.moveTo(posX, posY + (tempLabel.getHeight()*1.5f), 2, Interpolation.sineOut);
                tempLabel.addAction(Actions.sequence(
                        alphaZero,
                        alphaOne,
                        Actions.parallel(alphaFadeOut, moveUp),
                        Actions.removeActor()
                ));
            }
        }
        lblBottles.setText("" + islandGame.saveManager.getNumBottles());
        // Visibility is refreshed on every update, so the bottle switches between filled and
        // outline as the count crosses zero. Going from 1 to 0 bottles shows the outline.
        if(islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE){
            btnFire.setVisible(false);
            if(islandGame.saveManager.getNumBottles() <= 0){
                btnBottle.setVisible(false);
                btnBottleOutline.setVisible(true);
            } else {
                btnBottle.setVisible(true);
                btnBottleOutline.setVisible(false);
            }
        } else {
            // Endurance hides both bottle buttons. Modes other than escape and endurance keep
            // whatever visibility the buttons already had.
            if(islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE){
                btnBottle.setVisible(false);
                btnBottleOutline.setVisible(false);
            }
        }
    }



}
