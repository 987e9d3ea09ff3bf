/*
 * Builds a fixed-position window that offers four dream buttons side by side in a scroll pane,
 * each with a localized title underneath. Both rows follow the order returned by the settings
 * manager. Each button's two images are drawn off-screen once, at construction. For each image the
 * dream's atlas region is centred inside the frame texture, and the frame is drawn over it. The
 * shared batch's projection is switched to a 960x640 viewport while this runs and is set back to
 * the screen camera afterwards. The constructor must therefore run while that batch is not between
 * begin() and end().
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class DreamSelectDialog extends Window {

	private  TextureAtlas btnAtlasDreams;
	private Texture btnFrameTexture;
	public ImageButton btnDream1, btnDream2, btnDream3, btnDream4;
	
	private IslandGame islandGame;
	public boolean isShowing = false;
	public ScrollPane scrollpaneDreams;
	
	public DreamSelectDialog(IslandGame game) {
		super("", game.uiSkin, "default");
		islandGame = game;
		this.setMovable(false);
		
		btnAtlasDreams = new TextureAtlas();
        btnAtlasDreams = islandGame.assetManager.get("data/sleep/bigDreamBtnAtlas.atlas", TextureAtlas.class);
        btnFrameTexture = islandGame.assetManager.get("data/ui/bigFrame.png", Texture.class);
		btnDream1 = createDreamButton("dream1");
		btnDream2 = createDreamButton("dream2");
		btnDream3 = createDreamButton("dream3");
		btnDream4 = createDreamButton("dream4");

		// Both loops below walk this same order, so each title lands in the column of its button.
		// An id outside 1 to 4 is skipped by both loops, which keeps the columns aligned.
		Array<Integer> dreamSelectOrder = islandGame.settingsManager.getDreamSelectOrder();
		Table t = new Table();
		t.defaults().pad(0);
		t.row();
		
		for(Integer id : dreamSelectOrder) {
			if(id.equals(1)) {
				t.add(btnDream1);
			} else if(id.equals(2)) {
				t.add(btnDream2);
			} else if(id.equals(3)) {
				t.add(btnDream3);
			} else if(id.equals(4)) {
				t.add(btnDream4);
			}			
		}
		t.row();
		
		for(Integer id : dreamSelectOrder) {
			if(id.equals(1)) {//stackAttack
				t.add(new Label(islandGame.languageStrings.get("instructStackAttackTitle"), islandGame.uiSkin, "default")).align(Align.center).center();
			}
			if(id.equals(2)) {//sleepy
				t.add(new Label(islandGame.languageStrings.get("instructSleepyTitle"), islandGame.uiSkin, "default")).align(Align.center).center();
			}
			if(id.equals(3)) {//crateHop
				t.add(new Label(islandGame.languageStrings.get("instructCrateHopTitle"), islandGame.uiSkin, "default")).align(Align.center).center();
			}
			if(id.equals(4)) {//cloudClimb
				t.add(new Label(islandGame.languageStrings.get("instructCloudClimbTitle"), islandGame.uiSkin, "default")).align(Align.center).center();
			}			
		}

		// The scroll pane is fixed at 600 wide when it is added below, so buttons wider than that
		// in total scroll horizontally.
		scrollpaneDreams = new ScrollPane(t, islandGame.uiSkin, "default");
		
		this.defaults().pad(0);
		this.row().expandX();
		this.add(new Label(islandGame.languageStrings.get("selectADream"), islandGame.uiSkin, "default")).align(Align.center).center();
		this.row().expandX();
		this.add(new Label("----------------", islandGame.uiSkin, "default")).align(Align.center).center();
		this.row();
		this.add(scrollpaneDreams).width(600);
		this.pack();		
	}
	
	// Renders the dream image inside the frame into off-screen buffers: a monochrome version for the pressed state and a coloured one for the normal state.
	private ImageButton createDreamButton(String fileName) {
		ImageButton button;
		// The screen camera is read here so the batch projection can be restored to it before
		// returning.
		AbstractScreen screen = islandGame.getAbstractScreen();
        Batch batch = islandGame.getBatch();
        Camera camera = screen.camera;
        Texture btnFrameTexture = islandGame.assetManager.get("data/ui/bigFrame.png", Texture.class);
        FrameBuffer buffer;
        Viewport tempViewport;
        ImageButton.ImageButtonStyle bs;
        // The 960x640 virtual size matches the FrameBuffers below. apply(true) centres the camera
        // so that world (0,0) is the bottom-left pixel of the buffer.
        tempViewport = new FitViewport(960,640);
        Image imageUp, imageDown, tempImage1;
        
        tempViewport.apply(true);
        batch.setProjectionMatrix(tempViewport.getCamera().combined);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.enableBlending();
        
        tempImage1 = new Image(btnAtlasDreams.findRegion(fileName));
        buffer = new FrameBuffer(Pixmap.Format.RGBA4444,960,640,false);
        buffer.begin();
        // Runs after the FrameBuffer is begun, so it clears only this buffer.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setShader(islandGame.shaderMono);
        batch.begin();
        // Centres the dream image on the frame. A 400-wide frame and a 300-wide region give x =
        // 200 - 150 = 50. The frame width is halved with integer division.
        tempImage1.setPosition(btnFrameTexture.getWidth()/2-tempImage1.getWidth()/2.0f, btnFrameTexture.getHeight()/2-tempImage1.getHeight()/2.0f);
        tempImage1.draw(batch,1);
        batch.end();
        // The frame is drawn after the shader is reset, so only the dream picture turns monochrome
        // and the frame keeps its colours.
        batch.setShader(null);
        batch.begin();
        batch.draw(btnFrameTexture, 0, 0);
        batch.end();
        TextureRegion b = new TextureRegion(buffer.getColorBufferTexture());
        // FrameBuffer colour textures are stored upside down. Starting at y = frame height with a
        // negative height flips the region and crops it to the frame size at the buffer's origin.
        b.setRegion(0, btnFrameTexture.getHeight(), btnFrameTexture.getWidth(), -btnFrameTexture.getHeight());
        imageDown = new Image(b);
        buffer.end();
        // A second buffer is needed because the first one's texture backs the pressed image. The
        // shader is already null here, so this pass is coloured.
        buffer = new FrameBuffer(Pixmap.Format.RGBA4444,960,640,false);
        buffer.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        tempImage1.setPosition(btnFrameTexture.getWidth()/2-tempImage1.getWidth()/2.0f, btnFrameTexture.getHeight()/2-tempImage1.getHeight()/2.0f);
        tempImage1.draw(batch,1);
        batch.end();
        batch.begin();
        batch.draw(btnFrameTexture, 0, 0);
        batch.end();
        b = new TextureRegion(buffer.getColorBufferTexture());
        b.setRegion(0, btnFrameTexture.getHeight(), btnFrameTexture.getWidth(), -btnFrameTexture.getHeight());
        imageUp = new Image(b);
        buffer.end();
        bs = new ImageButton.ImageButtonStyle();
        bs.imageUp = imageUp.getDrawable();
        bs.imageDown = imageDown.getDrawable();
        button = new ImageButton(bs);
        
        // Only the projection is restored. The GL viewport set by tempViewport.apply stays in
        // effect.
        batch.setProjectionMatrix(camera.combined);
		return button;
	}
	
	@Override
	public boolean remove() {
		isShowing = false;
		return super.remove();
	}

	/**
	 * Builds only the bare Window: islandGame, the atlas and the buttons stay null.
	 */
	public DreamSelectDialog(String title, Skin skin) {
		super(title, skin);
	}

	public DreamSelectDialog(String title, Window.WindowStyle style) {
		super(title, style);
	}
	
}
