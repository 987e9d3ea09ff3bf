/*
 * A non-touchable actor that shows a thought bubble. Three bubble images step diagonally up from
 * its position toward the side it faces, and a named atlas button sits centred on the last one.
 * The K0 override calls layoutBubbles, which grows the images in staggered order, holds the button
 * for one second and then runs appearAction. appearAction shrinks everything in reverse, and
 * removeAction removes the actor at the end. The images are not children, so act forwards time to
 * them and draw places them every frame relative to the actor.
 */
package app.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ThoughtBubbleButton extends Actor {
  private Game game;
  private Image bubbleOne;
  private Image bubbleTwo;
  private Image bubbleThree;
  private Image button;
  private Runnable removeAction;
  /**
   * 1 when facing right and -1 otherwise; it multiplies the sideways offsets of 20 and 60 in draw.
   */
  private float direction = 1;
  /**
   * Started at the end of the button's sequence in layoutBubbles.
   */
  private Runnable appearAction;
    
  public ThoughtBubbleButton(Game parent, float x, float y, String buttonName, boolean facingRight) {
    super();
    this.game = parent;
    if (!facingRight) {
      direction = -1;
    }
    bubbleOne = new Image(parent.componentRegistry.get("data/common/thoughtBubble.png", Texture.class));
    bubbleTwo = new Image(parent.componentRegistry.get("data/common/thoughtBubble.png", Texture.class));
    bubbleThree = new Image(parent.componentRegistry.get("data/common/thoughtBubble.png", Texture.class));
    button = new Image(parent.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).k(buttonName));
    bubbleOne.A0(1);
    bubbleOne.F0(0f);
    bubbleTwo.A0(1);
    bubbleTwo.F0(0f);
    bubbleThree.A0(1);
    bubbleThree.F0(0f);
    
    button.A0(1);
    button.F0(0f);
    setPosition(x, y);
    // Touch is disabled, so the bubble never catches input meant for what lies under it.
    setTouchable(Touchable.disabled);
  
    // shrinks the button and the bubbles away, then removes this actor
    appearAction = new Runnable() {
        @Override
        public void run() {
            // The button and third bubble start at once, the second bubble after 0.1 s and the
            // first after 0.15 s, so removal comes 0.25 s after this runs.
            button.addAction(
                Actions.I(0, 0, 0.1f, Interpolation.a)
            );
            bubbleThree.addAction(
                Actions.I(0, 0, 0.1f, Interpolation.a)
            );
            bubbleTwo.addAction(
                Actions.sequence(
                    Actions.delay(0.1f),
                    Actions.I(0, 0, 0.1f, Interpolation.a)
                )
            );
            bubbleOne.addAction(
                Actions.sequence(
                    Actions.delay(0.15f),
                    Actions.I(0, 0, 0.1f, Interpolation.a),
                    Actions.run(removeAction)
                )
            );
        }
    };
  
    // Assigned after appearAction, but that runnable reads this field only when it runs, and by
    // then the field is set.
    removeAction = new Runnable() {
        @Override
        public void run() {
            remove();
        }
    };
  }
  
  @Override
  public void draw(Batch batch, float parentAlpha) {
    // The first bubble is centred on the actor, the second sits 20 units sideways and 20 up, and
    // the third sits 60 sideways and 50 up; for example, facing left, the third is centred at x -
    // 60, y + 50.
    bubbleOne.setPosition(getX() - bubbleOne.a1()/2, getY() - bubbleOne.Z0()/2);
    bubbleTwo.setPosition(getX() - bubbleTwo.a1()/2 + direction * 20, getY() - bubbleTwo.Z0()/2 + 20);
    bubbleThree.setPosition(getX() - bubbleThree.a1()/2 + direction * 60, getY() - bubbleThree.Z0()/2 + 50);
    button.setPosition(bubbleThree.getX() + bubbleThree.a1()/2 - button.a1()/2, bubbleThree.getY() + bubbleThree.Z0()/2 - button.Z0()/2);
    // Drawn from the first bubble to the button, so the button ends up on top.
    bubbleOne.draw(batch, parentAlpha);
    bubbleTwo.draw(batch, parentAlpha);
    bubbleThree.draw(batch, parentAlpha);
    button.draw(batch, parentAlpha);
  }
  
  @Override
  protected void K0(g3.o_2 owner) {
    super.K0(owner);
    layoutBubbles();
  }
  
  /**
   * Each image is reset before the staggered actions are queued, so every call replays the whole
   * appearance from the start.
   */
  public void layoutBubbles() {
    bubbleOne.v();
    bubbleTwo.v();
    bubbleThree.v();
    button.v();
    bubbleOne.F0(0f);
    bubbleTwo.F0(0f);
    bubbleThree.F0(0f);
    button.F0(0f);
    bubbleOne.addAction(
        Actions.I(0.25f, 0.25f, 0.5f, Interpolation.R)
    );
    bubbleTwo.addAction(
        Actions.sequence(
            Actions.delay(0.1f),
            Actions.I(0.5f, 0.5f, 0.5f, Interpolation.R)
        )
    );
    bubbleThree.addAction(
        Actions.sequence(
            Actions.delay(0.2f),
            Actions.I(1, 1, 0.5f, Interpolation.R)
        )
    );
    // The button's sequence runs 0.2 + 0.5 + 1 = 1.7 s before appearAction, so the actor is gone
    // about 1.95 s after layout.
    button.addAction(
        Actions.sequence(
            Actions.delay(0.2f),
            Actions.I(0.5f, 0.5f, 0.5f, Interpolation.R),
            Actions.delay(1),
            Actions.run(appearAction)
        )
    );
  }
  
  @Override
  protected void l0() {
    super.l0();
  }
  
  @Override
  public boolean remove() {
    return super.remove();
  }
  
  @Override
  public void act(float delta) {
    // The images are not children of this actor, so without these calls their actions would never
    // advance.
    super.act(delta);
    bubbleOne.act(delta);
    bubbleTwo.act(delta);
    bubbleThree.act(delta);
    button.act(delta);
  }
}
