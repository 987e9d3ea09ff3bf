/*
 * Lets the player choose a hut for the current island and build it by dragging log actors onto it,
 * spending wood from the shared player data. create wires the sounds, the wood HUD, a background
 * stage that handles taps on the castaway and the hut, three draggable log slots with their drop
 * handlers, and the help, confirm and hut buttons, then places the island through setupIsland.
 * render keeps the logs anchored, does a one-time HUD layout on its first pass (opening the hut
 * menu when the island has no hut), highlights logs over the hut, draws the background, UI and
 * overlay stages, and after confirmation saves the islands and advances the turn. The log count in
 * app.playerData is shared: a landed log spends one, tapping a built hut returns one, and
 * replacing a hut refunds half its phases rounded up, after which refreshWoodCount refills the
 * visible logs. spawnRequested is raised while a menu or dialog owns input, and the drag and click
 * handlers check it before acting.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import render.tiled.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.torrenix.island.BuildableObject;
import com.torrenix.island.IslandObject;
import com.torrenix.island.TreeObject;

import java.util.Map;

public class HutBuildScreen extends GameScreen {

  /**
   * Reads the weather index and the found-Wilson flag once; islandLevel later picks the tree wind,
   * the tide layers and how many villagers spawn, and showHutNames decides whether the island's
   * mailbox is faded back in by setupIsland.
   */
  public HutBuildScreen(LevelScreen app) {
    this.app = app;
    this.islandLevel = app.playerData.getCurWeatherIndex();
    showHutNames = app.playerData.getFoundWilson();
  }

    // UI OBJECTS
    ConfirmDialog2 destroyDialog;
    /**
     * Created anew by populateHutMenu; whether it still has a parent is how the rest of the screen
     * tells that the menu is open.
     */
    HutSelectWindow hutMenu;
    Image woodIcon;
    Label woodCountLabel;
    private CampfireGroup islandSprite;
    private Raft islandShadow;
    /**
     * Three log actors at fixed slot positions; a hidden slot counts as empty, and slots are
     * always refilled in the order 1, 2, 3.
     */
    private KindleLogActor slotButton1;
    private KindleLogActor slotButton2;
    private KindleLogActor slotButton3;
    private HutCompleteDialog helpDialog;
    /**
     * Each runnable applies one landed log to the hut; it is queued on the matching log actor's
     * actions, so it runs on that actor's next act.
     */
    private Runnable onSlot1Click;
    private Runnable onSlot2Click;
    private Runnable onSlot3Click;
    /**
     * Shared by all three drop handlers, the destroy dialog and the hut tap on the background
     * stage, so the HUD count and the visible logs follow every change to the log total.
     */
    private Runnable refreshWoodCount;
    private Sprite sunSprite;
    private Image islandBackground;
    /**
     * Stays null until spawnVillagers runs; create relies on that null check to avoid spawning a
     * second set.
     */
    private Array<RainSpawner> villagerSlots;
    PopupPanel logPopup;
    Label percentLabel;
    private IconButton helpButton;
    private Rectangle touchGroupBounds;
    IconButton confirmButton;
    IconButton hutButton;
    private IslandObject selectedIsland;
    private CastawayCharacter castaway;
    private Sound pickupSound;
    private Sound hitSound;
    private Sound woodSound;
    private ConfirmDialog instructDialog;
    boolean hutSelecting = false;

    boolean completed = false;
    boolean hudVisible = true;
    /**
     * True until the first render pass, which positions the HUD against the UI stage edges and
     * creates percentLabel.
     */
    boolean layoutPending = true;
  float elapsedTime = 0;
    /**
     * 0 means nothing is pending; the confirm button sets 1, and render then saves the islands and
     * advances the turn once started is true.
     */
    private int pendingAction = 0;
    Color lightTint = new Color(0.75f, 0.75f, 0.75f, 1f);
  Color darkTint = new Color(0.5f, 0.5f, 0.5f, 1f);
    private Integer islandLevel;
    private Boolean showHutNames;
    /**
     * Multiplier for the completion score, which is maxPhase * hutCapacity / 2 in integer maths; a
     * hut with 8 phases gives 8 * 100 / 2 = 400 points.
     */
    int hutCapacity = 100;
    /**
     * Passed as the first argument to app.advanceTurn when the pending confirmation is processed
     * in render.
     */
    int pendingLevel = 0;
    /**
     * One button per hut in the menu, rebuilt in full each time the menu opens.
     */
    Array<ImageButton> hutList = new Array<>();
  Table woodTable = new Table();
    /**
     * Shared by all three log listeners; that is workable because activePointer lets only one
     * pointer drag at a time.
     */
    float touchStartX;
    float touchStartY;

    private ObjectSet<BuildPiece> activeHutDrawables = new ObjectSet<>();

    // Frame buffers behind the current hut menu thumbnails.
    private Array<GLFrameBuffer<Texture>> thumbnailBuffers = new Array<>();

    /**
     * Each thumbnail's up and down images draw from these buffers' textures, so the buffers are
     * only released when the whole menu is rebuilt or the screen is disposed, never while its
     * buttons could still be drawn.
     */
    private void disposeThumbnailBuffers() {
        for (GLFrameBuffer<Texture> buffer : thumbnailBuffers) {
            buffer.dispose();
        }
        thumbnailBuffers.clear();
    }

    /**
     * A single coin flip picks the side, so every villager in a batch shares it; villagerSlots is
     * replaced by a new array each call, and the sound starts only after all actors are on the
     * background stage.
     */
    private void spawnVillagers(int qty){
        boolean left = app.chance(0.5f);
        villagerSlots = new Array<>();
        for(int i = 0; i < qty; i++){
            villagerSlots.add(new RainSpawner(app, left));
            backgroundStage.addActor(villagerSlots.get(i));
        }
        app.startSound();
    }
    /**
     * Renders one hut menu button in three off-screen passes: first the finished hut on a
     * throwaway island, cropped and scaled to a square; then the up and down images, each
     * combining a background, the hut picture, the frame and a phase label. When the island's
     * current hut has this id, both images also show progress and a green confirm mark. Every pass
     * adds one 960x640 buffer to thumbnailBuffers, three per hut.
     */
    private ImageButton renderHutThumbnail(String engineName) {
        TextureAtlas atlas = app.componentRegistry.get("data/ui/bigBtnAtlas.atlas", TextureAtlas.class);
        Texture frame = app.componentRegistry.get("data/ui/bigFrame.png", Texture.class);
        Image hutDownSprite = new Image(atlas.findRegion("backBlank_Down"));
        Image hutSprite = new Image(atlas.findRegion("backBlank_Up"));
        new Image(app.componentRegistry.get("data/common/badlogic.jpg", Texture.class));
        BuildableObject hut = new BuildableObject(app, engineName);
        // The thumbnail always shows the completed hut, with no piece dimmed, whatever the
        // island's real progress is.
        hut.setCurPhase(hut.getMaxPhase());
        hut.dimFuturePieces(0f);
        // a separate island carrying only the hut is rendered for the thumbnail
        IslandObject island = new IslandObject(app, selectedIsland.getIslandId());

        island.setHut(hut);
        island.rebuildLayers();
        // Fades the island's other props to zero so that only the hut lands in the buffer; alpha
        // actions without a duration finish on their first act.
        island.mailbox.addAction(Actions.alpha(0f));
        island.campfire.addAction(Actions.alpha(0f));
        island.raft.addAction(Actions.alpha(0f));
        island.raft.shrubSprite.addAction(Actions.alpha(0f));
        // Acting once applies the alpha actions queued above before the island is drawn.
        island.act(Gdx.graphics.getDeltaTime());

          // The virtual size matches the 960x640 buffers, and apply(true) centres the camera so
          // world units map one to one onto buffer pixels.
          Viewport viewport = new FitViewport(960, 640);
        viewport.apply(true);
        batch.setProjectionMatrix(viewport.getCamera().combined);
        // A fully transparent clear colour, together with the alpha-keeping RGBA4444 format,
        // leaves everything around the hut see-through in the thumbnail.
        Gdx.gl.glClearColor(0,0,0,0);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
          batch.flush();
          Pixmap.Format alphaFormat = Pixmap.Format.RGBA4444;

          GLFrameBuffer<Texture> framebuffer = new FrameBuffer(alphaFormat, 960, 640, false);
          thumbnailBuffers.add(framebuffer);
          framebuffer.begin();
          Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
          batch.begin();
          // Shifts the island left by the hut's shifted-bounds x and right by 100, which moves the
          // hut's left edge 100 units to the right of where that x was, close to the buffer's left
          // side.
          island.setX(island.getX()-hut.getShiftedBounds().getX()+100);
          island.draw(batch,1);
          batch.end();
          batch.setShader(null);
          hut.getShiftedBounds().getX();
          hut.getShiftedBounds().getWidth();
          // Fixed 600x600 crop window starting at (50,50) in the first buffer.
          Rectangle myRect  = new Rectangle(50,50,600,600);
          Texture texzor = framebuffer.getColorBufferTexture();

          // frame buffer textures are upside down, so the region is flipped
          TextureRegion flipped = new TextureRegion(texzor);
          // Using y + height as the start and a negative height flips the region vertically: here
          // it starts at y 650 and spans -600.
          flipped.setRegion((int)myRect.x, (int)(myRect.y+myRect.height), (int)myRect.width, (int)-myRect.height);
          Image wonder = new Image(flipped);
          framebuffer.end();
        float drawScale;
        // The crop is 600x600, so drawScale is 240 / 600 = 0.4, and the size becomes 600 * 0.4 -
        // 18 = 222 on each side.
        drawScale =  240f/(wonder.getWidth()>wonder.getHeight() ? wonder.getWidth() : wonder.getHeight()); // normalize hut size, removes any stretching
        wonder.setSize(wonder.getWidth()*drawScale-18, wonder.getHeight()*drawScale-18);

        // The label's nine-patch is used for both states, so the label looks the same when the
        // button is pressed.
        NinePatch userBackground = app.componentRegistry.get(
                "data/ui/9patches.atlas", TextureAtlas.class).createPatch("woodLabel");
        TextButton.TextButtonStyle labelStyle = new TextButton.TextButtonStyle();
        labelStyle.font = app.hudLabelA;
        labelStyle.up = new NinePatchDrawable(userBackground);
        labelStyle.down = new NinePatchDrawable(userBackground);
        // By default the label shows only the hut's maximum phase count.
        TextButton label = new TextButton(hut.getMaxPhase().toString(), labelStyle);

        // up state of the thumbnail button
        GLFrameBuffer<Texture> framebuffer2 = new FrameBuffer(alphaFormat, 960, 640, false);
        thumbnailBuffers.add(framebuffer2);
        framebuffer2.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        // Backgrounds and the hut picture are centred on the frame texture's size, and the frame
        // is drawn last so it sits over them.
        hutSprite.setPosition((frame.getWidth()/2)-(hutSprite.getWidth()/2),(frame.getHeight()/2)-(hutSprite.getHeight()/2));
        hutSprite.draw(batch,1);
        wonder.setPosition((frame.getWidth()/2)-(wonder.getWidth()/2),(frame.getHeight()/2)-(wonder.getHeight()/2));
        wonder.draw(batch,1);
        batch.draw(frame, 0, 0);
          // Only for the hut already on the island: the label becomes current/max with markup
          // colours. Markup is enabled on the data of the font that labelStyle shares with
          // app.hudLabelA.
          if(selectedIsland.getHut()!=null && selectedIsland.getHut().getUniqueId()!=null && selectedIsland.getHut().getUniqueId().equals(engineName)) {
              label.getStyle().font.getData().markupEnabled = true;
              label.setText("[#00FF00]" + selectedIsland.getHut().getCurPhase() + "[WHITE]/" + hut.getMaxPhase().toString());
              label.pack();
          }
          label.draw(batch,1);
          BuildableObject bank = selectedIsland.getHut();
          if(bank!=null && selectedIsland.getHut().getUniqueId()!=null && selectedIsland.getHut().getUniqueId().equals(engineName)) {
              TextureAtlas imgAtlas = app.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class);
              Image confirmIcon = new Image(imgAtlas.findRegion("imgBtnConfirm"));
              confirmIcon.setColor(new Color(Color.rgba8888(0f, 1f, 0f, 1f)));
              confirmIcon.setScale(0.75f);
              confirmIcon.setPosition(frame.getWidth() - confirmIcon.getWidth() * confirmIcon.getScaleX() - 15, 15);
              // Progress percent, e.g. phase 3 of 8 gives 0.375 * 100 = 37.5, which Math.round
              // turns into 38%.
              Label lb = new Label(String.valueOf(Math.round(((float)selectedIsland.getHut().getCurPhase()/(float)selectedIsland.getHut().getMaxPhase())*100))+"%", app.tileRenderer, "large");
              lb.setPosition((frame.getWidth()/2)-(lb.getWidth()/2),(frame.getHeight()/2)-(lb.getHeight()/2));
              lb.draw(batch,1);
              confirmIcon.draw(batch, 1);
          }
        batch.end();

        // Only the frame-sized area at the buffer's bottom-left is kept, flipped as in the first
        // pass.
        TextureRegion flippedTexture = new TextureRegion(framebuffer2.getColorBufferTexture());
        flippedTexture.setRegion(0, frame.getHeight(), frame.getWidth(), -frame.getHeight());
        Image bgImage = new Image(flippedTexture);
        framebuffer2.end();

        // down state of the thumbnail button
        GLFrameBuffer<Texture> framebuffer3 = new FrameBuffer(alphaFormat, 960, 640, false);
        thumbnailBuffers.add(framebuffer3);
        framebuffer3.begin();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        hutDownSprite.setPosition((frame.getWidth()/2)-(hutSprite.getWidth()/2),(frame.getHeight()/2)-(hutSprite.getHeight()/2));
        hutDownSprite.draw(batch,1);
            wonder.setPosition((frame.getWidth()/2)-(wonder.getWidth()/2),(frame.getHeight()/2)-(wonder.getHeight()/2));
            wonder.draw(batch,1);
            batch.draw(frame, 0, 0);


            if(selectedIsland.getHut()!=null && selectedIsland.getHut().getUniqueId()!=null && selectedIsland.getHut().getUniqueId().equals(engineName)) {
              label.getStyle().font.getData().markupEnabled = true;
              label.setText("[#00FF00]" + selectedIsland.getHut().getCurPhase() + "[WHITE]/" + hut.getMaxPhase().toString());
              label.pack();
          }
          label.draw(batch,1);
          if(selectedIsland.getHut()!=null && selectedIsland.getHut().getUniqueId()!=null && selectedIsland.getHut().getUniqueId().equals(engineName)) {
              TextureAtlas imgAtlas = app.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class);
              Image confirmIcon = new Image(imgAtlas.findRegion("imgBtnConfirm"));
              confirmIcon.setColor(new Color(Color.rgba8888(0f, 1f, 0f, 1f)));
              confirmIcon.setScale(0.75f);
              confirmIcon.setPosition(frame.getWidth() - confirmIcon.getWidth() * confirmIcon.getScaleX() - 15, 15);
              Label lb = new Label(String.valueOf(Math.round(((float)selectedIsland.getHut().getCurPhase()/selectedIsland.getHut().getMaxPhase())*100))+"%", app.tileRenderer, "large");
              lb.setPosition((frame.getWidth()/2)-(lb.getWidth()/2),(frame.getHeight()/2)-(lb.getHeight()/2));
              lb.draw(batch,1);
              confirmIcon.draw(batch, 1);
          }
        batch.end();

        TextureRegion flippedTexture2 = new TextureRegion(framebuffer3.getColorBufferTexture());
        flippedTexture2.setRegion(0, frame.getHeight(), frame.getWidth(), -frame.getHeight());
        Image downImage = new Image(flippedTexture2);
        framebuffer3.end();


    // The button carries the hut id as its name, which HutClickListener reads to tell which hut
    // was chosen.
    ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
    buttonStyle.imageUp = bgImage.getDrawable();
    buttonStyle.imageDown = downImage.getDrawable();
    ImageButton hutButton = new ImageButton(buttonStyle);
    hutButton.setName(engineName);
    hutButton.setPosition(150,400);
    batch.setProjectionMatrix(this.viewport.combined); // restore the screen camera's projection
    return hutButton;
  }
  /**
   * Handles a tap on a hut thumbnail. If the island already has a hut with a different id, it asks
   * before replacing it; if the ids match it does nothing more; if there is no hut, it installs
   * the chosen one at once. In every case the menu window is removed on return.
   */
  public class HutClickListener extends ClickListener {
    private ImageButton button;
    private HutSelectWindow menu;

    public HutClickListener(HutSelectWindow menu, ImageButton button) {
      this.button = button;
      this.menu = menu;
    }
      @Override
      public void clicked(InputEvent event, float x, float y) {
           HutBuildScreen.this.app.updateProgressBar();
          Gdx.app.log("clicked", button.getName());
          if(selectedIsland.getHut()!=null && selectedIsland.getHut().getUniqueId()!=null) {
              if(!selectedIsland.getHut().getUniqueId().equals(button.getName())) { // different hut selected, should we destroy it?
                  Gdx.app.log("different hut selected","should we destroy it?");
                  destroyDialog = new ConfirmDialog2(app,
                          app.gestureHandler.format("promptDestroyHut",(int)Math.ceil(selectedIsland.getHut().getCurPhase() / 2f)), app.tileRenderer, "default");
                  destroyDialog.setPosition(HutBuildScreen.this.uiStage.getCenterX() - destroyDialog.getWidth() / 2,
                          HutBuildScreen.this.uiStage.getCenterY() - destroyDialog.getHeight() / 2);
                  destroyDialog.confirmButton.addListener(new ClickListener() {
                      @Override
                      public void clicked(InputEvent event, float x, float y) {
                          HutBuildScreen.this.app.updateProgressBar();
                          destroyDialog.remove();
                          Gdx.app.log("YES", "destroy hut");
                          // Sounds play first, then the label fades out; the refund is computed
                          // from the old hut's phase, so it must happen before setHutByName
                          // replaces that hut.
                          hitSound.play(app.settings.getVolume());
                          woodSound.play(app.settings.getVolume(), 0.75f, 0f);
                          pickupSound.play(app.settings.getVolume());
                          HutBuildScreen.this.percentLabel.addAction(Actions.alpha(0f));
                          HutBuildScreen.this.app.playerData.setCurLogs(HutBuildScreen.this.app.playerData.getCurLogs()+(int)Math.ceil(selectedIsland.getHut().getCurPhase() / 2f));
                          selectedIsland.getHut().dropCoconut();
                          // Updates the HUD and refills log slots with the refunded logs before
                          // the new hut is put in place.
                          refreshWoodCount.run();
                          // Same reset sequence as the no-hut branch below: new hut at phase 0,
                          // tinted, unshifted, pieces reset and undimmed, then the island's layers
                          // refreshed.
                          selectedIsland.setHutByName(HutClickListener.this.button.getName());
                          selectedIsland.getHut().setCurPhase(0);
                          selectedIsland.getHut().setColor(backgroundColor());
                          selectedIsland.getHut().setXOffset(0f);
                          selectedIsland.getHut().resetPieces();
                          selectedIsland.getHut().dimFuturePieces(0f);
                          selectedIsland.refreshHutLayers();
                          // The new hut walks in while the percent label hides after 0.5 s and
                          // fades back over 0.5 s after another 0.5 s, and buildPreview slides to
                          // the new hut's x over 1 s.
                          selectedIsland.getHut().walkTo(-200,0.5f);
                          percentLabel.addAction(Actions.sequence(Actions.delay(0.5f),Actions.alpha(0f),Actions.delay(0.5f),Actions.alpha(1f, 0.5f)));
                          buildPreview.addAction(Actions.moveTo(selectedIsland.getHut().getShiftedBounds().x, buildPreview.getY(),1f, Interpolation.pow2));
                      }
                  });
                  destroyDialog.cancelButton.addListener(new ClickListener() {
                      @Override
                      public void clicked(InputEvent event, float x, float y) {
                          HutBuildScreen.this.app.updateProgressBar();
                          destroyDialog.remove();
                          Gdx.app.log("NO", "operation aborted");
                      }
                  });
                  HutBuildScreen.this.uiStage.addActor(destroyDialog);
                  // isShowing and resetRequested are set here as for every other dialog this
                  // screen opens.
                  destroyDialog.isShowing = true;
                  resetRequested = true;
              }
          }else{ // no hut was currently occupying the plot, just add the new hut
              // Nothing to refund, so the new hut is installed without confirmation.
              selectedIsland.setHutByName(button.getName());
              selectedIsland.getHut().setCurPhase(0);
              selectedIsland.getHut().setColor(backgroundColor());
              selectedIsland.getHut().setXOffset(0f);
              selectedIsland.getHut().resetPieces();
              selectedIsland.getHut().dimFuturePieces(0f);
              selectedIsland.refreshHutLayers();
              selectedIsland.getHut().walkTo(-200,0.5f);
              percentLabel.addAction(Actions.sequence(Actions.delay(0.5f),Actions.alpha(0f),Actions.delay(0.5f),Actions.alpha(1f, 0.5f)));
              buildPreview.addAction(Actions.moveTo(selectedIsland.getHut().getShiftedBounds().x, buildPreview.getY(),1f, Interpolation.pow2));
              Gdx.app.log("hut was null, setting new hut", button.getName());
          }
          // Runs in every branch, so with the destroy dialog up the menu is already gone and only
          // the dialog is left.
          menu.remove();
      }
  }


  /**
   * Opens the hut chooser: builds a BuildableObject for every entry in the hut map and sorts them,
   * and the sorted order becomes the button order. If the menu is already attached it stops there;
   * otherwise it blocks other input, frees the previous thumbnails, renders one button per hut and
   * centres the window on the UI stage.
   */
  private void populateHutMenu(){
      Array<BuildableObject> allHuts = new Array<>();
      for(Map.Entry<String,String> hut : app.transitionHelper.getHutMap().entrySet()){
        BuildableObject item = new BuildableObject(app, hut.getKey());
        allHuts.add(item);
      }
    allHuts.sort(new BuildableObjectComparator());

    if(hutMenu !=null && hutMenu.hasParent()){
        return;
    }
      spawnRequested = true; // prevents interaction with other parts of the engine while this window is open

      hutList.clear();
      disposeThumbnailBuffers();

      for(int i = 0; i < allHuts.size; i++){
        hutList.add(renderHutThumbnail(allHuts.get(i).getUniqueId()));
      }
      hutMenu = new HutSelectWindow(app, hutList);
      hutMenu.setPosition(uiStage.getCenterX() - hutMenu.getWidth()/2, uiStage.getCenterY() - hutMenu.getHeight()/2);
    // Listeners are added after the window exists because each one needs the window in order to
    // close it.
    for(int i = 0; i< hutList.size;i++) {
        hutList.get(i).addListener(new HutClickListener(hutMenu,hutList.get(i)));
 }
      uiStage.addActor(hutMenu);
      hutMenu.isShowing = true;
      resetRequested = true;
  }
  /**
   * Returns how many of the three log slots are shown, from 0 to 3.
   */
  private int countOccupiedSlots() {
    int count = 0;
    if (!slotButton1.isHidden()) count++;
    if (!slotButton2.isHidden()) count++;
    if (!slotButton3.isHidden()) count++;
    return count;
  }

  /**
   * Shows the first hidden slot in the order 1, 2, 3 at its start position with a 0.25 s fade-in;
   * when all three are shown it does nothing.
   */
  private void dropNextSlot() {
    if (slotButton1.isHidden()) {
      slotButton1.hasParent();
      slotButton1.resetPosition();
      slotButton1.show();
      slotButton1.setChoppedSilently(false);
      slotButton1.addAction(Actions.sequence(Actions.alpha(0f), Actions.alpha(1f, 0.25f)));
    } else if (slotButton2.isHidden()) {
      slotButton2.hasParent();
      slotButton2.resetPosition();
      slotButton2.show();
      slotButton2.setChoppedSilently(false);
      slotButton2.addAction(Actions.sequence(Actions.alpha(0f), Actions.alpha(1f, 0.25f)));
    } else if (slotButton3.isHidden()) {
      slotButton3.hasParent();
      slotButton3.resetPosition();
      slotButton3.show();
      slotButton3.setChoppedSilently(false);
      slotButton3.addAction(Actions.sequence(Actions.alpha(0f), Actions.alpha(1f, 0.25f)));
    }
  }

  /**
   * Shows one more log per pass while fewer logs are shown than the player owns, stopping at three
   * shown, zero owned, or shown equal to owned. With 2 logs and none shown, two passes show slots
   * 1 and 2; with 7 logs it stops at three.
   */
  private void fillSlots() {
    do {
      int targetLogs = app.playerData.getCurLogs();
      int currentlyVisible = countOccupiedSlots();
      if (currentlyVisible < targetLogs) {
        dropNextSlot();
      }
    } while (countOccupiedSlots() != 3 && app.playerData.getCurLogs() != 0 && countOccupiedSlots() != app.playerData.getCurLogs());
    resetRequested = true;
  }

  /**
   * Runs from render when updateRequested is set; it recomputes the percent and centres the label
   * on the hut by converting background-stage coordinates to screen coordinates and then to
   * UI-stage coordinates.
   */
  @Override
  public void updateGame() {
    if(selectedIsland.getHut()!=null && selectedIsland.getHut().getUniqueId()!=null) {
      percentLabel.setText(String.valueOf(Math.round(((float)selectedIsland.getHut().getCurPhase()/selectedIsland.getHut().getMaxPhase())*100)) + "%");
      percentLabel.pack();
      // place the label over the hut's center, converted from world to UI coordinates
      Vector2 backgroundPos = backgroundStage.stageToScreenCoordinates(new Vector2(selectedIsland.getHut().getShiftedBounds().x+ selectedIsland.getHut().getShiftedBounds().getWidth()/2,  selectedIsland.getHut().getShiftedBounds().y+ selectedIsland.getHut().getShiftedBounds().getHeight()/2));
      Vector2 candidate = uiStage.screenToStageCoordinates(backgroundPos);
      percentLabel.setPosition(candidate.x - percentLabel.getWidth()/2, candidate.y- percentLabel.getHeight()/2);
      // percentLabel can be detached, so it is added back here.
      if (!percentLabel.hasParent()) uiStage.addActor(percentLabel);
    }
  }

  /**
   * Rebuilds windLayers from only the topmost open layer, checked in this order: instruction
   * dialog, destroy dialog, hut menu, help dialog, and otherwise the visible logs, the percent
   * label (only when a hut exists) and the three HUD buttons. It then sets leftPressed.
   */
  @Override
  public void onRound() {
    windLayers.clear();
      // The instruction dialog is detected by its isShowing flag rather than by being on the stage.
      // The help button sets that flag when it opens the dialog.
      if(instructDialog !=null && instructDialog.isShowing){
              windLayers.add(instructDialog.cancelButton.image);
          }else {
            if(destroyDialog !=null && destroyDialog.hasParent()){
                  windLayers.add(destroyDialog.confirmButton);
                  windLayers.add(destroyDialog.cancelButton);

              }else{
                  if(hutMenu !=null && hutMenu.hasParent()){
                  windLayers.add(hutMenu.closeButton.image);
                  windLayers.add(hutMenu.scrollLeftButton);
                  windLayers.add(hutMenu.scrollRightButton);
                  windLayers.add(hutMenu.hutPreviewLeft);
                  windLayers.add(hutMenu.hutPreviewRight);
                  }else {
                      if (helpDialog != null && helpDialog.active) {
                          windLayers.add(helpDialog.cancelButton.image);
                      } else {
                          if (!slotButton1.isHidden()) windLayers.add(slotButton1);
                          if (!slotButton2.isHidden()) windLayers.add(slotButton2);
                          if (!slotButton3.isHidden()) windLayers.add(slotButton3);
                          if (selectedIsland.getHut() != null && selectedIsland.getHut().getUniqueId() != null) {
                              windLayers.add(percentLabel);
                          }
                          windLayers.add(helpButton);
                          windLayers.add(hutButton);
                          windLayers.add(confirmButton);

                      }
                  }
              }
          }
    leftPressed = true;

  }

  @Override
  public void resize(int width, int height) {
    super.resize(width, height);
  }

  @Override
  public void create() {
    super.create();
      sunSprite = new Sprite(app.componentRegistry.get("data/common/sun.png", Texture.class));
      sunSprite.setPosition(80, 230);

    // Both pickup and wood sounds are taken from the component registry here; the drop handlers
    // play them at the settings volume.
    pickupSound = app.componentRegistry.get("data/sound/kindle_pickup.ogg", Sound.class);
    woodSound = app.componentRegistry.get("data/sound/kindle_pickup.ogg", Sound.class);
    hitSound = app.componentRegistry.get("data/sound/soft_hit.ogg", Sound.class);
      islandBackground = new Image(app.componentRegistry.get("data/common/wilsonIslandObject.png", Texture.class));
      islandBackground.setOrigin(islandBackground.getWidth()/2,0);
    // WOOD HUD
    TextureAtlas atlas = app.componentRegistry.get("data/items/items.atlas", TextureAtlas.class);
    // The wood HUD starts from the saved log total and is kept in step by refreshWoodCount.
    woodIcon = new Image(atlas.findRegion("itemWood")); woodCountLabel = new Label(String.valueOf(app.playerData.getCurLogs()), app.tileRenderer, "large");
    woodTable.padTop(8);
    woodTable.padLeft(4);
    woodTable.add(woodIcon);
    woodTable.add(woodCountLabel);
    woodTable.pack();


      // world stage adds entities
      backgroundStage = new ViewBounds(app, mainCamera) {
          @Override
          public boolean keyUp(int keycode) {
              if (keycode == Input.Keys.BACK && started) {
                  if (logPopup.hasParent()) {
                      if (logPopup.expanded) {
                          logPopup.hide();
                      }
                  }
              }return false; }
          @Override
          public boolean touchUp(int x, int y, int pointer, int button) {
              // The screen's viewport field is a camera (it is assigned to Camera below), so
              // unproject gives the world point that the bounds tests need.
              Vector3 clickWorld = HutBuildScreen.this.viewport.unproject(new Vector3(x, y, 0));

          if (started) {
                  if (logPopup.hasParent()) {
                      if (logPopup.expanded) {
                          logPopup.hide();
                      }
                  }
              }
              // validate that touch button was on top of castaway
               if (castaway.bounds.contains(new Vector2(clickWorld.x, clickWorld.y))) {
                   castaway.giggle();
               }else{
                  // A hut at phase 0 has nothing to take back, so taps on it are ignored.
                  if(!spawnRequested && selectedIsland.getHut()!=null && selectedIsland.getHut().getUniqueId()!=null && selectedIsland.getHut().getCurPhase()>0) {
                      if (!logPopup.expanded && selectedIsland.getHut().getShiftedBounds().contains(new Vector2(clickWorld.x, clickWorld.y))){
                          hitSound.play(app.settings.getVolume());
                          woodSound.play(app.settings.getVolume(), 0.75f, 0f);
                          selectedIsland.getHut().sweepPhasePieces(2);
                          HutBuildScreen.this.app.playerData.setCurLogs(HutBuildScreen.this.app.playerData.getCurLogs()+1);
                          refreshWoodCount.run();
                      }
                  }
               }
          // super.touchUp always runs, so the stage's usual event routing still happens after
          // these checks.
          return super.touchUp(x, y, pointer, button); }


      };
      // Popup asking for more logs; refreshWoodCount shows it when the log total reaches zero.
      logPopup = new PopupPanel(app, "imgBtnWood", app.gestureHandler.get("collectMoreLogs"), "", Color.WHITE, false, false);
      helpDialog = new HutCompleteDialog(app,"", app.tileRenderer, "default");
    // Start positions are overwritten by render whenever the world shifts.
    slotButton1 = new KindleLogActor(app,-200, 150, 1f);

      // Applies a landed log. If the hut is already at max phase, the log goes back to its slot
      // unspent and the hut-complete text shows. Otherwise the log is hidden, one log is spent,
      // the hut advances at its centre x with y 615, and the percent label is refreshed over the
      // hut. If this log completes the hut, points are awarded only when addCompletedHut returns
      // true.
      onSlot1Click = new Runnable() {
      @Override
      public void run() {
          if(selectedIsland.getHut().getCurPhase() == selectedIsland.getHut().getMaxPhase()){
              slotButton1.resetPosition();
              slotButton1.setChoppedSilently(false);
              showLargeText(app.gestureHandler.get("hutComplete"),false, 0f);
        } else{
            slotButton1.hide();
            slotButton1.resetPosition();
            app.playerData.setCurLogs(app.playerData.getCurLogs() - 1);
            Camera viewport = HutBuildScreen.this.viewport;
            viewport.unproject(new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0));
              selectedIsland.getHut().advancePhase(selectedIsland.getHut().getShiftedBounds().x+ selectedIsland.getHut().getShiftedBounds().getWidth()/2, 615);
            woodSound.play(app.settings.getVolume());
            percentLabel.setText(String.valueOf(Math.round(((float)selectedIsland.getHut().getCurPhase()/selectedIsland.getHut().getMaxPhase())*100))+"%");
            percentLabel.pack();
              Vector2 backgroundPos = backgroundStage.stageToScreenCoordinates(new Vector2(selectedIsland.getHut().getShiftedBounds().x+ selectedIsland.getHut().getShiftedBounds().getWidth()/2,  selectedIsland.getHut().getShiftedBounds().y+ selectedIsland.getHut().getShiftedBounds().getHeight()/2));
              Vector2 candidate = uiStage.screenToStageCoordinates(backgroundPos);
              percentLabel.setPosition(candidate.x - percentLabel.getWidth()/2, candidate.y- percentLabel.getHeight()/2);
            castaway.cheer();
              if(selectedIsland.getHut().getCurPhase() == selectedIsland.getHut().getMaxPhase()){
                  showLargeText(app.gestureHandler.get("hutComplete"),false, 0f);
                  if(app.playerData.addCompletedHut(selectedIsland.getHut().getUniqueId())){
                      int dynamicScoreValue = selectedIsland.getHut().getMaxPhase();
                      // For a hut of 8 phases: 8 * 100 / 2 = 400 points, shown as floating text
                      // just above the percent label.
                      dynamicScoreValue = (dynamicScoreValue*hutCapacity)/2;
                      uiStage.addActor(new FloatingText(app, dynamicScoreValue, candidate.x, candidate.y+ percentLabel.getHeight(),"large", true));
                      app.playerData.setSurvivalPoints(app.playerData.getSurvivalPoints()+dynamicScoreValue);
                      app.game.updateScore(app.playerData.getSurvivalPoints());
                  }
              }
          }
              // Set after either branch, so any drop changes the flag whatever the hut's state.
              HutBuildScreen.this.resetRequested = true;
      }
      };
      // activePointer lets only one pointer drag logs at a time; a second pointer gets false from
      // touchDown and no later events. Once claimed, touchDown returns true even when nothing is
      // lifted, so this listener still gets the matching touchUp to release the pointer.
      slotButton1.addListener(new InputListener() {

          @Override
          public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
              if(activePointer == -1){
                  activePointer = pointer;
              }else {return false;}
              if (!slotButton1.isHidden()) {  if(!spawnRequested) {
                  if (selectedIsland.getHut() != null && selectedIsland.getHut().getUniqueId() != null) {
                      slotButton1.clearActions();
                      touchStartX = x;
                      touchStartY = y;
                      slotButton1.setChopped(true);
                      pickupSound.play(app.settings.getVolume());
                      // Lifts the grabbed log 25 units so it shows above the finger.
                      slotButton1.moveBy(0, 25);
                      helpDialog.remove();
                  }
              }
          }
              return true;
          }
          @Override
          public void touchDragged(InputEvent event, float x, float y, int pointer) {
              if (!slotButton1.isHidden() && !spawnRequested && selectedIsland.getHut() != null && selectedIsland.getHut().getUniqueId() != null) {
                  // Coordinates are local to the moving log. After the 25-unit lift, the finger
                  // sits at local (touchStartX, touchStartY - 25), so adding 25 keeps the log held
                  // 25 units above where it was grabbed as it follows the drag.
                  slotButton1.moveBy(x - touchStartX, y - touchStartY+25);
                  }
                  super.touchDragged(event, x, y, pointer);
              }

          @Override
          public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
              if(pointer == activePointer){
                  activePointer = -1;
              }
              // Cleared on every release, even when nothing was picked up.
              slotButton1.setChopped(false);
              if (!slotButton1.isHidden() && !spawnRequested && (selectedIsland.getHut()!=null) && selectedIsland.getHut().getUniqueId()!=null) {
                  // Same bounds test that render uses for highlighting; a hit queues the apply
                  // runnable and then the HUD refresh, in that order, on the log actor.
                  if (slotButton1.getBounds().overlaps(selectedIsland.getHut().getShiftedBounds())) {
                      slotButton1.addAction(Actions.sequence(Actions.run(onSlot1Click),Actions.run(refreshWoodCount)));
                  }else{
                      slotButton1.resetPosition(); // snaps back to original location
                      // When woodVisible is set, a log that missed the hut flies to the hut centre
                      // at 615 − 300 = 315 over 0.25 s and is applied there.
                      if(woodVisible){
                          slotButton1.addAction(Actions.sequence(Actions.moveTo(selectedIsland.getHut().getShiftedBounds().x+ selectedIsland.getHut().getShiftedBounds().getWidth()/2, 615-300, 0.25f, Interpolation.linear),Actions.delay(0.0f),Actions.run(onSlot1Click), Actions.run(refreshWoodCount)));
                      }
                  }
            }
              super.touchUp(event, x, y, pointer, button);
          }
      });
    backgroundStage.addActor(slotButton1);
    // Second slot, 100 units right of the first; its runnable and listener copy slot 1's logic for
    // this actor.
    slotButton2 = new KindleLogActor(app,-100,  150, 1f);
      onSlot2Click = new Runnable() {
          @Override
          public void run() {
              if(selectedIsland.getHut().getCurPhase() == selectedIsland.getHut().getMaxPhase()){
                  slotButton2.resetPosition();
                  slotButton2.setChoppedSilently(false);
                  showLargeText(app.gestureHandler.get("hutComplete"),false, 0f);
            } else{
                slotButton2.hide();
                slotButton2.resetPosition();
                app.playerData.setCurLogs(app.playerData.getCurLogs() - 1);
                Camera viewport = HutBuildScreen.this.viewport;
                viewport.unproject(new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0));
                selectedIsland.getHut().advancePhase(selectedIsland.getHut().getShiftedBounds().x+ selectedIsland.getHut().getShiftedBounds().getWidth()/2, 615);
                woodSound.play(app.settings.getVolume());
                percentLabel.setText(String.valueOf(Math.round(((float)selectedIsland.getHut().getCurPhase()/selectedIsland.getHut().getMaxPhase())*100))+"%");
                percentLabel.pack();
                Vector2 backgroundPos = backgroundStage.stageToScreenCoordinates(new Vector2(selectedIsland.getHut().getShiftedBounds().x+ selectedIsland.getHut().getShiftedBounds().getWidth()/2,  selectedIsland.getHut().getShiftedBounds().y+ selectedIsland.getHut().getShiftedBounds().getHeight()/2));
                Vector2 candidate = uiStage.screenToStageCoordinates(backgroundPos);
                percentLabel.setPosition(candidate.x - percentLabel.getWidth()/2, candidate.y- percentLabel.getHeight()/2);
                castaway.cheer();
                if(selectedIsland.getHut().getCurPhase() == selectedIsland.getHut().getMaxPhase()){
                    showLargeText(app.gestureHandler.get("hutComplete"),false, 0f);
                    if(app.playerData.addCompletedHut(selectedIsland.getHut().getUniqueId())){
                        int dynamicScoreValue = selectedIsland.getHut().getMaxPhase();
                        dynamicScoreValue = (dynamicScoreValue*hutCapacity)/2;
                        uiStage.addActor(new FloatingText(app, dynamicScoreValue, candidate.x, candidate.y+ percentLabel.getHeight(),"large", true));
                        app.playerData.setSurvivalPoints(app.playerData.getSurvivalPoints()+dynamicScoreValue);
                        app.game.updateScore(app.playerData.getSurvivalPoints());
                    }
                }
            }
              HutBuildScreen.this.resetRequested = true;
          }
      };
    // Same single-pointer drag and drop rules as slot 1, applied to slot 2.
    slotButton2.addListener(new InputListener() {
          @Override
          public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
              if(activePointer == -1){
                  activePointer = pointer;
              }else {return false;}
              if (!slotButton2.isHidden()) {  if(!spawnRequested) {
                  if (selectedIsland.getHut() != null && selectedIsland.getHut().getUniqueId() != null) {
                      slotButton2.clearActions();
                      touchStartX = x;
                      touchStartY = y;
                      slotButton2.setChopped(true);
                      pickupSound.play(app.settings.getVolume());
                      slotButton2.moveBy(0, 25);
                      helpDialog.remove();
                  }
              }
          }
          return true;
          }
          @Override
          public void touchDragged(InputEvent event, float x, float y, int pointer) {
              if (!spawnRequested && !slotButton2.isHidden() && selectedIsland.getHut() != null && selectedIsland.getHut().getUniqueId() != null) {
                  slotButton2.moveBy(x - touchStartX, y - touchStartY+25);
                  }
                  super.touchDragged(event, x, y, pointer);
              }

          @Override
          public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
              if(pointer == activePointer){
                  activePointer = -1;
              }
              slotButton2.setChopped(false);
              if (!slotButton2.isHidden() && !spawnRequested && selectedIsland.getHut()!=null && selectedIsland.getHut().getUniqueId()!=null) {
                  if (slotButton2.getBounds().overlaps(selectedIsland.getHut().getShiftedBounds())) {
                      slotButton2.addAction(Actions.sequence(Actions.run(onSlot2Click),Actions.run(refreshWoodCount)));
                  }else{
                      slotButton2.resetPosition(); // snaps back to original location
                      if(woodVisible){
                          slotButton2.addAction(Actions.sequence(Actions.moveTo(selectedIsland.getHut().getShiftedBounds().x+ selectedIsland.getHut().getShiftedBounds().getWidth()/2, 615-300, 0.25f, Interpolation.linear),Actions.delay(0.0f),Actions.run(onSlot2Click), Actions.run(refreshWoodCount)));
                      }
                  }
              }
              super.touchUp(event, x, y, pointer, button);
          }
      });
    backgroundStage.addActor(slotButton2);

    // Third slot, 100 units right of the second, with the same runnable and listener pattern.
    slotButton3 = new KindleLogActor(app,0,  150, 1f);

      onSlot3Click = new Runnable() {
          @Override
          public void run() {
              if(selectedIsland.getHut().getCurPhase() == selectedIsland.getHut().getMaxPhase()){
                  slotButton3.resetPosition();
                  slotButton3.setChoppedSilently(false);
                  showLargeText(app.gestureHandler.get("hutComplete"),false, 0f);
            } else{
                slotButton3.hide();
                slotButton3.resetPosition();
                app.playerData.setCurLogs(app.playerData.getCurLogs() - 1);
                Camera viewport = HutBuildScreen.this.viewport;
                viewport.unproject(new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0));
                selectedIsland.getHut().advancePhase(selectedIsland.getHut().getShiftedBounds().x+ selectedIsland.getHut().getShiftedBounds().getWidth()/2, 615);
             woodSound.play(app.settings.getVolume());
                percentLabel.setText(String.valueOf(Math.round(((float)selectedIsland.getHut().getCurPhase()/selectedIsland.getHut().getMaxPhase())*100))+"%");
                percentLabel.pack();
                Vector2 backgroundPos = backgroundStage.stageToScreenCoordinates(new Vector2(selectedIsland.getHut().getShiftedBounds().x+ selectedIsland.getHut().getShiftedBounds().getWidth()/2,  selectedIsland.getHut().getShiftedBounds().y+ selectedIsland.getHut().getShiftedBounds().getHeight()/2));
                Vector2 candidate = uiStage.screenToStageCoordinates(backgroundPos);
                percentLabel.setPosition(candidate.x - percentLabel.getWidth()/2, candidate.y- percentLabel.getHeight()/2);
                castaway.cheer();
                if(selectedIsland.getHut().getCurPhase() == selectedIsland.getHut().getMaxPhase()){
                    showLargeText(app.gestureHandler.get("hutComplete"),false, 0f);
                    if(app.playerData.addCompletedHut(selectedIsland.getHut().getUniqueId())){
                        int dynamicScoreValue = selectedIsland.getHut().getMaxPhase();
                        dynamicScoreValue = (dynamicScoreValue*hutCapacity)/2;
                        uiStage.addActor(new FloatingText(app, dynamicScoreValue, candidate.x, candidate.y+ percentLabel.getHeight(),"large", true));
                        app.playerData.setSurvivalPoints(app.playerData.getSurvivalPoints()+dynamicScoreValue);
                        app.game.updateScore(app.playerData.getSurvivalPoints());
                    }
                }
            }
              HutBuildScreen.this.resetRequested = true;
          }
      };
      // Shows the more-logs popup when it is collapsed and the total is zero or below, centred
      // horizontally on the UI stage after a remove so it is added only once, and closes the
      // instruction and help dialogs. It then updates the label, repacks the wood table so its
      // width fits the new digits, and refills the slots.
      refreshWoodCount = new Runnable() {
          @Override
          public void run() {
              // out of logs: show the popup asking for more
              if (!logPopup.expanded && app.playerData.getCurLogs() <= 0) {
                  logPopup.remove();
                  logPopup.setX(uiStage.getCenterX() - logPopup.getWidth() / 2);
                  uiStage.addActor(logPopup);
                  logPopup.show();
                  instructDialog.remove();
                  helpDialog.remove();
              }
              woodCountLabel.setText(String.valueOf(app.playerData.getCurLogs()));
              woodTable.pack();
              fillSlots();
          }
      };
    // Same single-pointer drag and drop rules as slot 1, applied to slot 3.
    slotButton3.addListener(new InputListener() {

          @Override
          public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
              if(activePointer == -1){
                  activePointer = pointer;
              }else {return false;}
              if (!slotButton3.isHidden()) {
                  if(!spawnRequested) {
                      if (selectedIsland.getHut() != null && selectedIsland.getHut().getUniqueId() != null) {
                          slotButton3.clearActions();
                          touchStartX = x;
                          touchStartY = y;
                          slotButton3.setChopped(true);
                          pickupSound.play(app.settings.getVolume());
                          slotButton3.moveBy(0, 25);
                          helpDialog.remove();
                      }
                  }
              }
              return true;
              }
          @Override
          public void touchDragged(InputEvent event, float x, float y, int pointer) {
              if (!spawnRequested && !slotButton3.isHidden() && selectedIsland.getHut() != null && selectedIsland.getHut().getUniqueId() != null) {
                  slotButton3.moveBy(x - touchStartX, y - touchStartY+25);
                  }
                  super.touchDragged(event, x, y, pointer);
              }

          @Override
          public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
              if(pointer == activePointer){
                  activePointer = -1;
              }
              slotButton3.setChopped(false);
              if (!slotButton3.isHidden() && !spawnRequested && selectedIsland.getHut()!=null && selectedIsland.getHut().getUniqueId()!=null) {

                  if (slotButton3.getBounds().overlaps(selectedIsland.getHut().getShiftedBounds())) {
                      slotButton3.addAction(Actions.sequence(Actions.run(onSlot3Click),Actions.run(refreshWoodCount)));
                  }else{
                      slotButton3.resetPosition(); // snaps back to original location
                      if(woodVisible){
                          slotButton3.addAction(Actions.sequence(Actions.moveTo(selectedIsland.getHut().getShiftedBounds().x+ selectedIsland.getHut().getShiftedBounds().getWidth()/2, 615-300, 0.25f, Interpolation.linear),Actions.delay(0.0f),Actions.run(onSlot3Click), Actions.run(refreshWoodCount)));
                      }
                  }
              }
              super.touchUp(event, x, y, pointer, button);
          }
      });
    backgroundStage.addActor(slotButton3);
      // Hides every slot first so fillSlots shows exactly as many as the saved total allows, up to
      // three.
      slotButton1.hide();
      slotButton2.hide();
      slotButton3.hide();
      fillSlots();
      // Music volume is the settings volume times one plus the fire percent; a fire percent of 0.5
      // gives 1.5 times the setting.
      app.musicTrack.setVolume(app.settings.getVolume()*(1+app.playerData.getFirePercent()));
      setupIsland();
      if(app.currentMode==LevelScreen.MODE_ELEVEN.intValue()){app.applyMusicVolume();}

      // setupIsland already spawns villagers for levels 4 and 5, so villagerSlots is only still
      // null here for other levels, which reach app.stopSound().
      if(villagerSlots==null){
      if(islandLevel==4){
        spawnVillagers(5);
      }else{
          if(islandLevel==5){
              spawnVillagers(20);
          }else{app.stopSound();}
      }
      }




      // Removes the fade-in actions that fillSlots queued before they first run, so logs present
      // on entry appear without fading.
      slotButton1.clearActions();
      slotButton2.clearActions();
    slotButton3.clearActions();
      instructDialog = new ConfirmDialog(app, app.gestureHandler.get("instructBuildHutTitle"),app.gestureHandler.get("instructBuildHutDesc"),false);
      instructDialog.setPosition(570 - instructDialog.getWidth()/2,360 - instructDialog.getHeight()/2);
    // UI elements for HutBuildScreen
      helpButton = new IconButton(app,"btnBlank1","imgBtnHelp", false, Color.WHITE);
      helpButton.setScale(0.4f);
      // Opens the instructions only when they aren't already attached and no other overlay owns
      // input, then blocks further input with spawnRequested.
      helpButton.addListener(new ClickListener(){
          @Override
          public void clicked(InputEvent event, float x, float y) {
              if(!instructDialog.hasParent()){
                  if(!spawnRequested) {
                      app.updateProgressBar();
                      instructDialog.setPosition(HutBuildScreen.this.uiStage.getCenterX() - instructDialog.getWidth() / 2,
                              HutBuildScreen.this.uiStage.getCenterY() - instructDialog.getHeight() / 2);
                      HutBuildScreen.this.uiStage.addActor(instructDialog);
                      instructDialog.isShowing = true;
                      resetRequested = true;
                      spawnRequested = true;
                  }
              }
          }
      });
      confirmButton = new IconButton(app,"btnBlank1","imgBtnConfirm", false, new Color(Color.rgba8888(0f, 1f, 0f, 1f)));
      confirmButton.setScale(0.75f);

            // Confirmation blocks input and stops music, marks pendingAction so render saves the
            // islands and advances the turn, slides the HUD buttons off the top and bottom edges
            // over 0.5 s (the help button is also removed), and closes any open dialogs and the
            // popup.
            confirmButton.addListener(new ClickListener(){
                 @Override
                public void clicked(InputEvent event, float x, float y) {
                     spawnRequested = true;
                     app.updateProgressBar();
                     app.stopMusic();
                         pendingAction = 1;

                         // slide the HUD buttons off screen
                         hutButton.addAction(Actions.moveTo(hutButton.getX(), HutBuildScreen.this.uiStage.getTop(), 0.5f));
                         confirmButton.addAction(Actions.moveTo(confirmButton.getX(), HutBuildScreen.this.uiStage.getBottom()-(confirmButton.getHeight()*0.75f), 0.5f));
                         helpButton.addAction(Actions.sequence(Actions.moveTo(helpButton.getX(), HutBuildScreen.this.uiStage.getBottom()-(helpButton.getHeight()*helpButton.getScaleY()), 0.5f),Actions.removeActor()));

                         instructDialog.remove();
                         helpDialog.remove();
                         if(logPopup.hasParent()) {
                             if (logPopup.expanded) {
                                 logPopup.hide();
                             }
                         }
                }
        });
      hutButton = new IconButton(app,"btnBlank1","imgBtnHut", false, Color.WHITE);
      hutButton.setScale(0.75f);
      // The hut menu only opens when no other overlay owns input.
      hutButton.addListener(new ClickListener(){
          @Override
          public void clicked(InputEvent event, float x, float y) {
              if(!spawnRequested) {
                  app.updateProgressBar();
                  populateHutMenu();
              }
          }
      });

      setupIsland2();
      refreshWoodCount2();
      layoutHuts();

  }


  @Override
  public void dispose() {
      super.dispose();
      clearEntities();
      disposeThumbnailBuffers();
  }
    @Override
  public void render(float delta) {
        if (worldDeltaX != 0 || worldDeltaY != 0) {
            // Slots sit 100, 200 and 300 units from the background stage's left edge, and
            // setStartX moves the spot that resetPosition returns to.
            slotButton1.setX(backgroundStage.getLeft()+100);
            slotButton1.setStartX(slotButton1.getX());
            slotButton2.setX(backgroundStage.getLeft()+200);
            slotButton2.setStartX(slotButton2.getX());
            slotButton3.setX(backgroundStage.getLeft()+300);
            slotButton3.setStartX(slotButton3.getX());
        }
      super.render(delta);
        // Done once: wind rows span from -fallSpeed - 100 to fallSpeed + 1140 for the current
        // weather level.
        if(!windDisabled){
            windDisabled=true;
            windStartX = -fallSpeed-100;
            windEndX = fallSpeed+1140;
            spawnWindRows(islandLevel,0f);
        }
      if (updateRequested) {
          updateRequested = false;
          updateGame();
      }
      if(layoutPending){
          layoutPending=false;
          // Runs only on the first pass, when the UI stage edges are known: confirm bottom-right,
          // help bottom-left (only with the tutorial enabled), hut button top-right, and the wood
          // table top-left; right and top offsets use 0.75 of the width or height to match the
          // buttons' scale.
          helpDialog.setPosition(uiStage.getCenterX() - helpDialog.getWidth() / 2,
                  uiStage.getCenterY() - helpDialog.getHeight() / 2);
          confirmButton.setPosition(uiStage.getRight() - (confirmButton.getWidth()*0.75f), uiStage.getBottom());uiStage.addActor(confirmButton);
          helpButton.setPosition(uiStage.getLeft(), uiStage.getBottom());
          if(app.settings.isTutorialEnabled()) { uiStage.addActor(helpButton);}
          hutButton.setPosition(uiStage.getRight() - (hutButton.getWidth()*0.75f), uiStage.getTop() - (hutButton.getHeight()*0.75f)); uiStage.addActor(hutButton);
          woodTable.setPosition(uiStage.getLeft(), uiStage.getTop() - woodTable.getHeight());
          uiStage.addActor(woodTable);
          touchGroupBounds = castaway.bounds;
          if(selectedIsland.getHut()!=null && selectedIsland.getHut().getUniqueId()!=null) {
              // percentLabel is first created here, so updateGame and the drop runnables assume
              // the first render has run; with no hut the label reads 0%.
              percentLabel = new Label(String.valueOf(Math.round(((float)selectedIsland.getHut().getCurPhase()/selectedIsland.getHut().getMaxPhase())*100))+"%", app.tileRenderer, "large");
          }else{
              percentLabel = new Label("0%", app.tileRenderer, "large");
          }
          if(selectedIsland.getHut()!=null && selectedIsland.getHut().getUniqueId()!=null) {
              Vector2 backgroundPos = backgroundStage.stageToScreenCoordinates(new Vector2(selectedIsland.getHut().getShiftedBounds().x + selectedIsland.getHut().getShiftedBounds().getWidth() / 2, selectedIsland.getHut().getShiftedBounds().y + selectedIsland.getHut().getShiftedBounds().getHeight() / 2));
              Vector2 candidate = uiStage.screenToStageCoordinates(backgroundPos);
              percentLabel.setPosition(candidate.x - percentLabel.getWidth() / 2, candidate.y - percentLabel.getHeight() / 2);
              uiStage.addActor(percentLabel);
          }else{
            // With no hut on the island, the hut chooser opens at once.
            populateHutMenu();
          }
        resetRequested = true;
      }
      drawTideLayers(200, islandLevel);
      elapsedTime+=delta;
      // Uses the same overlap test as a drop, so a highlighted log is one that would land if
      // released now.
      if(selectedIsland.getHut()!=null && selectedIsland.getHut().getUniqueId()!=null) {
          if(slotButton1.getBounds().overlaps(selectedIsland.getHut().getShiftedBounds())){
              slotButton1.setHighlighted(true);
          }else{
              slotButton1.setHighlighted(false);
          }
          if (slotButton2.getBounds().overlaps(selectedIsland.getHut().getShiftedBounds())) {
              slotButton2.setHighlighted(true);
          } else {
              slotButton2.setHighlighted(false);
          }
          if (slotButton3.getBounds().overlaps(selectedIsland.getHut().getShiftedBounds())) {
              slotButton3.setHighlighted(true);
          } else {
              slotButton3.setHighlighted(false);
          }
      }

      // Drawn in this order so the UI stage covers the background stage and the overlay stage
      // covers both.
      backgroundStage.act(delta);
      backgroundStage.draw();
      uiStage.act(delta);
      uiStage.draw();
      overlayStage.act(delta);
      overlayStage.draw();
      if(pendingAction!=0) {
        if (started) {
          if (pendingAction == 1) {
            // The islands are saved before the turn advances, and pendingAction is cleared first
            // so the advance happens only once.
            app.playerData.serializeIslands();
                pendingAction = 0;
                app.advanceTurn(pendingLevel, false, false, 0);
          }
        }
      }
  }

  @Override
  public void resume() {
    super.resume();
  }

  @Override
  public void pause() {
    super.pause();
  }

  @Override
  public void hide() {
    super.hide();
  }
