/*
 * Runs the in-game shop as a draggable scene2d Window. Players spend saved coins on consumable
 * items and clothing, and on mobile they buy coin packs through gdx-pay. The main constructor
 * installs the purchase observer first, then builds the buttons, one Table per category, and the
 * side navigation and stats windows. setNav then chooses which category table the central
 * ScrollPane shows. Every coin purchase runs the same way: an affordability check, then a confirm
 * or unlock dialog whose listener writes to saveManager and calls updateDialog to float the coin
 * difference. Store callbacks reach the same save data through MyPurchaseObserver, which defers UI
 * work to the render thread with Gdx.app.postRunnable.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class ShopDialog extends Window {

    /**
     * Central game object behind every listener here: the UI skin, saveManager, language strings,
     * purchase manager, sounds and screen refresh calls all come from it.
     */
    private IslandGame islandGame;

    // titlebar
    private TextButton titlebarLabel;

    // buttons
    public ImgBtn btnClose;
    public ImgBtn btnInventory;
    public ImgBtn btnSettings;
    /**
     * Scroll buttons that work while held rather than on click: touchDown and touchUp toggle the
     * scrollUp/scrollDown flags, and draw turns those flags into repeated flings of spMain.
     */
    public ImgBtn btnScrollDown;
    public ImgBtn btnScrollUp;

    // table buttons
    public ShopItemBtn btnBuyItemSpear;
    public ShopItemBtn btnBuyItemBottle;
    public ShopItemBtn btnBuyItemWilson;
    public ShopItemBtn btnBuyItemDynamite;
    public ShopItemBtn btnBuyItemPoisonBottle;
    public ShopItemBtn btnBuyItemDream;

    /**
     * One table per navigation category, all created once in the constructor. The construct
     * methods refill the same instance with clearChildren, so spMain can keep holding a reference
     * while the content changes, and only one table is spMain's actor at a time.
     */
    private Table tableCoins;
    private Table tableItems;
    private Table tableHats;
    private Table tableShirts;
    private Table tablePants;
    private Table tableEyewear;
    private Table tableFootwear;
    private Table tableMisc;

    // dialogs
    public NotEnoughCoinsDialog notEnoughCoinsDlg;
    /**
     * Shared by all six item buttons. Each click removes the previous confirm dialog and stores a
     * new one, and the confirm listeners read this field when clicked, so they always act on the
     * latest dialog's quantity.
     */
    public ShopConfirmItemBuyDialog confirmBuyItemDlg;
    public ShopConfirmClothingBuyDialog confirmBuyClothingDlg;
    /**
     * Replaced with a new UnlockDialog on each click of a locked clothing item. The pay-coins
     * listener later reads this field again to remove it.
     */
    public UnlockDialog unlockDlg;

    // main part funcs
    private Group totalCoinsGroup;
    private Image coinImage;
    /**
     * Holds the coin count as plain digits. updateDialog parses this text back to an int to
     * compute how much the balance changed, so any non-numeric text here would make
     * Integer.parseInt throw.
     */
    private Label lblTotalCoins;
    private Label lblCastawayLevel;
    private Label lblCastawayLevelUpPercentage;
    private Table tableCastawayStats;
    /**
     * Central scrolling area. It is created with no content, and setNav installs whichever
     * category table is selected. The scroll buttons fling it, and each nav click resets it to the
     * top.
     */
    private ScrollPane spMain;

    // nav buttons
    public ImgBtn btnNavCoins;
    public ImgBtn btnNavItems;
    public ImgBtn btnNavHats;
    public ImgBtn btnNavShirts;
    public ImgBtn btnNavPants;
    public ImgBtn btnNavEyewear;
    public ImgBtn btnNavFootwear;
    public ImgBtn btnNavMisc;

    /**
     * Category indices accepted by setNav. The switch there has no default branch, so any other
     * value leaves the shop unchanged.
     */
    public static final int NAV_COINS = 1;
    public static final int NAV_ITEMS = 2;
    public static final int NAV_HATS = 3;
    public static final int NAV_SHIRTS = 4;
    public static final int NAV_PANTS = 5;
    public static final int NAV_EYEWEAR = 6;
    public static final int NAV_FOOTWEAR = 7;
    public static final int NAV_MISC = 8;

    private Group navBar;
    /**
     * Child windows of the shop placed outside its bounds. navWindow sits to the left and
     * castawayStatsWindow below, so both move with the shop when it is dragged.
     */
    private Window navWindow;
    private Window castawayStatsWindow;

    /**
     * Coin pack buttons that constructTableCoins wraps in Groups, each with an amount label, a
     * price label and a hidden PENDING label layered on top.
     */
    public ImgBtn btnBuyCoinStack1;
    public ImgBtn btnBuyCoinStack2;
    public ImgBtn btnBuyCoinStack3;
    public ImgBtn btnBuyCoinStack4;
    public ImgBtn btnBuyCoinStack5;
    public ImgBtn btnBuyCoinStack6;
    public ImgBtn btnBuyCoinStack7;
    public ImgBtn btnBuyNoAds;
    public ImgBtn btnWatchVideoAd;

    /**
     * Store-backed coin pack buttons that make up the coins table. Each carries the gdx-pay
     * identifier registered in initPurchaseManager and the coin amount that handlePurchase reads
     * back through getNumCoins.
     */
    public ShopIapBtn btnCoinStack1;
    public ShopIapBtn btnCoinStack2;
    public ShopIapBtn btnCoinStack3;
    public ShopIapBtn btnCoinStack4;
    public ShopIapBtn btnCoinStack5;
    public ShopIapBtn btnCoinStack6;
    public ShopIapBtn btnCoinStack7;
    public ShopIapBtn btnNoAds;

    public ImageButton btnBuyBottles60;
    public ImageButton btnBuyBottles120;
    public ImageButton btnBuySpears30;
    public ImageButton btnBuySpears60;
    public ImageButton btnBuyAdFree;

    /**
     * PENDING overlays, one per package, built hidden and centered over their button in
     * constructTableCoins.
     */
    public Label lblCoinStack1Pending;
    public Label lblCoinStack2Pending;
    public Label lblCoinStack3Pending;
    public Label lblCoinStack4Pending;
    public Label lblCoinStack5Pending;
    public Label lblCoinStack6Pending;
    public Label lblCoinStack7Pending;
    public Label lblNoAdsPending;
    public Label lblBottles60Pending;
    public Label lblBottles120Pending;
    public Label lblSpears30Pending;
    public Label lblSpears60Pending;
    public Label lblAdFreePending;

    /**
     * Seconds since the last fling. act adds each frame's delta and draw resets it to zero after a
     * fling, so a held scroll button flings at most once per 0.1 s.
     */
    private float scrollElapse = 0;
    private boolean scrollUp = false;
    private boolean scrollDown = false;

    /**
     * Clothing buttons in the same order as the matching saveManager list. Each click listener
     * captures its position and looks the button up by that index, so every list must be cleared
     * and rebuilt together with its table.
     */
    public Array<ShopClothingItemBtn> btnHats = new Array<ShopClothingItemBtn>();
    public Array<ShopClothingItemBtn> btnShirts = new Array<ShopClothingItemBtn>();
    public Array<ShopClothingItemBtn> btnPants = new Array<ShopClothingItemBtn>();
    public Array<ShopClothingItemBtn> btnMisc = new Array<ShopClothingItemBtn>();

    /**
     * Cleared by remove. Other code that shows the shop is expected to set it.
     */
    boolean isShowing;
    /**
     * Set after the first draw and reset on remove.
     */
    private boolean navbarAdded;
    /**
     * Gates the "nothing to restore" and restore error paths in MyPurchaseObserver, so those
     * messages only apply while it is true.
     */
    private boolean restorePressed;

    /**
     * At most one of these is set, by the matching overloaded constructor. The single-argument
     * constructor leaves all three null.
     */
    FishScreen mFishScreen;
    IslandMainScreen mIslandMainScreen;
    TitleMenuScreen mTitleScreen;

    /**
     * Builds the full shop through the main constructor and then records the fishing screen it was
     * opened from.
     */
    public ShopDialog(IslandGame islandGame, FishScreen fishScreen) {
        this(islandGame);

        mFishScreen = fishScreen;
    }

    /**
     * Builds the full shop and records the title menu screen it was opened from.
     */
    public ShopDialog(IslandGame islandGame, TitleMenuScreen titleScreen) {
        this(islandGame);

        mTitleScreen = titleScreen;
    }

    /**
     * Builds the full shop and records the island main screen it was opened from.
     */
    public ShopDialog(IslandGame islandGame, IslandMainScreen mainScreen) {
        this(islandGame);

        mIslandMainScreen = mainScreen;
    }

    /**
     * Builds the whole shop in a fixed order. Buttons and tables must exist before their listeners
     * and layout are wired, setSize must run before child windows are placed from
     * getWidth/getHeight, and setNav comes last because it needs the title label and nav buttons.
     */
    public ShopDialog(IslandGame islandGame) {
        // Empty window title. titlebarLabel, added as a child later, shows the heading instead.
        super("", islandGame.uiSkin, "default");
        this.islandGame = islandGame;

        this.setMovable(true);
        this.setClip(false);
        this.setKeepWithinStage(true);

        titlebarLabel = new TextButton("SHOP", this.islandGame.uiSkin, "default");
        // Made untouchable so touches on the title pass through to the window underneath instead
        // of being swallowed by the button.
        titlebarLabel.setTouchable(Touchable.disabled);

        // Installed before the coin buttons exist. The install callbacks only post their work with
        // postRunnable, so the btnCoinStack buttons built later in this constructor exist by the
        // time that work runs on a later frame.
        initPurchaseManager();

        btnClose = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(0.4f);

        btnInventory = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnToolbox", false, Color.WHITE);
        btnInventory.setSize(100, 100);
        btnInventory.setScale(0.65f);

        btnSettings = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnSettings", false, Color.WHITE);
        btnSettings.setSize(100, 100);
        btnSettings.setScale(0.65f);

        btnScrollDown = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnPlay", false, Color.WHITE);
        btnScrollDown.setScale(0.5f);
        // Mirrors and rotates the reused play-arrow image around its own center so the icon points
        // along its scroll direction while the button stays in place.
        btnScrollDown.image.setOrigin(Align.center);
        btnScrollDown.image.setScaleY(-1);
        btnScrollDown.image.setRotation(-90);
        // Scrolling is driven only by press and release. The empty clicked override means a
        // completed click adds no extra action.
        btnScrollDown.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ShopDialog.this.islandGame.playMenuClick();

                scrollDown = true;

                // ClickListener.touchDown returns true for an accepted press, which keeps this
                // listener receiving the matching touchUp. Without that return value the flag
                // could be left set and scrolling would never stop.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Releasing the button, even outside its bounds, clears the flag so draw stops
                // issuing flings.
                scrollDown = false;

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });

        // Same held-to-scroll setup as the down button, using the reversed arrow image and the
        // scrollUp flag.
        btnScrollUp = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnPlayReverse", false, Color.WHITE);
        btnScrollUp.setScale(0.5f);
        btnScrollUp.image.setOrigin(Align.center);
        btnScrollUp.image.setScaleY(-1);
        btnScrollUp.image.setRotation(270);
        btnScrollUp.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ShopDialog.this.islandGame.playMenuClick();

                scrollUp = true;

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                scrollUp = false;

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });

        // The six consumable item buttons. They are created here, before constructTableItems runs,
        // because that method adds them straight into tableItems.
        btnBuyItemSpear = new ShopItemBtn(this.islandGame, 1, false);
        btnBuyItemBottle = new ShopItemBtn(this.islandGame, 2, false);
        btnBuyItemWilson = new ShopItemBtn(this.islandGame, 3, false);
        btnBuyItemDynamite = new ShopItemBtn(this.islandGame, 4, false);
        btnBuyItemPoisonBottle = new ShopItemBtn(this.islandGame, 5, false);
        btnBuyItemDream = new ShopItemBtn(this.islandGame, 6, false);

        // Tables are created before the construct calls because each construct method starts with
        // clearChildren on its table.
        tableCoins = new Table();
        tableItems = new Table();
        tableHats = new Table();
        tableShirts = new Table();
        tablePants = new Table();
        tableEyewear = new Table();
        tableFootwear = new Table();
        tableMisc = new Table();

        // These first builds run before the nav buttons exist, so the "newCount > 0 && btnNav… !=
        // null" checks skip the badges here. Badges only appear when a table is rebuilt later from
        // a click listener.
        constructTableCoins();
        constructTableItems();
        constructTableHats();
        constructTableShirts();
        constructTablePants();
        constructTableEyewear();
        constructTableFootwear();

        // dialogs
        notEnoughCoinsDlg = new NotEnoughCoinsDialog(this.islandGame, "", this.islandGame.uiSkin, "default");
        // Centers the dialog on the point (570, 360). For example, a dialog 300 wide and 200 tall
        // is placed at (420, 260).
        notEnoughCoinsDlg.setPosition(570 - notEnoughCoinsDlg.getWidth() / 2, 360 - notEnoughCoinsDlg.getHeight() / 2);

        // main part
        int labelOffset = 10;

        totalCoinsGroup = new Group();

        coinImage = new Image(this.islandGame.assetManager.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnCoin"));
        // Halves the atlas region's size through setSize rather than setScale, so
        // getWidth/getHeight already return the drawn size used for layout below.
        coinImage.setSize(coinImage.getWidth() * 0.5f, coinImage.getHeight() * 0.5f);

        lblTotalCoins = new Label("" + this.islandGame.saveManager.getCoins(), this.islandGame.uiSkin, "large");
        // Places the count just right of the icon and centers it vertically: y = iconHeight/2 -
        // labelHeight/2.
        lblTotalCoins.setPosition(coinImage.getWidth() + labelOffset, coinImage.getHeight() / 2 - lblTotalCoins.getHeight() / 2);

        // Level and progress are both computed from the saved SP value when the shop is built. The
        // percentage label appends "%" to the number returned.
        lblCastawayLevel = new Label(this.islandGame.languageStrings.get("LEVEL") + " " + this.islandGame.getLevel(this.islandGame.saveManager.getSP()), this.islandGame.uiSkin, "default");
        lblCastawayLevelUpPercentage = new Label(this.islandGame.languageStrings.get("nextLevel") + " " + this.islandGame.getLevelUpPercentage(this.islandGame.saveManager.getSP())+"%", this.islandGame.uiSkin, "small");

        totalCoinsGroup.addActor(coinImage);
        totalCoinsGroup.addActor(lblTotalCoins);

        // Sized by hand because a plain Group does not measure its children. For example, a
        // 40-wide icon, a 60-wide label and the 10 gap give a 110 x 40 group.
        totalCoinsGroup.setSize(coinImage.getWidth() + lblTotalCoins.getWidth() + labelOffset, coinImage.getHeight());

        tableCastawayStats = new Table();
        tableCastawayStats.defaults().pad(0).padRight(labelOffset);
        tableCastawayStats.row();
        // size() sets both the cell's width and height to the icon's drawn height. The scale here
        // is 1 because the icon was resized with setSize.
        tableCastawayStats.add(totalCoinsGroup).size(coinImage.getHeight() * coinImage.getScaleY()).align(Align.left);
        tableCastawayStats.row();
        tableCastawayStats.add(lblCastawayLevel).align(Align.left);
        tableCastawayStats.row();
        tableCastawayStats.add(lblCastawayLevelUpPercentage).align(Align.left);

        // Starts empty. setNav at the end of the constructor supplies the first table.
        spMain = new ScrollPane(null, this.islandGame.uiSkin, "default");

        // ------- build navigation
        Table navTable = new Table();
        navTable.defaults().pad(0);

        btnNavCoins = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnCoinStack3", false, Color.WHITE);
        btnNavCoins.setScale(0.65f);

        btnNavItems = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnToolbox", false, Color.WHITE);
        btnNavItems.setScale(0.65f);

        btnNavHats = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnHat", false, Color.WHITE);
        btnNavHats.setScale(0.65f);

        btnNavShirts = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnShirt", false, Color.WHITE);
        btnNavShirts.setScale(0.65f);

        btnNavPants = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnPants", false, Color.WHITE);
        btnNavPants.setScale(0.65f);

        btnNavEyewear = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnEyewear", false, Color.WHITE);
        btnNavEyewear.setScale(0.65f);

        btnNavFootwear = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnFootwear", false, Color.WHITE);
        btnNavFootwear.setScale(0.65f);

        btnNavMisc = new ImgBtn(this.islandGame, "btnBlank1", "imgBtnToolbox", false, Color.WHITE);
        btnNavMisc.setScale(0.65f);

        // The coins category is only offered on Android and iOS, on a top row spanning both
        // columns of the grid below.
        if(this.islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID || this.islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS) {
            navTable.row().colspan(2);
            // Each nav cell is a square the size of the scaled button. For example, a button 100
            // high at scale 0.65 gets a 65 x 65 cell.
            navTable.add(btnNavCoins).size(btnNavCoins.getHeight() * btnNavCoins.getScaleY());
        }
        // The remaining six nav buttons are laid out two per row over three rows.
        navTable.row();
        navTable.add(btnNavItems).size(btnNavItems.getHeight() * btnNavItems.getScaleY());
        navTable.add(btnNavHats).size(btnNavHats.getHeight() * btnNavHats.getScaleY());
        navTable.row();
        navTable.add(btnNavEyewear).size(btnNavEyewear.getHeight() * btnNavEyewear.getScaleY());
        navTable.add(btnNavShirts).size(btnNavShirts.getHeight() * btnNavShirts.getScaleY());
        navTable.row();
        navTable.add(btnNavFootwear).size(btnNavFootwear.getHeight() * btnNavFootwear.getScaleY());
        navTable.add(btnNavPants).size(btnNavPants.getHeight() * btnNavPants.getScaleY());

        // ------- stack it together
        this.defaults().pad(0);
        this.row();
        this.add(spMain).width(620);

        navBar = new HorizontalGroup();

        // put it all together
        this.setSize(700, 450);

        // Each nav button follows the same pattern: click sound, switch the shown table with
        // setNav, then set scroll percent 0, which in a scene2d ScrollPane is the top of the
        // content.
        btnNavCoins.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShopDialog.this.islandGame.playMenuClick();

                setNav(NAV_COINS);

                spMain.setScrollPercentY(0);
            }
        });

        btnNavItems.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShopDialog.this.islandGame.playMenuClick();

                setNav(NAV_ITEMS);

                spMain.setScrollPercentY(0);
            }
        });

        btnNavHats.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShopDialog.this.islandGame.playMenuClick();

                setNav(NAV_HATS);

                spMain.setScrollPercentY(0);
            }
        });

        btnNavShirts.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShopDialog.this.islandGame.playMenuClick();

                setNav(NAV_SHIRTS);

                spMain.setScrollPercentY(0);
            }
        });

        btnNavPants.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShopDialog.this.islandGame.playMenuClick();

                setNav(NAV_PANTS);

                spMain.setScrollPercentY(0);
            }
        });

        btnNavEyewear.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShopDialog.this.islandGame.playMenuClick();

                setNav(NAV_EYEWEAR);

                spMain.setScrollPercentY(0);
            }
        });

        btnNavFootwear.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShopDialog.this.islandGame.playMenuClick();

                setNav(NAV_FOOTWEAR);

                spMain.setScrollPercentY(0);
            }
        });

        btnNavMisc.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShopDialog.this.islandGame.playMenuClick();

                setNav(NAV_MISC);

                spMain.setScrollPercentY(0);
            }
        });

        // Flow for an item purchase: if the player can afford at least one unit, a confirm dialog
        // opens; otherwise the shared not-enough-coins dialog is shown or brought to the front.
        btnBuyItemSpear.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Only the price of one unit is checked here. The quantity is chosen inside the
                // confirm dialog, and the total is charged when confirm is clicked.
                if (ShopDialog.this.islandGame.saveManager.getCoins() >= btnBuyItemSpear.getCostCoins()) {
                    ShopDialog.this.islandGame.playMenuClick();

                    // Removes any confirm dialog left over from an earlier click so only one sits
                    // on the stage.
                    if (confirmBuyItemDlg != null) {
                        confirmBuyItemDlg.remove();
                    }
                    // The dialog receives the button (for its cost and look) and the player's
                    // current spear count.
                    confirmBuyItemDlg = new ShopConfirmItemBuyDialog(ShopDialog.this.islandGame,
                            btnBuyItemSpear, true, ShopDialog.this.islandGame.saveManager.getNumSpears());
                    confirmBuyItemDlg.setPosition(570 - confirmBuyItemDlg.getWidth() / 2, 360 - confirmBuyItemDlg.getHeight() / 2);
                    // Charges unit cost × chosen quantity and adds that many spears. For example,
                    // a 20-coin spear bought 3 at a time removes 60 coins and adds 3 spears.
                    confirmBuyItemDlg.btnConfirm.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            ShopDialog.this.islandGame.playCoinSound();

                            ShopDialog.this.islandGame.saveManager.setCoins(ShopDialog.this.islandGame.saveManager.getCoins() - btnBuyItemSpear.getCostCoins() * confirmBuyItemDlg.getNumItems());
                            ShopDialog.this.islandGame.saveManager.setNumSpears(ShopDialog.this.islandGame.saveManager.getNumSpears() + confirmBuyItemDlg.getNumItems());

                            // A quantity above 1 uses the formatted plural message; exactly one
                            // uses the singular string.
                            if(confirmBuyItemDlg.getNumItems() > 1) {
                                ShopDialog.this.islandGame.showHeadsUp(ShopDialog.this.islandGame.languageStrings.format("spearsAdded", confirmBuyItemDlg.getNumItems()));
                            } else {
                                ShopDialog.this.islandGame.showHeadsUp(ShopDialog.this.islandGame.languageStrings.get("oneSpearAdded"));
                            }

                            // Runs after setCoins so updateDialog sees the new balance and can
                            // animate the negative difference from the label's old value.
                            updateDialog();

                            // Only the fishing screen's UI data is refreshed after a spear
                            // purchase. On other screens this step is skipped.
                            if(ShopDialog.this.islandGame.getScreen().getClass().equals(FishScreen.class)) {
                                ShopDialog.this.islandGame.updateCurrentScreenUIData();
                            }

                            confirmBuyItemDlg.remove();
                        }
                    });

                    // Marks the dialog as showing before it is added to the stage.
                    confirmBuyItemDlg.isShowing = true;

                    // getStage() is only non-null while the shop itself is on a stage. That holds
                    // whenever one of its buttons can receive a click.
                    getStage().addActor(confirmBuyItemDlg);
                    confirmBuyItemDlg.toFront();

                    // Rebuilds the game's list of snappable actors so the newly added dialog is
                    // included.
                    ShopDialog.this.islandGame.repopulateSnappableActors();
                } else {
                    ShopDialog.this.islandGame.playMenuClick();

                    // Reuses the single not-enough-coins dialog: it is added once and afterwards
                    // only raised, which avoids stacking copies on the stage.
                    if (!notEnoughCoinsDlg.isShowing) {
                        getStage().addActor(notEnoughCoinsDlg);
                        notEnoughCoinsDlg.isShowing = true;
                    } else {
                        notEnoughCoinsDlg.toFront();
                    }

                    ShopDialog.this.islandGame.repopulateSnappableActors();
                }
            }
        });

        // Same purchase flow as spears, but for bottles. After a purchase it refreshes the main
        // screen's toolbar instead of checking for the fishing screen.
        btnBuyItemBottle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (ShopDialog.this.islandGame.saveManager.getCoins() >= btnBuyItemBottle.getCostCoins()) {
                    ShopDialog.this.islandGame.playMenuClick();

                    if (confirmBuyItemDlg != null) {
                        confirmBuyItemDlg.remove();
                    }
                    confirmBuyItemDlg = new ShopConfirmItemBuyDialog(ShopDialog.this.islandGame,
                            btnBuyItemBottle, true, ShopDialog.this.islandGame.saveManager.getNumBottles());
                    confirmBuyItemDlg.setPosition(570 - confirmBuyItemDlg.getWidth() / 2, 360 - confirmBuyItemDlg.getHeight() / 2);
                    confirmBuyItemDlg.btnConfirm.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            ShopDialog.this.islandGame.playCoinSound();

                            // Charges unit cost × quantity and adds the same quantity to the saved
                            // bottle count.
                            ShopDialog.this.islandGame.saveManager.setCoins(ShopDialog.this.islandGame.saveManager.getCoins() - btnBuyItemBottle.getCostCoins() * confirmBuyItemDlg.getNumItems());
                            ShopDialog.this.islandGame.saveManager.setNumBottles(ShopDialog.this.islandGame.saveManager.getNumBottles() + confirmBuyItemDlg.getNumItems());

                            if(confirmBuyItemDlg.getNumItems() > 1) {
                                ShopDialog.this.islandGame.showHeadsUp(ShopDialog.this.islandGame.languageStrings.format("bottlesAdded", confirmBuyItemDlg.getNumItems()));
                            } else {
                                ShopDialog.this.islandGame.showHeadsUp(ShopDialog.this.islandGame.languageStrings.get("oneBottleAdded"));
                            }

                            updateDialog();

                            // The bottle count is refreshed through the main screen's toolbar
                            // update.
                            ShopDialog.this.islandGame.updateMainScreenToolbar();

                            confirmBuyItemDlg.remove();
                        }
                    });

                    confirmBuyItemDlg.isShowing = true;

                    getStage().addActor(confirmBuyItemDlg);
                    confirmBuyItemDlg.toFront();

                    ShopDialog.this.islandGame.repopulateSnappableActors();
                } else {
                    ShopDialog.this.islandGame.playMenuClick();

                    if (!notEnoughCoinsDlg.isShowing) {
                        getStage().addActor(notEnoughCoinsDlg);
                        notEnoughCoinsDlg.isShowing = true;
                    } else {
                        notEnoughCoinsDlg.toFront();
                    }

                    ShopDialog.this.islandGame.repopulateSnappableActors();
                }
            }
        });

        // Same purchase flow for dynamite. The confirm dialog starts from the current dynamite
        // count, and only the fishing screen's UI data is refreshed afterwards.
        btnBuyItemDynamite.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (ShopDialog.this.islandGame.saveManager.getCoins() >= btnBuyItemDynamite.getCostCoins()) {
                    ShopDialog.this.islandGame.playMenuClick();

                    if (confirmBuyItemDlg != null) {
                        confirmBuyItemDlg.remove();
                    }
                    confirmBuyItemDlg = new ShopConfirmItemBuyDialog(ShopDialog.this.islandGame,
                            btnBuyItemDynamite, true, ShopDialog.this.islandGame.saveManager.getNumDynamite());
                    confirmBuyItemDlg.setPosition(570 - confirmBuyItemDlg.getWidth() / 2, 360 - confirmBuyItemDlg.getHeight() / 2);
                    confirmBuyItemDlg.btnConfirm.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            ShopDialog.this.islandGame.playCoinSound();

                            // Total charge is the button's unit cost times the quantity chosen in
                            // the dialog.
                            ShopDialog.this.islandGame.saveManager.setCoins(ShopDialog.this.islandGame.saveManager.getCoins() - btnBuyItemDynamite.getCostCoins() * confirmBuyItemDlg.getNumItems());
                            ShopDialog.this.islandGame.saveManager.setNumDynamite(ShopDialog.this.islandGame.saveManager.getNumDynamite() + confirmBuyItemDlg.getNumItems());

                            if(confirmBuyItemDlg.getNumItems() > 1) {
                                ShopDialog.this.islandGame.showHeadsUp(ShopDialog.this.islandGame.languageStrings.format("dynamiteAdded", confirmBuyItemDlg.getNumItems()));
                            } else {
                                ShopDialog.this.islandGame.showHeadsUp(ShopDialog.this.islandGame.languageStrings.get("oneDynamiteAdded"));
                            }

                            updateDialog();

                            if(ShopDialog.this.islandGame.getScreen().getClass().equals(FishScreen.class)) {
                                ShopDialog.this.islandGame.updateCurrentScreenUIData();
                            }

                            confirmBuyItemDlg.remove();
                        }
                    });

                    confirmBuyItemDlg.isShowing = true;

                    getStage().addActor(confirmBuyItemDlg);
                    confirmBuyItemDlg.toFront();

                    ShopDialog.this.islandGame.repopulateSnappableActors();
                } else {
                    ShopDialog.this.islandGame.playMenuClick();

                    if (!notEnoughCoinsDlg.isShowing) {
                        getStage().addActor(notEnoughCoinsDlg);
                        notEnoughCoinsDlg.isShowing = true;
                    } else {
                        notEnoughCoinsDlg.toFront();
                    }

                    ShopDialog.this.islandGame.repopulateSnappableActors();
                }
            }
        });

        // Same purchase flow for poison bottles, using the poison-bottle counters and messages.
        btnBuyItemPoisonBottle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (ShopDialog.this.islandGame.saveManager.getCoins() >= btnBuyItemPoisonBottle.getCostCoins()) {
                    ShopDialog.this.islandGame.playMenuClick();

                    if (confirmBuyItemDlg != null) {
                        confirmBuyItemDlg.remove();
                    }
                    confirmBuyItemDlg = new ShopConfirmItemBuyDialog(ShopDialog.this.islandGame,
                            btnBuyItemPoisonBottle, true, ShopDialog.this.islandGame.saveManager.getNumPoisonBottles());
                    confirmBuyItemDlg.setPosition(570 - confirmBuyItemDlg.getWidth() / 2, 360 - confirmBuyItemDlg.getHeight() / 2);
                    confirmBuyItemDlg.btnConfirm.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            ShopDialog.this.islandGame.playCoinSound();

                            // Deducts unit cost × quantity and then raises the poison-bottle count
                            // by that quantity.
                            ShopDialog.this.islandGame.saveManager.setCoins(ShopDialog.this.islandGame.saveManager.getCoins() - btnBuyItemPoisonBottle.getCostCoins() * confirmBuyItemDlg.getNumItems());
                            ShopDialog.this.islandGame.saveManager.setNumPoisonBottles(ShopDialog.this.islandGame.saveManager.getNumPoisonBottles() + confirmBuyItemDlg.getNumItems());

                            if(confirmBuyItemDlg.getNumItems() > 1) {
                                ShopDialog.this.islandGame.showHeadsUp(ShopDialog.this.islandGame.languageStrings.format("poisonAdded", confirmBuyItemDlg.getNumItems()));
                            } else {
                                ShopDialog.this.islandGame.showHeadsUp(ShopDialog.this.islandGame.languageStrings.get("onePoisonAdded"));
                            }

                            updateDialog();

                            if(ShopDialog.this.islandGame.getScreen().getClass().equals(FishScreen.class)) {
                                ShopDialog.this.islandGame.updateCurrentScreenUIData();
                            }

                            confirmBuyItemDlg.remove();
                        }
                    });

                    confirmBuyItemDlg.isShowing = true;

                    getStage().addActor(confirmBuyItemDlg);
                    confirmBuyItemDlg.toFront();

                    ShopDialog.this.islandGame.repopulateSnappableActors();
                } else {
                    ShopDialog.this.islandGame.playMenuClick();

                    if (!notEnoughCoinsDlg.isShowing) {
                        getStage().addActor(notEnoughCoinsDlg);
                        notEnoughCoinsDlg.isShowing = true;
                    } else {
                        notEnoughCoinsDlg.toFront();
                    }

                    ShopDialog.this.islandGame.repopulateSnappableActors();
                }
            }
        });

        // Same purchase flow for the dream item, using the dream counters and messages.
        btnBuyItemDream.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (ShopDialog.this.islandGame.saveManager.getCoins() >= btnBuyItemDream.getCostCoins()) {
                    ShopDialog.this.islandGame.playMenuClick();

                    if (confirmBuyItemDlg != null) {
                        confirmBuyItemDlg.remove();
                    }
                    confirmBuyItemDlg = new ShopConfirmItemBuyDialog(ShopDialog.this.islandGame,
                            btnBuyItemDream, true, ShopDialog.this.islandGame.saveManager.getNumDreams());
                    confirmBuyItemDlg.setPosition(570 - confirmBuyItemDlg.getWidth() / 2, 360 - confirmBuyItemDlg.getHeight() / 2);
                    confirmBuyItemDlg.btnConfirm.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            ShopDialog.this.islandGame.playCoinSound();

                            // Deducts unit cost × quantity and then raises the dream count by that
                            // quantity.
                            ShopDialog.this.islandGame.saveManager.setCoins(ShopDialog.this.islandGame.saveManager.getCoins() - btnBuyItemDream.getCostCoins() * confirmBuyItemDlg.getNumItems());
                            ShopDialog.this.islandGame.saveManager.setNumDreams(ShopDialog.this.islandGame.saveManager.getNumDreams() + confirmBuyItemDlg.getNumItems());

                            if(confirmBuyItemDlg.getNumItems() > 1) {
                                ShopDialog.this.islandGame.showHeadsUp(ShopDialog.this.islandGame.languageStrings.format("dreamsAdded", confirmBuyItemDlg.getNumItems()));
                            } else {
                                ShopDialog.this.islandGame.showHeadsUp(ShopDialog.this.islandGame.languageStrings.get("oneDreamAdded"));
                            }

                            updateDialog();

                            if(ShopDialog.this.islandGame.getScreen().getClass().equals(FishScreen.class)) {
                                ShopDialog.this.islandGame.updateCurrentScreenUIData();
                            }

                            confirmBuyItemDlg.remove();
                        }
                    });

                    confirmBuyItemDlg.isShowing = true;

                    getStage().addActor(confirmBuyItemDlg);
                    confirmBuyItemDlg.toFront();

                    ShopDialog.this.islandGame.repopulateSnappableActors();
                } else {
                    ShopDialog.this.islandGame.playMenuClick();

                    if (!notEnoughCoinsDlg.isShowing) {
                        getStage().addActor(notEnoughCoinsDlg);
                        notEnoughCoinsDlg.isShowing = true;
                    } else {
                        notEnoughCoinsDlg.toFront();
                    }

                    ShopDialog.this.islandGame.repopulateSnappableActors();
                }
            }
        });

        // Fixed side panel holding the nav grid. Keep-within-stage is off because it deliberately
        // lies outside the shop's bounds.
        navWindow = new Window("", this.islandGame.uiSkin, "default");
        navWindow.setMovable(false);
        navWindow.setClip(false);
        navWindow.setKeepWithinStage(false);
        navWindow.defaults().pad(0);
        navWindow.row().fill().center();
        navWindow.add(navTable).center();
        // Packs the window and then its table so both take their preferred sizes. The setSize
        // below then overrides the window's size.
        navWindow.pack();
        navTable.pack();

        // The mobile panel is 30 units taller to make room for the extra coins row. Both variants
        // are placed so only 32 units overlap the shop: with width 270, x = -270 + 32 = -238.
        if(this.islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID || this.islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS) {
            navWindow.setSize(270, 470);
            navWindow.setPosition(-navWindow.getWidth() + 32, 10);
        } else {
            navWindow.setSize(270, 440);
            navWindow.setPosition(-navWindow.getWidth() + 32, 10);
        }

        // Added as a child of the shop, so its coordinates are relative to the shop and it moves
        // when the shop is dragged.
        addActor(navWindow);

        castawayStatsWindow = new Window("", this.islandGame.uiSkin, "default");
        castawayStatsWindow.setMovable(false);
        castawayStatsWindow.setClip(false);
        castawayStatsWindow.setKeepWithinStage(false);
        castawayStatsWindow.defaults().pad(0);
        castawayStatsWindow.row().expand().left();
        castawayStatsWindow.add(tableCastawayStats);
        // Starts at the nav window's left edge, 132 units below the shop. With height 150 it
        // reaches 18 units into the shop's bottom.
        castawayStatsWindow.setPosition(navWindow.getX(), -132);
        // Spans the shop plus the nav panel minus 20. With the sizes above that is 700 + 270 - 20
        // = 950.
        castawayStatsWindow.setSize(this.getWidth() + navWindow.getWidth() - 20, 150);
        addActor(castawayStatsWindow);

        // The title is added after the child windows and then raised with toFront, so it draws
        // above them.
        addActor(titlebarLabel);
        titlebarLabel.setHeight(90);
        // Places the title for its initial text. setNav calls this again whenever the text
        // changes.
        updateTitlebar();
        titlebarLabel.toFront();

        // Pins the scroll buttons near the right edge: x = 700 - 50 = 650 at y 40. The up button
        // sits half a button height above the down button.
        btnScrollDown.setPosition(this.getWidth() - 50, 40);
        addActor(btnScrollDown);

        btnScrollUp.setPosition(btnScrollDown.getX(), btnScrollDown.getY() + btnScrollDown.getHeight() * 0.5f);
        addActor(btnScrollUp);

        // Places the close button in the top-right corner at (650, 400) for the 700 x 450 shop.
        btnClose.setPosition(this.getWidth() - 50, this.getHeight() - 50);
        btnClose.setTouchable(Touchable.enabled);
        addActor(btnClose);
        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShopDialog.this.islandGame.playCoinSound();

                // Goes through the overridden remove, which resets the shop's flags and refreshes
                // the snappable actor list before detaching.
                ShopDialog.this.remove();
            }
        });

        // Opens on the coins page. On desktop setNav redirects this to the items page.
        setNav(NAV_COINS);
    }

    /**
     * Builds the coin pack widgets and fills tableCoins. The ImgBtn packages are layered Groups of
     * button plus labels, while the table rows are made of the ShopIapBtn buttons and the watch-ad
     * package.
     */
    private void constructTableCoins() {
        // coin stack packages
        btnBuyCoinStack1 = new ImgBtn(islandGame, "btnBlank2", "imgBtnCoinStack1", false, Color.WHITE);
        final Group packageCoinStack1 = new Group();
        packageCoinStack1.addActor(btnBuyCoinStack1);
        Label lblAmountStack1 = new Label("+300", islandGame.uiSkin, "default");
        // Right-aligns the amount 30 units from the button's right edge at y 25. For example, a
        // 200-wide button and a 50-wide label give x = 120.
        lblAmountStack1.setPosition(btnBuyCoinStack1.getWidth() - lblAmountStack1.getWidth() - 30, 25);
        lblAmountStack1.setTouchable(Touchable.disabled);
        packageCoinStack1.addActor(lblAmountStack1);
        Label priceLabelStack1 = new Label("1.00", islandGame.uiSkin, "small");
        // Price sits 30 units from the left and 23 below the top edge.
        priceLabelStack1.setPosition(30, btnBuyCoinStack1.getHeight() - priceLabelStack1.getHeight() - 23);
        priceLabelStack1.setTouchable(Touchable.disabled);
        lblCoinStack1Pending = new Label(islandGame.languageStrings.get("PENDING"), islandGame.uiSkin, "default");
        // Centers the PENDING label on the button and starts it hidden. It is untouchable so
        // presses still reach the button.
        lblCoinStack1Pending.setPosition(btnBuyCoinStack1.getWidth()/2 - lblCoinStack1Pending.getWidth()/2, btnBuyCoinStack1.getHeight()/2 - lblCoinStack1Pending.getHeight()/2);
        lblCoinStack1Pending.setTouchable(Touchable.disabled);
        packageCoinStack1.addActor(lblCoinStack1Pending);
        lblCoinStack1Pending.setVisible(false);
        // A Group does not size itself, so its bounds are copied from the button to let layout
        // treat the package as one button-sized cell.
        packageCoinStack1.setWidth(btnBuyCoinStack1.getWidth());
        packageCoinStack1.setHeight(btnBuyCoinStack1.getHeight());

        btnBuyCoinStack2 = new ImgBtn(islandGame, "btnBlank2", "imgBtnCoinStack2", false, Color.WHITE);
        final Group packageCoinStack2 = new Group();
        packageCoinStack2.addActor(btnBuyCoinStack2);
        Label lblAmountStack2 = new Label("+600", islandGame.uiSkin, "default");
        lblAmountStack2.setPosition(btnBuyCoinStack2.getWidth() - lblAmountStack2.getWidth() - 30, 25);
        lblAmountStack2.setTouchable(Touchable.disabled);
        packageCoinStack2.addActor(lblAmountStack2);
        Label priceLabelStack2 = new Label("1.50", islandGame.uiSkin, "small");
        priceLabelStack2.setPosition(30, btnBuyCoinStack2.getHeight() - priceLabelStack2.getHeight() - 23);
        priceLabelStack2.setTouchable(Touchable.disabled);
        lblCoinStack2Pending = new Label(islandGame.languageStrings.get("PENDING"), islandGame.uiSkin, "default");
        lblCoinStack2Pending.setPosition(btnBuyCoinStack2.getWidth()/2 - lblCoinStack2Pending.getWidth()/2, btnBuyCoinStack2.getHeight()/2 - lblCoinStack2Pending.getHeight()/2);
        lblCoinStack2Pending.setTouchable(Touchable.disabled);
        packageCoinStack2.addActor(lblCoinStack2Pending);
        lblCoinStack2Pending.setVisible(false);
        packageCoinStack2.setWidth(btnBuyCoinStack2.getWidth());
        packageCoinStack2.setHeight(btnBuyCoinStack2.getHeight());

        btnBuyCoinStack3 = new ImgBtn(islandGame, "btnBlank2", "imgBtnCoinStack3", false, Color.WHITE);
        final Group packageCoinStack3 = new Group();
        packageCoinStack3.addActor(btnBuyCoinStack3);
        Label lblAmountStack3 = new Label("+900", islandGame.uiSkin, "default");
        lblAmountStack3.setPosition(btnBuyCoinStack3.getWidth() - lblAmountStack3.getWidth() - 30, 25);
        lblAmountStack3.setTouchable(Touchable.disabled);
        packageCoinStack3.addActor(lblAmountStack3);
        Label priceLabelStack3 = new Label("2.00", islandGame.uiSkin, "small");
        priceLabelStack3.setPosition(30, btnBuyCoinStack3.getHeight() - priceLabelStack3.getHeight() - 23);
        priceLabelStack3.setTouchable(Touchable.disabled);
        lblCoinStack3Pending = new Label(islandGame.languageStrings.get("PENDING"), islandGame.uiSkin, "default");
        lblCoinStack3Pending.setPosition(btnBuyCoinStack3.getWidth()/2 - lblCoinStack3Pending.getWidth()/2, btnBuyCoinStack3.getHeight()/2 - lblCoinStack3Pending.getHeight()/2);
        lblCoinStack3Pending.setTouchable(Touchable.disabled);
        packageCoinStack3.addActor(lblCoinStack3Pending);
        lblCoinStack3Pending.setVisible(false);
        packageCoinStack3.setWidth(btnBuyCoinStack3.getWidth());
        packageCoinStack3.setHeight(btnBuyCoinStack3.getHeight());

        btnBuyCoinStack4 = new ImgBtn(islandGame, "btnBlank2", "imgBtnCoinStack4", false, Color.WHITE);
        final Group packageCoinStack4 = new Group();
        packageCoinStack4.addActor(btnBuyCoinStack4);
        Label lblAmountStack4 = new Label("+1200", islandGame.uiSkin, "default");
        lblAmountStack4.setPosition(btnBuyCoinStack4.getWidth() - lblAmountStack4.getWidth() - 30, 25);
        lblAmountStack4.setTouchable(Touchable.disabled);
        packageCoinStack4.addActor(lblAmountStack4);
        Label priceLabelStack4 = new Label("2.50", islandGame.uiSkin, "small");
        priceLabelStack4.setPosition(30, btnBuyCoinStack4.getHeight() - priceLabelStack4.getHeight() - 23);
        priceLabelStack4.setTouchable(Touchable.disabled);
        lblCoinStack4Pending = new Label(islandGame.languageStrings.get("PENDING"), islandGame.uiSkin, "default");
        lblCoinStack4Pending.setPosition(btnBuyCoinStack4.getWidth()/2 - lblCoinStack4Pending.getWidth()/2, btnBuyCoinStack4.getHeight()/2 - lblCoinStack4Pending.getHeight()/2);
        lblCoinStack4Pending.setTouchable(Touchable.disabled);
        packageCoinStack4.addActor(lblCoinStack4Pending);
        lblCoinStack4Pending.setVisible(false);
        packageCoinStack4.setWidth(btnBuyCoinStack4.getWidth());
        packageCoinStack4.setHeight(btnBuyCoinStack4.getHeight());

        btnBuyCoinStack5 = new ImgBtn(islandGame, "btnBlank2", "imgBtnCoinStack5", false, Color.WHITE);
        final Group packageCoinStack5 = new Group();
        packageCoinStack5.addActor(btnBuyCoinStack5);
        Label lblAmountStack5 = new Label("+1500", islandGame.uiSkin, "default");
        lblAmountStack5.setPosition(btnBuyCoinStack5.getWidth() - lblAmountStack5.getWidth() - 30, 25);
        lblAmountStack5.setTouchable(Touchable.disabled);
        packageCoinStack5.addActor(lblAmountStack5);
        Label priceLabelStack5 = new Label("3.00", islandGame.uiSkin, "small");
        priceLabelStack5.setPosition(30, btnBuyCoinStack5.getHeight() - priceLabelStack5.getHeight() - 23);
        priceLabelStack5.setTouchable(Touchable.disabled);
        lblCoinStack5Pending = new Label(islandGame.languageStrings.get("PENDING"), islandGame.uiSkin, "default");
        lblCoinStack5Pending.setPosition(btnBuyCoinStack5.getWidth()/2 - lblCoinStack5Pending.getWidth()/2, btnBuyCoinStack5.getHeight()/2 - lblCoinStack5Pending.getHeight()/2);
        lblCoinStack5Pending.setTouchable(Touchable.disabled);
        packageCoinStack5.addActor(lblCoinStack5Pending);
        lblCoinStack5Pending.setVisible(false);
        packageCoinStack5.setWidth(btnBuyCoinStack5.getWidth());
        packageCoinStack5.setHeight(btnBuyCoinStack5.getHeight());

        btnBuyCoinStack6 = new ImgBtn(islandGame, "btnBlank2", "imgBtnCoinStack6", false, Color.WHITE);
        final Group packageCoinStack6 = new Group();
        packageCoinStack6.addActor(btnBuyCoinStack6);
        Label lblAmountStack6 = new Label("+1800", islandGame.uiSkin, "default");
        lblAmountStack6.setPosition(btnBuyCoinStack6.getWidth() - lblAmountStack6.getWidth() - 30, 25);
        lblAmountStack6.setTouchable(Touchable.disabled);
        packageCoinStack6.addActor(lblAmountStack6);
        Label priceLabelStack6 = new Label("3.50", islandGame.uiSkin, "small");
        priceLabelStack6.setPosition(30, btnBuyCoinStack6.getHeight() - priceLabelStack6.getHeight() - 23);
        priceLabelStack6.setTouchable(Touchable.disabled);
        lblCoinStack6Pending = new Label(islandGame.languageStrings.get("PENDING"), islandGame.uiSkin, "default");
        lblCoinStack6Pending.setPosition(btnBuyCoinStack6.getWidth()/2 - lblCoinStack6Pending.getWidth()/2, btnBuyCoinStack6.getHeight()/2 - lblCoinStack6Pending.getHeight()/2);
        lblCoinStack6Pending.setTouchable(Touchable.disabled);
        packageCoinStack6.addActor(lblCoinStack6Pending);
        lblCoinStack6Pending.setVisible(false);
        packageCoinStack6.setWidth(btnBuyCoinStack6.getWidth());
        packageCoinStack6.setHeight(btnBuyCoinStack6.getHeight());

        btnBuyCoinStack7 = new ImgBtn(islandGame, "btnBlank2", "imgBtnCoinStack7", false, Color.WHITE);
        final Group packageCoinStack7 = new Group();
        packageCoinStack7.addActor(btnBuyCoinStack7);
        Label lblAmountStack7 = new Label("+2100", islandGame.uiSkin, "default");
        lblAmountStack7.setPosition(btnBuyCoinStack7.getWidth() - lblAmountStack7.getWidth() - 30, 25);
        lblAmountStack7.setTouchable(Touchable.disabled);
        packageCoinStack7.addActor(lblAmountStack7);
        Label priceLabelStack7 = new Label("4.00", islandGame.uiSkin, "small");
        priceLabelStack7.setPosition(30, btnBuyCoinStack7.getHeight() - priceLabelStack7.getHeight() - 23);
        priceLabelStack7.setTouchable(Touchable.disabled);
        lblCoinStack7Pending = new Label(islandGame.languageStrings.get("PENDING"), islandGame.uiSkin, "default");
        lblCoinStack7Pending.setPosition(btnBuyCoinStack7.getWidth()/2 - lblCoinStack7Pending.getWidth()/2, btnBuyCoinStack7.getHeight()/2 - lblCoinStack7Pending.getHeight()/2);
        lblCoinStack7Pending.setTouchable(Touchable.disabled);
        packageCoinStack7.addActor(lblCoinStack7Pending);
        lblCoinStack7Pending.setVisible(false);
        packageCoinStack7.setWidth(btnBuyCoinStack7.getWidth());
        packageCoinStack7.setHeight(btnBuyCoinStack7.getHeight());

        // no ads package
        btnBuyNoAds = new ImgBtn(islandGame, "btnBlank3", "imgBtnNoAds", false, Color.WHITE);
        final Group packadgeBuyNoAds = new Group();
        packadgeBuyNoAds.addActor(btnBuyNoAds);
        Label lblAmount1 = new Label("+1000", islandGame.uiSkin, "default");
        lblAmount1.setPosition(btnBuyNoAds.getWidth() - lblAmount1.getWidth() - 30, 25);
        lblAmount1.setTouchable(Touchable.disabled);
        packadgeBuyNoAds.addActor(lblAmount1);
        Label priceLabel1 = new Label("5.00", islandGame.uiSkin, "small");
        priceLabel1.setPosition(30, btnBuyNoAds.getHeight() - priceLabel1.getHeight() - 23);
        priceLabel1.setTouchable(Touchable.disabled);
        lblNoAdsPending = new Label(islandGame.languageStrings.get("PENDING"), islandGame.uiSkin, "default");
        lblNoAdsPending.setPosition(btnBuyNoAds.getWidth()/2 - lblNoAdsPending.getWidth()/2, btnBuyNoAds.getHeight()/2 - lblNoAdsPending.getHeight()/2);
        lblNoAdsPending.setTouchable(Touchable.disabled);
        packadgeBuyNoAds.addActor(lblNoAdsPending);
        lblNoAdsPending.setVisible(false);
        packadgeBuyNoAds.setWidth(btnBuyNoAds.getWidth());
        packadgeBuyNoAds.setHeight(btnBuyNoAds.getHeight());

        // watch vid ad for coins
        btnWatchVideoAd = new ImgBtn(islandGame, "btnBlank3", "imgBtnWatchAd", false, Color.WHITE);
        final Group packageWatchAd = new Group();
        packageWatchAd.addActor(btnWatchVideoAd);
        Label lblAdCoins = new Label("+" + IslandGame.AD_REWARD_COINS, islandGame.uiSkin, "default");
        lblAdCoins.setPosition(btnWatchVideoAd.getWidth() - lblAdCoins.getWidth() - 30, 25);
        lblAdCoins.setTouchable(Touchable.disabled);
        packageWatchAd.addActor(lblAdCoins);
        packageWatchAd.setWidth(btnWatchVideoAd.getWidth());
        packageWatchAd.setHeight(btnWatchVideoAd.getHeight());

        // The identifier strings must match the offers registered in initPurchaseManager and the
        // branches of handlePurchase. The number is the coin grant returned by getNumCoins.
        btnCoinStack1 = new ShopIapBtn(islandGame, "btnBlank2", "imgBtnCoinStack1", "coinstack1", 300);
        btnCoinStack2 = new ShopIapBtn(islandGame, "btnBlank2", "imgBtnCoinStack2", "coinstack2", 600);
        btnCoinStack3 = new ShopIapBtn(islandGame, "btnBlank2", "imgBtnCoinStack3", "coinstack3", 900);
        btnCoinStack4 = new ShopIapBtn(islandGame, "btnBlank2", "imgBtnCoinStack4", "coinstack4", 1200);
        btnCoinStack5 = new ShopIapBtn(islandGame, "btnBlank2", "imgBtnCoinStack5", "coinstack5", 1500);
        btnCoinStack6 = new ShopIapBtn(islandGame, "btnBlank2", "imgBtnCoinStack6", "coinstack6", 1800);
        btnCoinStack7 = new ShopIapBtn(islandGame, "btnBlank2", "imgBtnCoinStack7", "coinstack7", 2100);
        btnNoAds = new ShopIapBtn(islandGame, "btnBlank3", "imgBtnNoAds", "ad_free", 1000);

        // Layout when not on Android TV: row 1 holds watch-ad and packs 1–3, row 2 holds packs
        // 4–7, and row 3 holds the no-ads pack unless saveManager reports ad-free. On Android TV:
        // packs 1–4, then packs 5–7, with no watch-ad or no-ads entry.
        tableCoins.clearChildren();
        tableCoins.defaults().pad(0);
        tableCoins.row();
        if(!islandGame.isAndroidTV) {
            tableCoins.add(packageWatchAd);
        }
        tableCoins.add(btnCoinStack1);
        tableCoins.add(btnCoinStack2);
        tableCoins.add(btnCoinStack3);
        if(!islandGame.isAndroidTV) {
            tableCoins.row();
        }
        tableCoins.add(btnCoinStack4);
        if(islandGame.isAndroidTV) {
            tableCoins.row();
        }
        tableCoins.add(btnCoinStack5);
        tableCoins.add(btnCoinStack6);
        tableCoins.add(btnCoinStack7);
        if(!islandGame.isAndroidTV) {
            if(!islandGame.saveManager.getAdFree()) {
                tableCoins.row();
                tableCoins.add(btnNoAds);
            }
        }
    }

    private void constructTableCoinsOld() {
    }

    /**
     * Re-enables every nav button. setNav calls this and then disables only the active one, so the
     * disabled look marks the current category.
     */
    private void deselectNavButtons() {
        btnNavCoins.imageButton.setDisabled(false);
        btnNavItems.imageButton.setDisabled(false);
        btnNavHats.imageButton.setDisabled(false);
        btnNavShirts.imageButton.setDisabled(false);
        btnNavPants.imageButton.setDisabled(false);
        btnNavEyewear.imageButton.setDisabled(false);
        btnNavFootwear.imageButton.setDisabled(false);
        btnNavMisc.imageButton.setDisabled(false);
    }

    /**
     * Registers the eight store offers as consumables, including ad_free. The identifiers must
     * stay in step with the ShopIapBtn buttons and handlePurchase.
     */
    private void initPurchaseManager() {
        PurchaseManagerConfig pmc = new PurchaseManagerConfig();
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("coinstack1"));
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("coinstack2"));
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("coinstack3"));
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("coinstack4"));
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("coinstack5"));
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("coinstack6"));
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("coinstack7"));
        pmc.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier("ad_free"));

        // When the game has no purchase manager, nothing is installed and none of the observer
        // callbacks below ever run. The third install argument asks gdx-pay to fetch offer
        // information during installation.
        if(islandGame.purchaseManager != null) {
            islandGame.purchaseManager.install(new MyPurchaseObserver(), pmc, true);
        }
    }

    /**
     * Inner class so store callbacks can reach the shop's buttons and islandGame. Callbacks can
     * arrive off the render thread, which is why install and purchase handling post their work
     * with Gdx.app.postRunnable.
     */
    public class MyPurchaseObserver implements PurchaseObserver {

        /**
         * Private constructor, so only the shop creates observers.
         */
        private MyPurchaseObserver() {
        }

        private void showErrorOnMainThread(final String message) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void handleInstall() {
            Gdx.app.log("IAP", "Installed");
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    updateShopDialogWhenPurchaseManInstalled(null);
                }
            });
        }

        @Override
        public void handleInstallError(final Throwable e) {
            Gdx.app.error("IAP", "Error when trying to install PurchaseManager", e);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    updateShopDialogWhenPurchaseManInstalled(e.getMessage());
                }
            });
        }

        @Override
        public void handlePurchase(Transaction transaction) {
            handlePurchase(transaction, false);
        }

        @Override
        public void handlePurchaseError(Throwable e) {
            btnCoinStack1.setPending(false);
            btnCoinStack2.setPending(false);
            btnCoinStack3.setPending(false);
            btnCoinStack4.setPending(false);
            btnCoinStack5.setPending(false);
            btnCoinStack6.setPending(false);
            btnCoinStack7.setPending(false);
            btnNoAds.setPending(false);

            showErrorOnMainThread("Error on buying:\n" + e.getMessage());
        }

        @Override
        public void handlePurchaseCanceled() {
            btnCoinStack1.setPending(false);
            btnCoinStack2.setPending(false);
            btnCoinStack3.setPending(false);
            btnCoinStack4.setPending(false);
            btnCoinStack5.setPending(false);
            btnCoinStack6.setPending(false);
            btnCoinStack7.setPending(false);
            btnNoAds.setPending(false);
        }

        @Override
        public void handleRestore(Transaction[] transactions) {
            if (transactions != null && transactions.length > 0) {
                for (Transaction transaction : transactions) {
                    handlePurchase(transaction, true);
                }
            } else if (restorePressed) {
                showErrorOnMainThread("Nothing to restore");
            }
        }

        @Override
        public void handleRestoreError(Throwable e) {
            if (restorePressed) {
                showErrorOnMainThread("Error restoring purchases: " + e.getMessage());
            }
        }

        /**
         * Runs on the render thread through postRunnable because it changes save data and actors.
         * Transactions that are not purchased, or whose identifier matches no branch, are ignored.
         * For example, a new coinstack3 purchase adds btnCoinStack3's 900 coins, shows the
         * message, clears its pending state and animates the label.
         */
        public void handlePurchase(final Transaction transaction, final boolean wasRestored) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (transaction.isPurchased()) {
                        if (transaction.getIdentifier().equals("coinstack1")) {
                            // Restored coin packs are skipped so consumables are not granted
                            // twice.
                            if (!wasRestored) {
                                islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + btnCoinStack1.getNumCoins());
                                islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", btnCoinStack1.getNumCoins()));
                                btnCoinStack1.setPending(false);
                                updateDialog();
                            }
                        } else if (transaction.getIdentifier().equals("coinstack2")) {
                            if (!wasRestored) {
                                islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + btnCoinStack2.getNumCoins());
                                islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", btnCoinStack2.getNumCoins()));
                                btnCoinStack2.setPending(false);
                                updateDialog();
                            }
                        } else if (transaction.getIdentifier().equals("coinstack3")) {
                            if (!wasRestored) {
                                islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + btnCoinStack3.getNumCoins());
                                islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", btnCoinStack3.getNumCoins()));
                                btnCoinStack3.setPending(false);
                                updateDialog();
                            }
                        } else if (transaction.getIdentifier().equals("coinstack4")) {
                            if (!wasRestored) {
                                islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + btnCoinStack4.getNumCoins());
                                islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", btnCoinStack4.getNumCoins()));
                                btnCoinStack4.setPending(false);
                                updateDialog();
                            }
                        } else if (transaction.getIdentifier().equals("coinstack5")) {
                            if (!wasRestored) {
                                islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + btnCoinStack5.getNumCoins());
                                islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", btnCoinStack5.getNumCoins()));
                                btnCoinStack5.setPending(false);
                                updateDialog();
                            }
                        } else if (transaction.getIdentifier().equals("coinstack6")) {
                            if (!wasRestored) {
                                islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + btnCoinStack6.getNumCoins());
                                islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", btnCoinStack6.getNumCoins()));
                                btnCoinStack6.setPending(false);
                                updateDialog();
                            }
                        } else if (transaction.getIdentifier().equals("coinstack7")) {
                            if (!wasRestored) {
                                islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + btnCoinStack7.getNumCoins());
                                islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", btnCoinStack7.getNumCoins()));
                                btnCoinStack7.setPending(false);
                                updateDialog();
                            }
                        } else if (transaction.getIdentifier().equals("ad_free")) {
                            // A new ad_free purchase grants coins and sets the ad-free flag. A
                            // restore only sets the flag and hides the button, so no coins change
                            // and updateDialog is not needed.
                            if (!wasRestored) {
                                islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + btnNoAds.getNumCoins());
                                islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", btnNoAds.getNumCoins()));
                                islandGame.saveManager.setAdFree(true);
                                btnNoAds.setPending(false);
                                // Takes the no-ads button off the coins table, matching
                                // constructTableCoins, which leaves it out once ad-free is saved.
                                btnNoAds.remove();
                                updateDialog();
                            } else {
                                islandGame.saveManager.setAdFree(true);
                                btnNoAds.setPending(false);
                                btnNoAds.remove();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Lets every coin button update itself from the now-installed manager, and then asks the store
     * to restore purchases.
     */
    private void updateShopDialogWhenPurchaseManInstalled(final String status) {

        btnCoinStack1.updateFromManager();
        btnCoinStack2.updateFromManager();
        btnCoinStack3.updateFromManager();
        btnCoinStack4.updateFromManager();
        btnCoinStack5.updateFromManager();
        btnCoinStack6.updateFromManager();
        btnCoinStack7.updateFromManager();
        btnNoAds.updateFromManager();

        // Restores only when the manager exists, reports installed and the install succeeded (null
        // status), so a restore never starts after an install error.
        if (islandGame.purchaseManager != null && islandGame.purchaseManager.installed() && status == null) {
            islandGame.purchaseManager.purchaseRestore();
        }
    }

    /**
     * pack sizes the label to its current text but also resets its height, so the height is forced
     * back to 90 afterwards. At y = 450 - 60 = 390, the 90-high label extends 30 units above the
     * shop's top edge.
     */
    private void updateTitlebar() {
        titlebarLabel.pack();
        titlebarLabel.setHeight(90);

        titlebarLabel.setPosition(30, this.getHeight() - 60);
    }

    @Override
    public void act(float delta) {
        scrollElapse += delta;
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(scrollUp && scrollElapse >= 0.1f) {
            spMain.fling(1, 0, 500);
            scrollElapse = 0;
        }
        if(scrollDown && scrollElapse >= 0.1f) {
            spMain.fling(1, 0, -500);
            scrollElapse = 0;
        }

        super.draw(batch, parentAlpha);

        if(!navbarAdded) {
            navbarAdded = true;
        }
    }

    @Override
    public boolean remove() {
        isShowing = false;
        navbarAdded = false;

        islandGame.repopulateSnappableActors();
        return super.remove();
    }

    /**
     * Switches the visible category: it installs the table in spMain, sets and re-places the
     * title, and marks the matching nav button as disabled to show the selection.
     */
    public void setNav(int navIndex) {

        switch(navIndex) {
            case NAV_COINS: {
                // Coins are only sold on Android and iOS. Elsewhere this case shows the items
                // page, with the items nav button selected instead.
                if (islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID || islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS) {
                    // Calls setActor only when a different table is requested, so the current
                    // table is not detached and re-added.
                    if (!(spMain.getActor() != null && spMain.getActor().equals(tableCoins)))
                        spMain.setActor(tableCoins);
                    titlebarLabel.setText(islandGame.languageStrings.get("tableShopCoins"));
                    updateTitlebar();
                    deselectNavButtons();
                    btnNavCoins.imageButton.setDisabled(true);
                } else {
                    if (!(spMain.getActor() != null && spMain.getActor().equals(tableItems)))
                        spMain.setActor(tableItems);
                    titlebarLabel.setText(islandGame.languageStrings.get("tableShopItems"));
                    updateTitlebar();
                    deselectNavButtons();
                    btnNavItems.imageButton.setDisabled(true);
                }
            }
                break;

            // Items page. The misc listeners call this after rebuilding tableItems, to refresh the
            // title and selection.
            case NAV_ITEMS: {
                if (!(spMain.getActor() != null && spMain.getActor().equals(tableItems)))
                    spMain.setActor(tableItems);
                titlebarLabel.setText(islandGame.languageStrings.get("tableShopItems"));
                updateTitlebar();
                deselectNavButtons();
                btnNavItems.imageButton.setDisabled(true);
            }
            break;

            // Hats page. Hat listeners call this after constructTableHats rebuilds the table.
            case NAV_HATS: {
                if (!(spMain.getActor() != null && spMain.getActor().equals(tableHats)))
                    spMain.setActor(tableHats);
                titlebarLabel.setText(islandGame.languageStrings.get("tableShopHats"));
                updateTitlebar();
                deselectNavButtons();
                btnNavHats.imageButton.setDisabled(true);
            }
            break;

            // Shirts page. Shirt listeners call this after constructTableShirts rebuilds the
            // table.
            case NAV_SHIRTS: {
                if (!(spMain.getActor() != null && spMain.getActor().equals(tableShirts)))
                    spMain.setActor(tableShirts);
                titlebarLabel.setText(islandGame.languageStrings.get("tableShopShirts"));
                updateTitlebar();
                deselectNavButtons();
                btnNavShirts.imageButton.setDisabled(true);
            }
            break;

            // Pants page. Pant listeners call this after constructTablePants rebuilds the table.
            case NAV_PANTS: {
                if (!(spMain.getActor() != null && spMain.getActor().equals(tablePants)))
                    spMain.setActor(tablePants);
                titlebarLabel.setText(islandGame.languageStrings.get("tableShopPants"));
                updateTitlebar();
                deselectNavButtons();
                btnNavPants.imageButton.setDisabled(true);
            }
            break;

            // Eyewear page, which constructTableEyewear fills with a single placeholder label.
            case NAV_EYEWEAR: {
                if (!(spMain.getActor() != null && spMain.getActor().equals(tableEyewear)))
                    spMain.setActor(tableEyewear);
                titlebarLabel.setText(islandGame.languageStrings.get("tableShopEyewear"));
                updateTitlebar();
                deselectNavButtons();
                btnNavEyewear.imageButton.setDisabled(true);
            }
            break;

            // Footwear page, which constructTableFootwear fills with a single placeholder label.
            case NAV_FOOTWEAR: {
                if (!(spMain.getActor() != null && spMain.getActor().equals(tableFootwear)))
                    spMain.setActor(tableFootwear);
                titlebarLabel.setText(islandGame.languageStrings.get("tableShopFootwear"));
                updateTitlebar();
                deselectNavButtons();
                btnNavFootwear.imageButton.setDisabled(true);
            }
            break;

            // Misc page, shown with tableMisc.
            case NAV_MISC: {
                if (!(spMain.getActor() != null && spMain.getActor().equals(tableMisc)))
                    spMain.setActor(tableMisc);
                titlebarLabel.setText(islandGame.languageStrings.get("tableShopMisc"));
                updateTitlebar();
                deselectNavButtons();
                btnNavMisc.imageButton.setDisabled(true);
            }
            break;
        }
    }

    /**
     * Rebuilds tableItems in place: a fixed row of four consumables, then the dream button, an
     * optional Wilson button and one ShopClothingItemBtn per misc clothing item. Items flow into
     * rows of four, and recently unlocked entries get a NEW badge.
     */
    public void constructTableItems() {
        tableItems.clearChildren();
        tableItems.defaults().pad(0);

        // Starts at 1 because the dream button already occupies the first cell of the second row.
        // Wilson raises it to 2. With count at 2, two misc items fit on that row before count
        // reaches 4 and a new row starts.
        int count = 1;

        tableItems.row();
        tableItems.add(btnBuyItemSpear);
        tableItems.add(btnBuyItemBottle);
        tableItems.add(btnBuyItemPoisonBottle);
        tableItems.add(btnBuyItemDynamite);

        tableItems.row();
        tableItems.add(btnBuyItemDream);

        // wilson
        if(!islandGame.saveManager.getFoundWilson() && islandGame.saveManager.getTotalWilsons() > 0 && !islandGame.getScreen().getClass().equals(TitleMenuScreen.class)) {
            tableItems.add(btnBuyItemWilson);
            count += 1;
        }

        // misc stuff
        int newCount = 0;
        // Cleared together with the table so btnMisc positions keep matching saveManager.misc
        // order, which the captured indices depend on.
        btnMisc.clear();
        int j = 0;
        for(ItemClothing i : islandGame.saveManager.misc) {
            if(count >= 4) {
                tableItems.row();
                count = 0;
            }
            btnMisc.add(new ShopClothingItemBtn(islandGame, i, false));
            tableItems.add(btnMisc.get(j));
            // Each recently unlocked entry with a matching id adds a NEW badge and increments
            // newCount. That count later becomes the number badge on the nav buttons.
            if(islandGame.recentlyUnlockedClothing != null) {
                for (ItemClothing k : islandGame.recentlyUnlockedClothing) {
                    if (k.getId() == btnMisc.get(j).itemClothing.getId()) {
                        btnMisc.get(j).setBadge("NEW");
                        newCount++;
                    }
                }
            }

            // Copies j into a final local so the listener keeps this button's position after the
            // loop moves on.
            final int index = j;
            btnMisc.get(j).addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // owned
                    if (btnMisc.get(index).itemClothing.getOwned()) {
                        islandGame.playMenuClick();

                        if (!btnMisc.get(index).itemClothing.getEquiped()) {
                            islandGame.saveManager.equipMisc(btnMisc.get(index).itemClothing.getId());
                            // When the item has a special config with a non-empty name, the
                            // message is prefixed with that name. With no config or an empty name,
                            // only the generic text is shown.
                            if(btnMisc.get(index).itemClothing.getSpecialConfig() != null) {
                                if(!btnMisc.get(index).itemClothing.getSpecialConfig().name.isEmpty()) {
                                    islandGame.showHeadsUp(btnMisc.get(index).itemClothing.getSpecialConfig().name + " " + islandGame.languageStrings.get("itemEnabled"));
                                } else {
                                    islandGame.showHeadsUp(islandGame.languageStrings.get("itemEnabled"));
                                }
                            } else {
                                islandGame.showHeadsUp(islandGame.languageStrings.get("itemEnabled"));
                            }
                        } else {
                            islandGame.saveManager.unequipMisc(btnMisc.get(index).itemClothing.getId());
                            if(btnMisc.get(index).itemClothing.getSpecialConfig() != null) {
                                if(!btnMisc.get(index).itemClothing.getSpecialConfig().name.isEmpty()) {
                                    islandGame.showHeadsUp(btnMisc.get(index).itemClothing.getSpecialConfig().name + " " + islandGame.languageStrings.get("itemDisabled"));
                                } else {
                                    islandGame.showHeadsUp(islandGame.languageStrings.get("itemDisabled"));
                                }
                            } else {
                                islandGame.showHeadsUp(islandGame.languageStrings.get("itemDisabled"));
                            }
                        }

                        // Rebuilds the items table so buttons reflect the new equip state, then
                        // re-selects the items page and refreshes coins and the castaway figure.
                        // Only the fishing screen also gets a UI data refresh.
                        constructTableItems();
                        setNav(NAV_ITEMS);
                        updateDialog();
                        islandGame.updateMainScreenCastaway();
                        if(islandGame.getScreen().getClass().equals(FishScreen.class)) {
                            islandGame.updateCurrentScreenUIData();
                        }
                    } else if (btnMisc.get(index).itemClothing.getUnlocked() || btnMisc.get(index).itemClothing.getUnlockedPaid()) {
                        // The full clothing price must be affordable before the confirm dialog
                        // opens. Clothing is bought one at a time, with no quantity.
                        if (islandGame.saveManager.getCoins() >= btnMisc.get(index).itemClothing.getCostCoins()) {
                            islandGame.playMenuClick();

                            if (confirmBuyClothingDlg != null) {
                                confirmBuyClothingDlg.remove();
                            }
                            confirmBuyClothingDlg = new ShopConfirmClothingBuyDialog(islandGame, btnMisc.get(index).itemClothing);
                            confirmBuyClothingDlg.setPosition(570 - confirmBuyClothingDlg.getWidth() / 2, 360 - confirmBuyClothingDlg.getHeight() / 2);
                            confirmBuyClothingDlg.btnConfirm.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    islandGame.playCoinSound();

                                    // Deducts the price, records the purchase, and equips the item
                                    // at once before rebuilding the table.
                                    islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() - btnMisc.get(index).itemClothing.getCostCoins());
                                    islandGame.saveManager.buyMisc(btnMisc.get(index).itemClothing.getId());

                                    islandGame.showHeadsUp(islandGame.languageStrings.get("oneItemAdded"));

                                    islandGame.saveManager.equipMisc(btnMisc.get(index).itemClothing.getId());
                                    constructTableItems();
                                    setNav(NAV_ITEMS);
                                    updateDialog();
                                    islandGame.updateMainScreenCastaway();

                                    confirmBuyClothingDlg.remove();
                                }
                            });

                            confirmBuyClothingDlg.isShowing = true;

                            getStage().addActor(confirmBuyClothingDlg);

                            islandGame.repopulateSnappableActors();
                        } else {
                            islandGame.playMenuClick();

                            if (!notEnoughCoinsDlg.isShowing) {
                                getStage().addActor(notEnoughCoinsDlg);
                                notEnoughCoinsDlg.isShowing = true;
                            } else {
                                notEnoughCoinsDlg.toFront();
                            }

                            islandGame.repopulateSnappableActors();
                        }
                    } else {
                        islandGame.playMenuClick();

                        // A new unlock dialog is built for each click, with the prompt showing the
                        // level that unlocks the item.
                        unlockDlg = new UnlockDialog(islandGame, btnMisc.get(index).itemClothing);
                        unlockDlg.setPosition(570 - unlockDlg.getWidth() / 2, 360 - unlockDlg.getHeight() / 2);

                        unlockDlg.lblPrompt.setText(islandGame.languageStrings.format("itemUnlockLevel", btnMisc.get(index).itemClothing.getLevelUnlocked()));
                        // Unlocking costs a flat 300 coins. The label, the check and the deduction
                        // below all use that same literal and must be changed together.
                        unlockDlg.btnPayCoins.setText(" " + 300);

                        if (!unlockDlg.isShowing) {
                            unlockDlg.btnPayCoins.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    // The balance is checked again when pay is clicked, because it
                                    // may have changed since the dialog opened. When short of
                                    // coins, the not-enough dialog appears instead.
                                    if (islandGame.saveManager.getCoins() >= 300) {
                                        islandGame.playCoinSound();

                                        islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() - 300);
                                        islandGame.saveManager.unlockMisc(btnMisc.get(index).itemClothing.getId());
                                        islandGame.showHeadsUp(islandGame.languageStrings.get("itemUnlocked"));

                                        // Plays the unlock animation on the existing button
                                        // instead of rebuilding the table.
                                        btnMisc.get(index).animateUnlock();

                                        updateDialog();
                                    } else {
                                        islandGame.playMenuClick();

                                        if (!notEnoughCoinsDlg.isShowing) {
                                            getStage().addActor(notEnoughCoinsDlg);
                                            notEnoughCoinsDlg.isShowing = true;
                                        } else {
                                            notEnoughCoinsDlg.toFront();
                                        }
                                    }
                                    // The unlock dialog closes whether or not the payment
                                    // succeeded.
                                    unlockDlg.remove();
                                }
                            });

                            getStage().addActor(unlockDlg);
                            unlockDlg.isShowing = true;
                        } else {
                            unlockDlg.toFront();
                        }

                        islandGame.repopulateSnappableActors();
                    }
                }
            });

            count++;
            j++;
        }
        // The same NEW count is shown on both the items and misc nav buttons. Each is skipped if
        // that button has not been created yet, as during the constructor.
        if(newCount > 0 && btnNavItems != null) {
            btnNavItems.setBadge("" + newCount);
        }
        if(newCount > 0 && btnNavMisc != null) {
            btnNavMisc.setBadge("" + newCount);
        }
    }

    /**
     * Rebuilds the hats table in place, four buttons per row (count starts at 0), and badges
     * recently unlocked hats. Listeners toggle equip state, buy with coins, or offer a 300-coin
     * unlock, as for misc items.
     */
    public void constructTableHats() {

        tableHats.clearChildren();

        tableHats.defaults().pad(0);

        tableHats.row();

        int count = 0;

        btnHats.clear();
        int j = 0;
        int newCount = 0;
        for(ItemClothing i : islandGame.saveManager.hats) {
            if(count >= 4) {
                tableHats.row();
                count = 0;
            }
            btnHats.add(new ShopClothingItemBtn(islandGame, i, false));
            tableHats.add(btnHats.get(j));
            if(islandGame.recentlyUnlockedClothing != null) {
                for (ItemClothing k : islandGame.recentlyUnlockedClothing) {
                    if (k.getId() == btnHats.get(j).itemClothing.getId()) {
                        btnHats.get(j).setBadge("NEW");
                        newCount++;
                    }
                }
            }

            final int index = j;
            btnHats.get(j).addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // owned
                    if(btnHats.get(index).itemClothing.getOwned()) {
                        islandGame.playMenuClick();

                        if (!btnHats.get(index).itemClothing.getEquiped()) {
                            islandGame.saveManager.equipHat(btnHats.get(index).itemClothing.getId());
                            islandGame.showHeadsUp(islandGame.languageStrings.get("hatEquipped"));
                        } else {
                            // The unequip branch passes 0 as the hat id to equipHat.
                            islandGame.saveManager.equipHat(0);
                            islandGame.showHeadsUp(islandGame.languageStrings.get("hatUnequipped"));
                        }

                        constructTableHats();
                        setNav(NAV_HATS);
                        updateDialog();
                        islandGame.updateMainScreenCastaway();
                    } else if(btnHats.get(index).itemClothing.getUnlocked() || btnHats.get(index).itemClothing.getUnlockedPaid()) {
                        if (islandGame.saveManager.getCoins() >= btnHats.get(index).itemClothing.getCostCoins()) {
                            islandGame.playMenuClick();

                            if (confirmBuyClothingDlg != null) {
                                confirmBuyClothingDlg.remove();
                            }
                            confirmBuyClothingDlg = new ShopConfirmClothingBuyDialog(islandGame, btnHats.get(index).itemClothing);
                            confirmBuyClothingDlg.setPosition(570 - confirmBuyClothingDlg.getWidth() / 2, 360 - confirmBuyClothingDlg.getHeight() / 2);
                            confirmBuyClothingDlg.btnConfirm.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    islandGame.playCoinSound();

                                    islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() - btnHats.get(index).itemClothing.getCostCoins());
                                    islandGame.saveManager.buyHat(btnHats.get(index).itemClothing.getId());

                                    islandGame.showHeadsUp(islandGame.languageStrings.get("hatAdded"));

                                    islandGame.saveManager.equipHat(btnHats.get(index).itemClothing.getId());
                                    constructTableHats();
                                    setNav(NAV_HATS);
                                    updateDialog();
                                    islandGame.updateMainScreenCastaway();

                                    confirmBuyClothingDlg.remove();
                                }
                            });

                            confirmBuyClothingDlg.isShowing = true;

                            getStage().addActor(confirmBuyClothingDlg);

                            islandGame.repopulateSnappableActors();
                        } else {
                            islandGame.playMenuClick();

                            if (!notEnoughCoinsDlg.isShowing) {
                                getStage().addActor(notEnoughCoinsDlg);
                                notEnoughCoinsDlg.isShowing = true;
                            } else {
                                notEnoughCoinsDlg.toFront();
                            }

                            islandGame.repopulateSnappableActors();
                        }
                    } else {
                        islandGame.playMenuClick();

                        unlockDlg = new UnlockDialog(islandGame, btnHats.get(index).itemClothing);
                        unlockDlg.setPosition(570 - unlockDlg.getWidth() / 2, 360 - unlockDlg.getHeight() / 2);

                        unlockDlg.lblPrompt.setText(islandGame.languageStrings.format("itemUnlockLevel", btnHats.get(index).itemClothing.getLevelUnlocked()));
                        // Same flat 300-coin unlock as the other clothing categories.
                        unlockDlg.btnPayCoins.setText(" "+300);

                        if (!unlockDlg.isShowing) {
                            unlockDlg.btnPayCoins.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    if(islandGame.saveManager.getCoins() >= 300) {
                                        islandGame.playCoinSound();

                                        islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() - 300);
                                        islandGame.saveManager.unlockHat(btnHats.get(index).itemClothing.getId());
                                        islandGame.showHeadsUp(islandGame.languageStrings.get("hatUnlocked"));

                                        btnHats.get(index).animateUnlock();

                                        updateDialog();
                                    } else {
                                        islandGame.playMenuClick();

                                        if (!notEnoughCoinsDlg.isShowing) {
                                            getStage().addActor(notEnoughCoinsDlg);
                                            notEnoughCoinsDlg.isShowing = true;
                                        } else {
                                            notEnoughCoinsDlg.toFront();
                                        }
                                    }
                                    unlockDlg.remove();
                                }
                            });

                            getStage().addActor(unlockDlg);
                            unlockDlg.isShowing = true;
                        } else {
                            unlockDlg.toFront();
                        }

                        islandGame.repopulateSnappableActors();
                    }
                }
            });

            count++;
            j++;
        }
        // Shows the count of NEW hats on the hats nav button, only once that button exists.
        if(newCount > 0 && btnNavHats != null) {
            btnNavHats.setBadge("" + newCount);
        }
    }

    /**
     * Rebuilds the shirts table with the same four-per-row layout, badge counting and three-way
     * click handling as hats.
     */
    public void constructTableShirts() {

        tableShirts.clearChildren();

        tableShirts.defaults().pad(0);

        tableShirts.row();

        int count = 0;

        btnShirts.clear();
        int j = 0;
        int newCount = 0;
        for(ItemClothing i : islandGame.saveManager.shirts) {
            if(count >= 4) {
                tableShirts.row();
                count = 0;
            }
            btnShirts.add(new ShopClothingItemBtn(islandGame, i, false));
            tableShirts.add(btnShirts.get(j));
            if(islandGame.recentlyUnlockedClothing != null) {
                for (ItemClothing k : islandGame.recentlyUnlockedClothing) {
                    if (k.getId() == btnShirts.get(j).itemClothing.getId()) {
                        btnShirts.get(j).setBadge("NEW");
                        newCount++;
                    }
                }
            }

            final int index = j;
            btnShirts.get(j).addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // owned
                    if(btnShirts.get(index).itemClothing.getOwned()) {
                        islandGame.playMenuClick();

                        if (!btnShirts.get(index).itemClothing.getEquiped()) {
                            islandGame.saveManager.equipShirt(btnShirts.get(index).itemClothing.getId());
                            islandGame.showHeadsUp(islandGame.languageStrings.get("shirtEquipped"));
                        } else {
                            // The unequip branch passes 0 as the shirt id to equipShirt.
                            islandGame.saveManager.equipShirt(0);
                            islandGame.showHeadsUp(islandGame.languageStrings.get("shirtUnequipped"));
                        }

                        constructTableShirts();
                        setNav(NAV_SHIRTS);
                        updateDialog();
                        islandGame.updateMainScreenCastaway();
                    } else if(btnShirts.get(index).itemClothing.getUnlocked() || btnShirts.get(index).itemClothing.getUnlockedPaid()) {
                        if (islandGame.saveManager.getCoins() >= btnShirts.get(index).itemClothing.getCostCoins()) {
                            islandGame.playMenuClick();

                            if (confirmBuyClothingDlg != null) {
                                confirmBuyClothingDlg.remove();
                            }
                            confirmBuyClothingDlg = new ShopConfirmClothingBuyDialog(islandGame, btnShirts.get(index).itemClothing);
                            confirmBuyClothingDlg.setPosition(570 - confirmBuyClothingDlg.getWidth() / 2, 360 - confirmBuyClothingDlg.getHeight() / 2);
                            confirmBuyClothingDlg.btnConfirm.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    islandGame.playCoinSound();

                                    // Deducts the shirt's cost, records the purchase and equips it
                                    // before the table is rebuilt.
                                    islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() - btnShirts.get(index).itemClothing.getCostCoins());
                                    islandGame.saveManager.buyShirt(btnShirts.get(index).itemClothing.getId());

                                    islandGame.showHeadsUp(islandGame.languageStrings.get("shirtAdded"));

                                    islandGame.saveManager.equipShirt(btnShirts.get(index).itemClothing.getId());
                                    constructTableShirts();
                                    setNav(NAV_SHIRTS);
                                    updateDialog();
                                    islandGame.updateMainScreenCastaway();

                                    confirmBuyClothingDlg.remove();
                                }
                            });

                            confirmBuyClothingDlg.isShowing = true;

                            getStage().addActor(confirmBuyClothingDlg);

                            islandGame.repopulateSnappableActors();
                        } else {
                            islandGame.playMenuClick();

                            if (!notEnoughCoinsDlg.isShowing) {
                                getStage().addActor(notEnoughCoinsDlg);
                                notEnoughCoinsDlg.isShowing = true;
                            } else {
                                notEnoughCoinsDlg.toFront();
                            }

                            islandGame.repopulateSnappableActors();
                        }
                    } else {
                        islandGame.playMenuClick();

                        unlockDlg = new UnlockDialog(islandGame, btnShirts.get(index).itemClothing);
                        unlockDlg.setPosition(570 - unlockDlg.getWidth() / 2, 360 - unlockDlg.getHeight() / 2);

                        unlockDlg.lblPrompt.setText(islandGame.languageStrings.format("itemUnlockLevel", btnShirts.get(index).itemClothing.getLevelUnlocked()));
                        unlockDlg.btnPayCoins.setText(" " + 300);

                        if (!unlockDlg.isShowing) {
                            unlockDlg.btnPayCoins.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    // The balance is checked against the 300-coin unlock price
                                    // when pay is clicked.
                                    if(islandGame.saveManager.getCoins() >= 300) {
                                        islandGame.playCoinSound();

                                        islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() - 300);
                                        islandGame.saveManager.unlockShirt(btnShirts.get(index).itemClothing.getId());
                                        islandGame.showHeadsUp(islandGame.languageStrings.get("shirtUnlocked"));

                                        btnShirts.get(index).animateUnlock();

                                        updateDialog();
                                    } else {
                                        islandGame.playMenuClick();

                                        if (!notEnoughCoinsDlg.isShowing) {
                                            getStage().addActor(notEnoughCoinsDlg);
                                            notEnoughCoinsDlg.isShowing = true;
                                        } else {
                                            notEnoughCoinsDlg.toFront();
                                        }
                                    }
                                    unlockDlg.remove();
                                }
                            });

                            getStage().addActor(unlockDlg);
                            unlockDlg.isShowing = true;
                        } else {
                            unlockDlg.toFront();
                        }

                        islandGame.repopulateSnappableActors();
                    }
                }
            });

            count++;
            j++;
        }
        if(newCount > 0 && btnNavShirts != null) {
            btnNavShirts.setBadge("" + newCount);
        }
    }

    /**
     * Rebuilds the pants table with the same four-per-row layout, badge counting and three-way
     * click handling as hats and shirts.
     */
    public void constructTablePants() {

        tablePants.clearChildren();

        tablePants.defaults().pad(0);

        tablePants.row();

        int count = 0;

        int newCount = 0;
        btnPants.clear();
        int j = 0;
        for(ItemClothing i : islandGame.saveManager.pants) {
            if(count >= 4) {
                tablePants.row();
                count = 0;
            }
            btnPants.add(new ShopClothingItemBtn(islandGame, i, false));
            tablePants.add(btnPants.get(j));
            if(islandGame.recentlyUnlockedClothing != null) {
                for (ItemClothing k : islandGame.recentlyUnlockedClothing) {
                    if (k.getId() == btnPants.get(j).itemClothing.getId()) {
                        btnPants.get(j).setBadge("NEW");
                        newCount++;
                    }
                }
            }

            final int index = j;
            btnPants.get(j).addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // owned
                    if (btnPants.get(index).itemClothing.getOwned()) {
                        islandGame.playMenuClick();

                        if (!btnPants.get(index).itemClothing.getEquiped()) {
                            islandGame.saveManager.equipPants(btnPants.get(index).itemClothing.getId());
                            islandGame.showHeadsUp(islandGame.languageStrings.get("pantsEquipped"));
                        } else {
                            // The unequip branch passes 0 as the pants id to equipPants.
                            islandGame.saveManager.equipPants(0);
                            islandGame.showHeadsUp(islandGame.languageStrings.get("pantsUnequipped"));
                        }

                        constructTablePants();
                        setNav(NAV_PANTS);
                        updateDialog();
                        islandGame.updateMainScreenCastaway();
                    } else if (btnPants.get(index).itemClothing.getUnlocked() || btnPants.get(index).itemClothing.getUnlockedPaid()) {
                        if (islandGame.saveManager.getCoins() >= btnPants.get(index).itemClothing.getCostCoins()) {
                            islandGame.playMenuClick();

                            if (confirmBuyClothingDlg != null) {
                                confirmBuyClothingDlg.remove();
                            }
                            confirmBuyClothingDlg = new ShopConfirmClothingBuyDialog(islandGame, btnPants.get(index).itemClothing);
                            confirmBuyClothingDlg.setPosition(570 - confirmBuyClothingDlg.getWidth() / 2, 360 - confirmBuyClothingDlg.getHeight() / 2);
                            confirmBuyClothingDlg.btnConfirm.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    islandGame.playCoinSound();

                                    // Deducts the price, records the pants and equips them, then
                                    // rebuilds and re-selects the pants page.
                                    islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() - btnPants.get(index).itemClothing.getCostCoins());
                                    islandGame.saveManager.buyPants(btnPants.get(index).itemClothing.getId());

                                    islandGame.showHeadsUp(islandGame.languageStrings.get("pantsAdded"));

                                    islandGame.saveManager.equipPants(btnPants.get(index).itemClothing.getId());
                                    constructTablePants();
                                    setNav(NAV_PANTS);
                                    updateDialog();
                                    islandGame.updateMainScreenCastaway();

                                    confirmBuyClothingDlg.remove();
                                }
                            });

                            confirmBuyClothingDlg.isShowing = true;

                            getStage().addActor(confirmBuyClothingDlg);

                            islandGame.repopulateSnappableActors();
                        } else {
                            islandGame.playMenuClick();

                            if (!notEnoughCoinsDlg.isShowing) {
                                getStage().addActor(notEnoughCoinsDlg);
                                notEnoughCoinsDlg.isShowing = true;
                            } else {
                                notEnoughCoinsDlg.toFront();
                            }

                            islandGame.repopulateSnappableActors();
                        }
                    } else {
                        islandGame.playMenuClick();

                        unlockDlg = new UnlockDialog(islandGame, btnPants.get(index).itemClothing);
                        unlockDlg.setPosition(570 - unlockDlg.getWidth() / 2, 360 - unlockDlg.getHeight() / 2);

                        unlockDlg.lblPrompt.setText(islandGame.languageStrings.format("itemUnlockLevel", btnPants.get(index).itemClothing.getLevelUnlocked()));
                        unlockDlg.btnPayCoins.setText(" " + 300);

                        if (!unlockDlg.isShowing) {
                            unlockDlg.btnPayCoins.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    // The balance is checked against the 300-coin unlock price
                                    // when pay is clicked.
                                    if(islandGame.saveManager.getCoins() >= 300) {
                                        islandGame.playCoinSound();

                                        islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() - 300);
                                        islandGame.saveManager.unlockPants(btnPants.get(index).itemClothing.getId());
                                        islandGame.showHeadsUp(islandGame.languageStrings.get("pantsUnlocked"));

                                        btnPants.get(index).animateUnlock();

                                        updateDialog();
                                    } else {
                                        islandGame.playMenuClick();

                                        if (!notEnoughCoinsDlg.isShowing) {
                                            getStage().addActor(notEnoughCoinsDlg);
                                            notEnoughCoinsDlg.isShowing = true;
                                        } else {
                                            notEnoughCoinsDlg.toFront();
                                        }
                                    }
                                    unlockDlg.remove();
                                }
                            });

                            getStage().addActor(unlockDlg);
                            unlockDlg.isShowing = true;
                        } else {
                            unlockDlg.toFront();
                        }

                        islandGame.repopulateSnappableActors();
                    }
                }
            });

            count++;
            j++;
        }
        if(newCount > 0 && btnNavPants != null) {
            btnNavPants.setBadge("" + newCount);
        }
    }

    /**
     * Fills the eyewear page with a single "coming soon" label spanning four columns and centered
     * in the expanded row.
     */
    public void constructTableEyewear() {

        tableEyewear.clearChildren();

        tableEyewear.defaults().pad(0);

        tableEyewear.row().expandX().colspan(4);
        tableEyewear.add(new Label(islandGame.languageStrings.get("comingSoon"), islandGame.uiSkin, "default")).align(Align.center).center();
        tableEyewear.row();
    }

    /**
     * Fills the footwear page with the same single centered "coming soon" label.
     */
    public void constructTableFootwear() {

        tableFootwear.clearChildren();

        tableFootwear.defaults().pad(0);

        tableFootwear.row().expandX().colspan(4);
        tableFootwear.add(new Label(islandGame.languageStrings.get("comingSoon"), islandGame.uiSkin, "default")).align(Align.center).center();
        tableFootwear.row();
    }

    /**
     * Syncs the coin label with the saved balance. When the balance differs and the shop is
     * attached, a floating label showing the signed difference also rises and fades over the coin
     * count.
     */
    public void updateDialog() {

        // The difference is computed from the label's old text. For example, the label shows 500
        // and the save holds 440, so diff = -60 and "[RED]-60" floats up. A new 900-coin pack
        // would show "[WHITE]+900".
        int diff = islandGame.saveManager.getCoins() - Integer.parseInt(lblTotalCoins.getText().toString());
        if(diff != 0) {
            // The floating label is only made while the shop has a parent, since its position
            // comes from the coin label's stage coordinates.
            if(hasParent()) {
                Label tempLabel = new Label("", islandGame.uiSkin, "large");
                // Enables color markup on the font taken from the skin's "large" style. That font
                // object is shared, so the setting stays on for other labels using it.
                tempLabel.getStyle().font.getData().markupEnabled = true;

                if(diff < 0) {
                    tempLabel.setText("[RED]" + diff);
                } else {
                    tempLabel.setText("[WHITE]+" + diff);
                }
                tempLabel.pack();
                tempLabel.setTouchable(Touchable.disabled);

                Vector2 labelPos = lblTotalCoins.localToStageCoordinates(new Vector2());

                tempLabel.setPosition(labelPos.x, labelPos.y);
                // Added to the current screen's UI stage rather than to the shop, so it floats
                // above all dialogs at the coin label's stage position.
                islandGame.getAbstractScreen().stageUI.addActor(tempLabel);

                AlphaAction a0 = Actions.alpha(0);
                AlphaAction a1 = Actions.alpha(1);
                AlphaAction a2 = Actions.alpha(0, 2, Interpolation.linear);

                // Sets alpha to 0 and then at once to 1, then fades to 0 over 2 s while rising 1.5
                // label heights with sine-out easing. Finally it removes itself from the stage.
                tempLabel.addAction(Actions.sequence(a0,
                        a1,
                        Actions.parallel(
                                a2,
                                Actions.moveTo(tempLabel.getX(), tempLabel.getY() + tempLabel.getHeight()*1.5f, 2, Interpolation.sineOut)
                        ),
                        Actions.removeActor())
                );
            }

        }

        // Runs whether or not the animation ran, so the next call's difference is measured from
        // the current balance.
        lblTotalCoins.setText("" + islandGame.saveManager.getCoins());
    }

    /**
     * Grants a purchase by product id with fixed amounts. Item packs add spears or bottles and
     * refresh the current screen. Coin ids add the same amounts as the matching ShopIapBtn and
     * animate the coin label. Unknown ids do nothing.
     */
    public void applyPurchase(String productId) {
        if(productId.equals("spears_30")) {
            islandGame.saveManager.setNumSpears(islandGame.saveManager.getNumSpears() + 30);
            islandGame.showHeadsUp("30 Extra Spears added!");
            islandGame.updateCurrentScreenUIData();
        } else if(productId.equals("spears_60")) {
            islandGame.saveManager.setNumSpears(islandGame.saveManager.getNumSpears() + 60);
            islandGame.showHeadsUp("60 Extra Spears added!");
            islandGame.updateCurrentScreenUIData();
        } else if(productId.equals("bottles_60")) {
            islandGame.saveManager.setNumBottles(islandGame.saveManager.getNumBottles() + 60);
            islandGame.showHeadsUp("60 Bottles added!");
            islandGame.updateCurrentScreenUIData();
        } else if(productId.equals("bottles_120")) {
            islandGame.saveManager.setNumBottles(islandGame.saveManager.getNumBottles() + 120);
            islandGame.showHeadsUp("120 Bottles added!");
            islandGame.updateCurrentScreenUIData();
        } else if (productId.equals("ad_free")) {
            // The ad_free id grants 1000 coins here, the same as btnNoAds.
            islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + 1000);
            islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", 1000));
            updateDialog();
        }
        else if(productId.equals("coinstack1")) {
            // The coinstack amounts rise by 300 per tier: 300, 600, 900, 1200, 1500, 1800, 2100.
            islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + 300);
            islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", 300));
            updateDialog();
        }
        else if(productId.equals("coinstack2")) {
            islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + 600);
            islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", 600));
            updateDialog();
        }
        else if(productId.equals("coinstack3")) {
            islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + 900);
            islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", 900));
            updateDialog();
        }
        else if(productId.equals("coinstack4")) {
            islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + 1200);
            islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", 1200));
            updateDialog();
        }
        else if(productId.equals("coinstack5")) {
            islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + 1500);
            islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", 1500));
            updateDialog();
        }
        else if(productId.equals("coinstack6")) {
            islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + 1800);
            islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", 1800));
            updateDialog();
        }
        else if(productId.equals("coinstack7")) {
            islandGame.saveManager.setCoins(islandGame.saveManager.getCoins() + 2100);
            islandGame.showHeadsUp(islandGame.languageStrings.format("numberCoinsAdded", 2100));
            updateDialog();
        }
    }
}
