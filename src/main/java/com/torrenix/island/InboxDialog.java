/*
 * Shows the player's gift inbox in a fixed window. A scrolling table has one row per unclaimed
 * inbox entry: a framed profile picture with a gift icon, a "sent you a gift" message, and a claim
 * button. The constructor builds the buttons and fills the table through updateTable. It then
 * wraps the table in a scroll pane and packs the window. Only after packing does it place the
 * close button, because that position depends on the packed width. Claim clicks pass the entry's
 * index in islandGame.inboxUsers to the action resolver, and closing goes through remove.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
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
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class InboxDialog extends Window {

    private IslandGame islandGame;
    public boolean isShowing;
    public ImgBtn btnClose;
    public Table t;
    public TextButton btnClaimAll;
    public ScrollPane sp;

    private Skin skin;

    /**
     * Holds one button per inbox entry, claimed ones included, so index i here always matches
     * index i in islandGame.inboxUsers.
     */
    public Array<TextButton> btnClaim = new Array<TextButton>();
    public Array<Table> subTableAsRow = new Array<Table>();
    public Array<HorizontalGroup> buttonHolderGiftGroup = new Array<HorizontalGroup>();
    public Array<Table> tableBtnClaimHolder = new Array<Table>();
    private LeaderboardUserComparator mLeaderboardUserComparator = new LeaderboardUserComparator();

    public InboxDialog(IslandGame islandGame, String title, final Skin skin, String windowStyleName) {
        super(title, skin, windowStyleName);

        setMovable(false);

        this.islandGame = islandGame;
        this.skin = skin;

        btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);

        btnClose.setScale(0.4f);

        btnClaimAll = new TextButton(this.islandGame.languageStrings.get("claimAll"), skin, "default");
        btnClaimAll.setHeight(100);

        t = new Table();

        // Must run after t is created and before the scroll pane wraps it.
        updateTable();

        sp = new ScrollPane(t, skin, "default");
        sp.setHeight(200);


        this.defaults().pad(0);
        this.row().colspan(1).expand().fill();
        this.add(sp);

        this.row().center().align(Align.center).height(100);
        for(int i = 0; i < islandGame.inboxUsers.size; i++){
            if(islandGame.inboxUsers.get(i).isClaimed()){

            }
            else{

            }
        }
        // Sizes the window to its content. The close-button placement below reads getWidth, so it
        // must come after this call.
        pack();

        // For example, a packed width of 500 and a close width of 100 give x = 500 - 200 + 15 =
        // 315. getWidth ignores the 0.4 scale.
        btnClose.setPosition(getWidth() - btnClose.getWidth() * 2 + 15, 0);
        btnClose.setTouchable(Touchable.enabled);
        this.getTitleTable().addActor(btnClose);

        btnClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                islandGame.playMenuClick();


                remove();
            }
        });
    }

    /**
     * Maps the actor's local origin (0, 0) into stage coordinates, allocating a new Vector2 on
     * every call.
     */
    public static Vector2 getStageLocation(Actor actor) {
        return (actor.localToStageCoordinates(new Vector2(0, 0)));
    }

    @Override
    public boolean remove(){
        isShowing = false;
        islandGame.repopulateSnappableActors();
        return super.remove();
    }

    /**
     * Rebuilds the row list from the current islandGame.inboxUsers and can be called again after
     * claims change. The four arrays cleared here are refilled in step with the loop index.
     */
    public void updateTable(){
        btnClaim.clear();
        subTableAsRow.clear();
        buttonHolderGiftGroup.clear();
        tableBtnClaimHolder.clear();
        // clearChildren removes the old cells, so rebuilding does not stack a second copy of every
        // row.
        t.clearChildren();
        int inboxSize = 0;

        for(int i = 0; i < islandGame.inboxUsers.size; i++){
            subTableAsRow.add(new Table());
            subTableAsRow.peek().pad(0);
            t.row().expandX();




            Group g = new Group();

            Texture frame = islandGame.assetManager.get("data/common/FBPicFrame.png", Texture.class);
            Image fbPicFrame = new Image(frame);

            TextureRegion iconGift = islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnGift");
            Image gift = new Image(iconGift);


            g.setSize(fbPicFrame.getWidth(), fbPicFrame.getHeight());
            Actor actorFBProfileImage = new FBProfileImage(islandGame, islandGame.inboxUsers.get(i).getFBID());
            // Places the profile image 50 left and 50 below the frame's centre. A frame 120 wide
            // and 120 high puts it at (10, 10).
            actorFBProfileImage.setPosition(fbPicFrame.getWidth() / 2 - 50, fbPicFrame.getHeight() / 2 - 50);

            // Actors draw in add order, so the picture sits under the frame and the gift icon sits
            // on top of both.
            g.addActor(actorFBProfileImage);
            g.addActor(fbPicFrame);
            g.addActor(gift);

            subTableAsRow.peek().add(g).right().padRight(10);

            VerticalGroup leaderboardVG = new VerticalGroup();


            // The entry's name is formatted into the localised gift message.
            String s = islandGame.languageStrings.format("friendSentYouAGift", islandGame.inboxUsers.get(i).getName());

            Label lblLeaderboardUsername = new Label(s, skin, "default");
            lblLeaderboardUsername.setWrap(true);
            lblLeaderboardUsername.setWidth(300f);

            Table cellHolder = new Table();
            cellHolder.add(lblLeaderboardUsername).width(lblLeaderboardUsername.getWidth());

            leaderboardVG.setWidth(lblLeaderboardUsername.getWidth());
            leaderboardVG.addActor(cellHolder);
            leaderboardVG.left();
            leaderboardVG.columnAlign(Align.left);
            leaderboardVG.pack();

            // The fixed width of 300 matches the label width, so long names wrap inside the cell
            // instead of widening the row.
            subTableAsRow.peek().add(leaderboardVG).left().padRight(20).width(300);

            btnClaim.add(new TextButton(islandGame.languageStrings.get("claimGift"), skin, "default"));
            btnClaim.peek().setHeight(100);

            buttonHolderGiftGroup.add(new HorizontalGroup());
            buttonHolderGiftGroup.peek().setWidth(100);

            // Each claim button claims the inbox entry of its own row.
            final Integer inboxUserIndex = i;
            btnClaim.peek().addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    islandGame.playMenuClick();
                    Gdx.app.debug("Claim", islandGame.inboxUsers.get(inboxUserIndex).getUID());
                    // Disabling this row's button means a second tap cannot send another claim. It
                    // stays disabled until updateTable builds new buttons.
                    btnClaim.get(inboxUserIndex).setTouchable(Touchable.disabled);
                    islandGame.actionResolver.claimGift(inboxUserIndex);
                }
            });

            tableBtnClaimHolder.add(new Table());
            tableBtnClaimHolder.peek().add(btnClaim.peek()).height(100);

            buttonHolderGiftGroup.peek().addActor(tableBtnClaimHolder.peek());

            subTableAsRow.peek().add(buttonHolderGiftGroup.peek()).width(btnClaim.peek().getWidth()).center();

            // Rows for claimed entries are still built but not added to t, which keeps every array
            // aligned with inboxUsers. inboxSize counts only the visible rows.
            if(!islandGame.inboxUsers.get(i).isClaimed()){
                t.add(subTableAsRow.peek()).fillX();
                inboxSize++;
            }

        }

        // Covers both an empty inboxUsers list and one whose entries are all claimed.
        if(inboxSize < 1){
            Label lblEmpty = new Label(islandGame.languageStrings.get("inboxIsEmpty"), skin, "default");
            t.row().expandX().colspan(3).align(Align.center);
            t.add(lblEmpty);
        }

        // Sizes t to its new rows so the scroll pane sees the updated content size.
        t.pack();
    }
}
