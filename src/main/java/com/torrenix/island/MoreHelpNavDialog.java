/*
 * Builds a fixed-position help window with a wrapped, centred message above previous and next
 * buttons, and a close button placed in the title bar. addLeft and addRight hide either navigation
 * button, and setHelpMessage swaps the text and repacks. remove clears isShowing and calls
 * repopulateSnappableActors on the game before detaching the window.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

public class MoreHelpNavDialog extends Window {

    // region Fields

    private IslandGame islandGame;

    public boolean isShowing;

    public ImgBtn btnClose;
    public ImgBtn btnPrev;
    public ImgBtn btnNext;
    private Label lblHelpMessage;

    // endregion

    // region Constructor

    public MoreHelpNavDialog (IslandGame game, String helpMesssage,
                              boolean addLeft, boolean addRight) {
        super("", game.uiSkin, "default");
        islandGame = game;
        setMovable(false);

        // region Title Buttons

        // close btn
        btnClose = new ImgBtn(islandGame, "btnBlank1",
                "imgBtnCancel",
                false, Color.WHITE);
        btnClose.setScale(0.4f);

        btnPrev = new ImgBtn(islandGame, "btnBlank1",
                "imgBtnPlayReverse",
                false, Color.WHITE);
        btnPrev.setScale(0.5f);
        // Resizing to the scaled size makes the table cell match what is drawn: a 200-wide button
        // at 0.5 gets a 100-wide cell.
        btnPrev.setSize(btnPrev.getWidth() * btnPrev.getScaleX(),
                btnPrev.getHeight() * btnPrev.getScaleY());

        // next btn
        btnNext = new ImgBtn(islandGame, "btnBlank1",
                "imgBtnPlay",
                false, Color.WHITE);
        btnNext.setScale(0.5f);
        btnNext.setSize(btnNext.getWidth() * btnNext.getScaleX(),
                btnNext.getHeight() * btnNext.getScaleY());

        // endregion

        lblHelpMessage = new Label(helpMesssage, islandGame.uiSkin, "default");
        lblHelpMessage.setWrap(true);
        lblHelpMessage.setAlignment(Align.center, Align.center );

        // The message row spans both button columns, so previous and next sit side by side beneath
        // it.
        this.row().colspan(2).fill().expandX().padBottom(25f);
        this.add(lblHelpMessage);
        this.row().fill().expandX().padBottom(0f);
        this.add(btnPrev);
        this.add(btnNext);

        // hide navigation buttons that are not wanted
        if(!addLeft)
            btnPrev.setVisible(false);
        // An invisible button keeps its table cell, so the remaining button stays on its own side.
        if(!addRight)
            btnNext.setVisible(false);

        // Packed before the close button is placed, because its x comes from the final width.
        this.pack();

        // Adding ImgBtns to the Window's title
        btnClose.setPosition(getWidth() / 2 - btnClose.getWidth() / 2
                + btnClose.getWidth() / 2 + 15, 0);
        // The x above reduces to half the window width plus 15, for example 315 for a 600-wide
        // window, placing the button just right of centre in the title table.
        btnClose.setTouchable(Touchable.enabled);
        this.getTitleTable().addActor(btnClose);
        this.setMovable(false);
    }

    // endregion

    // region Remove

    @Override
    public boolean remove () {
        // isShowing is cleared and repopulateSnappableActors is called while the window is still
        // attached; super.remove then detaches it.
        isShowing = false;
        islandGame.repopulateSnappableActors();
        return super.remove();
    }

    // endregion

    public void setHelpMessage(String message) {
        this.lblHelpMessage.setText(message);
        // Repacks so the window resizes to fit the new text.
        this.pack();
    }

    public void setVisibleBtnNext(boolean visible) {
        btnNext.setVisible(visible);
    }

    public void setVisibleBtnPrev(boolean visible) {
        btnPrev.setVisible(visible);
    }
}
