/*
 * A rescue cutscene screen: create builds the ship, blackout, sun and island images and a summary
 * dialog, starts the theme music, lays out the current island through setupIsland, and starts
 * moving the ship toward x = 570 minus half its width over 30 seconds. render fades in from black
 * on its first call, draws three stages, shows the summary when the ship arrives, and pays out the
 * rescue once phase is 6. The key handler, the touch handler and endWindHold all run the same
 * two-step confirmation. When the summary is not yet in place, a confirmation shows it, provided
 * the ship has come far enough. When it is in place, a confirmation covers the screen in black and
 * sets phase to 6.
 */
package app.game;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.torrenix.island.IslandObject;

public class IslandRescueScreen extends GameScreen {

  private IslandPart groundPart;
  private Sprite sunSprite;
  private Image blackoutSprite;
  private Image shipSprite;
  private Image islandSprite;
  private CastawayCharacter hud;
  private IslandObject islandObject;
  private Shore backdrop;
  private RaftController cloudLayer;
  private Array<Bird> sailors;
  SlideButton summaryDialog;
  private boolean shipArrived;
  private Music music;
  /**
   * Stays 0 until a confirmation sets it to 6; render resets it to 0 as it pays out, so the reward
   * is given once per confirmation.
   */
  private int phase = 0;
  private boolean firstFrame5 = true;
  Color lightColor = new Color(0.75f, 0.75f, 0.75f, 1);
  Color darkColor = new Color(0.5f, 0.5f, 0.5f, 1);
  /**
   * Records that clickSound was paused in create, so that it is played again when the rescue
   * completes.
   */
  private boolean musicPaused = false;
  /**
   * Snapshot of the weather index taken at construction; it picks the tree wind, the number of
   * sailors, the wind rows and the tide layers.
   */
  Integer stage;
  private boolean foundWilson;

  public IslandRescueScreen(Game game) {
    app = game;
    stage = game.playerData.getCurWeatherIndex();
    foundWilson = game.playerData.getFoundWilson();
  }

  /**
   * One coin flip picks the side shared by every bird; the array is replaced, not appended to, and
   * each bird goes on backgroundStage.
   */
  private void spawnSailors(int count) {
    boolean side = app.rollChance(0.5f);
    sailors = new Array<Bird>();
    for (int i = 0; i < count; i++) {
      sailors.add(new Bird(app, side));
      backgroundStage.addActor(sailors.get(i));
    }
  }

  @Override
  public void endWindHold() {
    if (firstFrame) {
      // Ignored until the ship's x reaches minus a quarter of its width; for a 400-wide ship that
      // starting at -150 means it must first move 50 units.
      if (summaryDialog.inPlace) {
        blackoutSprite.setColor(Color.e);
        uiStage.addActor(blackoutSprite);
        h3.p_2 blackout = new h3.p_2() {
            @Override
            public void i() {
                super.i();
                uiStage.addActor(new FloatingText(app, 500, 570, 360, "large"));
            }
        };
        blackout.n(0);
        blackout.l(true);
        blackout.j(1.5f);
        blackoutSprite.addAction(blackout);
        // Picked up by the next render, which awards the points and advances the level.
        phase = 6;
      } else if (!summaryDialog.inPlace && shipSprite.getX() >=  0-shipSprite.getWidth()/4) {
        summaryDialog.show();
      }
    }
    super.endWindHold();
  }

  @Override
  public void onRound() {
    windLayers.clear();
  }

  @Override
  public void updateGame() {

  }

  @Override
  public void resize(int width, int height) {
    super.resize(width,height);
    
    }

