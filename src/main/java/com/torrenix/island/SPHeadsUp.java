/*
 * Shows a short floating label, either the given text or "+N SP", centred on the given point. It
 * drifts up 20 units while fading out over 1.5 s and then removes itself.
 */
package com.torrenix.island;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class SPHeadsUp extends Label {

    private IslandGame islandGame;
    AlphaAction SPFade;

    public SPHeadsUp(IslandGame islandGame, String text, float x, float y, String skinStyle) {
        super(text, islandGame.uiSkin, skinStyle);
        this.islandGame = islandGame;
        // The label is shifted by half its size so that (x, y) is its centre.
        setPosition(x - getWidth()/2, y - getHeight()/2);
        // The move and the fade are added as separate actions, so they run at the same time. When
        // the fade ends, the label removes itself through the fade's actor.
        SPFade = new AlphaAction() {
            @Override
            public void end() {
                super.end();
                SPFade.getActor().remove();
            }
        };
        SPFade.setAlpha(0f);
        SPFade.setDuration(1.5f);
        SPFade.setInterpolation(Interpolation.sineIn);
        addAction(Actions.moveBy(0, 20, 1.5f, Interpolation.sineOut));
        addAction(SPFade);
    }
    /**
     * This Integer form always plays the sound.
     */
    public SPHeadsUp(IslandGame islandGame, Integer sp, float x, float y, String skinStyle) {
        this(islandGame, sp, x, y, skinStyle, true);
    }
    public SPHeadsUp(IslandGame islandGame, Integer sp, float x, float y, String skinStyle, boolean playSound) {
        super("+" + sp + " SP", islandGame.uiSkin, skinStyle);
        setPosition(x - getWidth()/2, y - getHeight()/2);
        SPFade = new AlphaAction() {
            @Override
            public void end() {
                super.end();
                SPFade.getActor().remove();
            }
        };
        SPFade.setAlpha(0f);
        SPFade.setDuration(1.5f);
        SPFade.setInterpolation(Interpolation.sineIn);
        addAction(Actions.moveBy(0, 20, 1.5f, Interpolation.sineOut));
        addAction(SPFade);
        // The sound only plays when playSound is true.
        if (playSound) {
            islandGame.seagull.play(islandGame.settingsManager.getSfxVolume());
        }
    }

}
