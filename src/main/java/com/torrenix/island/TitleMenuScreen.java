/*
 * Runs the title menu: show() builds a key-handling world stage, fetches textures and sounds from
 * the asset manager, creates every dialog and attaches its click listeners, and render() later
 * lays out and animates the title on its first frame. Each frame, render() also consumes flags
 * held on islandGame or the base screen (cloud load, ad reward, UI refresh, reload), draws the
 * world, UI and UI2 stages in that order, and then acts on screenToLoad to switch screens. Dialogs
 * are tracked by their isShowing flags, and opening one sets repopulateSnappableActors so
 * populateSnappableActors rebuilds the focusable buttons for whichever dialog is on top. show()
 * must run before render(), because render() uses titleText, blackout, titleMenu and btnTitlePlay,
 * which only show() creates.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

public class TitleMenuScreen extends AbstractScreen
{
	/**
	 * Holds the latest fade action put on blackout. The intro fade-in, the back-key exit fade and
	 * the settings back-button exit fade each overwrite it, so it only ever refers to the most
	 * recent of them.
	 */
	AlphaAction alphaActionBlackFade;

	Color colorDark = new Color( 0.75f, 0.75f, 0.75f, 1.0f );
	Color colorDarkest = new Color( 0.5f, 0.5f, 0.5f, 1.0f );

	public FBDialog FBDlg;
	public FBLeaderboardDialog FBLeaderboardDlg;
	private FBLoginDialog FBLoginDlg;
	private GameModeSelectDialog gameModeSelectDlg;
	private GooglePlayDialog googlePlayDlg;
	public InboxDialog inboxDlg;
	public ImgBtn btnTitlePlay;
	/**
	 * A 1x1 texture stretched over the visible stage bounds. It fades the screen in from opaque on
	 * the intro, fades it out before a screen change, and fades it in before exit. It is
	 * untouchable so it never swallows taps while it covers the screen.
	 */
	private Image blackout;
	private Image titleText;
	private Image titleTextCoconut;
	private Image titleTextJohnny;
	/**
	 * Created once in show(). Each play-button click makes it a child of the new dialog's
	 * btnEndurance; animateUnlock moves it to stageUI and removes it when the animation ends.
	 */
	private Image lockImage;
	private Sound unlockSound;
	private MoreSettingsDialog moreSettingsDlg;
	private OptOutDialog optOutDlg;
	private LanguageDialog languageDlg;
	private CreditsDialog creditsDlg;
	private LocalAchievementsDialog localAchievementsDlg;
	private NotEnoughCoinsDialog notEnoughCoinsDlg;
	private CloudSavesDialog cloudSavesDlg;
	private SettingsDialog settingsDlg;
	public ShopDialog shopDlg;
	private StatisticsDialog statsDlg;
	private TitleMenuClass titleMenu;
	private UnlockDialog unlockDlg;
	private YesNoDialog watchAdYesNoDlg;
	private YesNoDialog allowFBPublishPermissionsYesNoDlg;
	private YesNoDialog shareToFacebookYesNoDlg;
	private YesNoDialog disconnectYesNoDlgFB;
	private YesNoDialog appInviteYesNoDlg;
	private YesNoDialog disconnectYesNoDlgGoogle;
	private InventoryDialog inventoryDlg;
	/**
	 * Pending screen switch read at the end of render(): 0 means none, 1 the island main screen, 2
	 * the raft launch screen, 3 the buildable editor, and 7 a fresh title screen. A nonzero value
	 * stays set across frames until stageUIDoneActing is true and, for 2 and 3, until the asset
	 * manager reports loading finished.
	 */
	private int screenToLoad = 0;
	/**
	 * Keeps repeated back presses from stacking exit fades. It is only ever set to true here,
	 * because the fade ends in Gdx.app.exit().
	 */
	private boolean fadingOut = false;
	private Sprite horizon;
	private Sprite sun;

	/**
	 * Assigned inside render()'s first-frame block, so it is null until one frame has been
	 * rendered. It is used by the NUM_1 shortcut to darken the screen after the title text fades.
	 */
	private Runnable actionFadeToBlack;
	/**
	 * These three runnables are built in show() and run as steps of the animateUnlock sequence.
	 * Enable and disable switch touch on both game-mode buttons, and actionUnlock swaps the lock
	 * picture.
	 */
	private Runnable actionEnableTouchable;
	private Runnable actionDisableTouchable;
	private Runnable actionUnlock;

	/**
	 * True until the first render frame, which places the title text, the title menu and the play
	 * button and then clears it so the layout runs once.
	 */
	boolean addButtons = true;
	boolean enduranceStreakSyncd = false;

	/**
	 * Chooses the intro in render(): true runs the fade from black and the chained slides, false
	 * places everything at once.
	 */
	private boolean fadeIn;
	private boolean showAd;

	private MoveToAction slideTitleTextUp;

	/**
	 * Only stores the game and the two flags. No stage, asset or dialog is touched here, so all of
	 * those stay null until show() runs.
	 */
	public TitleMenuScreen( IslandGame pGame, boolean fadeIn, boolean showAd )
	{
		islandGame = pGame;

		this.fadeIn = fadeIn;
		this.showAd = showAd;

		shouldShowAdOnHide = false;

		// Logged at debug level, so it only appears when the application log level allows debug
		// output.
		Gdx.app.debug(  "Database status: ", "" + islandGame.getFirebaseStatus() );

	}

	/**
	 * Plays the unlock animation on lockImage. Both game-mode buttons are disabled, then the lock
	 * grows by 0.25 over 0.75s while it shakes five times (four 0.03s rotations each, 0.6s in all,
	 * inside the 0.75s). Then the unlocked picture and sound appear, a 0.4s pause follows, and a
	 * 0.5s drop of 300 units with a 45 degree turn and fade-out runs. Buttons are re-enabled just
	 * before the image is removed, about 1.65s after the start. This requires gameModeSelectDlg to
	 * be non-null, because the runnables read its buttons.
	 */
	private void animateUnlock()
	{
		// the lockImage is a child of gameModeSelectDlg.btnEndurance. need to convert to world coords or else after the setPosition call, the image will pop into view
		Vector2 vec2_localPoint = new Vector2();
		// Converts the image's local origin (0,0) into stage coordinates, writing the result back
		// into the same vector.
		lockImage.localToStageCoordinates( vec2_localPoint );

		// scene2d's addActor detaches the image from btnEndurance before attaching it to stageUI,
		// so the stage position from the line above is applied in the new parent's space.
		stageUI.addActor( lockImage );
		lockImage.setPosition( vec2_localPoint.x, vec2_localPoint.y );
		lockImage.toFront();

		// The first and last runs bracket the whole animation, so taps on Escape or Endurance are
		// ignored until the lock has fallen away.
		lockImage.addAction(
				Actions.sequence(
						Actions.run( actionDisableTouchable ),
						Actions.parallel(
								Actions.scaleBy( 0.25f, 0.25f, 0.75f, Interpolation.sineOut ),
								Actions.repeat(5,
										Actions.sequence(
												Actions.rotateTo( 10, 0.03f ),
												Actions.rotateTo( 0, 0.03f ),
												Actions.rotateTo( -10, 0.03f ),
												Actions.rotateTo( 0, 0.03f )
										)
								)
						),
						Actions.run( actionUnlock ),
						Actions.delay( 0.4f ),
						Actions.parallel(
								Actions.moveBy( 0, -300, 0.5f, Interpolation.sineIn ),
								Actions.rotateTo( 45, 0.5f ),
								Actions.alpha( 0, 0.5f, Interpolation.sineIn )
						),
										Actions.run( actionEnableTouchable ),
						Actions.removeActor()
				)
		);
	}

	/**
	 * Listeners are bound to the current FBLeaderboardDlg instance. Every place that creates a new
	 * one (the leaderboards button and updateUIData) calls this again, or the new dialog's buttons
	 * would do nothing.
	 */
	private void setupFBLeaderboardDlgListeners()
	{
		FBLeaderboardDlg.btnInvite.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				islandGame.actionResolver.sendAppInvites();
			}
		} );
		FBLeaderboardDlg.btnYourFriends.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				islandGame.actionResolver.getFacebookFriendsSP();
			}
		} );
		FBLeaderboardDlg.btnAllFacebook.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				islandGame.actionResolver.getFacebookAllSP();
			}
		} );
	}

	/**
	 * Adds the six wave layers to stageWorld in index order, so layer 5 is drawn above layer 0.
	 * waveLayers must already hold at least six actors when show() calls this, or get() throws.
	 */
	public void addWaves( Color filter )
	{
		stageWorld.addActor( waveLayers.get( 0 ) );
		stageWorld.addActor( waveLayers.get( 1 ) );
		stageWorld.addActor( waveLayers.get( 2 ) );
		stageWorld.addActor( waveLayers.get( 3 ) );
		stageWorld.addActor( waveLayers.get( 4 ) );
		stageWorld.addActor( waveLayers.get( 5 ) );
	}

	@Override
	public void dispose()
	{
		super.dispose();
	}

	@Override
	public void hide()
	{
		super.hide();
	}

	@Override
	public void pause()
	{
		super.pause();
	}

	/**
	 * Rebuilds the focusable-actor list from scratch for one dialog, chosen by this fixed chain.
	 * The first showing dialog wins, so nested dialogs (the shop's confirm and unlock prompts, the
	 * not-enough-coins prompts) are checked before the dialogs they sit on. For example, with the
	 * shop open and confirmBuyItemDlg showing, the shop is made untouchable and only the confirm
	 * dialog's close, confirm, more and less buttons are added. If nothing is showing, the final
	 * branch restores the title buttons.
	 */
	@Override
	public void populateSnappableActors()
	{
		snappableActors.clear();

		// Title buttons are disabled up front on every rebuild. Only the final fallback branch
		// turns them back on, so they stay inert while any dialog is flagged as showing.
		btnTitlePlay.setTouchable( Touchable.disabled );
		titleMenu.setTouchable( Touchable.disabled );

		if( localAchievementsDlg != null && localAchievementsDlg.isShowing )
		{
			snappableActors.add( localAchievementsDlg.btnClose.image );
			snappableActors.add( localAchievementsDlg.btnScrollDown.image );
			snappableActors.add( localAchievementsDlg.btnScrollUp.image );
		}
		else if( notEnoughCoinsDlg != null && notEnoughCoinsDlg.isShowing )
		{
			// This prompt is opened from the unlock dialog's pay button, so the game-mode and
			// unlock dialogs are both blocked beneath it. The unlockDlg branch further down turns
			// the unlock dialog back on.
			gameModeSelectDlg.setTouchable( Touchable.disabled );
			unlockDlg.setTouchable( Touchable.disabled );
			snappableActors.add( notEnoughCoinsDlg.btnClose.image );
		}
		else if( inboxDlg != null && inboxDlg.isShowing )
		{
			snappableActors.add( inboxDlg.btnClose );
			snappableActors.add( inboxDlg.btnClaimAll );
			for( int i = 0; i < inboxDlg.btnClaim.size; i++ )
			{
				snappableActors.add( inboxDlg.btnClaim.get( i ) );
			}
		}
		else if( shareToFacebookYesNoDlg != null && shareToFacebookYesNoDlg.isShowing )
		{
			snappableActors.add( shareToFacebookYesNoDlg.btnYes );
			snappableActors.add( shareToFacebookYesNoDlg.btnNo );
		}
		else if( disconnectYesNoDlgFB != null && disconnectYesNoDlgFB.isShowing )
		{
			snappableActors.add( disconnectYesNoDlgFB.btnYes );
			snappableActors.add( disconnectYesNoDlgFB.btnNo );
		}
		else if( FBLeaderboardDlg != null && FBLeaderboardDlg.isShowing )
		{
			snappableActors.add( FBLeaderboardDlg.btnClose.image );
			snappableActors.add( FBLeaderboardDlg.btnYourFriends );
			snappableActors.add( FBLeaderboardDlg.btnAllFacebook );
			snappableActors.add( FBLeaderboardDlg.btnInvite );
		}
		else if( FBDlg != null && FBDlg.isShowing )
		{
			snappableActors.add( FBDlg.btnClose.image );
			snappableActors.add( FBDlg.btnShare );
			snappableActors.add( FBDlg.btnFacebookLogout );
			snappableActors.add( FBDlg.btnLeaderboards );
			snappableActors.add( FBDlg.btnInbox );
		}
		else if( FBLoginDlg != null && FBLoginDlg.isShowing )
		{
			snappableActors.add( FBLoginDlg.btnClose.image );
			snappableActors.add( FBLoginDlg.btnFacebookLogin );
		}
		else if( googlePlayDlg != null && googlePlayDlg.isShowing )
		{
			snappableActors.add( googlePlayDlg.btnClose.image );
			snappableActors.add( googlePlayDlg.btnAchievements );
			snappableActors.add( googlePlayDlg.btnLeaderboards );
			snappableActors.add( googlePlayDlg.btnDisconnect );
		}
		else if( shopDlg.notEnoughCoinsDlg != null && shopDlg.notEnoughCoinsDlg.isShowing )
		{
			// The shop stays untouchable while one of its child dialogs is up. The plain shopDlg
			// branch re-enables it once none of them is flagged.
			shopDlg.setTouchable( Touchable.disabled );
			snappableActors.add( shopDlg.notEnoughCoinsDlg.btnClose.image );
		}
		else if( allowFBPublishPermissionsYesNoDlg != null && allowFBPublishPermissionsYesNoDlg.isShowing )
		{
			snappableActors.add( allowFBPublishPermissionsYesNoDlg.btnYes.image );
			snappableActors.add( allowFBPublishPermissionsYesNoDlg.btnNo.image );
		}
		else if( watchAdYesNoDlg != null && watchAdYesNoDlg.isShowing )
		{
			shopDlg.setTouchable( Touchable.disabled );
			snappableActors.add( watchAdYesNoDlg.btnYes.image );
			snappableActors.add( watchAdYesNoDlg.btnNo.image );
		}
		else if( shopDlg.confirmBuyItemDlg != null && shopDlg.confirmBuyItemDlg.isShowing )
		{
			shopDlg.setTouchable( Touchable.disabled );
			snappableActors.add( shopDlg.confirmBuyItemDlg.btnClose.image );
			snappableActors.add( shopDlg.confirmBuyItemDlg.btnConfirm.image );
			snappableActors.add( shopDlg.confirmBuyItemDlg.btnMore.image );
			snappableActors.add( shopDlg.confirmBuyItemDlg.btnLess.image );
		}
		else if( shopDlg.confirmBuyClothingDlg != null && shopDlg.confirmBuyClothingDlg.isShowing )
		{
			shopDlg.setTouchable( Touchable.disabled );
			snappableActors.add( shopDlg.confirmBuyClothingDlg.btnClose.image );
			snappableActors.add( shopDlg.confirmBuyClothingDlg.btnConfirm.image );
		}
		else if( shopDlg.unlockDlg != null && shopDlg.unlockDlg.isShowing )
		{
			shopDlg.setTouchable( Touchable.disabled );
			snappableActors.add( shopDlg.unlockDlg.btnClose.image );
			snappableActors.add( shopDlg.unlockDlg.btnPayCoins );
		}
		else if( unlockDlg != null && unlockDlg.isShowing )
		{
			gameModeSelectDlg.setTouchable( Touchable.disabled );
			// Re-enabled here because the not-enough-coins branch above disables it, and this
			// branch is reached once that prompt is no longer flagged.
			unlockDlg.setTouchable( Touchable.enabled );
			snappableActors.add( unlockDlg.btnClose.image );
			snappableActors.add( unlockDlg.btnPayCoins );
		}
		else if( shopDlg != null && shopDlg.isShowing )
		{
			shopDlg.setTouchable( Touchable.enabled );
			snappableActors.add( shopDlg.btnClose.image );
			snappableActors.add( shopDlg.btnScrollUp.image );
			snappableActors.add( shopDlg.btnScrollDown.image );
			snappableActors.add( shopDlg.btnWatchVideoAd );
			snappableActors.add( shopDlg.btnCoinStack1 );
			snappableActors.add( shopDlg.btnCoinStack2 );
			snappableActors.add( shopDlg.btnCoinStack3 );
			snappableActors.add( shopDlg.btnCoinStack4 );
			snappableActors.add( shopDlg.btnCoinStack5 );
			snappableActors.add( shopDlg.btnCoinStack6 );
			snappableActors.add( shopDlg.btnCoinStack7 );
			snappableActors.add( shopDlg.btnNoAds );
			snappableActors.add( shopDlg.btnBuyItemBottle );
			snappableActors.add( shopDlg.btnBuyItemSpear );
			snappableActors.add( shopDlg.btnBuyItemDream );
			snappableActors.add( shopDlg.btnBuyItemDynamite );
			snappableActors.add( shopDlg.btnBuyItemPoisonBottle );
			snappableActors.add( shopDlg.btnBuyItemWilson );
			// Item, hat, shirt and pants buttons come from arrays that can vary in length. An
			// empty array adds nothing.
			for( int i = 0; i < shopDlg.btnMisc.size; i++ )
			{
				snappableActors.add( shopDlg.btnMisc.get( i ) );
			}

			for( int i = 0; i < shopDlg.btnHats.size; i++ )
			{
				snappableActors.add( shopDlg.btnHats.get( i ) );
			}

			for( int i = 0; i < shopDlg.btnShirts.size; i++ )
			{
				snappableActors.add( shopDlg.btnShirts.get( i ) );
			}

			for( int i = 0; i < shopDlg.btnPants.size; i++ )
			{
				snappableActors.add( shopDlg.btnPants.get( i ) );
			}
			snappableActors.add( shopDlg.btnNavCoins.image );
			snappableActors.add( shopDlg.btnNavHats.image );
			snappableActors.add( shopDlg.btnNavItems.image );
			snappableActors.add( shopDlg.btnNavHats.image );
			snappableActors.add( shopDlg.btnNavShirts.image );
			snappableActors.add( shopDlg.btnNavPants.image );
			snappableActors.add( shopDlg.btnNavEyewear.image );
			snappableActors.add( shopDlg.btnNavFootwear.image );
			snappableActors.add( shopDlg.btnNavMisc.image );
		}
		else if( gameModeSelectDlg != null && gameModeSelectDlg.isShowing )
		{
			// Turns the dialog back on after the unlock or not-enough-coins branches disabled it.
			gameModeSelectDlg.setTouchable( Touchable.enabled );
			snappableActors.add( gameModeSelectDlg.btnEscape );
			snappableActors.add( gameModeSelectDlg.btnEndurance );
		}
		else if( inventoryDlg != null && inventoryDlg.isShowing )
		{
			snappableActors.add( inventoryDlg.btnClose.image );
		}
		else if( creditsDlg != null && creditsDlg.isShowing )
		{
			snappableActors.add( creditsDlg.btnClose.image );
			snappableActors.add( creditsDlg.btnPrivacyPolicy );
			snappableActors.add( creditsDlg.btnScrollUp.image );
			snappableActors.add( creditsDlg.btnScrollDown.image );
		}
		else if( languageDlg != null && languageDlg.isShowing )
		{
			snappableActors.add( languageDlg.btnClose.image );
			snappableActors.add( languageDlg.btnEnglish );
			snappableActors.add( languageDlg.btnFrench );
			snappableActors.add( languageDlg.btnIndonesian );
			snappableActors.add( languageDlg.btnPortugueseBR );
			snappableActors.add( languageDlg.btnSpanish );
			snappableActors.add( languageDlg.btnVietnamese );
			snappableActors.add( languageDlg.btnRussian );
			snappableActors.add( languageDlg.btnThai );
			snappableActors.add( languageDlg.btnScrollUp.image );
			snappableActors.add( languageDlg.btnScrollDown.image );
		}
		else if( statsDlg != null && statsDlg.isShowing )
		{
			snappableActors.add( statsDlg.btnClose.image );
			snappableActors.add( statsDlg.btnScrollUp.image );
			snappableActors.add( statsDlg.btnScrollDown.image );
			snappableActors.add( statsDlg.btnLocalAchievements );
		}
		else if( moreSettingsDlg != null && moreSettingsDlg.isShowing )
		{
			snappableActors.add( moreSettingsDlg.btnClose.image );
			snappableActors.add( moreSettingsDlg.checkBoxShowHelpButtons );
			snappableActors.add( moreSettingsDlg.checkBoxRandomDreams );
			snappableActors.add( moreSettingsDlg.checkBoxSharkIndicators );
			snappableActors.add( moreSettingsDlg.checkBoxVibration );
			snappableActors.add( moreSettingsDlg.checkBoxNotifySpecialAbility );
			snappableActors.add( moreSettingsDlg.btnStats );
			snappableActors.add( moreSettingsDlg.btnScreenCalibration );
			snappableActors.add( moreSettingsDlg.btnCredits );
		}
		else if( optOutDlg != null && optOutDlg.isShowing )
		{
			snappableActors.add( optOutDlg.btnClose.image );
			snappableActors.add( optOutDlg.checkBoxOptOut );
			snappableActors.add( optOutDlg.btnPrivacyPolicy );
		}
		else if( settingsDlg != null && settingsDlg.isShowing )
		{
			snappableActors.add( settingsDlg.btnClose.image );
			snappableActors.add( settingsDlg.checkBoxSounds );
			snappableActors.add( settingsDlg.checkBoxMusic );
			snappableActors.add( settingsDlg.btnLanguage );
			snappableActors.add( settingsDlg.btnCredits );
			snappableActors.add( settingsDlg.btnPrivacyPolicy );
			snappableActors.add( settingsDlg.btnStats );
			snappableActors.add( settingsDlg.btnMoreSettings );
			snappableActors.add( settingsDlg.btnOptOut );
			snappableActors.add( settingsDlg.btnScreenCalibration );
			snappableActors.add( settingsDlg.btnBack );
			snappableActors.add( settingsDlg.checkBoxShowHelpButtons );
		}
		else
		{
			// No dialog is flagged as showing, so the play button and the title menu buttons are
			// the focus targets again.
			btnTitlePlay.setTouchable( Touchable.enabled );
			titleMenu.setTouchable( Touchable.enabled );
			snappableActors.add( btnTitlePlay );
			snappableActors.add( titleMenu.btnLocalAchievements );
			snappableActors.add( titleMenu.btnShop.image );
			snappableActors.add( titleMenu.btnTitleFacebook );
			snappableActors.add( titleMenu.btnTitleGooglePlay );
			snappableActors.add( titleMenu.btnTitleSettings );
		}

		// Set on every rebuild, whichever branch ran.
		snapToFirstSnappableActorIndex = true;
	}

	/**
	 * Only records the request. The new title screen, created with no fade-in and no ad, is shown
	 * from render() once stageUIDoneActing is true.
	 */
	@Override
	public void reloadScreen()
	{
		screenToLoad = 7;
	}

	/**
	 * Order matters each frame: base render first, then one-time wave setup, then the pending
	 * flags and the one-time layout, then the sky and the three stages, world then UI then UI2,
	 * each drawn over the last. The screen switch comes last, so the current frame finishes
	 * drawing before another screen replaces this one.
	 */
	@Override
	public void render( float delta )
	{
		super.render( delta );

		// Runs on the first frame only. The wave bounds extend 100 units past the padded edges;
		// for example a horizontalPad of 50 gives a range of -150 to 1190.
		if( !wavesInitiallySetup )
		{
			wavesInitiallySetup = true;
			waveBoundLeft = 0 - horizontalPad - 100f;
			waveBoundRight = horizontalPad + 1140f;
			setupWaveLayers( 3, 0f );
		}

		if( islandGame.loadFromCloud )
		{
			// Cleared before the call, so one set of the flag triggers exactly one cloud load.
			islandGame.loadFromCloud = false;
			islandGame.actionResolver.loadFromCloud();
		}

		// grant the reward after video ad completes
		if( islandGame.watchAdRewardStepFlag == 3 )
		{
			// Reset before scheduling, so only one reward task is queued per ad. The libGDX Timer
			// runs the task about 0.7s later on the main loop thread. It adds AD_REWARD_COINS to
			// the coin total read at that moment, then refreshes the shop so the new total shows.
			islandGame.watchAdRewardStepFlag = 0;

			Timer.schedule( new Timer.Task()
			{
				@Override
				public void run()
				{
					islandGame.playCoinSound();
					islandGame.saveManager.setCoins( islandGame.saveManager.getCoins() + IslandGame.AD_REWARD_COINS );
					islandGame.showHeadsUp( islandGame.languageStrings.format( "numberCoinsAdded", IslandGame.AD_REWARD_COINS ) );
					shopDlg.updateDialog();
				}
			}, 0.7f );
		}

		if( bUpdateUIData )
		{
			// Both requests are deferred to the render loop. Each flag is cleared before it is
			// handled, so a single request runs once.
			bUpdateUIData = false;
			updateUIData();
		}

		if( bReloadScreen )
		{
			bReloadScreen = false;
			reloadScreen();
		}

		if( !enduranceStreakSyncd && islandGame.newEnduranceStreak )
		{
			islandGame.showHeadsUpNewEnduranceStreak();
		}

		if( addButtons )
		{
			// Cleared at once, so this layout block and the creation of actionFadeToBlack happen
			// on the first frame only.
			addButtons = false;

			if( fadeIn )
			{
				// Centres the title at (570, 360). For example, a 600-wide image gets x = 570 -
				// 300 = 270.
				titleText.setPosition( 570f - titleText.getWidth() / 2f, 360f - titleText.getHeight() / 2f );
				stageUI.addActor( titleText );

				// use blackout image to fade in from black
				blackout.setSize( stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom() );

				blackout.setPosition( stageUI.screenLeft(), stageUI.screenBottom() );
				stageUI.addActor( blackout );
				// The end() override chains the next step: when the 1.5s fade to transparent
				// finishes, the title slides up for 1s, and that slide's own end() brings in the
				// menu and the play button. Roughly 3s pass before the play button is fully grown.
				alphaActionBlackFade = new AlphaAction()
				{
					@Override
					public void end()
					{
						super.end();
						slideTitleTextUp = new MoveToAction()
						{
							@Override
							public void end()
							{
								super.end();
								// slide up the title menu
								titleMenu.setPosition( 570f - titleMenu.getWidth() / 2f, stageUI.screenBottom() - titleMenu.getHeight() );
								titleMenu.addAction( Actions.moveTo( titleMenu.getX(), 100, 0.5f ) );
								stageUI.addActor( titleMenu );

								// Removed once transparent, so it no longer sits over the UI.
								// actionFadeToBlack adds it back when needed.
								blackout.remove();

								// thump in the play buttons
								btnTitlePlay.setPosition( 570f - btnTitlePlay.getWidth() / 2, 360f - btnTitlePlay.getHeight() / 2f - 40f );
								// A centred origin makes the scale from 0 to 1 grow out from the
								// button's middle instead of its corner.
								btnTitlePlay.setOrigin( Align.center );
								btnTitlePlay.setScale( 0f );
								btnTitlePlay.addAction( Actions.sequence(
										Actions.scaleTo( 1f, 1f, 0.5f ),
										Actions.run( actionRepopulateSnappableActors )
								) );
								stageUI.addActor( btnTitlePlay );
							}
						};
						slideTitleTextUp.setDuration( 1f );
						slideTitleTextUp.setPosition( 570f - titleText.getWidth() / 2f, 410f );
						titleText.addAction( slideTitleTextUp );
					}
				};
				// The target alpha is 0. The blackout starts at its current opaque tint and
				// becomes transparent over 1.5s.
				alphaActionBlackFade.setAlpha( 0f );
				alphaActionBlackFade.setDuration( 1.5f );
				blackout.addAction( alphaActionBlackFade );
			}
			else
			{
				// No fade: the title goes straight to its final height of 410, the same height the
				// fade path slides it to.
				titleText.setPosition( 570f - titleText.getWidth() / 2f, 410f );
				stageUI.addActor( titleText );

				titleMenu.setPosition( 570f - titleMenu.getWidth() / 2f, stageUI.screenBottom() - titleMenu.getHeight() );
				titleMenu.addAction( Actions.moveTo( titleMenu.getX(), 100, 0.5f ) );
				stageUI.addActor( titleMenu );

				// thump in the play buttons
				btnTitlePlay.setPosition( 570f - btnTitlePlay.getWidth() / 2, 360f - btnTitlePlay.getHeight() / 2f - 40f );
				btnTitlePlay.setOrigin( Align.center );
				btnTitlePlay.setScale( 0f );
				btnTitlePlay.addAction( Actions.sequence(
						Actions.scaleTo( 1f, 1f, 0.5f ),
						Actions.run( actionRepopulateSnappableActors )
				) );
				stageUI.addActor( btnTitlePlay );

				// keep the blackout transparent
				blackout.setSize( stageUI.screenRight() - stageUI.screenLeft(), stageUI.screenTop() - stageUI.screenBottom() );
				blackout.setPosition( stageUI.screenLeft(), stageUI.screenBottom() );
				// An instant alpha action, so the blackout is transparent from the first act. It
				// stays on stageUI so later fades can reuse it.
				blackout.addAction( Actions.alpha( 0f ) );
				stageUI.addActor( blackout );
			}

			// Sets alpha back to 0 before fading to 1 over 1s, so the fade always starts from
			// clear even if the blackout was left at another alpha.
			actionFadeToBlack = new Runnable()
			{
				@Override
				public void run()
				{
					// fade to black
					blackout.addAction( Actions.sequence(
							Actions.alpha( 0f ),
							Actions.alpha( 1f, 1f )
					) );
					stageUI.addActor( blackout );
				}
			};
		}

		drawSkyBackground( 200f, 3 );

		batch.begin();
		batch.end();

		stageWorld.act( delta );
		stageWorld.draw();

		stageUI.act( delta );
		stageUI.draw();

		stageUI2.act( delta );
		stageUI2.draw();

		// Because of the stageUIDoneActing check, a code set by a click waits until the UI stage
		// reports it has finished acting.
		if( screenToLoad != 0 && stageUIDoneActing )
		{
			switch( screenToLoad )
			{
				case 1:
					screenToLoad = 0;
					islandGame.ShowIslandMainScreen( 0, false, false, IslandMainScreen.FLAG_NONE );
					break;
				case 2:
					// check to see if assetmanager has finished loading. if so, then we can show the new screen.
					if( islandGame.assetManager.update() )
					{
						screenToLoad = 0;
						islandGame.ShowRaftLaunchScreen();
					}
					break;
				case 3:
					// check to see if assetmanager has finished loading. if so, then we can show the new screen.
					if( islandGame.assetManager.update() )
					{
						screenToLoad = 0;
						islandGame.ShowBuildableEditorScreen();
					}
					break;
				case 7:
					screenToLoad = 0;
					islandGame.ShowTitleMenuScreen( false, false );
					break;
                default: break;
			}
		}
	}

	/**
	 * Prompts only when the resolver reports no publish permission and the prompt is not already
	 * flagged showing. The yes and no listeners set in show() store the answer with
	 * setOptOutOfFBPublish. Call only after show(), which creates the dialog.
	 */
	public void requestFBPublishPermissions()
	{
		if( !islandGame.actionResolver.hasPublishPermissions() )
		{
			if( !allowFBPublishPermissionsYesNoDlg.isShowing )
			{
				stageUI.addActor( allowFBPublishPermissionsYesNoDlg );
				allowFBPublishPermissionsYesNoDlg.isShowing = true;
				repopulateSnappableActors = true;
			}
		}
	}

	@Override
	public void resize( int width, int height )
	{
		super.resize( width, height );
	}

	@Override
	public void resume()
	{
		super.resume();
	}

	/**
	 * Builds the watch-ad prompt and the shop, then adds the shop's custom listeners. show() calls
	 * it before the end-of-show block that rebuilds the shop tables, so shopDlg exists by then.
	 */
	public void setupShopDlg()
	{
		watchAdYesNoDlg = new YesNoDialog( islandGame, islandGame.languageStrings.format( "promptWatchAd", IslandGame.AD_REWARD_COINS ), islandGame.uiSkin, "default" );
		watchAdYesNoDlg.setPosition( 570f - watchAdYesNoDlg.getWidth() / 2f, 360f - watchAdYesNoDlg.getHeight() / 2f );
		watchAdYesNoDlg.btnYes.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				watchAdYesNoDlg.remove();
				// The prompt is removed before the ad starts. The coins themselves are granted
				// later by render() when watchAdRewardStepFlag reaches 3.
				islandGame.actionResolver.showVideoAd();
			}
		} );
		watchAdYesNoDlg.btnNo.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				watchAdYesNoDlg.remove();
			}
		} );

		shopDlg = new ShopDialog( islandGame, this );
		shopDlg.setPosition( 325f, 180f );
		shopDlg.btnWatchVideoAd.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();

				// Only Android and iOS get the prompt; on other platforms the click only plays the
				// menu sound.
				if( islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_ANDROID || islandGame.actionResolver.getPlatform() == IslandGame.PLATFORM_IOS )
				{
					watchAdYesNoDlg.isShowing = true;
					stageUI.addActor( watchAdYesNoDlg );
					repopulateSnappableActors = true;
				}
			}
		} );
		shopDlg.btnBuyItemWilson.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				// The price comes from the button. For example, 150 coins and a cost of 100 leave
				// 50, mark Wilson found, rebuild the items table and switch the shop to the items page. If
				// coins fall short, the shop's own not-enough-coins dialog is opened, or raised if
				// already up.
				if( islandGame.saveManager.getCoins() >= shopDlg.btnBuyItemWilson.getCostCoins() )
				{
					islandGame.playCoinSound();
					islandGame.saveManager.setCoins( islandGame.saveManager.getCoins() - shopDlg.btnBuyItemWilson.getCostCoins() );
					islandGame.saveManager.setFoundWilson( true );
					islandGame.showHeadsUp( islandGame.languageStrings.get( "wilsonAdded" ) );
					shopDlg.constructTableItems();
					shopDlg.setNav( ShopDialog.NAV_ITEMS );
					shopDlg.updateDialog();
				}
				else
				{
					islandGame.playMenuClick();
					if( !shopDlg.notEnoughCoinsDlg.isShowing )
					{
						stageUI.addActor( shopDlg.notEnoughCoinsDlg );
						shopDlg.notEnoughCoinsDlg.isShowing = true;
					}
					else
					{
						shopDlg.notEnoughCoinsDlg.toFront();
					}
					repopulateSnappableActors = true;
				}
			}
		} );
		shopDlg.btnInventory.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				// A fresh InventoryDialog replaces the old one on every click, so its contents
				// reflect the current save. The old instance is detached first if it is still on a
				// stage.
				if( inventoryDlg.hasParent() ) inventoryDlg.remove();
				inventoryDlg = new InventoryDialog( islandGame, "", islandGame.uiSkin, "default" );
				inventoryDlg.setPosition( 570f - inventoryDlg.getWidth() / 2f, 360f - inventoryDlg.getHeight() / 2f );
				stageUI.addActor( inventoryDlg );
				inventoryDlg.isShowing = true;
				repopulateSnappableActors = true;
			}
		} );
	}

	@Override
	public void show()
	{
		super.show();

		// Replaces stageWorld with a stage that handles keys itself. Back fades out and exits,
		// NUM_1 jumps to endurance mode on the raft launch screen, and E opens the buildable
		// editor.
		stageWorld = new CustomStage( islandGame, viewport )
		{
			@Override
			public boolean keyUp( int keyCode )
			{
				if( keyCode == Input.Keys.BACK )
				{
					if( !fadingOut )
					{
						fadingOut = true;

						stageUI.addActor( blackout );
						// An opaque white tint lets the texture show at full strength. Because the
						// action is reversed, alpha runs from 0 up to that starting 1 over 1s, and
						// end() then exits the app.
						blackout.setColor( Color.WHITE );

						alphaActionBlackFade = new AlphaAction()
						{
							@Override
							public void end()
							{
								super.end();
								Gdx.app.exit();
							}
						};
						alphaActionBlackFade.setAlpha( 0f );
						alphaActionBlackFade.setReverse( true );
						alphaActionBlackFade.setDuration( 1f );
						blackout.addAction( alphaActionBlackFade );
					}
				}
				else if( keyCode == Input.Keys.NUM_1 )
				{
					// shortcut key: go to the raft launch screen in endurance mode
					islandGame.gameMode = IslandGame.GAMEMODE_ENDURANCE;
					islandGame.newSessionEnduranceStreakShown = false;
					if( gameModeSelectDlg != null )
					{
						gameModeSelectDlg.addAction( Actions.moveTo( gameModeSelectDlg.getX(), stageUI.screenTop(), 0.5f ) );
					}

					titleText.addAction( Actions.sequence(
							Actions.moveTo( 570f - titleText.getWidth() / 2f, 360f - titleText.getHeight() / 2f, 0.5f ),
							Actions.alpha( 0f, 0.5f ),
							Actions.run( actionFadeToBlack ) //begin fading out the screen before transitioning
					) );

					islandGame.playMenuClick();
					titleMenu.addAction( Actions.moveTo( titleMenu.getX(), stageUI.screenBottom() - titleMenu.getHeight(), 0.5f ) );
					btnTitlePlay.remove();
					Integer curDay = islandGame.saveManager.getCurDay();
					// A day of 1 or less, or no saved day, restarts at day 0. For example, day 1
					// becomes 0 and day 5 is kept.
					if( curDay == null || curDay <= 1 ) islandGame.saveManager.setCurDay( 0 );
					screenToLoad = 2;

					// The hourglass shows while the assets queued by the next call load; render()
					// switches screens once the asset manager reports them loaded.
					showHourglass();

					loadRaftLaunchAssets();
				}
				else if( keyCode == Input.Keys.E )
				{
					// shortcut key: open the buildable editor
					screenToLoad = 3;
					showHourglass();
					loadBuildableEditorAssets();
				}

				// Every key is reported as unhandled, so any other input processors still receive
				// it.
				return false;
			}

			@Override
			public boolean touchDown( int screenX, int screenY, int pointer, int button )
			{
				return super.touchDown( screenX, screenY, pointer, button );
			}

			@Override
			public boolean touchUp( int screenX, int screenY, int pointer, int button )
			{
				return super.touchUp( screenX, screenY, pointer, button );
			}
		};

		// add all wave layers to stage
		addWaves( Color.WHITE );

		sun = new Sprite( islandGame.assetManager.get( "data/common/sun.png", Texture.class ) );
		sun.setPosition( 80f, 230f );

		// load textures
		titleText = new Image( islandGame.assetManager.get( "data/common/titleText.png", Texture.class ) );

		// The lock rides on btnEndurance, so it is made untouchable to let taps reach the button.
		// A centred origin makes animateUnlock's scale and rotation pivot on its middle.
		lockImage = new Image( islandGame.assetManager.get( "data/imgbtn/imgbtns.atlas", TextureAtlas.class ).findRegion( "imgBtnLock" ) );
		lockImage.setTouchable( Touchable.disabled );
		lockImage.setOrigin( Align.center );

		unlockSound = islandGame.assetManager.get( "data/sound/chest_open.ogg", Sound.class );

		blackout = new Image( islandGame.assetManager.get( "data/common/blackout1x1.png", Texture.class ) );
		blackout.setTouchable( Touchable.disabled );

		localAchievementsDlg = new LocalAchievementsDialog( islandGame, "", islandGame.uiSkin, "default" );
		localAchievementsDlg.setPosition( 570f - localAchievementsDlg.getWidth() / 2f, 360f - localAchievementsDlg.getHeight() / 2f );

		settingsDlg = new SettingsDialog( islandGame, "", islandGame.uiSkin, "default", true );
		settingsDlg.setPosition( 570f - settingsDlg.getWidth() / 2f, 360f - settingsDlg.getHeight() / 2f );

		moreSettingsDlg = new MoreSettingsDialog( islandGame, "", islandGame.uiSkin, "default" );
		moreSettingsDlg.setPosition( 570f - moreSettingsDlg.getWidth() / 2f, 360f - moreSettingsDlg.getHeight() / 2f );

		optOutDlg = new OptOutDialog( islandGame, "", islandGame.uiSkin, "default" );
		optOutDlg.setPosition( 570f - optOutDlg.getWidth() / 2f, 360f - optOutDlg.getHeight() / 2f );

		languageDlg = new LanguageDialog( islandGame, "", islandGame.uiSkin, "default" );

		cloudSavesDlg = new CloudSavesDialog( islandGame, "", islandGame.uiSkin, "default" );
		cloudSavesDlg.setPosition( 570f - cloudSavesDlg.getWidth() / 2f, 360f - cloudSavesDlg.getHeight() / 2f );

		// load audio
		if( islandGame.music == null ) islandGame.music = islandGame.assetManager.get( "data/sound/music.ogg", Music.class );
		// Each sound is fetched only if islandGame does not already hold it, so returning to this
		// screen reuses the same objects.
		if( islandGame.rain_loop == null ) islandGame.rain_loop = islandGame.assetManager.get( "data/sound/rain_loop.ogg", Music.class );
		if( islandGame.fire_loop == null ) islandGame.fire_loop = islandGame.assetManager.get( "data/sound/fire_loop.ogg", Music.class );
		if( islandGame.seagull == null ) islandGame.seagull = islandGame.assetManager.get( "data/sound/seagull.ogg", Sound.class );
		// Music is started only if it is not already playing, so coming back from another screen
		// does not restart the track.
		if( !islandGame.music.isPlaying() )
		{
			islandGame.music.play();
			islandGame.music.setLooping( true );
		}

		// Settings store volume as 0 to 100, and Music expects 0 to 1; for example 75 becomes
		// 0.75.
		islandGame.music.setVolume( islandGame.settingsManager.getMusicVolume() / 100f );
        if( islandGame.menu_click == null ) islandGame.menu_click = islandGame.assetManager.get( "data/sound/menu_click.ogg", Sound.class );
        if( islandGame.menu_slide_in == null ) islandGame.menu_slide_in = islandGame.assetManager.get( "data/sound/menu_slide_in.ogg", Sound.class );
        if( islandGame.menu_slide_out == null ) islandGame.menu_slide_out = islandGame.assetManager.get( "data/sound/menu_slide_out.ogg", Sound.class );
        if( islandGame.coin_sound == null ) islandGame.coin_sound = islandGame.assetManager.get( "data/sound/coin.ogg", Sound.class );

		creditsDlg = new CreditsDialog( islandGame, "", islandGame.uiSkin, "default" );
		creditsDlg.setPosition( 570f - creditsDlg.getWidth() / 2f, 360f - creditsDlg.getHeight() / 2f );
		googlePlayDlg = new GooglePlayDialog( islandGame, "", islandGame.uiSkin, "default" );
		googlePlayDlg.setPosition( 570f - googlePlayDlg.getWidth() / 2f, 360f - googlePlayDlg.getHeight() / 2f );
		FBDlg = new FBDialog( islandGame, "", islandGame.uiSkin, "default" );
		FBDlg.setPosition( 570f - FBDlg.getWidth() / 2f, 360f - FBDlg.getHeight() / 2f );
		FBLoginDlg = new FBLoginDialog( islandGame, "", islandGame.uiSkin, "default" );
		FBLoginDlg.setPosition( 570f - FBLoginDlg.getWidth() / 2f, 360f - FBLoginDlg.getHeight() / 2f );

		FBLeaderboardDlg = new FBLeaderboardDialog( islandGame, "", islandGame.uiSkin, "default" );
		// Height is forced to 540 before centring, so the vertical offset uses that height. The
		// same applies to the inbox and inventory dialogs below.
		FBLeaderboardDlg.setHeight( 540f );
		FBLeaderboardDlg.setPosition( 570f - FBLeaderboardDlg.getWidth() / 2f, 360f - FBLeaderboardDlg.getHeight() / 2f );

		inboxDlg = new InboxDialog( islandGame, "", islandGame.uiSkin, "default" );
		inboxDlg.setHeight( 540f );
		inboxDlg.setPosition( 570f - inboxDlg.getWidth() / 2f, 360f - inboxDlg.getHeight() / 2f );

		statsDlg = new StatisticsDialog( islandGame, "", islandGame.uiSkin, "default", true );
		statsDlg.setPosition( 570f - statsDlg.getWidth() / 2f, 360f - statsDlg.getHeight() / 2f );

		inventoryDlg = new InventoryDialog( islandGame, "", islandGame.uiSkin, "default" );
		inventoryDlg.setHeight( 540f );
		inventoryDlg.setPosition( 570f - inventoryDlg.getWidth() / 2f, 360f - inventoryDlg.getHeight() / 2f );

		disconnectYesNoDlgGoogle = new YesNoDialog( islandGame, islandGame.languageStrings.get( "promptDisconnect" ), islandGame.uiSkin, "default" );
		disconnectYesNoDlgGoogle.setPosition( 570f - disconnectYesNoDlgGoogle.getWidth() / 2f, 360f - disconnectYesNoDlgGoogle.getHeight() / 2f );
		// Confirming signs out and closes both the prompt and the GooglePlayDialog behind it.
		disconnectYesNoDlgGoogle.btnYes.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
                islandGame.actionResolver.signOut();
				disconnectYesNoDlgGoogle.remove();
				googlePlayDlg.remove();
			}
		} );
		disconnectYesNoDlgGoogle.btnNo.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				disconnectYesNoDlgGoogle.remove();
			}
		} );

		disconnectYesNoDlgFB = new YesNoDialog( islandGame, islandGame.languageStrings.get( "promptFBDisconnect" ), islandGame.uiSkin, "default" );
		disconnectYesNoDlgFB.setPosition( 570f - disconnectYesNoDlgFB.getWidth() / 2f, 360f - disconnectYesNoDlgFB.getHeight() / 2f );
		disconnectYesNoDlgFB.btnYes.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				islandGame.actionResolver.logoutFacebook();
				disconnectYesNoDlgFB.remove();
				FBDlg.remove();
			}
		} );
		disconnectYesNoDlgFB.btnNo.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				disconnectYesNoDlgFB.remove();
			}
		} );

		shareToFacebookYesNoDlg = new YesNoDialog( islandGame, islandGame.languageStrings.get( "promptShareToFB" ), islandGame.uiSkin, "default" );
		shareToFacebookYesNoDlg.setPosition( 570f - shareToFacebookYesNoDlg.getWidth() / 2f, 360f - shareToFacebookYesNoDlg.getHeight() / 2f );
		shareToFacebookYesNoDlg.btnYes.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				islandGame.actionResolver.shareOnFacebook();
				shareToFacebookYesNoDlg.remove();
			}
		} );
		shareToFacebookYesNoDlg.btnNo.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				shareToFacebookYesNoDlg.remove();
			}
		} );

		appInviteYesNoDlg = new YesNoDialog( islandGame, islandGame.languageStrings.get( "promptAppInvite" ), islandGame.uiSkin, "default" );
		appInviteYesNoDlg.setPosition( 570f - appInviteYesNoDlg.getWidth() / 2f, 360f - appInviteYesNoDlg.getHeight() / 2f );
		appInviteYesNoDlg.btnYes.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				islandGame.actionResolver.sendAppInvites();
				appInviteYesNoDlg.remove();
			}
		} );
		appInviteYesNoDlg.btnNo.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				appInviteYesNoDlg.remove();
			}
		} );

		allowFBPublishPermissionsYesNoDlg = new YesNoDialog( islandGame, islandGame.languageStrings.get( "promptAllowFBPublish" ), islandGame.uiSkin, "default" );
		allowFBPublishPermissionsYesNoDlg.setPosition( 570f - allowFBPublishPermissionsYesNoDlg.getWidth() / 2f, 360f - allowFBPublishPermissionsYesNoDlg.getHeight() / 2f );
		// Yes clears the opt-out and asks the resolver for permission; No records the opt-out.
		// Both close the prompt.
		allowFBPublishPermissionsYesNoDlg.btnYes.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				islandGame.saveManager.setOptOutOfFBPublish( false );
				islandGame.actionResolver.requestPublishPermissions();
				allowFBPublishPermissionsYesNoDlg.remove();
			}
		} );
		allowFBPublishPermissionsYesNoDlg.btnNo.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				islandGame.saveManager.setOptOutOfFBPublish( true );
				allowFBPublishPermissionsYesNoDlg.remove();
			}
		} );

		notEnoughCoinsDlg = new NotEnoughCoinsDialog( islandGame, "", islandGame.uiSkin, "default" );
		notEnoughCoinsDlg.setPosition( 570f - notEnoughCoinsDlg.getWidth() / 2f, 360f - notEnoughCoinsDlg.getHeight() / 2f );

		// Runs midway through animateUnlock, between the shake and the drop. The unlocked region
		// is wrapped in a Sprite, copied into another, and set as the image's drawable, with the
		// sound played at the saved effects volume.
		actionUnlock = new Runnable()
		{
			@Override
			public void run()
			{
				// play chest open sound
				unlockSound.play( islandGame.settingsManager.getSfxVolume().floatValue() );

				// change lock picture to unlocked state
				Sprite spriteUnlockImage = new Sprite( islandGame.assetManager.get( "data/imgbtn/imgbtns.atlas", TextureAtlas.class ).findRegion( "imgBtnUnlock" ) );
				lockImage.setDrawable( new SpriteDrawable( new Sprite( spriteUnlockImage ) ) );
			}
		};

		actionEnableTouchable = new Runnable()
		{
			@Override
			public void run()
			{
				gameModeSelectDlg.btnEscape.setTouchable( Touchable.enabled );
				gameModeSelectDlg.btnEndurance.setTouchable( Touchable.enabled );
			}
		};
		actionDisableTouchable = new Runnable()
		{
			@Override
			public void run()
			{
				gameModeSelectDlg.btnEscape.setTouchable( Touchable.disabled );
				gameModeSelectDlg.btnEndurance.setTouchable( Touchable.disabled );
			}
		};

		// setup shopDlg
		setupShopDlg();

		settingsDlg.btnCredits.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				if( !creditsDlg.isShowing )
				{
					stageUI.addActor( creditsDlg );
					creditsDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
			}
		} );

		moreSettingsDlg.btnCredits.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				if( !creditsDlg.isShowing )
				{
					stageUI.addActor( creditsDlg );
					creditsDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
			}
		} );

		// A new StatisticsDialog is built on every open so its figures are current. Its
		// local-achievements listener is attached to that instance, and the moreSettings stats
		// button does the same.
		settingsDlg.btnStats.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				if( !statsDlg.isShowing )
				{
					statsDlg = new StatisticsDialog( islandGame, "", islandGame.uiSkin, "default", true );
					statsDlg.setPosition( 570f - statsDlg.getWidth() / 2f, 360f - statsDlg.getHeight() / 2f );
					stageUI.addActor( statsDlg );
					statsDlg.isShowing = true;
					repopulateSnappableActors = true;
					statsDlg.btnLocalAchievements.addListener( new ClickListener()
					{
						@Override
						public void clicked( InputEvent event, float x, float y )
						{
							islandGame.playMenuClick();
							// The achievements dialog is also rebuilt on each open, so it reflects
							// the latest progress.
							if( !localAchievementsDlg.isShowing )
							{
								localAchievementsDlg = new LocalAchievementsDialog( islandGame, "", islandGame.uiSkin, "default" );
								localAchievementsDlg.setPosition( 570f - localAchievementsDlg.getWidth() / 2f, 360f - localAchievementsDlg.getHeight() / 2f );
								stageUI.addActor( localAchievementsDlg );
								localAchievementsDlg.isShowing = true;
								repopulateSnappableActors = true;
							}
						}
					} );
				}
			}
		} );

		moreSettingsDlg.btnStats.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				if( !statsDlg.isShowing )
				{
					statsDlg = new StatisticsDialog( islandGame, "", islandGame.uiSkin, "default", true );
					statsDlg.setPosition( 570f - statsDlg.getWidth() / 2f, 360f - statsDlg.getHeight() / 2f );
					stageUI.addActor( statsDlg );
					statsDlg.isShowing = true;
					repopulateSnappableActors = true;
					statsDlg.btnLocalAchievements.addListener( new ClickListener()
					{
						@Override
						public void clicked( InputEvent event, float x, float y )
						{
							islandGame.playMenuClick();
							if( !localAchievementsDlg.isShowing )
							{
								localAchievementsDlg = new LocalAchievementsDialog( islandGame, "", islandGame.uiSkin, "default" );
								localAchievementsDlg.setPosition( 570f - localAchievementsDlg.getWidth() / 2f, 360f - localAchievementsDlg.getHeight() / 2f );
								stageUI.addActor( localAchievementsDlg );
								localAchievementsDlg.isShowing = true;
								repopulateSnappableActors = true;
							}
						}
					} );
				}
			}
		} );

		settingsDlg.btnMoreSettings.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				if( !moreSettingsDlg.isShowing )
				{
					// Centred on the stage's current middle when it opens. Focus is rebuilt even
					// when it was already showing.
					moreSettingsDlg.setPosition(
							stageUI.screenMiddleX() - moreSettingsDlg.getWidth() / 2f,
							stageUI.screenMiddleY() - moreSettingsDlg.getHeight() / 2f
					);
					stageUI.addActor( moreSettingsDlg );
					moreSettingsDlg.isShowing = true;
				}
				repopulateSnappableActors = true;
			}
		} );
		settingsDlg.btnOptOut.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				if( !optOutDlg.isShowing )
				{
					optOutDlg.setPosition(
							stageUI.screenMiddleX() - optOutDlg.getWidth() / 2f,
							stageUI.screenMiddleY() - optOutDlg.getHeight() / 2f
					);
					stageUI.addActor( optOutDlg );
					optOutDlg.isShowing = true;
				}
				repopulateSnappableActors = true;
			}
		} );
		settingsDlg.btnScreenCalibration.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				islandGame.ShowCalibrationScreen( 2 );
			}
		} );
		moreSettingsDlg.btnScreenCalibration.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				islandGame.ShowCalibrationScreen( 2 );
			}
		} );
		// Unlike the shop's inventory button, this one only builds a new dialog when none is
		// flagged showing, and it does not rebuild the focus list.
		settingsDlg.btnInventory.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				if( !inventoryDlg.isShowing )
				{
					inventoryDlg = new InventoryDialog( islandGame, "", islandGame.uiSkin, "default" );
					inventoryDlg.setPosition( 570f - inventoryDlg.getWidth() / 2f, 360f - inventoryDlg.getHeight() / 2f );
					stageUI.addActor( inventoryDlg );
					inventoryDlg.isShowing = true;
				}
			}
		} );
		settingsDlg.btnLanguage.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				if( !languageDlg.isShowing )
				{
					languageDlg = new LanguageDialog( islandGame, "", islandGame.uiSkin, "default" );
					languageDlg.setPosition( 570f - languageDlg.getWidth() / 2f, 360f - languageDlg.getHeight() / 2f );
					stageUI.addActor( languageDlg );
					languageDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
			}
		} );
		// Closes settings and then runs the same one-second fade-to-exit as the back key, guarded
		// by the same fadingOut flag.
		settingsDlg.btnBack.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				settingsDlg.remove();

				if( !fadingOut )
				{
					fadingOut = true;

					stageUI.addActor( blackout );
					blackout.setColor( Color.WHITE );

					alphaActionBlackFade = new AlphaAction()
					{
						@Override
						public void end()
						{
							super.end();
							Gdx.app.exit();
						}
					};
					alphaActionBlackFade.setAlpha( 0f );
					alphaActionBlackFade.setReverse( true );
					alphaActionBlackFade.setDuration( 1f );
					blackout.addAction( alphaActionBlackFade );
				}
			}
		} );
		FBDlg.btnFacebookLogout.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				// When logged in, a confirmation is asked before logout; otherwise the click calls
				// signIn() on the resolver.
				if( islandGame.actionResolver.isFacebookLoggedIn() )
				{
					if( !disconnectYesNoDlgFB.isShowing )
					{
						stageUI.addActor( disconnectYesNoDlgFB );
						disconnectYesNoDlgFB.isShowing = true;
						repopulateSnappableActors = true;
					}
				}
				else
				{
					islandGame.actionResolver.signIn();
				}
			}
		} );
		FBDlg.btnShare.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				// The prompt appears only if it is not already up and nothing has been shared yet.
				// In every other case, including a prompt already showing, the click shares at
				// once.
				if( !shareToFacebookYesNoDlg.isShowing && !islandGame.saveManager.getSharedToFacebook() )
				{
					shareToFacebookYesNoDlg.setPosition( 570f - shareToFacebookYesNoDlg.getWidth() / 2f, 360f - shareToFacebookYesNoDlg.getHeight() / 2f );
					stageUI.addActor( shareToFacebookYesNoDlg );
					shareToFacebookYesNoDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				else
				{
					islandGame.actionResolver.shareOnFacebook();
				}
			}
		} );
		FBDlg.btnLeaderboards.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				// A new dialog with fresh listeners is made only when none is showing. Friends
				// data is requested on every click either way.
				if( !FBLeaderboardDlg.isShowing )
				{
					FBLeaderboardDlg = new FBLeaderboardDialog( islandGame, "", islandGame.uiSkin, "default" );
					FBLeaderboardDlg.setHeight( 540f );
					FBLeaderboardDlg.setPosition( 570f - FBLeaderboardDlg.getWidth() / 2f, 360f - FBLeaderboardDlg.getHeight() / 2f );

					stageUI.addActor( FBLeaderboardDlg );
					FBLeaderboardDlg.isShowing = true;
					repopulateSnappableActors = true;
					setupFBLeaderboardDlgListeners();
				}
				islandGame.actionResolver.getFacebookFriendsSP();
			}
		} );
		FBDlg.btnInbox.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				// Follows the same pattern as the leaderboard button: a new inbox dialog only when
				// none is showing, and a data request on every click.
				if( !inboxDlg.isShowing )
				{
					inboxDlg = new InboxDialog( islandGame, "", islandGame.uiSkin, "default" );
					inboxDlg.setHeight( 540f );
					inboxDlg.setPosition( 570f - inboxDlg.getWidth() / 2f, 360f - inboxDlg.getHeight() / 2f );

					stageUI.addActor( inboxDlg );
					inboxDlg.isShowing = true;
					repopulateSnappableActors = true;
					setupInboxDlgListeners();
				}
				islandGame.actionResolver.getInbox();
			}
		} );
		FBLoginDlg.btnFacebookLogin.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				FBLoginDlg.remove();
				islandGame.actionResolver.loginFacebook();
			}
		} );
		// Leaderboards open when signed in; otherwise the click starts sign-in instead.
		googlePlayDlg.btnLeaderboards.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				if( islandGame.actionResolver.isSignedIn() )
				{
					islandGame.actionResolver.showAllLeaderboards();
				}
				else
				{
					islandGame.actionResolver.signIn();
				}
			}
		} );
		googlePlayDlg.btnAchievements.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				if( islandGame.actionResolver.isSignedIn() )
				{
					islandGame.actionResolver.showAchievements();
				}
				else
				{
					islandGame.actionResolver.signIn();
				}
			}
		} );
		googlePlayDlg.btnShop.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				if( !shopDlg.isShowing )
				{
					stageUI.addActor( shopDlg );
					shopDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
			}
		} );
		googlePlayDlg.btnCloudSaves.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				islandGame.actionResolver.showSavedGamesUI();
			}
		} );

		titleMenu = new TitleMenuClass( islandGame, islandGame.uiSkin );
		// Placed fully below the visible area. render()'s first frame adds it to the stage and
		// slides it up.
		titleMenu.setPosition( 570f - titleMenu.getWidth() / 2f, stageUI.screenBottom() - titleMenu.getHeight() );

		btnTitlePlay = new ImgBtn( islandGame, "btnBlank1", "imgBtnPlay", false, Color.WHITE );
		// Each click builds a new game-mode dialog with its own listeners.
		// setKeepWithinStage(false) lets the dialog slide past the top edge when a mode is chosen.
		btnTitlePlay.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				gameModeSelectDlg = new GameModeSelectDialog( islandGame, "", islandGame.uiSkin, "default" );
				gameModeSelectDlg.setKeepWithinStage( false );
				gameModeSelectDlg.setPosition( 570f - gameModeSelectDlg.getWidth() / 2f, 360f - gameModeSelectDlg.getHeight() / 2f );

				gameModeSelectDlg.btnEscape.addListener( new ClickListener()
				{
					@Override
					public void clicked( InputEvent event, float x, float y )
					{
						// Escape mode: the dialog slides off the top, the title drifts to centre
						// and fades, the menu drops away, and screenToLoad 1 opens the island main
						// screen once the UI stage is done acting.
						islandGame.gameMode = IslandGame.GAMEMODE_ESCAPE;
						gameModeSelectDlg.addAction( Actions.moveTo( gameModeSelectDlg.getX(), stageUI.screenTop(), 0.5f ) );
						titleText.addAction( Actions.sequence(
										Actions.moveTo( 570f - titleText.getWidth() / 2f, 360f - titleText.getHeight() / 2f, 0.5f ),
										Actions.alpha( 0f, 0.5f )
								)
						);
						islandGame.playMenuClick();
						titleMenu.addAction( Actions.moveTo( titleMenu.getX(), stageUI.screenBottom() - titleMenu.getHeight(), 0.5f ) );
						btnTitlePlay.remove();
						Integer curDay = islandGame.saveManager.getCurDay();
						if( curDay == null || curDay <= 1 ) islandGame.saveManager.setCurDay( 0 );
						screenToLoad = 1;
					}
				} );

				gameModeSelectDlg.btnEndurance.addListener( new ClickListener()
				{
					@Override
					public void clicked( InputEvent event, float x, float y )
					{
						islandGame.playMenuClick();

						if( !islandGame.saveManager.getUnlockedEnduranceMode() )
						{
							// A fresh UnlockDialog is made on each click while endurance is
							// locked, so its pay listener is bound to this instance only.
							unlockDlg = new UnlockDialog( islandGame );
							unlockDlg.lblPrompt.setText( islandGame.languageStrings.get( "lockedModeMessage" ) );
							unlockDlg.btnPayCoins.setText( " 100" );
							unlockDlg.setPosition( 570f - unlockDlg.getWidth() / 2f, 360f - unlockDlg.getHeight() / 2f );
							if( !unlockDlg.isShowing )
							{
								unlockDlg.btnPayCoins.addListener( new ClickListener() // custom click action for this dialog button
								{
									@Override
									public void clicked( InputEvent event, float x, float y )
									{
										// The price is fixed at 100 coins. For example, 130 leaves
										// 30, plays the lock animation and unlocks endurance; 60
										// opens the not-enough-coins prompt on the game-mode
										// dialog's stage. Either way the unlock dialog then
										// closes.
										if( islandGame.saveManager.getCoins() >= 100 )
										{
											islandGame.playCoinSound();
											islandGame.saveManager.setCoins( islandGame.saveManager.getCoins() - 100 );
											shopDlg.updateDialog();
											animateUnlock();
											islandGame.saveManager.setUnlockedEnduranceMode( true );
										}
										else
										{
											islandGame.playMenuClick();
											if( !notEnoughCoinsDlg.isShowing )
											{
												gameModeSelectDlg.getStage().addActor( notEnoughCoinsDlg );
												notEnoughCoinsDlg.isShowing = true;
											}
											else
											{
												notEnoughCoinsDlg.toFront();
											}
											repopulateSnappableActors = true;
										}
										unlockDlg.remove();
									}
								} );
								stageUI.addActor( unlockDlg );
								unlockDlg.isShowing = true;
								repopulateSnappableActors = true;
							}
							else
							{
								unlockDlg.toFront();
							}
						}
						else
						{
							islandGame.gameMode = IslandGame.GAMEMODE_ENDURANCE;
							// Endurance is already unlocked: the dialog slides up to y=720, the
							// streak heads-up flag is reset for the new session, and screenToLoad
							// 1 switches screens like Escape.
							gameModeSelectDlg.addAction( Actions.moveTo( gameModeSelectDlg.getX(), 720f, 0.5f ) );
							titleText.addAction( Actions.sequence(
											Actions.moveTo( 570f - titleText.getWidth() / 2f, 360f - titleText.getHeight() / 2f, 0.5f ),
											Actions.alpha( 0f, 0.5f )
									)
							);
							titleMenu.addAction( Actions.moveTo( titleMenu.getX(), stageUI.screenBottom() - titleMenu.getHeight(), 0.5f ) );
							btnTitlePlay.remove();
							Integer curDay = islandGame.saveManager.getCurDay();
							if( curDay == null || curDay <= 1 ) islandGame.saveManager.setCurDay( 0 );

							islandGame.newSessionEnduranceStreakShown = false;

							screenToLoad = 1;
						}
					}
				} );

				// Sits 20 units in from btnEndurance's corner. Adding it to the button detaches it
				// from wherever the previous click left it.
				lockImage.setPosition( 20f, 20f );
				gameModeSelectDlg.btnEndurance.addActor( lockImage );
				stageUI.addActor( gameModeSelectDlg );
				gameModeSelectDlg.isShowing = true;
				repopulateSnappableActors = true;

				// if the player hasn't unlocked this yet but has escaped the island at least twice, or has played endurance days, unlock it for them
				if( !islandGame.saveManager.getUnlockedEnduranceMode() )
				{
					// Only exactly two escapes plays the animation. More than two, or any
					// endurance day, removes the lock silently; for example 1 escape and endurance
					// day 0 leaves it locked until coins are paid.
					if( islandGame.saveManager.numTimesEscapedIsland() == 2 )
					{
						animateUnlock();
						islandGame.saveManager.setUnlockedEnduranceMode( true );
					}
					else
					{
						if( islandGame.saveManager.numTimesEscapedIsland() > 2 || islandGame.saveManager.getCurDayEndurance() > 0 )
						{
							lockImage.remove();
							islandGame.saveManager.setUnlockedEnduranceMode( true );
						}
					}
				}
				else
				{
					lockImage.remove();
				}
			}
		} );

		titleMenu.btnLocalAchievements.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				if( !localAchievementsDlg.isShowing )
				{
					localAchievementsDlg = new LocalAchievementsDialog( islandGame, "", islandGame.uiSkin, "default" );
					localAchievementsDlg.setPosition( 570f - localAchievementsDlg.getWidth() / 2f, 360f - localAchievementsDlg.getHeight() / 2f );
					stageUI.addActor( localAchievementsDlg );
					localAchievementsDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
			}
		} );
		// No isShowing guard: every click recentres settings, re-adds it and rebuilds focus.
		titleMenu.btnTitleSettings.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				settingsDlg.setPosition( stageUI.screenMiddleX() - settingsDlg.getWidth() / 2f, stageUI.screenMiddleY() - settingsDlg.getHeight() / 2f );
				settingsDlg.isShowing = true;
				stageUI.addActor( settingsDlg );

				repopulateSnappableActors = true;
			}
		} );
		titleMenu.btnTitleGooglePlay.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				if( islandGame.actionResolver.isSignedIn() )
				{
					if( !googlePlayDlg.isShowing )
					{
						stageUI.addActor( googlePlayDlg );
						googlePlayDlg.isShowing = true;
						repopulateSnappableActors = true;
					}
				}
				else
				{
					islandGame.actionResolver.signIn();
				}
			}
		} );
		// Same logic as showFBDialog: when logged in, the FB dialog opens and gift-interval and
		// inbox data are requested; otherwise the login dialog opens.
		titleMenu.btnTitleFacebook.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				islandGame.playMenuClick();
				if( islandGame.actionResolver.isFacebookLoggedIn() )
				{
					if( !FBDlg.isShowing )
					{
						FBDlg.isShowing = true;
						stageUI.addActor( FBDlg );

						// check record to see if free giving gift is available
						islandGame.actionResolver.getGiftIntervalFromDB();

						// get all your gifts
						islandGame.actionResolver.getInbox();
						repopulateSnappableActors = true;
					}
				}
				else
				{
					if( !FBLoginDlg.isShowing )
					{
						stageUI.addActor( FBLoginDlg );
						FBLoginDlg.isShowing = true;
						repopulateSnappableActors = true;
					}
				}
			}
		} );
		titleMenu.btnShop.addListener( new ClickListener()
		{
			@Override
			public void clicked( InputEvent event, float x, float y )
			{
				// The shop is set to the coins page on every click. The coin sound and the focus rebuild
				// happen only when the shop was not already open.
				shopDlg.setNav( ShopDialog.NAV_COINS );
				if( !shopDlg.isShowing )
				{
					islandGame.playCoinSound();
					stageUI.addActor( shopDlg );
					shopDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
			}
		} );

		// Queued heads-ups are shown once and then cleared, so a later show() does not repeat
		// them. queuedHeadsUpText must not be null, since equals() is called on it.
		if( !queuedHeadsUpText.equals( "" ) )
		{
			showHeadsUp( queuedHeadsUpText );
			queuedHeadsUpText = "";
		}

		if( queuedHeadsUpGoogleSaved )
		{
			showHeadsUpGoogleSaved();
			queuedHeadsUpGoogleSaved = false;
		}

		if( queuedHeadsUpGoogleLoaded )
		{
			showHeadsUpGoogleLoaded();
			queuedHeadsUpGoogleLoaded = false;
		}

		setupHourglass();

		setupHandPointer();

		// Runs after stageWorld has been replaced and all dialogs exist.
		setupInputMultiplexer();

		// When clothing was recently unlocked, every shop table is rebuilt and the shop button
		// carries the count as a badge; for example three new pieces show "3".
		if( islandGame.recentlyUnlockedClothing != null && islandGame.recentlyUnlockedClothing.size > 0 )
		{
			shopDlg.constructTableHats();
			shopDlg.constructTableShirts();
			shopDlg.constructTablePants();
			shopDlg.constructTableEyewear();
			shopDlg.constructTableFootwear();
			shopDlg.constructTableItems();
			titleMenu.btnShop.setBadge( "" + islandGame.recentlyUnlockedClothing.size );
		}
	}

	/**
	 * Public entry to the same open-or-login logic as the title menu's button, for callers outside
	 * the click handler.
	 */
	public void showFBDialog()
	{
		if( islandGame.actionResolver.isFacebookLoggedIn() )
		{
			if( !FBDlg.isShowing )
			{
				FBDlg.isShowing = true;
				stageUI.addActor( FBDlg );

				// check record to see if free giving gift is available
				islandGame.actionResolver.getGiftIntervalFromDB();

				// get all your gifts
				islandGame.actionResolver.getInbox();
				repopulateSnappableActors = true;
			}
		}
		else
		{
			if( !FBLoginDlg.isShowing )
			{
				stageUI.addActor( FBLoginDlg );
				FBLoginDlg.isShowing = true;
				repopulateSnappableActors = true;
			}
		}
	}

	/**
	 * Called from render() when bUpdateUIData is set. An attached leaderboard dialog is swapped
	 * for a new one with fresh listeners so it shows current data. The music volume and the shop
	 * are refreshed every time.
	 */
	@Override
	public void updateUIData()
	{
		if( FBLeaderboardDlg.hasParent() )
		{
			FBLeaderboardDlg.remove();
			FBLeaderboardDlg = new FBLeaderboardDialog( islandGame, "", islandGame.uiSkin, "default" );
			FBLeaderboardDlg.setHeight( 540f );
			FBLeaderboardDlg.setPosition( 570f - FBLeaderboardDlg.getWidth() / 2f, 360f - FBLeaderboardDlg.getHeight() / 2f );
			stageUI.addActor( FBLeaderboardDlg );
			FBLeaderboardDlg.isShowing = true;
			repopulateSnappableActors = true;
			setupFBLeaderboardDlgListeners();
		}
		islandGame.music.setVolume( islandGame.settingsManager.getMusicVolume() / 100f );
		shopDlg.updateDialog();
	}

	private void setupInboxDlgListeners()
	{

	}
}