/**
 * Takes the current island's castaway and props, sets tree wind by weather level, tints the
 * island, dresses and places the castaway, shows or hides props by flags and mode, resets an
 * existing hut to its saved progress, then adds the island to the background stage with weather
 * particles and villagers.
 */
void setupIsland(){
    selectedIsland = app.playerData.getCurrentIsland();
    castaway = selectedIsland.castaway;
    // The island's mailbox replaces the image made in create as islandBackground.
    islandBackground = selectedIsland.mailbox;

  islandSprite = selectedIsland.campfire;
  // Campfire heat follows the saved fire percent.
  islandSprite.setLogHeat(app.playerData.getFirePercent());
  islandShadow = selectedIsland.raft;
    // buildPreview starts at (270,360) and is slid to the hut's x below when a hut exists.
    backgroundStage.addActor(buildPreview);
    buildPreview.setPosition(270,360);
    // tree wind strength depends on the weather level
    switch (islandLevel) {
            case 1:
              for (int i1 = 0; i1 < selectedIsland.trees.size; i1++) {
                ((TreeObject) selectedIsland.trees.get(i1)).applyWind(0, 0.5f);
               }
               break;
              case 2:
                for (int i1 = 0; i1 < selectedIsland.trees.size; i1++) {
                  ((TreeObject) selectedIsland.trees.get(i1)).applyWind(0, 1f);
                 }
                 break;
              case 3:
                for (int i1 = 0; i1 < selectedIsland.trees.size; i1++) {
                  ((TreeObject) selectedIsland.trees.get(i1)).applyWind(0, 0.5f);
                 }
                 break;
              case 4:
                for (int i1 = 0; i1 < selectedIsland.trees.size; i1++) {
                  ((TreeObject) selectedIsland.trees.get(i1)).applyWind(0, 1f);
                 }
                 break;
              case 5:
                for (int i1 = 0; i1 < selectedIsland.trees.size; i1++) {
                  ((TreeObject) selectedIsland.trees.get(i1)).applyWind(1, 1f);
                }
                break;
            }

    selectedIsland.setColor(backgroundColor());

    // Mode MODE_ELEVEN uses the player's chosen beard style and mode ZERO the default one; any
    // other mode keeps the castaway's current outfit.
    if(app.currentMode== LevelScreen.MODE_ELEVEN.intValue()) {
            castaway.applyPlayerOutfit(app.playerData.getBeardStyle());
    }else{
      if(app.currentMode== LevelScreen.ZERO.intValue()) {
              castaway.applyPlayerOutfit(app.playerData.getDefaultBeardStyle());
      }
    }
        // Tracks are cleared before the idle loop is set, so no earlier animation keeps playing.
        castaway.animationState.clearTracks();
    castaway.setState(0);
    castaway.faceRight();
    castaway.setPosition(690,120);
    castaway.animationState.setAnimation(0, "idle01", true);
    // Every prop is queued to alpha 0 first; a later alpha 1 action queued on the same actor runs
    // after it, so the flags below only decide which props end up visible.
    islandBackground.addAction(Actions.alpha(0));
    islandSprite.addAction(Actions.alpha(0));
    islandShadow.addAction(Actions.alpha(0));
    islandShadow.shrubSprite.addAction(Actions.alpha(0));



    if(showHutNames){
        islandBackground.addAction(Actions.alpha(1));
    }
    if(app.currentMode== LevelScreen.MODE_ELEVEN.intValue()) {
        islandSprite.addAction(Actions.alpha(1));
        app.applyMusicVolume();
    }
    // An existing hut keeps its saved phase; resetPieces redraws it and pieces not yet built are
    // dimmed to 0.1.
    if(selectedIsland.getHut()!=null && selectedIsland.getHut().getUniqueId()!=null) {
      selectedIsland.getHut().setColor(backgroundColor());
      selectedIsland.getHut().setXOffset(0f);
      selectedIsland.getHut().resetPieces();
      selectedIsland.getHut().dimFuturePieces(0.1f);
        buildPreview.setPosition(selectedIsland.getHut().getShiftedBounds().x, buildPreview.getY());
    }
    selectedIsland.rebuildLayers();
    backgroundStage.addActor(selectedIsland);
    // Layers are rebuilt before the island is attached, and the island's children are attached to
    // gameLayers only after it is on the stage.
    selectedIsland.attachChildren(gameLayers);
      // Weather 4 adds 10 particles and weather 5 adds 20; other weather adds none.
      if(app.playerData.getCurWeatherIndex()==4){
          selectedIsland.spawnParticles(10);
      }else{
          if(app.playerData.getCurWeatherIndex()==5){
              selectedIsland.spawnParticles(20);
          }
      }

      // Level 4 spawns 5 villagers and level 5 spawns 20; any other level stops the sound that
      // spawnVillagers would start.
      if(islandLevel==4){
          spawnVillagers(5);
      }else{
          if(islandLevel==5){
              spawnVillagers(20);
          }else{app.stopSound();}
      }
}

  }
