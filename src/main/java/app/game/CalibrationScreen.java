/*
 * Lets the player shift the screen's top-left and bottom-right overscan offsets with the D-pad,
 * then leaves the screen. The background stage's keyDown edits the settings directly, clamping
 * each axis to -30..30. It also moves through two phases: adjusting top-left, then bottom-right,
 * then finished. Every render re-reads the settings to refresh the label and draws an arrow at
 * each stage corner, the active one in a different colour. It turns a finished calibration or a
 * Back press into pendingExit, and its last step acts on that request by advancing the turn or
 * opening the pause menu.
 */
package app.game;

import g3.Actor;
import g3.InputEvent;
import g3.Touchable;
import h3.Actions;
import i3.Image;
import i3.Label;
import render.tiled.ClickListener;
import k2.Color;
import k2.Texture;
import k3.ShortArray;
import x2.ShapeRenderer;
import z2.EarClippingTriangulator;
import z2.Polygon;

public class CalibrationScreen extends GameScreen
{

    private Runnable slideOutAction;

    IconButton backButton;
	boolean flagSet = false;
	float timer = 0;
	/**
	 * Exit request: 0 is none, 1 advances the turn and 2 opens the pause menu. Keys, the back
	 * button and the finished calibration set it; the end of render consumes it and sets it back
	 * to 0.
	 */
	private int pendingExit = 0;
	private boolean showingHint = false;
	private boolean exitRequested = false;
	Color lightGray = new Color(0.75f, 0.75f, 0.75f, 1);
	Color darkGray = new Color(0.5f, 0.5f, 0.5f, 1);
	private Image blackout;
    private Polygon topLeftArrow;
    private Polygon bottomRightArrow;
    private Label topLeftLabel;
    private Label arrowLabel;
    private EarClippingTriangulator triangulator;
    private Runnable calibrationDoneAction;

	boolean overlayShown = false;
	boolean firstFrame8 = true;
	boolean buttonsShown = false;
	boolean hintDismissed = false;

	/**
	 * Chooses which exit Back and a finished calibration request, 1 or 2, copied into pendingExit.
	 * Any other value means those paths never request an exit.
	 */
	private int screenMode = 2;

	/**
	 * Phase flags. Top-left starts true, the first Enter swaps to bottom-right and the second
	 * clears both. calibrationFinished only turns true once the label fade ends, so for 0.75 s no
	 * phase is active.
	 */
	private boolean calibratingTopLeft = true;
	private boolean calibratingBottomRight = false;
	private boolean calibrationFinished = false;

	public CalibrationScreen(Game game, int exitMode)
	{
		super();
		// One triangulator is reused for both arrows on every frame.
		triangulator = new EarClippingTriangulator();
		app = game;
		this.screenMode = exitMode;
	}

	@Override
    public void updateGame()
	{
	}

	@Override
	public void onRound()
	{
	    windLayers.clear();
	}
	
	@Override
	public void resize(int width, int height)
	{
		super.resize(width, height);

	}
	
