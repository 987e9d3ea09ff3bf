/*
 * Draws a scaled log sprite on the stage, swapped for a centred chopped-log sprite once marked
 * chopped and not drawn at all while hidden. A separate bounds rectangle is sized to the scaled
 * log and moved to the actor's position on every act call. Changing the chopped state through
 * setChopped plays a chop sound.
 */
package app.game;

import audio.Sound;
import scene2d.Actor;
import scene2d.Touchable;
import graphics.Texture;
import g2d.Batch;
import g2d.Sprite;
import math.Rectangle;

public class HutSlotButton extends Actor {
   private Game game;
   private Sprite logImage;
   private Sprite choppedImage;
   private Sound chopSound;
   private Rectangle bounds;

   private float startX;
   private float startY;

   private boolean active = false;

   // Log is hidden
   private boolean hidden = false;

   // Log is cut
   private boolean chopped = false;

   public HutSlotButton(Game game, float startX, float startY, float imageScale) {
      this.game = game;
      this.logImage = new Sprite(game.componentRegistry.get("data/fire/kindleLog.png", Texture.class));
      this.choppedImage = new Sprite(game.componentRegistry.get("data/fire/kindleLogChopped.png", Texture.class));
      this.chopSound = game.componentRegistry.get("data/sound/kindle_chop.ogg", Sound.class);

      this.bounds = new Rectangle(startX, startY, logImage.getWidth() * imageScale, logImage.getHeight() * imageScale);
      this.startX = startX;
      this.startY = startY;

      setSize(logImage.getWidth() * imageScale, logImage.getHeight() * imageScale);
      // setPosition must follow this call, because setBounds also moves the actor back to the
      // origin.
      setBounds(0, 0, logImage.getWidth() * imageScale, logImage.getHeight() * imageScale);
      setPosition(startX, startY);

      bounds.setPosition(startX, startY);

      // Sprite sizes start at the texture size, so this scales them, e.g. 64 wide at scale 1.5
      // becomes 96.
      this.logImage.setSize(logImage.getWidth() * imageScale, logImage.getHeight() * imageScale);
      this.choppedImage.setSize(choppedImage.getWidth() * imageScale, choppedImage.getHeight() * imageScale);

      setTouchable(Touchable.enabled);
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      logImage.setPosition(getX(), getY());
      // Centres the chopped sprite over the log: with a log 96 wide and a chopped sprite 80 wide,
      // it sits at x + 48 - 40 = x + 8.
      choppedImage.setPosition(getX() + (logImage.getWidth() / 2) - (choppedImage.getWidth() / 2), getY() + (logImage.getHeight() / 2) - (choppedImage.getHeight() / 2));
      // Taking alpha from the actor colour lets colour actions fade both sprites.
      logImage.setAlpha(getColor().a);
      choppedImage.setAlpha(getColor().a);
      
      if (!hidden) {
         if (!chopped) {
            logImage.draw(batch);
         } else {
            // Show cut log
            choppedImage.draw(batch);
         }   
      }
   }

   public void hide() {
      hidden = true;
   }

   public void show() {
      hidden = false;
   }

   public Rectangle getBounds() {
      return bounds;
   }

   public boolean isHidden() {
      return hidden;
   }

   /**
    * Uses startX as last set by setStartX, and bounds catches up on the next act.
    */
   public void resetPosition() {
      setPosition(startX, startY);
   }

   public void setChopped(boolean chopped) {
      // The sound plays only when the state actually changes, so repeated calls stay quiet.
      if (chopped != this.chopped) {
         chopSound.play(game.settings.getSoundVolume());   
      }
      this.chopped = chopped;
   }

   public void setChoppedSilently(boolean chopped) {
      this.chopped = chopped;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public void setStartX(float startX) {
      this.startX = startX;
   }

   @Override
   public void act(float delta) {
      super.act(delta);
      // Keeps bounds in step with any movement applied by actions in super.act.
      bounds.setPosition(getX(), getY());
   }

}
