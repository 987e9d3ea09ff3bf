package com.torrenix.island;

import g3.h_2;

import h3.o_2;

import app.game.ScorePopup;
import app.game.Mailbox;
import app.game.IndexedVector2;
import app.game.ValueActor;
import app.game.BuildPiece;
import app.game.LevelScreen;

import k2.b_2;

import k3.a0_2;
import k3.c1_2;
import k3.c_2;
import k3.y_2;

import x2.q_2;

import z2.e_2;
import z2.m_2;
import z2.n_2;

/**
 * Layout-driven building that is revealed phase by phase. curPhase is kept within 0..maxPhase by
 * the setters and the phase-stepping methods. It also carries a mail counter that grows only once
 * the object is complete.
 */
public class BuildableObject extends h_2 implements y_2.c_2, Cloneable {

  private Mailbox mailbox;
  /**
   * Indexed by layer order in the layout XML; the mailbox's layerNum indexes into this list, so
   * the layout needs more layers than that number.
   */
  private c_2<ValueActor> layers = new c_2<ValueActor>();
  private m_2 bounds = new m_2();
  private Float xOffset = 0f;
  private c_2<IndexedVector2> walkPaths = new c_2<IndexedVector2>();
  private int mailCounter;

  private Runnable shakeAction = new Runnable() {
    @Override
    public void run() {
      nudgeFuturePieces(0.1f, 0.5f);
      world.getStages().refresh();
    }
  };
  private Runnable wobbleAction = new Runnable() {
    @Override
    public void run() {
      wobbleLayers(0f, 2f);
    }
  };
  private Runnable settleAction = new Runnable() {
    @Override
    public void run() {
      dimFuturePieces(0f);
    }
  };

  public BuildableObject() {
    mailCounter = 0;

    layers.a(new ValueActor());
    layers.a(new ValueActor());
    layers.a(new ValueActor());
    layers.a(new ValueActor());
    layers.a(new ValueActor());

    W0(layers.get(0));
    W0(layers.get(1));
    W0(layers.get(2));
    W0(layers.get(3));
    W0(layers.get(4));

    curPhase = 0;
    maxPhase = 0;
  }

  public BuildableObject(final LevelScreen world,
      String id) {
    this.world = world;
    this.levelState = world.getLevelState();
    curPhase = 0;
    maxPhase = 0;
    uniqueId = id;
    mailCounter = 0;
    layers.a(new ValueActor());
    layers.a(new ValueActor());
    layers.a(new ValueActor());
    layers.a(new ValueActor());
    layers.a(new ValueActor());

    W0(layers.get(0));
    W0(layers.get(1));
    W0(layers.get(2));
    W0(layers.get(3));
    W0(layers.get(4));

    v0(b_2.e);

    // Only ids that have a stored layout get pieces, bounds, walk paths and a mailbox; any other
    // id keeps the five empty layers.
    if ((layoutXml = (String) world.layoutStore.getLayouts().get(id)) != null)
      loadLayout(layoutXml);
  }

  private LevelScreen world;
  private q_2 levelState;

  private String uniqueId;

  public float getProgress() {
    // Rounded percentage, e.g. phase 3 of 8 gives 37.5, which rounds to 38. With maxPhase 0 the
    // division is 0/0 = NaN, and Math.round then returns 0.
    return (Math.round(((float) curPhase / (float) maxPhase) * 100f));
  }

  public Integer getMaxPhase() {
    return this.maxPhase;
  }

  /**
   * Clamps only from above; a negative value is stored as given.
   */
  public void setCurPhase(int a) {
    if (a > maxPhase)
      curPhase = maxPhase;
    else
      curPhase = a;
  }

  public void setWorld(LevelScreen world) {
    this.world = world;
  }

  public String getUniqueId() {
    return uniqueId;
  }

  public void setMailCounter(int i) {
    this.mailCounter = i;
  }

  public int getMailCounter() {
    return mailCounter;
  }

  public void setXOffset(float i) {
    this.xOffset = i;

    for (int x = 0; x < layers.b; x++) {
      if (layers.get(x).m1()) {
        for (int p = 0; p < layers.get(x).k1().b; p++) {
          ((BuildPiece) layers.get(x).k1().get(p)).i0(i, 0);
        }
      }
    }
  }

