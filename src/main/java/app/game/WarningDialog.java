/*
 * Builds a dialog with a warning image, a title from gestureHandler.f("sharkWarning") and a cancel
 * button. Clicking the button calls m0(), which clears pendingClose and calls game.resumeGame()
 * and game.restoreInput() before returning the base class's m0() result.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import render.tiled.ClickListener;

public class WarningDialog extends i3.e0_2 {

    private Game game;

    Image warningImage;

    public ImageButton cancelButton;

    public boolean pendingClose;

    public WarningDialog(Game game, Skin skin, String windowStyleName) {
        super("", skin, windowStyleName);

        this.game = game;
        g2(false);
        cancelButton = new ImageButton(game, "btnBlank1", "imgBtnCancel", false, Color.e);
        cancelButton.F0(0.40f);

        warningImage = new Image(game.componentRegistry.D("data/wood/sharkWarning.png", Texture.class));

        Label title = new Label(game.gestureHandler.f("sharkWarning"), skin, "default");

        X1();
        z1(warningImage).o().w(20f);
        z1(title).b();
        d();

        // Both values add fixed amounts, 120 and 100, to measurements of warningImage and the
        // title.
        N0(warningImage.T() + 120 + title.T());
        x0(warningImage.H() + 100);

        cancelButton.C0(T() - cancelButton.T() / 2 - 15, 0);
        cancelButton.L0(Touchable.enabled);
        c2().W0(cancelButton);
        cancelButton.q(new ClickListener() {
            @Override
            public void l(InputEvent event, float x, float y) {
                // WarningDialog.this is needed because a bare this here would be the
                // ClickListener.
                WarningDialog.this.m0();
            }
        });
    }

    @Override
    public boolean m0() {
        // pendingClose is only cleared here. Any call to m0(), from the button or elsewhere,
        // resumes the game and restores input before the base step runs.
        pendingClose = false;
        game.resumeGame();
        game.restoreInput();
        return super.m0();
    }
}