  /**
   * Needs shipSprite to exist already, since it colours and positions the ship, which is why
   * create calls it after loading the ship image.
   */
  void setupIsland() {
    IslandObject island = app.playerData.getCurrentIsland();
    islandObject = island;
    hud = island.wilson;
    // islandSprite is reassigned to the island's own image, so the alpha actions below act on that
    // image.
    islandSprite = islandObject.wilsonImage;
    backdrop = islandObject.shore;
    backdrop.setFireHeat(app.playerData.getFirePercent());
    cloudLayer = islandObject.raft;
    groundPart = islandObject.ground;
    
    // the trees sway harder or softer depending on the weather stage
    if (stage == 1) {
      for (int i = 0; i < islandObject.trees.size; i++) {
        islandObject.trees.get(i).applyWind(0,0.5f);
      }
    } else if (stage == 2) {
      for (int i = 0; i < islandObject.trees.size; i++) {
        islandObject.trees.get(i).applyWind(0,1);
      }
    } else if (stage == 3) {
      for (int i = 0; i < islandObject.trees.size; i++) {
        islandObject.trees.get(i).applyWind(0,0.5f);
      }
    } else if (stage == 4) {
      for (int i = 0; i < islandObject.trees.size; i++) {
        islandObject.trees.get(i).applyWind(0,1);
      }
    } else if (stage == 5) {
      for (int i = 0; i < islandObject.trees.size; i++) {
        islandObject.trees.get(i).applyWind(1,1);
      }
    }
    
    islandObject.setColor(backgroundColor());
    shipSprite.setColor(backgroundColor());
   
   
    // Modes other than these two keep whatever outfit the character already has.
    if (app.currentMode == Game.MODE_ELEVEN) {
      hud.applyPlayerOutfit(app.playerData.getBeardStyle());
    } else if (app.currentMode == Game.ZERO) {
      hud.applyPlayerOutfit(app.playerData.getDefaultBeardStyle());
    }
    
    // All four parts start fully transparent; only the island image with foundWilson and the
    // backdrop in MODE_ELEVEN are made visible again.
    islandSprite.addAction(Actions.alpha(0f));
    backdrop.addAction(Actions.alpha(0f));
    cloudLayer.addAction(Actions.alpha(0f));
    cloudLayer.sail.addAction(Actions.alpha(0f));
    if(foundWilson){
      islandSprite.addAction(Actions.alpha(1f));
    }
    if (app.currentMode == Game.MODE_ELEVEN) {
      backdrop.addAction(Actions.alpha(1f));
      app.applyMusicVolume();
    }

    hud.faceRight();
    hud.setState(2);
    hud.setPosition(800, 140);
    // The hut is reset only in MODE_ELEVEN, and only when both the hut and its upgrade exist.
    if (app.currentMode == Game.MODE_ELEVEN && islandObject.getHut() != null && islandObject.getHut().getUpgrade() != null) {
      islandObject.getHut().setColor(backgroundColor());
      islandObject.getHut().setRotation(0);
      islandObject.getHut().refresh();
      islandObject.getHut().setSpeed(0);
    }
    islandObject.rebuildLayers();
    backgroundStage.addActor(islandObject);
    
    // Particles follow the live weather index rather than the stage snapshot: 10 particles for
    // index 4 and 20 for index 5.
    if(app.playerData.getCurWeatherIndex() == 4){
      islandObject.spawnParticles(10);
    } else if(app.playerData.getCurWeatherIndex() == 5){
      islandObject.spawnParticles(20);
    }
    // Stage 4 spawns 5 sailors and stage 5 spawns 20; every other stage stops the sound instead.
    if(stage == 4){
      spawnSailors(5);
    } else if(stage == 5){
      spawnSailors(20);
    } else {
      app.stopSound();
    }
    islandObject.attachChildren(layers);
    // The ship starts with its centre 50 units right of x = 0, and it is inserted behind the
    // second layer, so layers needs at least two entries after attachChildren.
    shipSprite.setPosition(-shipSprite.getWidth()/2 + 50, 170);
    islandObject.addBehind(layers.get(1), shipSprite);
    
  }

  @Override
  public void create() {
    super.create();

    backgroundStage = new GameInput(app, mainCamera) {
        @Override
        public boolean O(int keycode) {
            // Back, centre, enter and space run the confirmation; returning false leaves the key
            // unconsumed.
            if (keycode == Input.Keys.BACK || keycode == Input.Keys.DPAD_CENTER || keycode == Input.Keys.ENTER || keycode == Input.Keys.SPACE) {
                if (firstFrame) {
                    if (summaryDialog.inPlace) {
                        blackoutSprite.setColor(Color.e);
                        uiStage.addActor(blackoutSprite);
                        h3.p_2 blackout = new h3.p_2() {
                            @Override
                            public void i() {
                                super.i();
                                uiStage.addActor(new FloatingText(app, 500, 570, 360, "large"));
                            }
                        };
                        blackout.n(0);
                        blackout.l(true);
                        blackout.j(1.5f);
                        blackoutSprite.addAction(blackout);
                        phase = 6;
                    } else if (!summaryDialog.inPlace && shipSprite.getX() >=  0-shipSprite.getWidth()/4) {
                        summaryDialog.show();
                    }
                }
            }
            return false;
        }
        @Override
        public boolean e(int screenX, int screenY, int pointer, int button) {
          viewport.b(new Vector3(screenX, screenY, 0));
          if (firstFrame) {
            if (summaryDialog.inPlace) {
              blackoutSprite.setColor(Color.e);
              uiStage.addActor(blackoutSprite);
              h3.p_2 blackout = new h3.p_2() {
                  @Override
                  public void i() {
                      super.i();
                      uiStage.addActor(new FloatingText(app, 500, 570, 360, "large"));
                  }
              };
              blackout.n(0);
              blackout.l(true);
              blackout.j(1.5f);
              blackoutSprite.addAction(blackout);
              phase = 6;
            } else if (!summaryDialog.inPlace && shipSprite.getX() >=  0-shipSprite.getWidth()/4) {
              summaryDialog.show();
            }
          }
          // Any touch runs the confirmation, then the event goes to the parent handler with the
          // original screen coordinates.
          return super.e(screenX, screenY, pointer, button);
        }
    };

    shipSprite = new Image(app.componentRegistry.get("data/rescue/pirateShip.png", Texture.class));
    blackoutSprite = new Image(app.componentRegistry.get("data/common/blackout1x1.png", Texture.class));
    music = app.componentRegistry.get("data/sound/pirates_theme.ogg", Music.class);
    sunSprite = new Sprite(app.componentRegistry.get("data/common/sun.png", Texture.class));
    sunSprite.H(80, 230);
    islandSprite = new Image(app.componentRegistry.get("data/common/wilsonIslandObject.png", Texture.class));
    islandSprite.setOrigin(islandSprite.getWidth() / 2, 0);
    islandSprite.setPosition(900, 170);

    summaryDialog = new SlideButton(app, "", app.tileRenderer, "default", app.gestureHandler.getString("piratesSummary", app.playerData.getCurDay()), true, true);
    // If the click sound is playing it is paused, so the theme plays alone; musicPaused lets the
    // payout resume it.
    if(app.clickSound.isPlaying()){
      app.clickSound.pause();
      musicPaused = true;
    }
    music.play();
    
    
    music.setVolume(app.settings.getMusicVolume());
    
    setupIsland();
    uiStage.addActor(summaryDialog);

    // The target puts the ship's centre at x = 570, the same point render checks to show the
    // summary on arrival.
    h3.e0_2 ship = Actions.J(Actions.moveTo(570-shipSprite.getWidth()/2, shipSprite.getY(), 30, Interpolation.z));
    shipSprite.addAction(ship);

    setupLoadingBar();
    createIslandStage();
    setupGestures();
    loaded = false;
  }