  public c_2<ValueActor> getLayers() {
    return layers;
  }

  public ValueActor getLayer(int a) {
    return layers.get(a);
  }

  public m_2 getShiftedBounds() {
    // Returns the stored bounds object itself when there is no offset and a new one otherwise.
    // E.g. x 100 with offset 20 gives x 120.
    if (xOffset == 0)
      return bounds;

    return new m_2((bounds.a + xOffset), bounds.b, bounds.c, bounds.d);
  }

  public Integer getCurPhase() {
    return curPhase;
  }

  public LevelScreen getWorld() {
    return world;
  }

  public c_2<IndexedVector2> getWalkPaths() {
    return walkPaths;
  }

  public Mailbox getMailbox() {
    return mailbox;
  }

  /**
   * Expects at least one path point. Ties keep the lowest index, because only a strictly smaller
   * distance replaces the current best.
   */
  public int nearestPathIndex(float a, float b) {
    n_2 point = new n_2(a, b);
    float newDistance;
    float oldDistance = walkPaths.get(0).distanceTo(point);
    int index = 0;
    for (int x = 0; x < walkPaths.b; x++) {
      newDistance = walkPaths.get(x).distanceTo(point);
      if (newDistance < oldDistance) {
        index = x;
        oldDistance = newDistance;
      }
    }
    return index;
  }

  // Moves on to the next phase: the pieces of the new phase fly in one after
  // another from (startX, startY), and the player gets 10 points.
  public void advancePhase(float startX, float startY) {
    // Clamped, so calling this on a finished object replays the last phase and still awards the
    // points.
    curPhase++;
    if (curPhase > maxPhase)
      curPhase = maxPhase;
    float delayTime = 0;
    float centerX, centerY;
    centerX = centerY = 0;

    for (int x = 0; x < layers.b; x++) {
      if (layers.get(x).m1()) {
        for (int p = 0; p < layers.get(x).k1().b; p++) {
          final BuildPiece piece = (BuildPiece) layers.get(x).k1().get(p);
          if (piece.getPhaseNum() > curPhase)
            piece.o(
                o_2.b(0.1f));
          else if (piece.getPhaseNum() < curPhase)
            piece.o(o_2.b(1));
          else {
            piece.o(
                o_2.M(
                    o_2.o(startX, startY),
                    o_2.b(1),
                    o_2.h(delayTime),
                    o_2.p(piece.getOriginalX() + xOffset,
                        piece.getOriginalY(), 0.15f)));
            // Staggers the arrivals: the third piece of the phase waits 0.02s.
            delayTime += 0.01f;
            // Ends up as the center of the last piece of the new phase. If the phase has no
            // pieces, the popup uses world point (0, 0).
            centerX = piece.getOriginalX() + piece.T() / 2;
            centerY = piece.getOriginalY() + piece.H() / 2;
          }
        }
      }
    }

    // The popup lives on the HUD stage, so the world-stage point is converted to screen space and
    // then into HUD coordinates.
    n_2 local = world.getStages().worldStage.O0(new n_2(centerX, centerY));
    local = world.getStages().hudStage.L0(local);
    world.getStages().hudStage.n0(
        new ScorePopup(world, 10, local.a,
            local.b,
            "default", false));

    world.playerData.setScore(world.playerData.getScore() + 10);
  }

  public void incrementMailCounter() {
    // Do not build mail if the object is not yet complete.
    if (this.curPhase.equals(this.maxPhase))
      mailCounter++;
  }

  public void copyFrom(BuildableObject a) {
    this.world = a.getWorld();
    this.levelState = world.getLevelState();
    this.uniqueId = a.uniqueId;
    // Copied before the layout reload and not clamped against the reloaded maxPhase.
    this.curPhase = a.curPhase;
    this.layoutXml = a.layoutXml;

    for (int x = 0; x < layers.b; x++) {
      for (int y = 0; y < layers.get(x).k1().b; y++) {
        layers.get(x).k1().get(y).v();
        layers.get(x).k1().get(y).m0();
      }
      layers.get(x).u();
    }

    // loadLayout only appends walk points and only raises maxPhase, so both must be reset before
    // reloading.
    walkPaths.clear();
    maxPhase = 0;
    loadLayout(layoutXml);
  }

