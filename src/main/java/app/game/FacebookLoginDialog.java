/*
 * Builds a dialog asking the player to sign in with Facebook. Two text labels and a Facebook
 * button are stacked in rows, and a cancel button sits on a separate table. Clicking cancel calls
 * game.updateProgressBar and then m0, whose override clears isShowing and calls
 * game.enableHardMode before the superclass runs. isShowing is public, and this class only ever
 * sets it to false.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import render.tiled.ClickListener;

public class FacebookLoginDialog extends Dialog
{
    private Game game;
    public Button facebookButton;
    public IconButton cancelButton;
    
    public boolean isShowing;
    
    public FacebookLoginDialog(final Game game, String title, Skin skin, String string)
    {
        super(title, skin, string);
        
        g2(false);
        this.game = game;
        
        // No listener is attached to facebookButton in this class.
        facebookButton = new Button(skin, "btnFacebookLogin");
        
        cancelButton = new IconButton(game, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        cancelButton.F0(0.4f);
        
        X1().d(3).b().a(1);
        // Label text is looked up by key through game.strings.f.
        z1(new Label(game.strings.f("promptBetterWithFB"), skin, "default"));
        
        X1().d(3).b().a(1);
        z1(new Label(game.strings.f("txtWeOnlyShareIfTold"), skin, "small"));
        
        X1().d(3).b().a(1).x(25);
        z1(facebookButton);;
        
        d();
        
        // The x placement reads the dialog's T() after d() has run, leaving 15 plus half the
        // cancel button's T() from it; y is 0.
        cancelButton.C0(T() - cancelButton.T() / 2 - 15, 0);
        
        cancelButton.L0(Touchable.enabled);
        
        // cancelButton is added to the table returned by c2() rather than as a z1 row.
        Table tbl = c2();
        tbl.W0(cancelButton);
        
        cancelButton.q(new ClickListener()
        {
            @Override
            public void l(InputEvent event, float x, float y)
            {
                // The cancel click runs updateProgressBar before m0, and m0 below also clears
                // isShowing and calls enableHardMode.
                game.updateProgressBar();
                FacebookLoginDialog.this.m0();
            }
        });
    }
    /**
     * Every call, from the cancel button or elsewhere, clears isShowing and calls
     * game.enableHardMode before the superclass runs.
     */
    @Override
    public boolean m0()
    {
        isShowing = false;
        game.enableHardMode();
        return super.m0();
    }
}
