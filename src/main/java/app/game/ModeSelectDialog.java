/*
 * A dialog offering two mode buttons, escape and endurance, each with a localized label under it.
 * The buttons are built by the current screen and laid out in a two-row table inside a scroll
 * pane. Its remove override carries the side effects of closing.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class ModeSelectDialog extends Dialog {
  public ScrollPane modeTable;
  public i3.h_2 escapeButton;
  public i3.h_2 enduranceButton;
  /**
   * This class only ever clears the flag.
   */
  public boolean isShowing;
  private Game game;

  public ModeSelectDialog(Game app, String message, Skin skin, String titleStyleName) {
    super(message, skin, titleStyleName);
    g2(false);
    game = app;
    
    
    // Both buttons come from the current screen, so the dialog can only be built while a screen is
    // current.
    escapeButton = game.getCurrentScreen().buildButtonFrame("escape", "backIslandSun", "backBlank_Down");
    enduranceButton = game.getCurrentScreen().buildButtonFrame("endurance", "backIslandNoSun", "backBlank_Down");
    
    
    // Row one holds the buttons and row two the labels in the same column order, so each label
    // sits under its button.
    Table t = new Table();
    t.defaults().s(0);
    t.row();
    t.add(escapeButton).w(40);
    t.add(enduranceButton);
    t.row();
    t.add(new i3.j_2(game.gestureHandler.getString("escapeMode"), app.tileRenderer, "default")).a(1).b().w(40);
    t.add(new i3.j_2(game.gestureHandler.getString("enduranceMode"), app.tileRenderer, "default")).a(1).b();
    modeTable = new ScrollPane(t, app.tileRenderer, "default");
    
    row();
    add(modeTable).D(600);
    d();
  }
  
  

  /**
   * However the dialog closes, isShowing is cleared and hard mode is enabled.
   */
  @Override
  public boolean remove() {
    isShowing = false;
    game.enableHardMode();
    return super.remove();
  }

}
