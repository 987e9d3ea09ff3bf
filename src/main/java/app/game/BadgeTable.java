/*
 * Draws a number as a badge: a TextButton whose up and down states use the same nine-patch, so
 * pressing it shows no change. The button sits inside a Group sized to the button, so parent
 * layouts see the badge's full extent.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class BadgeTable extends Group {

    LevelScreen game;
    TextButton badge;
    
    public BadgeTable(LevelScreen game, String number) {
        this.game = game;
        TextureAtlas buttonAtlas = game.componentRegistry.<TextureAtlas> load("data/ui/9patches.atlas", TextureAtlas.class);
        NinePatch buttonRegion = buttonAtlas.createPatch("badge_aa");
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = game.hudLabelB;
        style.up = new NinePatchDrawable(buttonRegion);
        style.down = new NinePatchDrawable(buttonRegion);
        // String concatenation turns a null number into the text "null" instead of failing.
        addActor(badge = new TextButton(""+number, style));
        this.setWidth(badge.getWidth());
        this.setHeight(badge.getHeight());
    }
}
