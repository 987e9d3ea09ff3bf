/*
 * Draws a leaderboard rank badge that shows the zero-based rank r as r + 1 over a background
 * image. Ranks 0 to 2 use a tinted trophy image and all others a plain image. The label and image
 * are not stage actors, so act() places them over this actor every frame and draw() draws them
 * directly.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class RankIcon extends Actor {

    private IslandGame islandGame;

    private Label lblRank;

    private int rank;

    private Image bgImg;

    public RankIcon(IslandGame game, int r) {
        rank = r;

        islandGame = game;

        lblRank = new Label(r + 1 + "", islandGame.uiSkin, "default");

        // Negative ranks also take this branch but get no tint.
        if (rank <= 2) {
            bgImg = new Image(islandGame.assetManager.get("data/common/rankIconTrophy.png", Texture.class));

            if (rank == 0) {
                bgImg.setColor(Color.YELLOW);
            } else if (rank == 1) {
                bgImg.setColor(Color.LIGHT_GRAY);
            } else if (rank == 2) {
                bgImg.setColor(new Color(177f/255f, 86f/255f, 15f/255f, 1.0f));
            }
        } else {
            bgImg = new Image(islandGame.assetManager.get("data/common/rankIconCoco.png", Texture.class));
        }

        // The actor's size follows the background image, so act() can centre the label over it.
        this.setSize(bgImg.getWidth(), bgImg.getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        bgImg.setPosition(this.getX(), this.getY());

        // The label is centred on the badge; on the trophy it sits 5 pixels higher.
        if (rank <= 2) {
            lblRank.setPosition(this.getX() + (this.getWidth() / 2) - lblRank.getWidth() / 2.0f, this.getY() + (this.getHeight() / 2) - lblRank.getHeight() / 2 + 5);
        } else {
            lblRank.setPosition(this.getX() + (this.getWidth() / 2) - lblRank.getWidth() / 2.0f, this.getY() + (this.getHeight() / 2) - lblRank.getHeight() / 2);
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        bgImg.draw(batch, parentAlpha);
        lblRank.draw(batch, parentAlpha);
    }


}