  private String layoutXml;

  public boolean loadLayout(String xml) {
    this.layoutXml = xml;
    c1_2 xmlr;
    c1_2.a_2 root;
    c_2<c1_2.a_2> layersNodes = new c_2<c1_2.a_2>();
    c_2<c1_2.a_2> pieceList = new c_2<c1_2.a_2>();
    c_2<c1_2.a_2> pathList = new c_2<c1_2.a_2>();
    c_2<c1_2.a_2> pathPoints = new c_2<c1_2.a_2>();

    try {
      xmlr = new c1_2();
      root = xmlr.p(layoutXml);

      // Get the bounds for this object.
      for (c1_2.a_2 element : root.d("rectbounds")) {
        // If several rectbounds elements exist, the last one wins.
        bounds.i(
            Float.parseFloat(element.b("x")),
            Float.parseFloat(element.b("y")),
            Float.parseFloat(element.b("width")),
            Float.parseFloat(element.b("height")));
      }

      // Get the walkable path for this object.
      pathList = root.d("walkpath");
      for (c1_2.a_2 element : pathList) {
        // Reset the array.
        pathPoints = new c_2<c1_2.a_2>();
        // Points from every walkpath element go into one flat list.
        pathPoints = element.d("point");

        for (c1_2.a_2 point : pathPoints) {
          walkPaths.a(
              new IndexedVector2(
                  new n_2(
                      Float.parseFloat(point.b("x")),
                      Float.parseFloat(point.b("y"))),
                  Integer.parseInt(point.b("phaseNum"))));
        }
        pathPoints.clear();
      }

      // Build the mailbox.
      int mailboxLayer = 4;
      // Defaults used when the layout has no mailbox element; if there are several, the last one
      // wins.
      float mailboxX = 500f;
      float mailboxY = 130f;
      for (c1_2.a_2 moveable : root.d("mailbox")) {
        mailboxX = Float.parseFloat(moveable.b("x"));
        mailboxY = Float.parseFloat(moveable.b("y"));
        mailboxLayer = Integer.parseInt(moveable.b("layerNum"));
      }

      // Get all children of type layer.
      layersNodes = root.d("layer");
      // The layer list is rebuilt from the XML, so any existing layers are dropped.
      layers.clear();
      int myLayer = 0;
      for (c1_2.a_2 layer : layersNodes) {
        layers.a(new ValueActor());
        layers.get(myLayer).x1(Float.parseFloat(layer.c("YSortPos",
            "0")));
        pieceList = layer.d("piece");
        // Create a piece for every piece entry of the layer.
        for (c1_2.a_2 child : pieceList) {
          layers.get(myLayer).W0(
              new BuildPiece(
                  world, child.b("assetFilename"),
                  Float.parseFloat(child.b("x")),
                  Float.parseFloat(child.b("y")),
                  Float.parseFloat(child.b("rotation")),
                  Integer.parseInt(child.b("phaseNum")),
                  Float.parseFloat(child.b("brightness")),
                  Float.parseFloat(child.b("scalex")),
                  Float.parseFloat(child.b("scaley"))));
          // maxPhase is the highest phaseNum found among all pieces.
          if (Integer.parseInt(
              child.b("phaseNum")) > maxPhase)
            maxPhase = Integer.parseInt(
                child.b("phaseNum"));
        }
        myLayer++;
      }

      // Created after all pieces are read, because it needs the final maxPhase.
      mailbox = new Mailbox(world, mailboxX, mailboxY, maxPhase);
      mailbox.setLayerNum(mailboxLayer);
      layers.get(mailboxLayer).W0(mailbox);

      layersNodes.clear();
      pieceList.clear();
      pathList.clear();

      return true;

    } catch (Exception e) {
      // A missing attribute or bad number lands here. Anything parsed before the failure stays
      // applied, and the method returns false.
      e.printStackTrace();
      return false;
    }
  }

  public void dimFuturePieces(float a) {
    for (int x = 0; x < layers.b; x++) {
      if (layers.get(x).m1()) {
        for (int p = 0; p < layers.get(x).k1().b; p++) {
          final BuildPiece piece = (BuildPiece) layers.get(x).k1().get(p);
          if (piece.getPhaseNum() > curPhase)
            piece.o(
                o_2.b(a));
          else
            piece.o(
                o_2.b(1));
        }
      }
    }
  }

