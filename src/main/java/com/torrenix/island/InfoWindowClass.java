/*
 * Shows a single wrapped, centred message that slides between an off-window start position and a
 * centred target, using two reusable MoveToAction instances. The constructor packs the window,
 * computes the target (windowX, windowY) from its size, and parks it above or below depending on
 * windowInFromTop. windowIn changes only when an action finishes. SlideIn and SlideOut check it so
 * repeated calls do not stack moves, while ForceSlideOut skips that check.
 */
package com.torrenix.island;

import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

public class InfoWindowClass extends Window {

    private IslandGame islandGame;

    private MoveToAction windowSlideIn, windowSlideOut;
    public boolean windowIn = false;
    public boolean windowInFromTop = false;
    public boolean windowOutToTop = false;
    private String strInfo = "";
    public float windowX, windowY;
    float slideInDuration = 0.5f;
    float slideOutDuration = 0.5f;

    Label lblText;

    public InfoWindowClass(IslandGame islandGame, String title, Skin skin, String windowStyleName, final String strInfo, boolean windowInFromTop, boolean windowOutToTop) {
        super(title, skin, windowStyleName);

        setMovable(false);

        this.islandGame = islandGame;
        this.windowInFromTop = windowInFromTop;
        this.windowOutToTop = windowOutToTop;

        this.strInfo = strInfo;

        // Lets the window rest at its off-window start positions without being pulled back inside
        // the stage.
        setKeepWithinStage(false);
        lblText = new Label(strInfo, skin, "default");
        lblText.setWrap(true);
        lblText.setAlignment(Align.center, Align.center);

        defaults().pad(2);
        row().fill().expandX();
        add(lblText).padBottom(30);
        pack();

        // A packed width of 400 gives windowX = 570 - 200 = 370. Likewise, a height of 200 gives
        // windowY = 360 - 100 = 260.
        windowX = 570f - this.getWidth()/2;
        if (windowInFromTop) {
            this.setPosition(windowX, 720f);
        }
        else {
            this.setPosition(windowX, -this.getHeight());
        }

        windowY = 360f - this.getHeight()/2;

        // end runs only when the move completes, so a slide-in cleared part way leaves windowIn
        // unchanged.
        windowSlideIn = new MoveToAction() {
            @Override
            public void end() {
                super.end();
                windowIn = true;
            }
        };

        windowSlideOut = new MoveToAction() {
            @Override
            public void end() {
                super.end();
                windowIn = false;
            }
        };
    }

    // Force the window to slide out, cancelling any running action.
    public void ForceSlideOut() {
        // Dropping any running slide first means its end callback never fires, so windowIn
        // reflects only the slide-out added here.
        this.clearActions();

        // Each action object is reused, so it must be reset before being added again.
        windowSlideOut.reset();
        windowSlideOut.setDuration(slideOutDuration);
        if (windowOutToTop) {
            windowSlideOut.setPosition(windowX, 720f);
        }
        else {
            windowSlideOut.setPosition(windowX, -this.getHeight());
        }
        this.addAction(windowSlideOut);

        islandGame.playMenuSlideOut();
    }

    public void SlideIn() {
        // The target and duration are refreshed on every call, but the action is added only when
        // the window is not already in.
        this.windowSlideIn.setPosition(windowX, windowY);
        windowSlideIn.setDuration(slideInDuration);
        if (!windowIn && !this.getActions().contains(windowSlideIn, true)) {
            windowSlideIn.reset();
            this.addAction(windowSlideIn);
            islandGame.playMenuSlideIn();
        }
    }

    public void SlideOut() {
        if (windowIn) {
            windowSlideOut.reset();
            windowSlideOut.setDuration(slideOutDuration);
            if (windowOutToTop) {
                windowSlideOut.setPosition(windowX, 720f);
            }
            else {
                windowSlideOut.setPosition(windowX, -this.getHeight());
            }
            this.addAction(windowSlideOut);
            islandGame.playMenuSlideOut();
        }
    }

    /**
     * Recentres the target using the window's current size. The window is not repacked here, so
     * the values follow the existing width and height.
     */
    public void setText(String strMessage) {
        lblText.setText(strMessage);

        windowX = 570f - this.getWidth()/2;
        windowY = 360f - this.getHeight()/2;
    }

    public void setWindowFromBottom() {
        this.setPosition(windowX, -this.getHeight());
        windowInFromTop = false;
    }

    public void setWindowFromTop() {
        this.setPosition(windowX, 720f);
        windowInFromTop = true;

        windowSlideIn.reset();
    }

    @Override
    public void setX(float windowX) {
        // Keeps windowX in step with direct setX calls, so later slides aim at the new x.
        super.setX(windowX);
        this.windowX = windowX;
    }

    @Override
    public void setY(float windowY) {
        super.setY(windowY);
        this.windowY = windowY;
    }


    /**
     * Builds only the base window. islandGame, lblText and the slide actions stay null, so the
     * slide and text methods need the full constructor.
     */
    public InfoWindowClass(String title, Skin skin) {
        super(title, skin);
    }

    public InfoWindowClass(String title, WindowStyle style) {
        super(title, style);
    }
}