  @Override
  public void dispose() {
    super.dispose();
    unloadPirateAssets();
  }
  
  @Override
  public void render(float delta) {
    super.render(delta);
     // windDisabled works as a run-once flag; for example, with fallSpeed 50 the rows span x =
     // -150 to 1190.
     if (!windDisabled){
      windDisabled = true;
      windStartX = 0 - fallSpeed - 100;
      windEndX = fallSpeed + 1140;
      spawnWindRows(stage, 0);
    }
    if (updateRequested) {
        updateRequested = false;
        updateGame();
    }
    drawTideLayers(200, stage);
    
    
    if (firstFrame5) {
      
      firstFrame5 = false;
      // On the first render a black image covering the whole UI stage is added, and its action's
      // override removes it again.
      blackoutSprite.setSize(uiStage.getRight() - uiStage.getLeft(), uiStage.getTop() - uiStage.getBottom());
      blackoutSprite.setPosition(uiStage.getLeft(), uiStage.getBottom());
      uiStage.addActor(blackoutSprite);
      h3.p_2 blackout = new h3.p_2() {
          @Override
          public void i() {
              super.i();
              blackoutSprite.remove();
          }
      };
      blackout.n(0);
    blackout.j(1.5f);
    blackoutSprite.addAction(blackout);
    
    }
    
    // Drawn in this order, so UI actors appear over the island and overlay actors over both.
    backgroundStage.act(delta);
    backgroundStage.draw();
    uiStage.act(delta);
    uiStage.draw();
    overlayStage.act(delta);
    overlayStage.draw();

    // shipArrived makes this automatic summary fire only once.
    if (!shipArrived && shipSprite.getX() >= 570-shipSprite.getWidth()/2) {
      shipArrived = true;
      summaryDialog.show();
    }

    // phase 6: the rescue was confirmed, so reward the player and move on
    if (phase != 0 && firstFrame && phase == 6) {
      music.stop();
      if(musicPaused){
        app.clickSound.play();
      }
      phase = 0;
      // Adds 500 survival points, and coins are set to the new total rather than increased; for
      // example, 1200 becomes 1700 and coins become 1700.
      app.playerData.setSurvivalPoints(app.playerData.getSurvivalPoints() + 500);
      app.game.setCoins(app.playerData.getSurvivalPoints());
      app.game.updateTotals();
      app.playerData.setRescuedPirates(app.playerData.getRescuedPirates() + 1);
      app.playerData.setLastGameOver(9);
      
      // The score is the sum of the six rescue and base counters, including the pirates count just
      // incremented.
      app.game.setScore(app.playerData.getRescuedAliens() + app.playerData.getRescuedKraken() + app.playerData.getBaseCount() + app.playerData.getRescuedMermaid() + app.playerData.getRescuedPirates() + app.playerData.getRescuedShip());
      // The day is kept before it is reset to 0, so advanceLevel still receives the day just
      // finished.
      int temp = app.playerData.getCurDay();
      app.playerData.setCurDay(0);
      // Saving and flushing happen before the level advances, and only when the game reports that
      // they are needed.
      if (app.game.isSaving()) {
          app.game.save();
      }
      if (app.game.hasPending()) {
          app.game.flush();
      }
      app.advanceLevel(temp, true, false);
      
    }
  }
  
  @Override
  public void checkUnlockAchievements(){
    super.checkUnlockAchievements();
  }
  @Override
  public void pause() {
    super.pause();
  }

  @Override
  public void resume() {
    super.resume();
  }
}