  // Sweeps away the pieces of the last delayPhases phases and steps the
  // current phase back, ie. if delayPhases is 2 and curPhase is 10, phases
  // 9 and 10 are swept and the pieces of earlier phases shake.
  // Returns the swept pieces.
  public c_2<BuildPiece> sweepPhasePieces(int delayPhases) {
    Float repeat;
    c_2<BuildPiece> pieces = new c_2<BuildPiece>();

    // Highest phase that stays built.
    int i = curPhase - delayPhases;
    // E.g. curPhase 3 with delayPhases 5 gives 0, so phases 1 to 3 are swept.
    if (i < 0)
      i = 0;

    for (int x = 0; x < layers.b; x++) {
      if (layers.get(x).m1()) {
        for (int p = 0; p < layers.get(x).k1().b; p++) {
          final BuildPiece piece = (BuildPiece) layers.get(x).k1().get(p);
          if (piece.getPhaseNum() > i
              && piece.getPhaseNum() <= curPhase) { // sweep animation
            // Spin depends on size: above 101 px in either dimension it is -180 to -144 degrees,
            // above 51 px it is -720 to -540, and smaller pieces get -1260 to -900.
            if (piece.H() > 101 || piece.T() > 101)
              repeat = -36f * world.random.nextFloat() + -144;
            else if (piece.H() > 51 || piece.T() > 51)
              repeat = 180f * world.random.nextFloat() + -720;
            else
              repeat = -360f * world.random.nextFloat() + -900;
            // Random sideways drift in [-50, 50).
            float movex = 100f * world.random.nextFloat() + -50;

            // The sequence ends at the piece's home position and rotation with alpha 0.1, ready to
            // be rebuilt.
            piece.o(
                o_2.O(
                    o_2.o(piece.getOriginalX() + xOffset,
                        piece.getOriginalY()),
                    o_2.b(1),
                    o_2.A(piece.getOriginalRotation()),
                    o_2.t(
                        o_2.q(
                            piece.U()
                                + movex,
                            250f + piece.W(),
                            0.8f, e_2.z),
                        o_2.C(
                            piece.N()
                                + repeat,
                            0.8f, e_2.a),
                        o_2.d(0,
                            0.8f, e_2.z)),
                    o_2.o(piece.getOriginalX() + xOffset,
                        piece.getOriginalY()),
                    o_2.b(0.1f),
                    o_2.A(piece.getOriginalRotation())));
            pieces.a(piece);
            piece.onSwept();

          } else { // shake animation
            if (piece.getPhaseNum() <= i) {
              // Tilt lies in (-5, 5] degrees.
              float tilt = 5 + 10 * -world.random.nextFloat();
              // The four moves of 2 px cancel out, so after two repeats the piece is back where it
              // started.
              piece.o(
                  o_2.s(
                      o_2.K(
                          o_2.B(
                              piece.getOriginalRotation() + tilt, 0.08f),
                          o_2.B(piece.getOriginalRotation(),
                              0.05f)),
                      o_2.x(2,
                          o_2.M(
                              o_2.m(2, 0, 0.02f),
                              o_2.m(-2, 0, 0.02f),
                              o_2.m(-2, 0, 0.02f),
                              o_2.m(2, 0, 0.02f)))));
              piece.onSwept();

              // Pieces of future phases need no animation.
            } else if (piece.getPhaseNum() > curPhase) {

            } else {

            }
          }
        }
      }
    }
    // Lowers the current phase only after all pieces have been handled, because the loop compares
    // against the old value.
    curPhase = i;
    world.getStages().refresh();
    return pieces;
  }

