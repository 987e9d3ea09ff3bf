/*
 * An actor that draws a crate image hanging from its position and, for kinds 2 and 3 while not
 * opened, a coin or clock icon centred above it. The position it draws from is the actor's own,
 * and each draw call also refreshes the hit rectangle in bounds. markOpened hides the icon, and
 * resetKind switches the kind and clears the opened flag.
 */
package app.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CrateActor extends Actor {
  private Image crateImage;
  /**
   * Refreshed at the end of every draw, so it is the zero rectangle until the first frame; its
   * size always comes from the clock icon's scaled size, even when the coin or no icon is shown.
   */
  Rectangle bounds;
  private Game game;
  private int kind;
  private Image coinIcon;
  private Image clockIcon;
  private boolean opened = false;
   
  public CrateActor(Game parent, float x, float y, int targetKind) {
    super();
    crateImage = new Image(parent.componentRegistry.get("data/dream/crate.png", Texture.class));
    crateImage.A0(1);
    game = parent;
    setPosition(x, y);
    setWidth(crateImage.getWidth());
    setHeight(crateImage.getHeight());
    kind = targetKind;
    
    coinIcon = new Image(parent.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).k("imgBtnCoin"));
    coinIcon.F0(0.5f);
    clockIcon = new Image(parent.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).k("imgBtnClock"));
    clockIcon.F0(0.5f);
    
    bounds = new Rectangle(0,0,0,0);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    super.draw(batch, parentAlpha);
    
    crateImage.setColor(getColor());
    crateImage.E0(N());
    // The crate is centred on the actor's x and its top sits 10 units above y; for example, with a
    // height of 64 and y = 100 it spans 46 to 110.
    crateImage.setPosition(getX() - crateImage.getWidth()/2, getY() - crateImage.getHeight() + 10);
    // kind 0 draws no crate; kind 2 shows the coin icon and kind 3 the clock icon until opened
    if (kind != 0) {
      crateImage.draw(batch, parentAlpha);
    }
    if (kind == 2 && !opened) {
    // The icon is centred using its scaled width; for example, width 64 at scale 0.5 puts its left
    // edge 16 units left of x.
    coinIcon.setPosition(getX() - coinIcon.getWidth()*coinIcon.getScaleX()/2, getY());
      coinIcon.draw(batch, parentAlpha);
    } else if (kind == 3 && !opened) {
    clockIcon.setPosition(getX() - clockIcon.getWidth()*clockIcon.getScaleX()/2, getY());
      clockIcon.draw(batch, parentAlpha);
    }
    
    // This runs for every kind and state, so the rectangle stays in place after opening and for
    // kind 0.
    bounds.set(getX() - clockIcon.getWidth()*clockIcon.getScaleX()/2, getY(), clockIcon.getWidth()*clockIcon.getScaleX(), clockIcon.getHeight()*clockIcon.getScaleY());
  }
  
  public void markOpened() {
      opened = true;
  }
  
  public int getKind() {
      return kind;
  }
  
  public boolean isOpened() {
      return opened;
  }
  
  /**
   * Clearing opened here makes the coin or clock icon visible again for the new kind.
   */
  public void resetKind(int newKind) {
      kind = newKind;
      opened = false;
  }
  
  
  @Override
  public void act(float delta) {
    super.act(delta);
  
  }
}
