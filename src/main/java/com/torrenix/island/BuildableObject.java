/*
 * Models a buildable structure on a libGDX scene2d stage as a Group of BuildLayer actors holding
 * BuildPiece actors, each tagged with a phase number, plus a Mailbox. loadLayout parses an XML
 * layout into bounds, a walk path, layers, pieces and the mailbox, and records the highest phase
 * seen as maxPhase. curPhase counts how many phases are built: pieces above it are drawn faint,
 * while incrementBuildPhase, popPieces, takeDamage, spinPieces and destroyHut move it and animate
 * pieces through scene2d Actions. Only uniqueId, curPhase and mailCounter are saved as JSON. The
 * world must be set before any layout or animation method runs, because they use its random
 * source, screen and save manager.
 */
package com.torrenix.island;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class BuildableObject extends Group implements Json.Serializable, Cloneable {

  /**
   * Created by loadLayout and placed in one of the layers; it stays null if no layout has loaded,
   * and readMail relies on it.
   */
  private Mailbox mailbox;
  private Array<BuildLayer> layers = new Array<BuildLayer>();
  private Rectangle bounds = new Rectangle();
  /**
   * Horizontal shift applied on top of each piece's start x; every animation that sends a piece
   * home adds it.
   */
  private Float xOffset = 0f;
  private Array<WalkPoint> walkPaths = new Array<WalkPoint>();
  /**
   * Grows only while the object is complete (see incrementMailCounter) and is reset by readMail.
   */
  private int mailCounter;

  /**
   * Fades pieces of unbuilt phases to alpha 0.1 over 0.5 s and flags the screen to rebuild its
   * snappable actors; spinPieces runs it at the end of each piece's fall.
   */
  private Runnable shakeAction = new Runnable() {
    @Override
    public void run() {
      nudgeFuturePieces(0.1f, 0.5f);
      ((AbstractScreen) world.getScreen()).repopulateSnappableActors = true;
    }
  };
  /**
   * Lifts every piece to y 0 over 2 s with a random spin, then fades it out.
   */
  private Runnable wobbleAction = new Runnable() {
    @Override
    public void run() {
      raisePiecesThenFade(0f, 2f);
    }
  };
  /**
   * Hides unbuilt pieces (alpha 0) and makes built ones opaque.
   */
  private Runnable settleAction = new Runnable() {
    @Override
    public void run() {
      phasePieces(0f);
    }
  };

  /**
   * Leaves world, uniqueId and layout unset; setIslandGame supplies the world afterwards, and read
   * fills the saved fields.
   */
  public BuildableObject() {
    mailCounter = 0;

    layers.add(new BuildLayer());
    layers.add(new BuildLayer());
    layers.add(new BuildLayer());
    layers.add(new BuildLayer());
    layers.add(new BuildLayer());

    addActor(layers.get(0));
    addActor(layers.get(1));
    addActor(layers.get(2));
    addActor(layers.get(3));
    addActor(layers.get(4));

    curPhase = 0;
    maxPhase = 0;
  }

  /**
   * Builds five empty layers, then loads the layout stored under id in the world's hut layout
   * strings; with no entry for id, nothing is loaded and the mailbox stays null.
   */
  public BuildableObject(final IslandGame world,
      String id) {
    this.world = world;
    this.levelState = world.getShapeRenderer();
    curPhase = 0;
    maxPhase = 0;
    uniqueId = id;
    mailCounter = 0;
    layers.add(new BuildLayer());
    layers.add(new BuildLayer());
    layers.add(new BuildLayer());
    layers.add(new BuildLayer());
    layers.add(new BuildLayer());

    addActor(layers.get(0));
    addActor(layers.get(1));
    addActor(layers.get(2));
    addActor(layers.get(3));
    addActor(layers.get(4));

    setColor(Color.WHITE);

    if ((layoutXml = world.xmlManager.getHutRootStrings().get(id)) != null)
      loadLayout(layoutXml);
  }

  private IslandGame world;
  private ShapeRenderer levelState;

  private String uniqueId;

  /**
   * Rounds the built ratio to a whole percent, e.g. curPhase 3 of maxPhase 8 gives 37.5, rounded
   * to 38; with maxPhase 0 and curPhase 0 the ratio is NaN, which Math.round turns into 0.
   */
  public float getPercentageComplete() {
    return (Math.round(((float) curPhase / (float) maxPhase) * 100f));
  }

  public Integer getMaxPhase() {
    return this.maxPhase;
  }

  /**
   * Caps the value at maxPhase but does not check the lower end, so a negative value is stored as
   * given.
   */
  public void setCurPhase(int a) {
    if (a > maxPhase)
      curPhase = maxPhase;
    else
      curPhase = a;
  }

  public void setIslandGame(IslandGame world) {
    this.world = world;
  }

  public String getUniqueID() {
    return uniqueId;
  }

  public void setMailCounter(int i) {
    this.mailCounter = i;
  }

  public int getMailCounter() {
    return mailCounter;
  }

  /**
   * Moves pieces by the difference from the old offset, so offsets do not pile up: going from 0 to
   * 30 moves every piece 30, then setting 20 moves them back by 10.
   */
  public void setXOffset(float i) {
    float delta = i - this.xOffset;
    this.xOffset = i;

    for (int x = 0; x < layers.size; x++) {
      if (layers.get(x).hasChildren()) {
        for (int p = 0; p < layers.get(x).getChildren().size; p++) {
          ((BuildPiece) layers.get(x).getChildren().get(p)).moveBy(delta, 0);
        }
      }
    }
  }

  public Array<BuildLayer> getLayers() {
    return layers;
  }

  public BuildLayer getLayer(int a) {
    return layers.get(a);
  }

  /**
   * With no offset this is the stored rectangle itself, so changes to it change the object;
   * otherwise it is a new, shifted copy.
   */
  public Rectangle getBounds() {
    if (xOffset == 0)
      return bounds;

    return new Rectangle((bounds.x + xOffset), bounds.y, bounds.width, bounds.height);
  }

  public Integer getCurPhase() {
    return curPhase;
  }

  public IslandGame getWorld() {
    return world;
  }

  public Array<WalkPoint> getWalkPath() {
    return walkPaths;
  }

  public Mailbox getMailbox() {
    return mailbox;
  }

  /**
   * Linear search for the walk point nearest to (a, b); the path must not be empty, because
   * walkPaths.get(0) is read first. A strict comparison keeps the earliest index on ties. For
   * example, with points (0,0) and (10,0) and a query at (6,0), the distances are 6 and then 4, so
   * the result is 1.
   */
  public int getWalkPathIndexClosestTo(float a, float b) {
    Vector2 point = new Vector2(a, b);
    float newDistance;
    float oldDistance = walkPaths.get(0).dst(point);
    int index = 0;
    for (int x = 0; x < walkPaths.size; x++) {
      newDistance = walkPaths.get(x).dst(point);
      if (newDistance < oldDistance) {
        index = x;
        oldDistance = newDistance;
      }
    }
    return index;
  }

  // Moves on to the next phase: the pieces of the new phase fly in one after
  // another from (startX, startY), and the player gets 10 points.
  public void incrementBuildPhase(float startX, float startY) {
    // Capped, so at maxPhase the last phase's pieces fly in again and the 10 points are still
    // added.
    curPhase++;
    if (curPhase > maxPhase)
      curPhase = maxPhase;
    float delayTime = 0;
    float centerX, centerY;
    centerX = centerY = 0;

    for (int x = 0; x < layers.size; x++) {
      if (layers.get(x).hasChildren()) {
        for (int p = 0; p < layers.get(x).getChildren().size; p++) {
          final BuildPiece piece = (BuildPiece) layers.get(x).getChildren().get(p);
          // Later phases are ghosted and earlier ones made opaque; only pieces whose phase equals
          // the new curPhase get the fly-in.
          if (piece.getPhaseNum() > curPhase)
            piece.addAction(
                Actions.alpha(0.1f));
          else if (piece.getPhaseNum() < curPhase)
            piece.addAction(Actions.alpha(1));
          else {
            // The piece jumps to the start point, turns opaque, waits its staggered delay, then
            // slides to its home position plus xOffset in 0.15 s.
            piece.addAction(
                Actions.sequence(
                    Actions.moveTo(startX, startY),
                    Actions.alpha(1),
                    Actions.delay(delayTime),
                    Actions.moveTo(piece.getStartX() + xOffset,
                        piece.getStartY(), 0.15f)));
            // Staggers the pieces 0.01 s apart in layer and child order, so the third animated
            // piece waits 0.02 s.
            delayTime += 0.01f;
            // The last animated piece's centre is kept as the place to show the score popup; if no
            // piece has the current phase, it stays at (0,0).
            centerX = piece.getStartX() + piece.getWidth() / 2;
            centerY = piece.getStartY() + piece.getHeight() / 2;
          }
        }
      }
    }

    // Turns the world-stage point into screen coordinates and then into UI-stage coordinates, so
    // the popup appears over the piece on the UI stage.
    Vector2 local = ((AbstractScreen) world.getScreen()).stageWorld.stageToScreenCoordinates(new Vector2(centerX, centerY));
    local = ((AbstractScreen) world.getScreen()).stageUI.screenToStageCoordinates(local);
    ((AbstractScreen) world.getScreen()).stageUI.addActor(
        new SPHeadsUp(world, 10, local.x,
            local.y,
            "default", false));

    world.saveManager.setSP(world.saveManager.getSP() + 10);
  }

  public void incrementMailCounter() {
    // Do not build mail if the object is not yet complete.
    if (this.curPhase.equals(this.maxPhase))
      mailCounter++;
  }

  /**
   * Takes a's world, id, phase and layout, then rebuilds pieces, walk path and mailbox from that
   * layout; mailCounter and xOffset keep their own values.
   */
  public void copyFrom(BuildableObject a) {
    this.world = a.getWorld();
    this.levelState = world.getShapeRenderer();
    this.uniqueId = a.uniqueId;
    this.curPhase = a.curPhase;
    this.layoutXml = a.layoutXml;

    for (int x = 0; x < layers.size; x++) {
      for (int y = 0; y < layers.get(x).getChildren().size; y++) {
        layers.get(x).getChildren().get(y).clearActions();
        layers.get(x).getChildren().get(y).remove();
      }
      layers.get(x).clearChildren();
    }

    walkPaths.clear();
    // Reset because loadLayout only ever raises maxPhase from its current value.
    maxPhase = 0;
    loadLayout(layoutXml);
  }

  private String layoutXml;

  /**
   * Returns false on any parse or lookup failure, including a missing attribute or a mailbox
   * layerNum beyond the parsed layers, after printing the stack trace.
   */
  public boolean loadLayout(String xml) {
    this.layoutXml = xml;
    XmlReader xmlr;
    XmlReader.Element root;
    Array<XmlReader.Element> layersNodes = new Array<XmlReader.Element>();
    Array<XmlReader.Element> pieceList = new Array<XmlReader.Element>();
    Array<XmlReader.Element> pathList = new Array<XmlReader.Element>();
    Array<XmlReader.Element> pathPoints = new Array<XmlReader.Element>();

    try {
      xmlr = new XmlReader();
      root = xmlr.parse(layoutXml);

      // Get the bounds for this object.
      for (XmlReader.Element element : root.getChildrenByName("rectbounds")) {
        // If there are several rectbounds elements, the last one wins; if there are none, bounds
        // keeps its old value.
        bounds.set(
            Float.parseFloat(element.getAttribute("x")),
            Float.parseFloat(element.getAttribute("y")),
            Float.parseFloat(element.getAttribute("width")),
            Float.parseFloat(element.getAttribute("height")));
      }

      // Get the walkable path for this object.
      pathList = root.getChildrenByName("walkpath");
      // Points from every walkpath element are added to one list in document order, each tagged
      // with its phaseNum.
      for (XmlReader.Element element : pathList) {
        // Reset the array.
        pathPoints = new Array<XmlReader.Element>();
        pathPoints = element.getChildrenByName("point");

        for (XmlReader.Element point : pathPoints) {
          walkPaths.add(
              new WalkPoint(
                  new Vector2(
                      Float.parseFloat(point.getAttribute("x")),
                      Float.parseFloat(point.getAttribute("y"))),
                  Integer.parseInt(point.getAttribute("phaseNum"))));
        }
        pathPoints.clear();
      }

      // Build the mailbox.
      int mailboxLayer = 4;
      // Default mailbox position and layer, used when the layout has no mailbox element; with
      // several elements, the last one wins.
      float mailboxX = 500f;
      float mailboxY = 130f;
      for (XmlReader.Element moveable : root.getChildrenByName("mailbox")) {
        mailboxX = Float.parseFloat(moveable.getAttribute("x"));
        mailboxY = Float.parseFloat(moveable.getAttribute("y"));
        mailboxLayer = Integer.parseInt(moveable.getAttribute("layerNum"));
      }

      // Get all children of type layer.
      layersNodes = root.getChildrenByName("layer");
      // Replaces the list contents with one BuildLayer per layer element, indexed in document
      // order; mailboxLayer later indexes into this new list.
      layers.clear();
      int myLayer = 0;
      for (XmlReader.Element layer : layersNodes) {
        layers.add(new BuildLayer());
        layers.get(myLayer).setYSortPos(Float.parseFloat(layer.getAttribute("YSortPos",
            "0")));
        pieceList = layer.getChildrenByName("piece");
        // Create a piece for every piece entry of the layer.
        for (XmlReader.Element child : pieceList) {
          layers.get(myLayer).addActor(
              new BuildPiece(
                  world, child.getAttribute("assetFilename"),
                  Float.parseFloat(child.getAttribute("x")),
                  Float.parseFloat(child.getAttribute("y")),
                  Float.parseFloat(child.getAttribute("rotation")),
                  Integer.parseInt(child.getAttribute("phaseNum")),
                  Float.parseFloat(child.getAttribute("brightness")),
                  Float.parseFloat(child.getAttribute("scalex")),
                  Float.parseFloat(child.getAttribute("scaley"))));
          // maxPhase is the highest phaseNum over all pieces, so the mailbox below is built
          // knowing the final phase count.
          if (Integer.parseInt(
              child.getAttribute("phaseNum")) > maxPhase)
            maxPhase = Integer.parseInt(
                child.getAttribute("phaseNum"));
        }
        myLayer++;
      }

      mailbox = new Mailbox(world, mailboxX, mailboxY, maxPhase);
      mailbox.setLayerNum(mailboxLayer);
      layers.get(mailboxLayer).addActor(mailbox);

      layersNodes.clear();
      pieceList.clear();
      pathList.clear();

      return true;

    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Sets alpha a on pieces of unbuilt phases and full alpha on the rest, instantly.
   */
  public void phasePieces(float a) {
    for (int x = 0; x < layers.size; x++) {
      if (layers.get(x).hasChildren()) {
        for (int p = 0; p < layers.get(x).getChildren().size; p++) {
          final BuildPiece piece = (BuildPiece) layers.get(x).getChildren().get(p);
          if (piece.getPhaseNum() > curPhase)
            piece.addAction(
                Actions.alpha(a));
          else
            piece.addAction(
                Actions.alpha(1));
        }
      }
    }
  }

  // Sweeps away the pieces of the last delayPhases phases and steps the
  // current phase back, ie. if delayPhases is 2 and curPhase is 10, phases
  // 9 and 10 are swept and the pieces of earlier phases shake.
  // Returns the swept pieces.
  public Array<BuildPiece> popPieces(int delayPhases) {
    Float repeat;
    Array<BuildPiece> pieces = new Array<BuildPiece>();

    // Highest phase that stays built.
    int i = curPhase - delayPhases;
    // Clamped so that removing more phases than are built only goes back to phase 0.
    if (i < 0)
      i = 0;

    for (int x = 0; x < layers.size; x++) {
      if (layers.get(x).hasChildren()) {
        for (int p = 0; p < layers.get(x).getChildren().size; p++) {
          final BuildPiece piece = (BuildPiece) layers.get(x).getChildren().get(p);
          if (piece.getPhaseNum() > i
              && piece.getPhaseNum() <= curPhase) { // sweep animation
            // The spin depends on size: pieces over 101 wide or high spin between -180 and -144
            // degrees, those over 51 spin between -720 and -540, and smaller ones spin between
            // -1260 and -900.
            if (piece.getHeight() > 101 || piece.getWidth() > 101)
              repeat = -36f * world.randomzier.nextFloat() + -144;
            else if (piece.getHeight() > 51 || piece.getWidth() > 51)
              repeat = 180f * world.randomzier.nextFloat() + -720;
            else
              repeat = -360f * world.randomzier.nextFloat() + -900;
            // A random sideways drift between -50 and 50.
            float movex = 100f * world.randomzier.nextFloat() + -50;

            // Snaps the piece home, opaque and upright, then over 0.8 s rises 250, drifts, spins
            // and fades out, and finally returns home ghosted at alpha 0.1. The rise and drift
            // targets use the piece's position at call time, not after the snap.
            piece.addAction(
                Actions.sequence(
                    Actions.moveTo(piece.getStartX() + xOffset,
                        piece.getStartY()),
                    Actions.alpha(1),
                    Actions.rotateTo(piece.getStartRotation()),
                    Actions.parallel(
                        Actions.moveTo(
                            piece.getX()
                                + movex,
                            250f + piece.getY(),
                            0.8f, Interpolation.sineOut),
                        Actions.rotateTo(
                            piece.getRotation()
                                + repeat,
                            0.8f, Interpolation.linear),
                        Actions.alpha(0,
                            0.8f, Interpolation.sineOut)),
                    Actions.moveTo(piece.getStartX() + xOffset,
                        piece.getStartY()),
                    Actions.alpha(0.1f),
                    Actions.rotateTo(piece.getStartRotation())));
            pieces.add(piece);
            piece.takeDamage();

          } else { // shake animation
            if (piece.getPhaseNum() <= i) {
              // A random tilt between -5 and 5 degrees, held for 0.08 s and undone in 0.05 s,
              // while the piece jiggles 2 px left and right twice (0.16 s in all, net movement
              // zero).
              float tilt = 5 + 10 * -world.randomzier.nextFloat();
              piece.addAction(
                  Actions.parallel(
                      Actions.sequence(
                          Actions.rotateTo(
                              piece.getStartRotation() + tilt, 0.08f),
                          Actions.rotateTo(piece.getStartRotation(),
                              0.05f)),
                      Actions.repeat(2,
                          Actions.sequence(
                              Actions.moveBy(2, 0, 0.02f),
                              Actions.moveBy(-2, 0, 0.02f),
                              Actions.moveBy(-2, 0, 0.02f),
                              Actions.moveBy(2, 0, 0.02f)))));
              piece.takeDamage();

              // Pieces of future phases need no animation.
            } else if (piece.getPhaseNum() > curPhase) {

            } else {

            }
          }
        }
      }
    }
    // Lowered only after the loop, because each piece is classified against the old curPhase;
    // lowering it first would make the sweep range phase > i and phase <= curPhase empty.
    curPhase = i;
    ((AbstractScreen) world.getScreen()).repopulateSnappableActors = true;
    return pieces;
  }

  // Moves every piece to the height bigShakeAt while spinning it, then drops
  // it back to its place and finally runs shakeAction.
  public void spinPieces(float bigShakeAt, final float spinTime) {
    // Each piece jumps at once to height bigShakeAt with a random extra rotation between -360 and
    // 360, waits 0.5 s, then falls back over spinTime. Because shakeAction ends every piece's
    // sequence, it runs once per piece.
    for (int x = 0; x < layers.size; x++) {
      if (layers.get(x).hasChildren()) {
        for (int p = 0; p < layers.get(x).getChildren().size; p++) {
          final BuildPiece piece = (BuildPiece) layers.get(x).getChildren().get(p);
          final float spin = (world.randomzier.nextFloat() * 720f) - 360f;

          piece.addAction(
              Actions.sequence(
                  Actions.parallel(Actions.alpha(1),
                      Actions.moveTo(piece.getX(),
                          bigShakeAt),
                      Actions.rotateTo(piece.getStartRotation()
                          + spin)),
                  Actions.delay(0.5f),
                  Actions.parallel(
                      Actions.moveTo(piece.getX(),
                          piece.getStartY(), spinTime,
                          Interpolation.sineOut),
                      Actions.rotateTo(piece.getStartRotation(),
                          spinTime,
                          Interpolation.sineOut)),
                  Actions.run(shakeAction)));
        }
      }
    }
  };

  /**
   * Needs a loaded layout, because it uses the mailbox; it also raises the saved count of read
   * mail by one.
   */
  public void readMail() {
    mailCounter = 0;
    mailbox.setHasMail(false);
    world.saveManager.setMailReadCount(world.saveManager.getMailReadCount() + 1);
  }

  /**
   * Restores each piece's start rotation, position and scale without the offset, so xOffset is
   * zeroed to match. Alpha and running actions are left alone.
   */
  public void resetPositions() {
    for (int x = 0; x < layers.size; x++) {
      if (layers.get(x).hasChildren()) {
        for (int p = 0; p < layers.get(x).getChildren().size; p++) {
          BuildPiece piece = (BuildPiece) layers.get(x).getChildren().get(p);
          piece.setRotation(piece.getStartRotation());
          piece.setPosition(piece.getStartX(), piece.getStartY());
          piece.setScale(piece.getStartScaleX(), piece.getStartScaleY());
        }
      }
    }
    xOffset = 0f;
  }

  /**
   * Same as popPieces, except pieces for which hasActions() holds are skipped, swept pieces end at
   * alpha 0 instead of 0.1, and the stages are not refreshed.
   */
  public void takeDamage(int dP) {
    // Same size-based spin, drift and tilt ranges as popPieces. Here the sweep drops the piece to
    // y -100 over 0.8 s before hiding it at home.
    Float repeat;

    // Highest phase that stays built.
    int i = curPhase - dP;
    if (i < 0)
      i = 0;

    for (int x = 0; x < layers.size; x++) {
      if (layers.get(x).hasChildren()) {
        for (int p = 0; p < layers.get(x).getChildren().size; p++) {
          final BuildPiece piece = (BuildPiece) layers.get(x).getChildren().get(p);
          if (piece.getPhaseNum() > i
              && piece.getPhaseNum() <= curPhase
              && !piece.hasActions()) { // sweep animation
            // Same size-based spin ranges as in popPieces.
            if (piece.getHeight() > 101 || piece.getWidth() > 101)
              repeat = -36f * world.randomzier.nextFloat() + -144;
            else if (piece.getHeight() > 51 || piece.getWidth() > 51)
              repeat = 180f * world.randomzier.nextFloat() + -720;
            else
              repeat = -360f * world.randomzier.nextFloat() + -900;

            float movex = 100f * world.randomzier.nextFloat() + -50;

            piece.addAction(
                Actions.sequence(
                    Actions.moveTo(piece.getStartX() + xOffset,
                        piece.getStartY()),
                    Actions.alpha(1),
                    Actions.rotateTo(piece.getStartRotation()),
                    Actions.parallel(
                        Actions.moveTo(
                            piece.getX() + movex,
                            -100f,
                            0.8f, Interpolation.linear),
                        Actions.rotateTo(
                            piece.getRotation()
                                + repeat,
                            0.8f, Interpolation.linear)),
                    Actions.alpha(0),
                    Actions.moveTo(piece.getStartX() + xOffset,
                        piece.getStartY()),
                    Actions.rotateTo(piece.getStartRotation())));

            piece.takeDamage();

          } else { // shake animation
            // A piece that is still animating is neither swept nor shaken, but curPhase still
            // drops by the full dP.
            if (piece.getPhaseNum() <= i && !piece.hasActions()) {
              float tilt = 5 + 10 * -world.randomzier.nextFloat();
              piece.addAction(
                  Actions.parallel(
                      Actions.sequence(
                          Actions.rotateTo(
                              piece.getStartRotation() + tilt, 0.08f),
                          Actions.rotateTo(piece.getStartRotation(),
                              0.05f)),
                      Actions.repeat(2,
                          Actions.sequence(
                              Actions.moveBy(2, 0, 0.02f),
                              Actions.moveBy(-2, 0, 0.02f),
                              Actions.moveBy(-2, 0, 0.02f),
                              Actions.moveBy(2, 0, 0.02f)))));
              piece.takeDamage();
              // Pieces of future phases and pieces that are still
              // animating need no animation.
            } else if (piece.getPhaseNum() > curPhase) {

            } else {

            }
          }
        }
      }
    }
    // Lowered after the loop for the same reason as in popPieces.
    curPhase = i;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Uses Object.clone, which copies fields one by one, so the clone shares layers, bounds,
    // walkPaths and mailbox with this object.
    return super.clone();
  }

  @Override
  public void read(Json json, JsonValue jsonData) {
    try {
      // JsonValue.getString without a default throws IllegalArgumentException when uniqueID is
      // missing; then nothing is read, and the exception is printed. curPhase is not checked
      // against maxPhase here.
      this.uniqueId = jsonData.getString("uniqueID");
      this.curPhase = jsonData.getInt("curPhase", 0);
      this.mailCounter = jsonData.getInt("mailCounter", 0);
    } catch (IllegalArgumentException iae) {
      iae.printStackTrace();
    }
  }

  @Override
  public void write(Json json) {
    // Writes the same three keys that read expects; the layout is rebuilt from uniqueId rather
    // than saved.
    json.writeValue("uniqueID", uniqueId);
    json.writeValue("curPhase", curPhase);
    json.writeValue("mailCounter", mailCounter);
  }

  @Override
  public void setColor(Color color) {
    // Colors only the layer children (pieces and mailbox), not the Group itself; with no loaded
    // pieces it changes nothing.
    for (int x = 0; x < layers.size; x++) {
      if (layers.get(x).hasChildren()) {
        for (int p = 0; p < layers.get(x).getChildren().size; p++) {
          layers.get(x).getChildren().get(p).setColor(color);
        }
      }
    }
  }

  @Override
  public Color getColor() {
    // Returns the color of the last child in layer order, or the Color.WHITE constant itself when
    // there are no children.
    Color color = Color.WHITE;
    for (int x = 0; x < layers.size; x++) {
      if (layers.get(x).hasChildren()) {
        for (int p = 0; p < layers.get(x).getChildren().size; p++) {
          color = layers.get(x).getChildren().get(p).getColor();
        }
      }
    }
    return color;
  };

  /**
   * Detaches every layer from its parent Group.
   */
  public Runnable tickAction = new Runnable() {
    @Override
    public void run() {
      for (int x = 0; x < layers.size; x++) {
        layers.get(x).remove();
      }
    }
  };

  /**
   * Built pieces do the same fly-up and fade as in popPieces, then remove themselves; unbuilt
   * pieces get a remove action with no animation. curPhase is left unchanged.
   */
  public void destroyHut() {
    Float repeat;

    for (int x = 0; x < layers.size; x++) {
      if (layers.get(x).hasChildren()) {
        for (int p = 0; p < layers.get(x).getChildren().size; p++) {
          final BuildPiece piece = (BuildPiece) layers.get(x).getChildren().get(p);
          // Only pieces that are already built fly out; future pieces just get Actions.removeActor.
          if (piece.getPhaseNum() <= curPhase) {
            if (piece.getHeight() > 101 || piece.getWidth() > 101)
              repeat = -36f * world.randomzier.nextFloat() + -144;
            else if (piece.getHeight() > 51 || piece.getWidth() > 51)
              repeat = 180f * world.randomzier.nextFloat() + -720;
            else
              repeat = -360f * world.randomzier.nextFloat() + -900;
            float movex = 100f * world.randomzier.nextFloat() + -50;

            piece.addAction(
                Actions.sequence(
                    Actions.moveTo(piece.getStartX() + xOffset,
                        piece.getStartY()),
                    Actions.alpha(1),
                    Actions.rotateTo(piece.getStartRotation()),
                    Actions.parallel(
                        Actions.moveTo(
                            piece.getX()
                                + movex,
                            250f + piece.getY(),
                            0.8f, Interpolation.sineOut),
                        Actions.rotateTo(
                            piece.getRotation()
                                + repeat,
                            0.8f, Interpolation.linear),
                        Actions.alpha(0,
                            0.8f, Interpolation.sineOut)),
                    Actions.removeActor(piece)));

          } else {
            piece.addAction(
                Actions.removeActor(piece));
          }
        }
      }
    }
    ((AbstractScreen) world.getScreen()).repopulateSnappableActors = true;
  }

  /**
   * Both are boxed Integers, set in the constructors; copyFrom and read overwrite curPhase, and
   * maxPhase comes from loadLayout.
   */
  private Integer curPhase;
  private Integer maxPhase;

  /**
   * Moves each piece to height a over b seconds, keeping its x, adds a random spin between -360
   * and 360 degrees relative to its current rotation, then fades it out over 0.5 s.
   */
  public void raisePiecesThenFade(float a, float b) {
    for (int x = 0; x < layers.size; x++) {
      if (layers.get(x).hasChildren()) {
        for (int p = 0; p < layers.get(x).getChildren().size; p++) {
          final BuildPiece piece = (BuildPiece) layers.get(x).getChildren().get(p);
          final float spin = (world.randomzier.nextFloat() * 720f) - 360f;

          piece.addAction(
              Actions.sequence(
                  Actions.parallel(
                      Actions.moveTo(
                          piece.getX(), a, b, Interpolation.sineOut),
                      Actions.rotateBy(
                          spin,
                          b,
                          Interpolation.sineOut)),
                  Actions.alpha(0, 0.5f)));
        }
      }
    }
  }

  /**
   * Fades only pieces of unbuilt phases to alpha d over t seconds; built pieces are left as they
   * are.
   */
  public void nudgeFuturePieces(float d, float t) {
    for (int x = 0; x < layers.size; x++) {
      if (layers.get(x).hasChildren()) {
        for (int p = 0; p < layers.get(x).getChildren().size; p++) {
          BuildPiece piece = (BuildPiece) layers.get(x).getChildren().get(p);
          if (piece.getPhaseNum() > curPhase)
            piece.addAction(
                Actions.alpha(d, t));
        }
      }
    }
  };
}