  // Moves every piece to the height bigShakeAt while spinning it, then drops
  // it back to its place and finally runs shakeAction.
  public void spinPieces(float bigShakeAt, final float spinTime) {
    for (int x = 0; x < layers.b; x++) {
      if (layers.get(x).m1()) {
        for (int p = 0; p < layers.get(x).k1().b; p++) {
          final BuildPiece piece = (BuildPiece) layers.get(x).k1().get(p);
          // Random spin in [-360, 360) degrees.
          final float spin = (world.random.nextFloat() * 720f) - 360f;

          // This sequence is queued on every piece, so shakeAction is scheduled once per piece
          // rather than once per call.
          piece.o(
              o_2.M(
                  o_2.t(o_2.b(1),
                      o_2.o(piece.U(),
                          bigShakeAt),
                      o_2.A(piece.getOriginalRotation()
                          + spin)),
                  o_2.h(0.5f),
                  o_2.s(
                      o_2.q(piece.U(),
                          piece.getOriginalY(), spinTime,
                          e_2.z),
                      o_2.C(piece.getOriginalRotation(),
                          spinTime,
                          e_2.z)),
                  o_2.D(shakeAction)));
        }
      }
    }
  };

  /**
   * Assumes a layout was loaded; the mailbox is only created by loadLayout.
   */
  public void collectMail() {
    mailCounter = 0;
    mailbox.setFull(false);
    world.playerData.setMailCollected(world.playerData.getMailCollected() + 1);
  }

  public void resetPieces() {
    for (int x = 0; x < layers.b; x++) {
      if (layers.get(x).m1()) {
        for (int p = 0; p < layers.get(x).k1().b; p++) {
          BuildPiece piece = (BuildPiece) layers.get(x).k1().get(p);
          piece.E0(piece.getOriginalRotation());
          piece.C0(piece.getOriginalX(), piece.getOriginalY());
          piece.G0(piece.getOriginalScaleX(), piece.getOriginalScaleY());
        }
      }
    }
    xOffset = 0f;
  }

