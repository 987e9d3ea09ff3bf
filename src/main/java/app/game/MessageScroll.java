/*
 * Draws a message scroll as a skeleton animation that opens and closes, using its own sprite
 * batch. act advances the animation state and applies it to the skeleton; draw pauses the stage
 * batch, renders the skeleton centred in the actor, then resumes it. startOpening and startClosing
 * switch track 0 only from a matching state and queue the idle loop after it. An event listener
 * clears the moving, opening and closing flags when the animation reports "open" or "closed".
 */
package app.game;

import f2.Sound;
import g3.Actor;
import g3.Touchable;
import k2.Color;
import l2.Batch;
import l2.PolygonSpriteBatch;
import t3.AnimationState;
import t3.AnimationStateData;
import t3.Event;
import t3.Skeleton;
import t3.SkeletonData;
import t3.SkeletonRenderer;
import x2.ShapeRenderer;
import z2.Rectangle;

public class MessageScroll extends Actor
{
	private int messageType;
	private Skeleton skeleton;
	private float stateTime = 0;

	private Game game;
	public AnimationState animState;

	public AnimationState.AnimationStateAdapter listener;

	private float originX;
	private float originY;
	private Sound scrollSound;
	private float baseScale = 1;


	/**
	 * Rectangle at the actor's place and skeleton size; rebuilt only in the constructor and
	 * sizeChanged, so it keeps its old position after moves.
	 */
	private Rectangle bounds;
	float width, height;
	private PolygonSpriteBatch batch;
	private ShapeRenderer shapeRenderer;
	private SkeletonRenderer skeletonRenderer;
	private int initialType;
	private boolean moving = false, closing = false, opening = false, open = false;
	private boolean drawingSuspended = false;
	private boolean fixedPosition = false;
	
	public void resetPosition()
	{
		setPosition(originX, originY);
	}

	public Rectangle getBounds() {
		return bounds; 
	}	
	
	public MessageScroll(Game game, SkeletonRenderer skeletonRenderer, PolygonSpriteBatch batch, ShapeRenderer shapeRenderer, float x, float y, int messageType) 
	{
		super();
		this.game = game;
		this.messageType = messageType;
		this.initialType = messageType;
		this.skeletonRenderer = skeletonRenderer;
		this.batch = batch;
		this.shapeRenderer = shapeRenderer;
		
		SkeletonData skeletonData = game.componentRegistry.get("data/bottle/messageScroll.json", SkeletonData.class);
		AnimationStateData stateData = new AnimationStateData(skeletonData);
		skeleton = new Skeleton(skeletonData);

		
		animState = new AnimationState(stateData);
		// A 0.1 s mix each way lets a close started mid-open, or the reverse, blend instead of
		// snapping.
		animState.getData().setMix("unscroll", "scrollup", 0.1f);
		animState.getData().setMix("scrollup", "unscroll", 0.1f);
		// All animations on this state run at double speed.
		animState.setTimeScale(2);
		animState.setAnimation(0, "idleClosed", true);

		  // Types 1 to 3 pick a skin; other values keep the skeleton's default.
		  switch (messageType)
		  {
		   case 1: skeleton.setSkin("en_SOS");break;
		   case 2: skeleton.setSkin("en_Help");break;
		   case 3: skeleton.setSkin("en_RescueMe");break;
		  }
			
		  
		scrollSound = game.componentRegistry.get("data/sound/scroll.ogg", Sound.class);


		width = (skeleton.getData().getWidth());
		height = (skeleton.getData().getHeight());
		this.setPosition(x, y);
		originX = x;
		originY = y;
		bounds = new Rectangle(x, y, width, height);
		setBounds(x, y, width, height);
		setTouchable(Touchable.enabled);
		
		listener = new AnimationState.AnimationStateAdapter()
		{
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) 
			{
				super.event(entry, event);
				// Event names, not animation names, mark the end of a transition; stateTime
				// restarts at 0 on each.
				if (event.getString().equals("open"))
				{
					open = true;
					moving = false;
					closing = false;
					opening = false;
					stateTime = 0;
				}
				else if (event.getString().equals("closed"))
				{
					open = false;
					moving = false;
					closing = false;
					opening = false;
					stateTime = 0;
				}
			}
		};
		
		animState.addListener(listener);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// Ends the stage batch because the skeleton draws with its own batch, then restarts it so
		// later actors still draw into the stage batch.
		if (!drawingSuspended)
		{
			// End stage batch
			batch.end();
			
			// Begin skeletonRenderer batch;
			this.batch.begin();
			
			// Position Skeleton
			skeleton.setPosition(getX() + width/2, getY() + height/2);
			skeleton.getColor().set(getColor());
			skeleton.setColor(Color.e);
			// Draw Skeleton
			skeleton.updateWorldTransform();
			skeletonRenderer.draw(this.batch, skeleton);
			this.batch.end();
			batch.begin();
		}
	}
	
	public void suspendDrawing()
	{
		drawingSuspended = true;
	}
	
	public void startClosing()
	{
		// Allowed while opening or fully open, so a half-open scroll can be rolled back; from a
		// closed state it does nothing.
		if (animState.getCurrent(0).getAnimation().getName().equals("unscroll") || animState.getCurrent(0).getAnimation().getName().equals("idleOpen"))
		{
			scrollSound.play(game.settings.getSoundVolume());
			moving = true;
			closing = true;
			opening = false;
			animState.setAnimation(0, "scrollup", false);
			animState.addAnimation(0, "idleClosed", true, 0);
		}
	}
	
	public void resumeDrawing()
	{
		drawingSuspended = false;
	}
	
	public void startOpening()
	{
		if (animState.getCurrent(0).getAnimation().getName().equals("scrollup") || animState.getCurrent(0).getAnimation().getName().equals("idleClosed"))
		{
			scrollSound.play(game.settings.getSoundVolume());
			moving = true;
			closing = false;
			opening = true;
			animState.setAnimation(0, "unscroll", false);
			animState.addAnimation(0, "idleOpen", true, 0);
		}
	}
	
	public boolean isOpen()
	{
		// True only in the open idle loop, so it stays false during the unscroll even after the
		// "open" event has fired.
		if (animState.getCurrent(0).getAnimation().getName().equals("idleOpen"))
		{
			return true;
		}
		return false;
	}
	
	public void setFixedPosition(boolean fixedPosition)
	{
		this.fixedPosition = fixedPosition;
	}
	
	
	@Override
	protected void sizeChanged() 
	{
		super.sizeChanged();
				
		// Forces the size back to the skeleton's data size, so a different setSize is undone.
		setBounds(getX(), getY(), width , height);
		
		bounds = new Rectangle(getX(), getY(), width, height);
	}	
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		animState.update(delta);
		animState.apply(skeleton);
	}
	
}
