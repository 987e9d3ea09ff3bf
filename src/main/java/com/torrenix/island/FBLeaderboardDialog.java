/*
 * Shows a scrolling leaderboard of Facebook users. The game's leaderboardUsers list is sorted in
 * place before every rebuild. Each row shows a framed profile picture with a rank icon, then name,
 * level and SP, then either a gift button or a countdown until gifting is allowed again.
 * updateTable fills several parallel arrays so that index i in each of them matches position i in
 * leaderboardUsers. The click and change listeners capture i, so the list order must stay as the
 * last updateTable left it. A close button in the title bar removes the window and asks the game
 * to repopulate its snappable actors.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class FBLeaderboardDialog extends Window {

  private IslandGame islandGame;
  /**
   * Used by updateTable to sort the game's shared leaderboardUsers list in place.
   */
  private LeaderboardUserComparator mLeaderboardUserComparator = new LeaderboardUserComparator();
  public boolean isShowing = false;
  
  public ImgBtn btnClose;
  public TextButton btnInvite, btnYourFriends, btnAllFacebook;
  public Table t;
  public ScrollPane sp;
  /**
   * This array and the four after it are parallel to leaderboardUsers: element i belongs to row i.
   * updateTable rebuilds them from empty.
   */
  public Array<ImgBtn> btnGift = new Array<ImgBtn>();
  public Array<CountdownLabel> countdownTimer = new Array<CountdownLabel>();
  public Array<Table> subTableAsRow = new Array<Table>();
  public Array<HorizontalGroup> buttonHolderGiftGroup = new Array<HorizontalGroup>();
  public Array<HorizontalGroup> giftAgainLabelHolder = new Array<HorizontalGroup>();
  public Array<Label> lblGiftAgain = new Array<Label>();
  
  private Skin skin;
  private Pixmap pmBG;
  private Texture texBG;
  
  /**
   * Compared with the int viewMode through unboxing.
   */
  public static final Integer SHOW_FRIENDS = 0;
  public static final Integer SHOW_ALL = 1;
  
  public int viewMode = SHOW_FRIENDS;
  
  public FBLeaderboardDialog(final IslandGame game, String title, Skin skin, String windowStyleName) {
    super(title, skin, windowStyleName);
    this.setMovable(false);
    islandGame = game;
    this.skin = skin;

    btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
    btnClose.setScale(0.4f);

    btnInvite = new TextButton(islandGame.languageStrings.get("inviteFriends"), skin, "default");
    btnInvite.setHeight(100);
    
    btnYourFriends = new TextButton(islandGame.languageStrings.get("yourFriends"), skin, "default");
    btnYourFriends.setHeight(100);
    
    btnAllFacebook = new TextButton(islandGame.languageStrings.get("allFacebook"), skin, "default");
    btnAllFacebook.setHeight(100);

    // A 1x1 white pixel at 10% alpha, used as the background of highlighted rows. Blending None
    // writes the alpha as given instead of blending it into the existing pixel.
    pmBG = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
    pmBG.setBlending(Pixmap.Blending.None);
    pmBG.setColor(1, 1, 1, 0.1f);
    pmBG.fill();

    t = new Table();

    // Needs t to exist already. It runs before t is wrapped in the scroll pane.
    updateTable();

    sp = new ScrollPane(t, skin, "default");
    sp.setHeight(200);
    // Only vertical scrolling is allowed.
    sp.setScrollingDisabled(true,false);
    this.defaults().pad(0);
    // colspan(2) makes the scroll pane span the two mode buttons in the row below.
    this.row().colspan(2).expand().fill();
    this.add(sp);
    this.row().center().align(Align.center).height(100);
    this.add(btnYourFriends).align(Align.right);
    this.add(btnAllFacebook).align(Align.left);
    
    this.pack();

    btnClose.setPosition( this.getWidth()/2-btnClose.getWidth()/2-15 , 0);
    btnClose.setTouchable(Touchable.enabled);        
    this.getTitleTable().addActor(btnClose);
    
    btnClose.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          islandGame.playMenuClick();
          remove();
        }
    });

  }

  /**
   * Returns where the actor's local origin, its bottom-left corner, lies in stage coordinates.
   */
  public static Vector2 getStageLocation(Actor a){
    return a.localToStageCoordinates(new Vector2(0,0));
  }

  @Override
  public boolean remove() {
    isShowing = false;
    if (islandGame != null) islandGame.repopulateSnappableActors();
    return super.remove();
  }

  public void updateTable(){
    // Sorting first makes i both the row index and the rank passed to RankIcon.
    islandGame.leaderboardUsers.sort(mLeaderboardUserComparator);
    btnGift.clear();
    countdownTimer.clear();
    subTableAsRow.clear();
    buttonHolderGiftGroup.clear();
    giftAgainLabelHolder.clear();
    t.clearChildren();
    // One row per leaderboard user. subTableAsRow.peek() and the other peek() calls refer to the
    // entries just added for this i.
    for(int i=0;i<islandGame.leaderboardUsers.size;i++){
      subTableAsRow.add(new Table());
      subTableAsRow.peek().pad(0);

      t.row().expandX();

      Group g = new Group();
      Image frame = new Image(islandGame.assetManager.get("data/common/FBPicFrame.png", Texture.class));
      Actor image1 = new RankIcon(islandGame, i);
      g.setSize(frame.getWidth(), frame.getHeight());
      Actor image2 = new FBProfileImage(islandGame, islandGame.leaderboardUsers.get(i).getFBID());

      Label label;
      // Offsets the picture by 50 each way from the frame centre, which centres it when it is 100
      // by 100.
      image2.setPosition(frame.getWidth()/2f - 50, frame.getHeight()/2f - 50);
      image1.setPosition(5, frame.getHeight() - image1.getHeight() - 10);

      // Add order is draw order: the picture is drawn first, the frame over it and the rank icon
      // on top.
      g.addActor(image2);
      g.addActor(frame);
      g.addActor(image1);

      subTableAsRow.peek().add(g).right().padRight(10);

      VerticalGroup vg = new VerticalGroup();
      label = new Label(islandGame.leaderboardUsers.get(i).getName(), skin, "default");
      label.setWidth(300);
      vg.setWidth(label.getWidth());
      vg.addActor(label);
      label = new Label(islandGame.languageStrings.get("LEVEL") + " " + islandGame.getLevel(islandGame.leaderboardUsers.get(i).getSP()), skin, "small");
      vg.addActor(label);
      label = new Label(String.valueOf(islandGame.leaderboardUsers.get(i).getSP()) + " SP", skin, "small");
      vg.addActor(label);
      vg.left();
      vg.columnAlign(Align.left);
      vg.pack();

      subTableAsRow.peek().add(vg).left().padRight(20).width(300);

      buttonHolderGiftGroup.add(new HorizontalGroup());
      btnGift.add(new ImgBtn(islandGame, "btnBlank1", "imgBtnGift", false, Color.WHITE));
      btnGift.peek().setScale(0.65f);
      // Scaling alone does not change layout size, so width and height are set to the scaled
      // values. A 200-high button at 0.65 reserves 130.
      btnGift.peek().setHeight(btnGift.peek().getHeight()*btnGift.peek().getScaleY());
      btnGift.peek().setWidth(btnGift.peek().getWidth()*btnGift.peek().getScaleX());
      // Final copy of i for the listeners, which use it to index the parallel arrays and
      // leaderboardUsers.
      final Integer index = i;
      btnGift.peek().addListener(new ClickListener() {
          @Override
          public void clicked(InputEvent event, float x, float y) {
            islandGame.playMenuClick();
            Gdx.app.debug("Gift",islandGame.leaderboardUsers.get(index).getUID());
            // Disables the button at once. Only the countdown listener below enables it again.
            // sendGift is given the row index, not the UID.
            btnGift.get(index).setTouchable(Touchable.disabled);
            islandGame.actionResolver.sendGift(index);    
          }
      });

      countdownTimer.add(new CountdownLabel(islandGame, islandGame.leaderboardUsers.get(i).getLastGiftTimestamp(), islandGame.getGiftingInterval()));
      countdownTimer.peek().addListener(new ChangeListener(){
        @Override
        public void changed(ChangeEvent event, Actor actor) {
          // Acts only when time has run out, the timer is running and the user is populated. It
          // then swaps the countdown for the gift button and stops the timer, so later events do
          // nothing.
          if(countdownTimer.get(index).getTimeLeftMilliseconds() <= 0 && countdownTimer.get(index).isTimerStarted() && islandGame.leaderboardUsers.get(index).isPopulated()){
            countdownTimer.get(index).remove();
            
            giftAgainLabelHolder.get(index).clearChildren();
            buttonHolderGiftGroup.get(index).addActor(btnGift.get(index));

            btnGift.get(index).setTouchable(Touchable.enabled);
            countdownTimer.get(index).stopTimer();
          }
        }
      });

      giftAgainLabelHolder.add(new HorizontalGroup());
      
      Gdx.app.debug("refresh", islandGame.leaderboardUsers.get(i).getName() + "=" + islandGame.leaderboardUsers.get(i).getLastGiftTimestamp());
      long time = islandGame.leaderboardUsers.get(i).getLastGiftTimestamp(); 
      // Remaining wait = last gift time + interval - now. With a last gift at 1,000,000 ms, an
      // interval of 3,600,000 and now at 2,000,000, that gives 2,600,000 ms, so the countdown
      // branch runs.
      long timeLeft = time+islandGame.getGiftingInterval()-System.currentTimeMillis();
      // Unpopulated users get neither a gift button nor a countdown.
      if (islandGame.leaderboardUsers.get(i).isPopulated()) {
        // The gift button appears only when the wait has elapsed and the UID is non-empty. An
        // empty UID falls to the countdown branch even when time has run out.
        if (timeLeft <= 0 && !islandGame.leaderboardUsers.get(i).getUID().equals("")) {
          buttonHolderGiftGroup.peek().addActor(btnGift.peek());
        } else {
          Label lbl = new Label(islandGame.languageStrings.get("giftAgainIn"), islandGame.uiSkin,"small");
          lbl.setFillParent(true);
          lbl.setAlignment(Align.center);
          giftAgainLabelHolder.peek().addActor(lbl);
          countdownTimer.peek().startTimer();
          buttonHolderGiftGroup.peek().addActor(countdownTimer.peek());
        }
      }

      Table buttonHolder = new Table();
      buttonHolder.row();
      buttonHolder.add(giftAgainLabelHolder.peek());
      buttonHolder.row();
      buttonHolder.add(buttonHolderGiftGroup.peek());
      // The column is sized to the scaled gift button width.
      subTableAsRow.peek().add(buttonHolder).center().width(btnGift.peek().getWidth());

      // Users that are not giftable lose both the button and the countdown from this row.
      if(!islandGame.leaderboardUsers.get(i).isGiftable()){
        btnGift.peek().remove();
        countdownTimer.peek().remove();
      }

      // Rows flagged 1 get the faint white background. One Texture is made from pmBG and shared by
      // all such rows.
      if (islandGame.leaderboardUsers.get(i).getFlag() == 1) {
        if (texBG == null) {
          texBG = new Texture(pmBG);
        }
        subTableAsRow.peek().setBackground(new TextureRegionDrawable(new TextureRegion(texBG)));
      }

      t.add(subTableAsRow.peek()).fillX();
    }

    // With one leaderboard entry or none, a message is shown below the rows.
    if(islandGame.leaderboardUsers.size <= 1) {
      Label noFriendsPlaying = new Label(islandGame.languageStrings.get("noFriendsArePlaying"), skin, "default");
      t.row().expandX().colspan(3).align(Align.center);
      t.add(noFriendsPlaying);
    }
    t.row().expandX().colspan(3).center().align(Align.center).height(100);
    // The invite button is only added in friends mode. In SHOW_ALL mode the final row stays empty.
    if(viewMode==SHOW_FRIENDS){
      t.add(btnInvite);
    }
    t.pack();
  }

  /**
   * Builds only the bare Window: islandGame, t and the buttons stay null, and updateTable is never
   * run.
   */
  public FBLeaderboardDialog(String title, Skin skin) {
    super(title, skin);
  }

  public FBLeaderboardDialog(String title, Window.WindowStyle style) {
    super(title, style);
  }
}
