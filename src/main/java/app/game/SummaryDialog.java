/*
 * Slide-in summary popup: an untouchable, non-movable dialog with a death icon, a message and a
 * tinted action icon above a wrapped title. The constructor places it just above or below the
 * screen and computes a centred target. showPopup tweens it there over half a second, and the
 * tween's end sets confirmed, which stops later calls from starting it again.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class SummaryDialog extends Dialog {

    private LevelScreen game;
    Image deathIcon;
    Image actionIcon;
    float originX, originY;
    private String title;
    public boolean fromTop;
    public boolean dismissible;
    public boolean confirmed = false;
    Label titleLabel;
    Label messageLabel;
    public float posX;
    public float posY;
    /**
     * Tween toward (posX, posY); its end marks the popup as confirmed.
     */
    private MoveToAction onConfirm;
    private MoveToAction onCancel;
    
    public SummaryDialog(LevelScreen game, String actionType, String message, String title, Color color, boolean fromTop, boolean dismissible) {
        super("", game.tileRenderer, "default");
        originX = .5f;
        originY = .5f;
        this.game = game;
        this.fromTop = fromTop;
        this.dismissible = dismissible;
        this.title = title;
        this.setTouchable(Touchable.disabled);
        deathIcon = new Image(game.componentRegistry.<TextureAtlas> load("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnDeath"));
        actionIcon = new Image(game.componentRegistry.<TextureAtlas> load("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion(actionType));
        actionIcon.setColor(color);
        setMovable(false);
        titleLabel = new Label(title, game.tileRenderer, "default");
        messageLabel = new Label(message, game.tileRenderer, "default");
        messageLabel.setAlignment(Align.center);
        titleLabel.setWrap(true);
        // Initial title width; the title cell below spans all three columns so the wrapped title fills the whole row.
        titleLabel.setWidth(deathIcon.getWidth() + messageLabel.getWidth() + actionIcon.getWidth());
        row();
        this.add(deathIcon).expand().padLeft(20);
        this.add(messageLabel).width(200).left();
        this.add(actionIcon).right().padRight(20);
        
        this.row().pad(3).fill();
        this.add(titleLabel).colspan(3).padTop(20);
        this.pack();
        // Centred on x = 570 and y = 360: a 400 by 200 dialog gets posX 370 and posY 260, and it
        // starts at y = 720 when fromTop or at y = -200 otherwise.
        posX = 570f - this.getWidth() / 2f;
        if (fromTop) {
            this.setPosition(posX, 720f);
        } else {
            this.setPosition(posX, -this.getHeight());
        }
        posY = 360f - this.getHeight() / 2f;
        onConfirm = new MoveToAction() {
            @Override
            public void end() {
                super.end();
                confirmed = true;
            }
        };
        onCancel = new MoveToAction() {
            @Override
            public void end() {
                super.end();
                confirmed = false;
            }
        };
    }
    
    @Override
    public void setX(float x) {
        super.setX(x);
        posX = x;
    }
    
    @Override
    public void setY(float y) {
        // Stores y as the vertical target without calling super, so the dialog is not moved by
        // this call.
        posY = y;
    }
    
    public void showPopup() {
        // originX, 0.5, serves as the duration in seconds; reset() lets the same action instance
        // be added again while confirmed is false, and resetTimer is called each time the tween
        // starts.
        onConfirm.setPosition(posX, posY);
        onConfirm.setDuration(originX);
        if (!confirmed) {
            onConfirm.reset();
            addAction(onConfirm);
            game.resetTimer();
        }
    }

}
