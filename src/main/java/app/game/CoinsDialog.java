/*
 * Non-modal popup announcing found coins: a coin icon beside a localized message, sized from those
 * two parts, with a scaled cancel button that removes it. Removal by any path goes through
 * remove(), which clears open and refreshes the energy bar and hard mode on the owning LevelScreen
 * before detaching.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import render.tiled.ClickListener;

public class CoinsDialog extends Dialog {
    private LevelScreen game;
    public IconButton cancelButton;
    Image coinImage;
    public boolean open;
    
    public CoinsDialog(LevelScreen game, Integer amount, Skin skin, String style) {
        super("", skin, style);
        this.game = game;
        setModal(false);
        cancelButton = new IconButton(game, "btnBlank1","imgBtnCancel", false, Color.BLACK);
        cancelButton.setScale(.4f);
        coinImage = new Image(game.componentRegistry.<TextureAtlas> load("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
        Label message = new Label(game.gestureHandler.getFormattedText("foundCoins", amount), skin, "default");
        // The singular text replaces the formatted one when exactly one coin was found.
        if (amount == 1) {
            message.setText(game.gestureHandler.getText("foundACoin"));
        }
        this.row();
        this.add(coinImage).expand().padLeft(20);
        this.add(message).left();
        this.pack();
        // Size is set after pack() from the parts: a 64-wide coin and a 200-wide message give a
        // 384-wide dialog, and the height is the coin height plus 100.
        this.setWidth(coinImage.getWidth()+120+message.getWidth());
        this.setHeight(coinImage.getHeight() + 100);
        // Puts the button 15 in from the right edge, shifted left by half its width, at the bottom
        // of the button table.
        cancelButton.setPosition(this.getWidth() - cancelButton.getWidth() / 2f - 15, 0);
        cancelButton.setTouchable(Touchable.enabled);
        this.getButtonTable().addActor(cancelButton);
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                CoinsDialog.this.remove();
            }
        });
    }
    
    @Override
    public boolean remove() {
        open = false;
        game.updateEnergyBar();
        game.enableHardMode();
        return super.remove();
    }
}