  /**
   * Same as sweepPhasePieces, except pieces for which Z() holds are skipped, swept pieces end at
   * alpha 0 instead of 0.1, and the stages are not refreshed.
   */
  public void rewindPhase(int dP) {
    Float repeat;

    // Highest phase that stays built.
    int i = curPhase - dP;
    if (i < 0)
      i = 0;

    for (int x = 0; x < layers.b; x++) {
      if (layers.get(x).m1()) {
        for (int p = 0; p < layers.get(x).k1().b; p++) {
          final BuildPiece piece = (BuildPiece) layers.get(x).k1().get(p);
          if (piece.getPhaseNum() > i
              && piece.getPhaseNum() <= curPhase
              && !piece.Z()) { // sweep animation
            // Same size-based spin ranges as in sweepPhasePieces.
            if (piece.H() > 101 || piece.T() > 101)
              repeat = -36f * world.random.nextFloat() + -144;
            else if (piece.H() > 51 || piece.T() > 51)
              repeat = 180f * world.random.nextFloat() + -720;
            else
              repeat = -360f * world.random.nextFloat() + -900;

            float movex = 100f * world.random.nextFloat() + -50;

            piece.o(
                o_2.O(
                    o_2.o(piece.getOriginalX() + xOffset,
                        piece.getOriginalY()),
                    o_2.b(1),
                    o_2.A(piece.getOriginalRotation()),
                    o_2.s(
                        o_2.q(
                            piece.U() + movex,
                            -100f,
                            0.8f, e_2.a),
                        o_2.C(
                            piece.N()
                                + repeat,
                            0.8f, e_2.a)),
                    o_2.b(0),
                    o_2.o(piece.getOriginalX() + xOffset,
                        piece.getOriginalY()),
                    o_2.A(piece.getOriginalRotation())));

            piece.onSwept();

          } else { // shake animation
            if (piece.getPhaseNum() <= i && !piece.Z()) {
              float tilt = 5 + 10 * -world.random.nextFloat();
              piece.o(
                  o_2.s(
                      o_2.K(
                          o_2.B(
                              piece.getOriginalRotation() + tilt, 0.08f),
                          o_2.B(piece.getOriginalRotation(),
                              0.05f)),
                      o_2.x(2,
                          o_2.M(
                              o_2.m(2, 0, 0.02f),
                              o_2.m(-2, 0, 0.02f),
                              o_2.m(-2, 0, 0.02f),
                              o_2.m(2, 0, 0.02f)))));
              piece.onSwept();
              // Pieces of future phases and pieces that are still
              // animating need no animation.
            } else if (piece.getPhaseNum() > curPhase) {

            } else {

            }
          }
        }
      }
    }
    // Lowered after the loop for the same reason as in sweepPhasePieces.
    curPhase = i;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public void e(y_2 json, a0_2 jsonData) {
    try {
      this.uniqueId = jsonData.u("uniqueID");
      this.curPhase = jsonData.s("curPhase", 0);
      this.mailCounter = jsonData.s("mailCounter", 0);
    } catch (IllegalArgumentException iae) {
      iae.printStackTrace();
    }
  }

  @Override
  public void j(y_2 json) {
    json.M("uniqueID", uniqueId);
    json.M("curPhase", curPhase);
    json.M("mailCounter", mailCounter);
  }

  @Override
  public void v0(b_2 color) {
    for (int x = 0; x < layers.b; x++) {
      if (layers.get(x).m1()) {
        for (int p = 0; p < layers.get(x).k1().b; p++) {
          layers.get(x).k1().get(p).v0(color);
        }
      }
    }
  }

  @Override
  public b_2 F() {
    b_2 color = b_2.e;
    for (int x = 0; x < layers.b; x++) {
      if (layers.get(x).m1()) {
        for (int p = 0; p < layers.get(x).k1().b; p++) {
          color = layers.get(x).k1().get(p).F();
        }
      }
    }
    return color;
  };

  public Runnable tickAction = new Runnable() {
    @Override
    public void run() {
      for (int x = 0; x < layers.b; x++) {
        layers.get(x).m0();
      }
    }
  };

  public void animateOutPieces() {
    Float repeat;

    for (int x = 0; x < layers.b; x++) {
      if (layers.get(x).m1()) {
        for (int p = 0; p < layers.get(x).k1().b; p++) {
          final BuildPiece piece = (BuildPiece) layers.get(x).k1().get(p);
          // Only pieces that are already built fly out; future pieces just get o_2.w.
          if (piece.getPhaseNum() <= curPhase) {
            if (piece.H() > 101 || piece.T() > 101)
              repeat = -36f * world.random.nextFloat() + -144;
            else if (piece.H() > 51 || piece.T() > 51)
              repeat = 180f * world.random.nextFloat() + -720;
            else
              repeat = -360f * world.random.nextFloat() + -900;
            float movex = 100f * world.random.nextFloat() + -50;

            piece.o(
                o_2.N(
                    o_2.o(piece.getOriginalX() + xOffset,
                        piece.getOriginalY()),
                    o_2.b(1),
                    o_2.A(piece.getOriginalRotation()),
                    o_2.t(
                        o_2.q(
                            piece.U()
                                + movex,
                            250f + piece.W(),
                            0.8f, e_2.z),
                        o_2.C(
                            piece.N()
                                + repeat,
                            0.8f, e_2.a),
                        o_2.d(0,
                            0.8f, e_2.z)),
                    o_2.w(piece)));

          } else {
            piece.o(
                o_2.w(piece));
          }
        }
      }
    }
    world.getStages().refresh();
  }

  private Integer curPhase;
  private Integer maxPhase;

  public void wobbleLayers(float a, float b) {
    for (int x = 0; x < layers.b; x++) {
      if (layers.get(x).m1()) {
        for (int p = 0; p < layers.get(x).k1().b; p++) {
          final BuildPiece piece = (BuildPiece) layers.get(x).k1().get(p);
          // Random spin in [-360, 360).
          final float spin = (world.random.nextFloat() * 720f) - 360f;

          piece.o(
              o_2.K(
                  o_2.s(
                      o_2.q(
                          piece.U(), a, b, e_2.z),
                      o_2.z(
                          piece.N()
                              + spin,
                          b,
                          e_2.z)),
                  o_2.c(0, 0.5f)));
        }
      }
    }
  }

  /**
   * Only pieces above the current phase are touched.
   */
  public void nudgeFuturePieces(float d, float t) {
    for (int x = 0; x < layers.b; x++) {
      if (layers.get(x).m1()) {
        for (int p = 0; p < layers.get(x).k1().b; p++) {
          BuildPiece piece = (BuildPiece) layers.get(x).k1().get(p);
          if (piece.getPhaseNum() > curPhase)
            piece.o(
                o_2.c(d, t));
        }
      }
    }
  };
}
