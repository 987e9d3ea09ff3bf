/*
 * Shows a fixed window with a title, a dashed separator and a 600-wide scrolling row of hut
 * buttons supplied by the caller. The close button sits in the title table. The two scroll arrows
 * and two invisible snappable actors are not children of the window but siblings placed in its
 * parent. setParent adds them and positionChanged lines the arrows up against the window's edges.
 * remove and a null parent take them out again, and remove also clears isShowing and calls the
 * islandGame hooks.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class HutSelectDialog extends Window {
    public ImgBtn btnClose;
    public ImgBtn btnScrollLeft;
    public ImgBtn btnScrollRight;
    public Actor invisibleSnappableActor = new Actor();
    public Actor invisibleSnappableActor2 = new Actor();
    public boolean isShowing; // Whether or not this dialog is showing.

    /**
     * The initializer is replaced by the constructor's array, so the table holds the caller's own
     * buttons.
     */
    public Array<ImageButton> hutButtons = new Array<ImageButton>();
    private IslandGame islandGame;
    private ScrollPane scrollpaneHuts;

    public HutSelectDialog(IslandGame islandGame, Array<ImageButton> hutButtons) {
        super("", islandGame.uiSkin, "default");

        setMovable(false); // Make this so we can remove the drag bar.
        this.islandGame = islandGame;

        this.hutButtons = hutButtons;

        btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(.4f);

        Table hutsTable = new Table();
        hutsTable.defaults().pad(0f);
        hutsTable.row();
        // All buttons go into a single row, which makes the content scroll sideways inside the
        // 600-wide pane.
        for (int i = 0; i < hutButtons.size; i++) {
            hutsTable.add(hutButtons.get(i));
        }

        scrollpaneHuts = new ScrollPane(hutsTable, islandGame.uiSkin, "default");

        defaults().pad(0f); // Reset the defaults to the menu.
        Label lblTitle = new Label(islandGame.languageStrings.get("selectAHut"), islandGame.uiSkin, "default");

        row().expandX();
        add(lblTitle).align(Align.center).center();

        Label lblDashed = new Label("----------------", islandGame.uiSkin, "default");

        row().expandX();
        add(lblDashed).align(Align.center).center();

        row();
        add(scrollpaneHuts).width(600f);

        pack();

        btnScrollLeft = new ImgBtn(islandGame, "btnBlank1", "imgBtnPlayReverse", false, Color.WHITE);
        btnScrollLeft.setScale(.5f);

        btnScrollLeft.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                // A one-second fling with x velocity 550. ScrollPane subtracts the velocity from
                // its scroll amount, so a positive value moves toward the first huts, and the
                // right button's -550 moves the other way.
                scrollpaneHuts.fling(1, 550, 0);

            }
        });

        btnScrollRight = new ImgBtn(islandGame, "btnBlank1", "imgBtnPlay", false, Color.WHITE);
        btnScrollRight.setScale(.5f);

        btnScrollRight.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();

                scrollpaneHuts.fling(1, -550, 0);

            }
        });


        btnClose.setPosition(getWidth() / 2 - (btnClose.getWidth() / 2f) + 15, 0);
        btnClose.setTouchable(Touchable.enabled);
        getTitleTable().addActor(btnClose);

        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();
                remove();
            }
        });
    }

    @Override
    public void positionChanged() {
        super.positionChanged();

        // With the .5 scale, width/2*.5 is half the drawn width. A window at x 100 with an 80-wide
        // button puts the button at 80, so its 40-wide image is centered on the left edge. The
        // right arrow starts at the right edge, and both are centered vertically.
        btnScrollLeft.setPosition(getX() - (btnScrollLeft.getWidth() / 2 * .5f), getY() + getHeight() / 2f - (btnScrollLeft.getHeight() / 2 * .5f));
        btnScrollRight.setPosition(getX() + getWidth(), getY() + getHeight() / 2f - (btnScrollRight.getHeight() / 2 * .5f));
    }

    @Override
    public boolean remove() {
        // The arrows and invisible actors live in the parent, not the window, so they must be
        // removed here explicitly. This happens before repopulateSnappableActors runs.
        isShowing = false;

        btnScrollLeft.remove();
        btnScrollRight.remove();

        invisibleSnappableActor.remove();
        invisibleSnappableActor2.remove();

        islandGame.repopulateSnappableActors();
        islandGame.unpauseScreen();
        return super.remove();
    }

    /**
     * Group calls this when the window is added to it or removed from it.
     */
    @Override
    public void setParent(Group parent) {
        super.setParent(parent);

        if (parent != null) {
            // The scroll buttons and snappable actors live beside the dialog in its parent.
            parent.addActor(btnScrollLeft);
            parent.addActor(btnScrollRight);

            // Fixed coordinates in the parent that don't follow the window's position.
            invisibleSnappableActor.setPosition(411f, 342f);
            invisibleSnappableActor2.setPosition(693f, 342f);

            parent.addActor(invisibleSnappableActor);
            parent.addActor(invisibleSnappableActor2);

            // Called here so the arrows line up even when the window was positioned before it had
            // a parent.
            positionChanged();
        }
        else {
            // Covers removal through the parent's removeActor, which calls setParent(null) without
            // calling remove(), so the siblings still leave with the window.
            btnScrollLeft.remove();
            btnScrollRight.remove();
            invisibleSnappableActor.remove();
            invisibleSnappableActor2.remove();
        }
    }

    @Override
    public void setStage(Stage stage) {
        super.setStage(stage);
    }

    public HutSelectDialog(String title, Skin skin) {
        super(title, skin);
    }

    public HutSelectDialog(String title, Window.WindowStyle style) {
        super(title, style);
    }
}
