/*
 * Shows the social menu window, which holds leaderboard, inbox, share and logout buttons, with a
 * close button placed in the title bar. The inbox button carries a badge with the number of inbox
 * entries not yet claimed. That count is taken at construction and again on each update() call,
 * which takes the badge off once every entry is claimed.
 * Closing through the button or through remove() clears isShowing and asks the game to rebuild its
 * snappable actor list.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class FBDialog extends Window {
  
  private Pixmap labelColor;
  private IslandGame islandGame;

  public ImageButton btnShare;
  public ImgBtn btnClose;
  public ImgBtn btnInbox;
  public ImageButton btnLeaderboards;
  public ImageButton btnFacebookLogout;
  public TextButton btnFriends;
  public boolean isShowing = false;
  private Label lblInboxNum;

  public FBDialog(final IslandGame game, String title, Skin skin, String windowStyleName) {
    super(title, skin, windowStyleName);
    this.setMovable(false);
    islandGame = game;
    
    btnLeaderboards = new ImageButton(skin, "btnLeaderboards");
    btnFacebookLogout = new ImageButton(skin, "btnFacebookLogout");
    btnShare = new ImageButton(skin, "btnFacebookShare");
    btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
    btnClose.setScale(0.4f);

    btnInbox = new ImgBtn(islandGame, "btnBlank1", "imgBtnInbox", false, Color.WHITE);
    // Counts the entries whose isClaimed() is false. With three entries of which one is claimed,
    // the badge reads "2".
    int size = 0;
    for(int i=0;i<islandGame.inboxUsers.size;i++){
      if(!islandGame.inboxUsers.get(i).isClaimed()){
        size++;
      }
    }
    // With zero unclaimed entries, no badge is set.
    if(size > 0){
      btnInbox.setBadge(""+size);
    }

    btnFriends = new TextButton("Friends Leaderboard", skin, "default");
    btnFriends.setHeight(100);
    btnFriends.padBottom(55);
    
    this.row();
    this.add(btnLeaderboards);
    this.add(btnInbox);
    // colspan(2) lets the share button span both the leaderboard and inbox columns above.
    this.row().colspan(2).center().align(Align.center);
    this.add(btnShare);
    this.row().colspan(2).center().align(Align.center);
    this.add(btnFacebookLogout);
    
    // pack() must come before the close button is placed, because its x depends on the packed
    // window width.
    this.pack();

    // Centres the close button horizontally, shifted 15 left, at the bottom of the title table.
    btnClose.setPosition( this.getWidth()/2-btnClose.getWidth()/2-15 , 0);
    btnClose.setTouchable(Touchable.enabled);
    this.getTitleTable().addActor(btnClose);
    
    btnClose.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          islandGame.playMenuClick();
          // Calls this class's remove(), so the flag reset and actor repopulation also run here.
          remove();
        }
    });

  }

  @Override
  public boolean remove() {
    isShowing = false;
    // Repopulates before detaching, while this window is still on the stage. The short
    // constructors leave islandGame null, and then there is nothing to repopulate.
    if(islandGame != null){
      islandGame.repopulateSnappableActors();
    }
    return super.remove();
  }

  public void update(){
     // Repeats the constructor's count. The badge is written when the count is above zero and
     // taken off when nothing is left to claim.
     int size = 0;
    for(int i=0;i<islandGame.inboxUsers.size;i++){
      if(!islandGame.inboxUsers.get(i).isClaimed()){
        size++;
      }
    }
    if(size > 0){
      btnInbox.setBadge(""+size);
    }
    else if(btnInbox.badge != null){
      btnInbox.badge.remove();
    }
  }

  public FBDialog(String title, Skin skin) {
    super(title, skin);
  }

  public FBDialog(String title, Window.WindowStyle style) {
    super(title, style);
  }

}
