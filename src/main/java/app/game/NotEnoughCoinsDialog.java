/*
 * A non-modal dialog showing a coin icon beside the localized not-enough-coins text. Its size is
 * computed from those two actors after pack(). The cancel button refreshes the screen's progress
 * bar and removes the dialog. remove() clears isOpen and calls enableHardMode for every removal
 * path.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import render.tiled.ClickListener;

public class NotEnoughCoinsDialog extends Dialog {

    public IconButton cancelButton;
    public boolean isOpen;
    Image coinIcon;


    private LevelScreen game;

    private CheckBox dontShowCheckbox;

    public NotEnoughCoinsDialog(LevelScreen game, String title, Skin skin2, String windowStyleName) {
        super(title, skin2, windowStyleName);
        setModal(false);
        this.game = game;

        cancelButton = new IconButton(game, "btnBlank1", "imgBtnCancel", false, Color.e);
        cancelButton.setScale(0.4f);

        coinIcon = new Image(game.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
        dontShowCheckbox = new CheckBox(game.gestureHandler.getString("dontShowAgain"), skin2, "small");

        Label notEnoughLabel = new Label(game.gestureHandler.getString("notEnoughCoins"), skin2, "default");
        row();
        add(coinIcon).o().w(20.0F);
        add(notEnoughLabel).expand();

        pack();
        // Overrides the packed size: icon width plus label width plus 120. A 64-wide icon and a
        // 200-wide label give 384. The height is the icon height plus 100.
        setWidth(coinIcon.getWidth() + 120f + notEnoughLabel.getWidth());
        setHeight(coinIcon.getHeight() + 100f);
        // Placed after the size is final, because it is measured from the right edge.
        cancelButton.setPosition(getWidth() - cancelButton.getWidth() / 2 - 15, 0);
        cancelButton.setTouchable(Touchable.enabled);
        // Added as a plain child, so table layout leaves its position alone.
        getContentTable().addActor(cancelButton);

        cancelButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                game.updateProgressBar();
                remove();
            }
        });
    }


    /**
     * Any removal clears isOpen and calls enableHardMode.
     */
    @Override
    public boolean remove() {
        isOpen = false;
        game.enableHardMode();
        return super.remove();
    }

}
