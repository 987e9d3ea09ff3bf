/*
 * Shows a fixed-size, non-movable window listing the player's saved totals, dream high scores and
 * death counts. The values are read from saveManager once in the constructor and labelled with
 * localized strings. The rows sit in a two-column Table inside a ScrollPane. The scroll buttons'
 * touch listeners only set the scrollUp and scrollDown flags; act adds frame time to scrollElapse,
 * and draw turns a held flag into a fling about every 0.1 s. Closing calls remove, which clears
 * isShowing and asks the game to repopulate its snappable actors before detaching the window. The
 * figures are a snapshot and do not refresh while the dialog is open.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class StatisticsDialog extends Window {

    public boolean isShowing;
    private IslandGame islandGame;
    private TextButton titlebarLabel;
    /**
     * Set while the matching button is held, between touchDown and touchUp, and read by draw.
     */
    private boolean scrollUp = false;
    private boolean scrollDown = false;
    /**
     * Seconds since the last fling or since construction; grows in act and is reset to 0 only when
     * draw fires a fling.
     */
    private float scrollElapse = 0;
    ScrollPane sp;

    public ImgBtn btnClose;
    public TextButton btnCredits;
    public ImgBtn btnScrollUp;
    public ImgBtn btnScrollDown;
    public ImageButton btnLocalAchievements;

    public StatisticsDialog(IslandGame _g, String title, Skin skin, String windowStyleName, boolean withAchievements) {

        // call super constructor
        super(title, skin, windowStyleName);

        islandGame = _g;

        setMovable(false);

        setClip(false);

        // The close and scroll buttons are placed from getWidth and getHeight, so changing this
        // size moves them too.
        setSize(700,500);

        btnClose = new ImgBtn( islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(.4f);

        // Created for every dialog but added to the layout only when withAchievements is true.
        btnLocalAchievements = new ImageButton(skin, "btnLocalAchievements");

        Table table = new Table();
        // colspan(2) lets each section heading span both columns of the label/value rows below it.
        table.row().expandX().colspan(2);
        Label title1 = new Label(islandGame.languageStrings.get("txtTotals"), skin, "default");
        table.add(title1).align(Align.center).center();

        table.row().expandX().colspan(2);
        Label title1line = new Label("----------", skin, "default");
        table.add(title1line).align(Align.center).center();

        // Each statistic row puts the localized label in the left column and the right-aligned
        // value in the right column.
        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("txtSurvivalPoints"), skin, "default")).align(Align.left);
        String SP = String.valueOf(islandGame.saveManager.getSP());
        table.add(new Label(SP, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("txtEnduranceStreakDays"), skin, "default")).align(Align.left);
        String EDS = String.valueOf(islandGame.saveManager.getEnduranceStreak());
        table.add(new Label(EDS, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("txtDaysOnIsland"), skin, "default")).align(Align.left);
        String DOI = String.valueOf(islandGame.saveManager.getTotalDays());
        table.add(new Label(DOI, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("txtWater"), skin, "default")).align(Align.left);
        // Rounds to one decimal place: 12.345 becomes 123.45, rounds to 123, and because the cast
        // to float comes before dividing, 123 / 10 gives 12.3 instead of an integer result.
        String W = String.valueOf((float)Math.round(islandGame.saveManager.getTotalWater()* 10) / 10);
        table.add(new Label(W, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("txtFish"), skin, "default")).align(Align.left);
        String F = String.valueOf((float)Math.round(islandGame.saveManager.getTotalFishKG()* 10) / 10);
        table.add(new Label(F, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("txtBottledMessages"), skin, "default")).align(Align.left);
        // The bottled messages figure is the sum of the three bottle message counts, not a
        // separately saved total.
        String BM = String.valueOf(islandGame.saveManager.getTotalBottleSOS() + islandGame.saveManager.getTotalBottleHelp() + islandGame.saveManager.getTotalBottleRescueMe());
        table.add(new Label(BM, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("txtLogs"), skin, "default")).align(Align.left);
        String L = String.valueOf(islandGame.saveManager.getTotalLogs());
        table.add(new Label(L, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("txtSleeps"), skin, "default")).align(Align.left);
        String S = String.valueOf(islandGame.saveManager.getTotalSleeps());
        table.add(new Label(S, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("txtRescues"), skin, "default")).align(Align.left);
        // Rescues add six rescue counts; rafts are shown on their own in the next row.
        String R = String.valueOf(
                islandGame.saveManager.getRescuedShip()
                        + islandGame.saveManager.getRescuedPirates()
                        + islandGame.saveManager.getRescuedAliens()
                        + islandGame.saveManager.getRescuedMermaid()
                        + islandGame.saveManager.getRescuedKraken()
                        + islandGame.saveManager.getRescuedLuckDragon());
        table.add(new Label(R, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("txtRafts"), skin, "default")).align(Align.left);
        String RFS = String.valueOf(islandGame.saveManager.getRescuedRaft());
        table.add(new Label(RFS, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("itsAWhopper"), skin, "default")).align(Align.left);
        String W2 = String.valueOf(islandGame.saveManager.getTotalWhoppers());
        table.add(new Label(W2, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("bullseyeShot"), skin, "default")).align(Align.left);
        String B = String.valueOf(islandGame.saveManager.getTotalSmallest());
        table.add(new Label(B, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("myBuddyAndMe"), skin, "default")).align(Align.left);
        String WN = String.valueOf(islandGame.saveManager.getTotalWilsons());
        table.add(new Label(WN, skin, "default")).align(Align.right);

        // padTop(20) sets the new section apart from the rows above.
        table.row().expandX().colspan(2).padTop(20);
        Label title2 = new Label(islandGame.languageStrings.get("txtDreamHighScores"), skin, "default");
        table.add(title2).align(Align.center).center();

        table.row().expandX().colspan(2);
        Label title2line = new Label("----------", skin, "default");
        table.add(title2line).align(Align.center).center();

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("instructSleepyTitle"), skin, "default")).align(Align.left);
        String SD = String.valueOf(islandGame.saveManager.getDream2MaxCoins());
        table.add(new Label(SD, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("instructCrateHopTitle"), skin, "default")).align(Align.left);
        String CCH = String.valueOf(islandGame.saveManager.getDream3MaxCoins());
        table.add(new Label(CCH, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("instructCloudClimbTitle"), skin, "default")).align(Align.left);
        String CC = String.valueOf(islandGame.saveManager.getDream4MaxCoins());
        table.add(new Label(CC, skin, "default")).align(Align.right);

        table.row().expandX().colspan(2).padTop(20);
        Label title3 = new Label(islandGame.languageStrings.get("txtDeaths"), skin, "default");
        table.add(title3).align(Align.center).center();

        table.row().expandX().colspan(2);
        Label title3line = new Label("----------", skin, "default");
        table.add(title3line).align(Align.center).center();

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("sharkDeath"), skin, "default")).align(Align.left);
        String DS = String.valueOf(islandGame.saveManager.getDeathsShark());
        table.add(new Label(DS, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("dehydration"), skin, "default")).align(Align.left);
        String DD = String.valueOf(islandGame.saveManager.getDeathsNoWater());
        table.add(new Label(DD, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("starvation"), skin, "default")).align(Align.left);
        String SS = String.valueOf(islandGame.saveManager.getDeathsNoFood());
        table.add(new Label(SS, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("exhaustion"), skin, "default")).align(Align.left);
        String ES = String.valueOf(islandGame.saveManager.getDeathsNoSleep());
        table.add(new Label(ES, skin, "default")).align(Align.right);

        table.row().expandX();
        table.add(new Label(islandGame.languageStrings.get("hurricane"), skin, "default")).align(Align.left);
        String HS = String.valueOf(islandGame.saveManager.getDeathsHurricane());
        table.add(new Label(HS, skin, "default")).align(Align.right);

        // The scroll pane wraps the whole table, so sp is what the scroll buttons fling.
        sp = new ScrollPane(table, skin, "default");
        sp.setHeight(200);

        defaults().pad(0);

        // The scroll pane cell expands and fills across both columns, taking the space the other
        // rows leave.
        row().expand().fill().colspan(2).center().align(Align.center);
        add(sp);

        btnScrollDown = new ImgBtn( islandGame, "btnBlank1", "imgBtnPlay", false, Color.WHITE);
        btnScrollDown.setScale(.5f);
        btnScrollDown.image.setOrigin(Align.center);
        // Flips the arrow image vertically and rotates it about its centre; -90 here and 270 on
        // the up button are the same angle, so the two buttons differ only by texture.
        btnScrollDown.image.setScaleY(-1);
        btnScrollDown.image.setRotation(-90);

        btnScrollDown.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent _e, float _x, float _y, int pointer, int button) {

                islandGame.playMenuClick();
                scrollDown = true;
                // ClickListener's touchDown returns true when it accepts the press, and scene2d
                // only sends touchUp to a listener that returned true. The touchUp below depends
                // on this to clear the flag; without it scrolling would never stop.
                return super.touchDown(_e, _x, _y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent _e, float _x, float _y, int pointer, int button) {

                // Clearing the flag on release stops the repeated flings in draw.
                scrollDown = false;
                super.touchUp(_e, _x, _y, pointer, button);
            }

            // Empty because the sound and scrolling already happen in touchDown and touchUp, so a
            // finished click adds nothing.
            @Override
            public void clicked(InputEvent _e, float _x, float _y) {

            }
        });

        btnScrollUp = new ImgBtn( islandGame, "btnBlank1", "imgBtnPlayReverse", false, Color.WHITE);
        btnScrollUp.setScale(.5f);
        btnScrollUp.image.setOrigin(Align.center);
        btnScrollUp.image.setScaleY(-1);
        btnScrollUp.image.setRotation(270);

        btnScrollUp.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent _e, float _x, float _y, int pointer, int button) {

                islandGame.playMenuClick();
                scrollUp = true;
                return super.touchDown(_e, _x, _y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent _e, float _x, float _y, int pointer, int button) {

                scrollUp = false;
                super.touchUp(_e, _x, _y, pointer, button);
            }

            @Override
            public void clicked(InputEvent _e, float _x, float _y) {

            }
        });

        if (withAchievements) {

            // With achievements, the separator spans both columns and the achievements button
            // takes the row below. The other branch adds the separator without colspan, followed
            // by an empty row.
            row().colspan(2).align(Align.bottom).center().height(15);
            add(new Label("---------------------------------------------------------------------------", islandGame.uiSkin, "default")).align(Align.center);

            row();
            add(btnLocalAchievements).size(100f).align(Align.left);
        } else {

            row().align(Align.bottom).center().height(15);
            add(new Label("---------------------------------------------------------------------------", islandGame.uiSkin, "default")).align(Align.center);

            row();
        }

        // create titlebar text button
        titlebarLabel = new TextButton(islandGame.languageStrings.get("statistics"), islandGame.uiSkin, "default");
        // Touch is disabled so the title only displays and catches no input.
        titlebarLabel.setTouchable(Touchable.disabled);
        titlebarLabel.setHeight(90);
        titlebarLabel.setPosition(30, getHeight() - 60);
        addActor(titlebarLabel);
        titlebarLabel.toFront();

        // add scroll down button to dialog
        btnScrollDown.setPosition(getWidth() - 50, 40);
        addActor(btnScrollDown);

        // add scroll up button to dialog
        btnScrollUp.setPosition(btnScrollDown.getX(), btnScrollDown.getY() + btnScrollDown.getHeight() * 0.5f);
        addActor(btnScrollUp);

        // Top-right corner, at (650, 450) with the fixed size.
        btnClose.setPosition(getWidth() - 50, getHeight() - 50);
        btnClose.setTouchable(Touchable.enabled);
        addActor(btnClose);

        btnClose.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent _e, float _x, float _y) {

                islandGame.playMenuClick();
                // This calls the overridden remove below, so closing also clears isShowing and
                // repopulates the snappable actors.
                remove();
            }
        });
    }

    /**
     * Builds a plain window with no statistics table, no buttons and no game reference.
     */
    public StatisticsDialog(String title, Skin skin) {
        super(title, skin);
    }

    public StatisticsDialog(String title, Window.WindowStyle style) {
        super(title, style);
    }

    @Override
    public void act(float _delta) {

        // Grows every frame whether or not a button is held, so the first fling after a press can
        // fire at once.
        scrollElapse += _delta;

        super.act(_delta);
    }

    @Override
    public void draw (Batch _b, float _parentAlpha) {
        // keep flinging the scroll pane while a scroll button is held

        if(scrollUp && scrollElapse >= .1f){
            sp.fling(1, 0, 500);
            scrollElapse = 0;
        }

        // If both flags are set, the up branch has already reset scrollElapse to 0, so only the up
        // fling fires that frame.
        if(scrollDown && scrollElapse >= .1f){
            sp.fling(1, 0, -500);
            scrollElapse = 0;
        }

        super.draw(_b, _parentAlpha);
    }

    @Override
    public boolean remove() {

        // Cleared on every removal path, not only when the close button is used.
        isShowing = false;

        // repopulate snappable actors array
        if(islandGame != null) islandGame.repopulateSnappableActors();

        return super.remove();
    }
}