	@Override
	public void create()
	{
		super.create();
		
		blackout = new Image(app.componentRegistry.get("data/common/blackout1x1.png", Texture.class));
		blackout.setTouchable(Touchable.disabled);

        topLeftLabel = new Label("", app.tileRenderer, "default");
        arrowLabel = new Label("", app.tileRenderer, "default");

        // Runs at the end of the arrow label fade; render then turns calibrationFinished into an
        // exit request.
        calibrationDoneAction = new Runnable()
        {
            @Override
            public void run ()
            {
                calibrationFinished = true;
            }
        };

		backgroundStage = new GameInput(app, mainCamera)
		{

			@Override
            public boolean touchUp (int x, int y, int pointer, int button)
			{

				return super.touchUp (x, y, pointer, button);
			}

			@Override
			public boolean keyDown(int keycode)
			{
			    // Back or Escape
			    if (keycode == 4 || keycode == 111)
                {
                    // Back only requests an exit; offsets already changed stay in the settings,
                    // since each arrow key writes them straight away.
                    if (screenMode == 1)
                    {
                        pendingExit = 1;
                    }
                    else if (screenMode == 2)
                    {
                        pendingExit = 2;
                    }
                }
			    // D-pad left
			    else if (keycode == 21)
                {
                    if (calibratingTopLeft)
                    {
                        // Clamps at -30: at x = -30 a press would give -31, which is below the
                        // limit, so x stays -30; at -29 it becomes -30. Each arrow branch below
                        // does the same, with +30 as the upper limit.
                        if (app.settings.getTopLeftOverscan().x - 1 < -30)
                        {
                            app.settings.getTopLeftOverscan().x = -30;
                        }
                        else
                        {
                            app.settings.getTopLeftOverscan().x -=1;
                        }
                    }
                    else if (calibratingBottomRight)
                    {
                        if (app.settings.getBottomRightOverscan().x - 1 < -30)
                        {
                            app.settings.getBottomRightOverscan().x = -30;
                        }
                        else
                        {
                            app.settings.getBottomRightOverscan().x -= 1;
                        }
                    }
                }
                // D-pad right
                else if (keycode == 22)
                {
                    if (calibratingTopLeft)
                    {
                        if (app.settings.getTopLeftOverscan().x + 1 > 30)
                        {
                            app.settings.getTopLeftOverscan().x = 30;
                        }
                        else
                        {
                            app.settings.getTopLeftOverscan().x += 1;
                        }
                    }
                    else if (calibratingBottomRight)
                    {
                        if (app.settings.getBottomRightOverscan().x + 1 > 30)
                        {
                            app.settings.getBottomRightOverscan().x = 30;
                        }
                        else
                        {
                            app.settings.getBottomRightOverscan().x += 1;
                        }
                    }
                }
                // D-pad up
                else if (keycode == 19)
                {
                    if (calibratingTopLeft)
                    {
                        if (app.settings.getTopLeftOverscan().y + 1 > 30)
                        {
                            app.settings.getTopLeftOverscan().y = 30;
                        }
                        else
                        {
                            app.settings.getTopLeftOverscan().y += 1;
                        }
                    }
                    else if (calibratingBottomRight)
                    {
                        if (app.settings.getBottomRightOverscan().y + 1 > 30)
                        {
                            app.settings.getBottomRightOverscan().y = 30;
                        }
                        else
                        {
                            app.settings.getBottomRightOverscan().y += 1;
                        }
                    }
                }
                // D-pad down
                else if (keycode == 20)
                {
                    if (calibratingTopLeft)
                    {
                        if (app.settings.getTopLeftOverscan().y - 1 < -30)
                        {
                            app.settings.getTopLeftOverscan().y = -30;
                        }
                        else
                        {
                            app.settings.getTopLeftOverscan().y -= 1;
                        }
                    }
                    else if (calibratingBottomRight)
                    {
                        if (app.settings.getBottomRightOverscan().y - 1 < -30)
                        {
                            app.settings.getBottomRightOverscan().y = -30;
                        }
                        else
                        {
                            app.settings.getBottomRightOverscan().y -= 1;
                        }
                    }
                }
                // D-pad center or Enter
                else if (keycode == 23 || keycode == 66)
                {
                    // In the finished state neither branch matches, so further Enter presses do
                    // nothing.
                    if (calibratingTopLeft)
                    {
                        calibratingBottomRight = true;
                        calibratingTopLeft = false;
                    }
                    else if (calibratingBottomRight)
                    {
                        calibratingBottomRight = false;
                        // The top-left label is reused for the completion text; render stops
                        // rewriting it because both phase flags are now false.
                        topLeftLabel.setText(app.gestureHandler.getString("screenCalibrationComplete"));
                        topLeftLabel.pack();
                        topLeftLabel.setPosition(uiStage.getCenterX() - topLeftLabel.getWidth() / 2, uiStage.getCenterY());

                        // Fades the arrow hint out over 0.75 s, then runs calibrationDoneAction.
                        arrowLabel.addAction(Actions.sequence(Actions.alpha(0, 0.75f), Actions.run(calibrationDoneAction)));
                    }
                }
				// Always false, so key presses are reported as not handled.
				return false;
			}
		};
		

		new Color(Color.e);


		// Needs the inherited actor list to hold at least six entries, or get throws.
		backgroundStage.addActor(actors.get(0));
		backgroundStage.addActor(actors.get(1));
		backgroundStage.addActor(actors.get(2));
		backgroundStage.addActor(actors.get(3));
		backgroundStage.addActor(actors.get(4));
		backgroundStage.addActor(actors.get(5));

        backButton = new IconButton(app, "btnBlank1", "imgBtnCancel", false, Color.F);
        backButton.setScale(0.75f);
        // Clicking updates the progress bar and score bar, slides the button to the top edge, then
        // runs slideOutAction. The exit request is set at once, so render may leave before the
        // slide ends.
        backButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float xCoord, float yCoord)
            {
                app.updateProgressBar();
                app.resetScoreBar();

                Actor button = backButton;
                button.addAction(Actions.sequence(Actions.moveTo(button.getX(), uiStage.getTop() - backButton.getHeight()*0.75f, 0.5f), Actions.run(slideOutAction)));
                // Always the turn-advancing exit, whatever screenMode is.
                pendingExit = 1;
            }
        });

		createLoadingBar();
		createIslandStage();
		setupGestures();
		
		
		initialized = false;
	}

	@Override
	public void dispose()
	{
		super.dispose();
	}

	boolean needsLayout = true;

	@Override
	public void render(float delta)
	{	
		super.render(delta);
		
		
		if (updatePending)
		{
			updatePending = false;
			updateGame();
		}
		// First-frame setup: builds both arrow shapes and places the labels, which are added to
		// uiStage only here.
		if (needsLayout)
        {
            needsLayout = false;
            // Flat x,y pairs for an L-shaped arrow whose corner sits at the origin, with 100-unit
            // arms along +x and -y and a 20-unit thickness. The bottom-right arrow is the same
            // shape mirrored on both axes.
            topLeftArrow = new Polygon(new float[]{0, 0,     100, 0,     80, -20,    20, -20,   20, -80,    0, -100});
            bottomRightArrow = new Polygon(new float[]{0, 0,     -100, 0,    -80, 20,    -20, 20,   -20, 80,    0, 100});

            // Shows x negated and y as stored, so offsets x = -5, y = 3 read as (5,3). The cast
            // binds before the multiply, so any fraction is dropped first.
            topLeftLabel.setText(app.gestureHandler.getString("topLeftOverscan") + " (" + (int)app.settings.getTopLeftOverscan().x * -1 + "," + (int)app.settings.getTopLeftOverscan().y + ")");
            topLeftLabel.pack();
            topLeftLabel.setPosition(uiStage.getCenterX() - topLeftLabel.getWidth() / 2, uiStage.getCenterY());

            arrowLabel.setText(app.gestureHandler.getString("adjustArrow"));
            arrowLabel.pack();
            arrowLabel.setPosition(uiStage.getCenterX() - arrowLabel.getWidth() / 2, topLeftLabel.getY() - arrowLabel.getHeight());

            uiStage.addActor(topLeftLabel);
            uiStage.addActor(arrowLabel);
        }
		
		// Rebuilt each frame so the numbers follow key presses; the hint is re-centred under the
		// label because the label's height and position depend on the new text.
		if (calibratingTopLeft)
        {
            topLeftLabel.setText(app.gestureHandler.getString("topLeftOverscan") + " (" + (int)app.settings.getTopLeftOverscan().x * -1 + "," + (int)app.settings.getTopLeftOverscan().y + ")");
            topLeftLabel.pack();
            topLeftLabel.setPosition(uiStage.getCenterX() - topLeftLabel.getWidth() / 2, uiStage.getCenterY());

            arrowLabel.setPosition(uiStage.getCenterX() - arrowLabel.getWidth() / 2, topLeftLabel.getY() - arrowLabel.getHeight());
        }
		else if (calibratingBottomRight)
        {
            // For bottom-right the sign flip moves to y: x = 4, y = -2 reads as (4,2).
            topLeftLabel.setText(app.gestureHandler.getString("bottomRightOverscan") + " (" + (int)app.settings.getBottomRightOverscan().x + "," + (int)app.settings.getBottomRightOverscan().y * -1 + ")");
            topLeftLabel.pack();
            topLeftLabel.setPosition(uiStage.getCenterX() - topLeftLabel.getWidth() / 2, uiStage.getCenterY());
            arrowLabel.setPosition(uiStage.getCenterX() - arrowLabel.getWidth() / 2, topLeftLabel.getY() - arrowLabel.getHeight());
        }

        // Only when no exit is already pending, so a Back request made earlier is not overwritten;
        // screenMode picks the same exit Back would.
        if (calibrationFinished && pendingExit == 0)
        {
            if (screenMode == 1)
            {
                pendingExit = 1;
            }
            else if (screenMode == 2)
            {
                pendingExit = 2;
            }
        }

        worldRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // The arrow of the corner being adjusted gets one colour and the other arrow another;
        // after completion both use the second.
        if (calibratingTopLeft)
        {
            worldRenderer.setColor(Color.t);
        }
        else
        {
            worldRenderer.setColor(Color.e);
        }

        // Placed every frame so the arrows follow the stage corners after a resize.
        topLeftArrow.setPosition(uiStage.getLeft(), uiStage.getBottom());

        float[] verts = topLeftArrow.getTransformedVertices();
        // computeTriangles gives vertex numbers in groups of three; doubling each one gives its x
        // slot in the flat array, with y next to it. Vertex 3, for example, maps to verts[6] and
        // verts[7].
        ShortArray indices = triangulator.computeTriangles(verts);
        for (int i = 0; i < indices.size; i += 3)
        {
            int index1 = indices.get(i) * 2;
            int index2 = indices.get(i + 1) * 2;
            int index3 = indices.get(i + 2) * 2;

            worldRenderer.triangle(verts[index1], verts[index1 + 1], verts[index2], verts[index2 + 1], verts[index3], verts[index3 + 1]);
        }

        if (calibratingBottomRight)
        {
            worldRenderer.setColor(Color.t);
        }
        else
        {
            worldRenderer.setColor(Color.e);
        }

        bottomRightArrow.setPosition(uiStage.getRight(), uiStage.getTop());

        float[] verts2 = bottomRightArrow.getTransformedVertices();
        ShortArray indices2 = triangulator.computeTriangles(verts2);
        for (int i = 0; i < indices2.size; i += 3)
        {
            int index1 = indices2.get(i) * 2;
            int index2 = indices2.get(i + 1) * 2;
            int index3 = indices2.get(i + 2) * 2;

            worldRenderer.triangle(verts2[index1], verts2[index1 + 1], verts2[index2], verts2[index2 + 1], verts2[index3], verts2[index3 + 1]);
        }
        worldRenderer.end();
		
		// The stages are drawn after the shape pass ends, so labels and buttons appear over the
		// arrows.
		backgroundStage.act(delta);
		backgroundStage.draw();
		
		uiStage.act(delta);
		uiStage.draw();

		overlayStage.act(delta);
		overlayStage.draw();
		
		// pendingExit is cleared before each call so the next frame does not repeat the
		// transition; the screen handler refresh runs before either exit.
		if (pendingExit != 0 && firstFrame)
		{

			app.screenHandler.refresh(app);

    		switch(pendingExit)
    		{
    		case 1: pendingExit = 0; app.advanceTurn(0, false, false, 0);break;
    		case 2: pendingExit = 0; app.showPauseMenu(false, false);break;
    		}
		}
	}
	
	

	@Override
	public void checkUnlockAchievements()
	{
		super.checkUnlockAchievements();
	}
	
	@Override
	public void pause()
	{
		super.pause();
	}
	
	@Override
	public void resume()
	{
		super.resume();
	}
	

}
