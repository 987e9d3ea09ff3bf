/*
 * Connects the libGDX game to Android and its services by implementing ActionResolver: Play Games
 * sign-in, achievements, leaderboards and saved games; AdMob consent, interstitial and rewarded
 * ads; Facebook login and sharing; a Firebase-backed friends leaderboard with gifts; storage
 * screenshots and gdx-pay purchases. onCreate sets these up in order: consent and ads, Facebook
 * callbacks, the Play Games authentication check, the Firebase references, and finally the
 * IslandGame itself. Play Games calls made before sign-in are queued by name in pendingActions and
 * replayed by onSignInAnswer. Ad objects are filled in by InterstitialLoadCallback and
 * RewardedLoadCallback and read by the show methods. Facebook results arrive through
 * onActivityResult and callbackManager, and a successful login always goes on to a Firebase
 * sign-in that the gift and leaderboard queries depend on.
 */
package com.torrenix.island.android;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.torrenix.island.android.models.Gift;
import com.torrenix.island.android.models.User;

import com.torrenix.island.ActionResolver;
import com.torrenix.island.FBLeaderboardDialog;
import com.torrenix.island.InboxDialog;
import com.torrenix.island.InboxUser;
import com.torrenix.island.IslandGame;
import com.torrenix.island.LeaderboardUser;
import com.torrenix.island.R;
import com.torrenix.island.ShopDialog;
import com.torrenix.island.TitleMenuScreen;

import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;

import com.badlogic.gdx.backends.android.AndroidApplication;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import com.badlogic.gdx.math.Vector2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class AndroidLauncher extends AndroidApplication implements ActionResolver {
	/**
	 * Log tag for the consent warnings written through android.util.Log; everything else here logs
	 * through Gdx.app.
	 */
	private static final String TAG = "ContentValues";

	/**
	 * Package-private so InterstitialLoadCallback can set and clear it directly; null means no
	 * interstitial is ready, and showInterstitialAd tests for exactly that.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Reached by RewardedLoadCallback only through the static accessors below; null means no
	 * rewarded ad is loaded.
	 */
	private RewardedAd rewardedAd;
	/**
	 * Created near the end of onCreate and passed to initialize; the callbacks here read and write
	 * its saveManager, settingsManager, current screen and UI lists.
	 */
	private IslandGame gameState;
	private FirebaseAuth firebaseAuth;
	/**
	 * Root of the Realtime Database. The paths used below it are users, user-inboxes,
	 * gift-settings and database-status.
	 */
	private DatabaseReference databaseReference;
	/**
	 * Kept in a field so the consent form callback can check canRequestAds again after the form
	 * closes.
	 */
	private ConsentInformation consentInformation;
	/**
	 * Set by requestPublishPermissions and read by the login callback in onCreate, which records
	 * an opt-out when publish permission was not granted and then clears the flag.
	 */
	private boolean publishRequested = false;

	/**
	 * All three clients stay null until onSignInAnswer sees a signed-in answer, so every
	 * achievement and leaderboard method checks for null as well as isSignedIn.
	 */
	private AchievementsClient achievementsClient;
	private LeaderboardsClient leaderboardsClient;
	private EventsClient eventsClient;

	GameRequestDialog gameRequestDialog;
	/**
	 * Shared by the game request dialog, the login manager and each share dialog; onActivityResult
	 * forwards every result to it.
	 */
	CallbackManager callbackManager;
	ShareDialog shareDialog;

	/**
	 * Both trackers are created in onCreate and stopped in onDestroy.
	 */
	AccessTokenTracker accessTokenTracker;
	ProfileTracker profileTracker;

	/**
	 * Created in onCreate, once the base context is attached. It is first queried there, after
	 * PlayGamesSdk.initialize has run.
	 */
	GamesSignInClient gamesSignInClient;

	/**
	 * Written only by onSignInAnswer, from the Play Games authentication result.
	 */
	private boolean signedIn = false;

	/**
	 * Requested by loginFacebook.
	 */
	final List<String> facebookReadPermissions = Arrays.asList("email", "public_profile", "user_friends");
	/**
	 * Used by requestPublishPermissions, hasPublishPermissions and the opt-out check in the login
	 * callback.
	 */
	final List<String> facebookPublishPermissions = Arrays.asList("publish_actions");

	/**
	 * Set by loginFacebook. The Firebase sign-in that follows the Facebook login then refreshes
	 * gameplay once and clears it. Cancel and error clear it as well.
	 */
	private boolean facebookLoginPending = false;

	/**
	 * The Play Games saved-game name used by both saveToCloud and loadFromCloud; the load finds
	 * the save only because both use the same name.
	 */
	private String saveSlotName = "Island-AutoSave";

	/**
	 * Set when showInterstitialAd finds no interstitial loaded. InterstitialLoadCallback then shows
	 * the next loaded ad at once and clears the flag.
	 */
	private boolean interstitialShowPending = false;

	/**
	 * requestConsentInfo can reach initializeAds twice, once at once and once after the form.
	 * getAndSet lets only the first call through, and onResume reloads ads only after this is set.
	 */
	private final AtomicBoolean adStarted = new AtomicBoolean(false);
	private void initializeAds() {
		if (adStarted.getAndSet(true)) return;

		// MobileAds.initialize runs off the UI thread. Its completion listener is empty, so the
		// first loads are posted back to the UI thread as soon as the call returns, without
		// waiting for the adapter status.
		new Thread(() -> {
			MobileAds.initialize(this, status -> {});
			runOnUiThread(() -> {
				loadRewardedAd();
				loadInterstitialAd();
			});
		}).start();
	}

	// Accessors for the ad load callbacks
	static boolean isInterstitialShowPending(AndroidLauncher launcher) {
		return launcher.interstitialShowPending;
	}

	static IslandGame gameStateOf(AndroidLauncher launcher) {
		return launcher.gameState;
	}

	static RewardedAd getRewardedAd(AndroidLauncher launcher) {
		return launcher.rewardedAd;
	}

	static void setInterstitialShowPending(AndroidLauncher launcher, boolean pending) {
		launcher.interstitialShowPending = pending;
	}

	static void setRewardedAd(AndroidLauncher launcher, RewardedAd ad) {
		launcher.rewardedAd = ad;
	}

	/**
	 * Lets InterstitialLoadCallback start the next load once an ad has been shown.
	 */
	static void reloadInterstitialAd(AndroidLauncher launcher) {
		launcher.loadInterstitialAd();
	}

	/**
	 * Lets RewardedLoadCallback start the next load after a dismissal.
	 */
	static void reloadRewardedAd(AndroidLauncher launcher) {
		launcher.loadRewardedAd();
	}

	private void loadGameEvents() {
		// true forces the event counts to be fetched from the server rather than taken from the
		// local cache.
		Task<AnnotatedData<EventBuffer>> eventsTask = eventsClient.load(true);
		eventsTask.addOnSuccessListener(data -> {
			EventBuffer eventBuffer = data.get();
			// A null buffer gives a count of zero, so the loop is skipped and nothing is released.
			int count = eventBuffer != null ? eventBuffer.getCount() : 0;
			Gdx.app.log("Game events", "number of events: " + count);

			for (int i = 0; i < count; i++) {
				Event event = eventBuffer.get(i);
				Gdx.app.log("Game events", "event: " + event.getName() + " -> " + event.getValue());
			}
			// The buffer holds native data until released, so it is released after the loop has
			// read every event.
			if (eventBuffer != null) {
				eventBuffer.release();
			}

		}).addOnFailureListener(Throwable::printStackTrace);
	}

	private void loadInterstitialAd() {
		try {
			// runOnUiThread runs the load at once on the UI thread and posts it from any other
			// thread, such as the libGDX render thread. The outcome arrives at
			// InterstitialLoadCallback, which stores the ad on interstitialAd.
			runOnUiThread(() -> {
				InterstitialAd.load(this,
						"ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID",
						new AdRequest.Builder().build(),
						new InterstitialLoadCallback(AndroidLauncher.this));
			});
		} catch (Exception e) {
			// Catches only exceptions thrown while posting the load; a failed load itself is
			// reported to onAdFailedToLoad.
			e.printStackTrace();
		}
	}

	private void loadRewardedAd() {
		try {
			// The loaded ad goes to RewardedLoadCallback, which stores it through setRewardedAd.
			runOnUiThread(() -> {
				RewardedAd.load(this,
						"ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID",
						new AdRequest.Builder().build(),
						new RewardedLoadCallback(AndroidLauncher.this));
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the request while a storage permission dialog is open. saveScreenshotJPG and
	 * shareScreenshot set it, and onRequestPermissionsResult reads it to finish the job.
	 */
	private String pendingFileName;
	/**
	 * Holds the image that saveScreenshotJPG could not write yet. It stays undisposed until the
	 * write-permission answer retries the save.
	 */
	private Pixmap pendingScreenshot;

	private void requestConsentInfo() {
		ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
				.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
				.addTestDeviceHashedId("AdRequest.DEVICE_ID_EMULATOR")
				.addTestDeviceHashedId("B5239316EB17EFD6F18F6BFD7DAFE467")
				.addTestDeviceHashedId("1D1F53A105A4968CEA276ECE55BA77AB")
				.addTestDeviceHashedId("EDE60A7E4CE8CF735FA6BB5640084F89")
				.addTestDeviceHashedId("314A2EF0663F85849AE2BB91BF1F367F")
				.build();
		// The request does not tag the user as under the age of consent.
		ConsentRequestParameters params = new ConsentRequestParameters
				.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();

		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		// Runs asynchronously. On success the form is loaded and shown only when the consent
		// status requires it, and its close handler then decides whether ads may start. On failure
		// a warning is logged.
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				() -> {
					UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> {
						if (formError != null) {
							Log.w(TAG, String.format("%s: %s",
									formError.getErrorCode(),
									formError.getMessage()));
						}

						// Checked after the form closes, so a user who has just consented gets ads
						// in the same session.
						if (consentInformation.canRequestAds()) {
							initializeAds();
						}
					});
				},
				formError -> Log.w(TAG, String.format("%s: %s",
						formError.getErrorCode(),
						formError.getMessage())));

		// Also checked at once against consent stored from an earlier session, so returning users
		// do not wait for the update. adStarted stops this path and the form path from both
		// starting ads.
		if (consentInformation.canRequestAds()) {
			initializeAds();
		}
	}

	/**
	 * Distinguishes the write request for saving a screenshot from the read request for sharing
	 * one in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_WRITE_REQUEST_CODE = 200;
	private static final int PERMISSION_READ_REQUEST_CODE = 201;

	private boolean isMarshmallowOrLater () {
		// Returns true unconditionally, so hasPermission always asks checkSelfPermission.
		return true;
	}

	@TargetApi(23)
	private boolean hasPermission(String perm) {
		Gdx.app.debug("request", "request perms");
		if (isMarshmallowOrLater()) {
			return (checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED);
		}
		return true;
	}

	@Override
	@TargetApi(23)
	public int checkSelfPermission(String permission) {
		return super.checkSelfPermission(permission);
	}

	@TargetApi(23)
	private void requestStoragePermission () {
		// The answer arrives in onRequestPermissionsResult under PERMISSION_WRITE_REQUEST_CODE,
		// which retries saveScreenshotJPG with the held image.
		requestPermissions(new String[]{
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
				, PERMISSION_WRITE_REQUEST_CODE);
	}

	/**
	 * Has an empty body. onResume calls it, so anything placed here runs on every resume.
	 */
	private void clearTransientState() {}

	/**
	 * Holds the names of Play Games calls made while not signed in. Each setter adds its name only
	 * when contains reports it absent. syncPendingAchievements replays the names after sign-in.
	 */
	Array<String> pendingActions = new Array<>();
	private void syncPendingAchievements () {
		try {
			// Each queued name calls the method of the same name. onSignInAnswer sets signedIn and
			// the clients before this runs, so each call submits rather than queueing again. The
			// leaderboard calls read current totals from saveManager, so the value sent is the
			// latest one, not the one from when the call was queued.
			for (int i = 0; i < pendingActions.size; i ++) {
				if (pendingActions.get(i).equals("submitLeaderboardSP")) {
					submitLeaderboardSP(gameState.saveManager.getSP());
				} else if (pendingActions.get(i).equals("submitLeaderboardDays")) {
					submitLeaderboardDays(gameState.saveManager.getTotalDays());
				} else if (pendingActions.get(i).equals("submitLeaderboardEnduranceStreak")) {
					submitLeaderboardEnduranceStreak(gameState.saveManager.getEnduranceStreak());
				} else if (pendingActions.get(i).equals("submitLeaderboardRafts")) {
					submitLeaderboardRafts(gameState.saveManager.getRescuedRaft());
				} else if (pendingActions.get(i).equals("submitLeaderboardRescues")) {
					// Rescues is the sum of six counters; for example 2 aliens, 1 kraken and 3
					// ships with the rest at zero submit 6.
					submitLeaderboardRescues(gameState.saveManager.getRescuedAliens() + gameState.saveManager.getRescuedKraken()
							+ gameState.saveManager.getRescuedLuckDragon()
							+ gameState.saveManager.getRescuedMermaid()
							+ gameState.saveManager.getRescuedPirates()
							+ gameState.saveManager.getRescuedShip());
				} else if (pendingActions.get(i).equals("updateAchievementsWater")) {
					updateAchievementsWater();
				} else if (pendingActions.get(i).equals("updateAchievementsFish")) {
					updateAchievementsFish();
				} else if (pendingActions.get(i).equals("updateAchievementsBottles")) {
					updateAchievementsBottles();
				} else if (pendingActions.get(i).equals("updateAchievementsWood")) {
					updateAchievementsWood();
				} else if (pendingActions.get(i).equals("updateAchievementsSleep")) {
					updateAchievementsSleep();
				} else if (pendingActions.get(i).equals("unlockAchievementFoundWilson")) {
					unlockAchievementFoundWilson();
				} else if (pendingActions.get(i).equals("unlockAchievementWilsonImSorry")) {
					unlockAchievementWilsonImSorry();
				} else if (pendingActions.get(i).equals("unlockAchievementWilsonHereWeGo")) {
					unlockAchievementWilsonHereWeGo();
				} else if (pendingActions.get(i).equals("unlockAchievementRaftCompleted")) {
					unlockAchievementRaftCompleted();
				} else if (pendingActions.get(i).equals("unlockAchievementCruiseShip")) {
					unlockAchievementCruiseShip();
				} else if (pendingActions.get(i).equals("unlockAchievementPirates")) {
					unlockAchievementPirates();
				} else if (pendingActions.get(i).equals("unlockAchievementAliens")) {
					unlockAchievementAliens();
				} else if (pendingActions.get(i).equals("unlockAchievementWhopper")) {
					unlockAchievementWhopper();
				} else if (pendingActions.get(i).equals("unlockAchievementKraken")) {
					unlockAchievementKraken();
				} else if (pendingActions.get(i).equals("unlockAchievementSmallest")) {
					unlockAchievementSmallest();
				}
			}
		} catch (IndexOutOfBoundsException ioobe) {
			// An out-of-range index only stops the replay, and the stack trace is printed.
			ioobe.printStackTrace();
		}
	}

	private Intent buildFallbackShareIntent() {
		// A plain-text send intent, used first to find which installed apps can receive it.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		List resInfo = this.getPackageManager().queryIntentActivities(intent, 0);
		System.out.println("resinfo: " + resInfo);

		if (!resInfo.isEmpty()) {
			for (Object item : resInfo) {
				ResolveInfo info = (ResolveInfo) item;
				// Matches case-insensitively on either the package name or the activity class
				// name. The first match wins.
				if (info.activityInfo.packageName.toLowerCase().contains("facebook") || info.activityInfo.name.toLowerCase().contains("facebook")) {
					intent.putExtra(Intent.EXTRA_SUBJECT, "Johnny's Island");
					intent.putExtra(Intent.EXTRA_TEXT, "http://www.studio.example/island/fb_share.html");

					// Pinning the package sends the chooser's intent straight to that app.
					intent.setPackage(info.activityInfo.packageName);
					return intent;
				}
			}
		}
		// Null when no receiving app's package or activity name contains "facebook".
		return null;
	}

	/**
	 * Exchanges the Facebook access token for a Firebase credential, so token must be non-null. On
	 * success, a login started by loginFacebook refreshes gameplay exactly once.
	 */
	private void signInWithFacebookToken(AccessToken token) {
		Gdx.app.debug("Firebase", "handleFirebaseFacebookAccessToken:" + token);
		// The Facebook token string becomes a Firebase credential, so the Firebase user is tied to
		// the Facebook account.
		AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
		// Passing the activity scopes the listener to it, so the listener is removed when the
		// activity stops.
		firebaseAuth.signInWithCredential(credential)
				.addOnCompleteListener(this,
						task -> {
							if (task.isSuccessful()) {
								Gdx.app.debug("Firebase", "signInWithCredential:success");
								FirebaseUser user = firebaseAuth.getCurrentUser();
								Gdx.app.debug("Firebase", "uid: " + user.getUid());
								Gdx.app.debug("Firebase", "display name: " + user.getDisplayName());
								Gdx.app.debug("Firebase", "photoURI: " + user.getPhotoUrl().toString());

								// onResume also calls this method, on every resume with a token.
								// The flag lets only a login the player started open the Facebook
								// dialog, and clearing it first makes that happen once.
								if (facebookLoginPending) {
									facebookLoginPending = false;
									gameState.showFBDialog();
								}
							} else {
								// If sign in fails, display a message to the user.
								Gdx.app.error("Firebase", "signInWithCredential:failure", task.getException());
								// getBaseContext is used because inside the lambda the Toast only
								// needs a Context.
								Toast.makeText(getBaseContext(), "Authentication failed.", Toast.LENGTH_SHORT).show();
							}
						});
	}

	@Override
    public void updateAchievementsWood () {
        if (isSignedIn() && achievementsClient != null) {
            Integer totalLogs = gameState.saveManager.getTotalLogs();
            // setSteps sets an absolute step count, and Play Games ignores a value below the
            // current one, so repeating the call with the same total adds nothing. A zero total is
            // skipped because the step count must be positive. All four achievements get the same
            // total and each has its own target.
            if (totalLogs > 0) {
                achievementsClient.setSteps(getString(R.string.achievement_lumberjack), totalLogs);
                achievementsClient.setSteps(getString(R.string.achievement_wood_collector), totalLogs);
                achievementsClient.setSteps(getString(R.string.achievement_log_driver), totalLogs);
                achievementsClient.setSteps(getString(R.string.achievement_busy_beaver), totalLogs);
            }
        } else {
            // Only the name is queued, never the total. contains with identity false compares by
            // equals, so repeated calls before sign-in leave one entry, and the replay reads the
            // total again.
            if (!pendingActions.contains("updateAchievementsWood", false)) {
                pendingActions.add("updateAchievementsWood");
            }
        }
    }

    @Override
	public void logoutFacebook () {
		// With no current token there is nothing to log out.
		if (AccessToken.getCurrentAccessToken() == null) {
			return; // already logged out
		}

		// Clears the Facebook token and profile only; firebaseAuth is not signed out here.
		LoginManager.getInstance().logOut();
	}

    @Override
    public void unlockAchievementSmallest() {
        if (isSignedIn() && achievementsClient != null) {
            // Unlocking an achievement that is already unlocked has no further effect, so this can
            // run on every trigger.
            achievementsClient.unlock(getString(R.string.achievement_bullseye_shot));
        } else {
            if (!pendingActions.contains("unlockAchievementSmallest", false)) {
                pendingActions.add("unlockAchievementSmallest");
            }
        }
    }

	/**
	 * Reset at the start of each save and set only after the JPEG stream has closed. The share
	 * path reads it to avoid writing the same file twice.
	 */
	private boolean screenshotWritten = false;

	public void saveScreenshotJPG(String screenshotName, Pixmap img) {
		screenshotWritten = false;
		// Without permission the image and name are held and the system is asked. The grant
		// handler then calls this method again with them.
		if (hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			try {
				Gdx.app.debug("writing file", Environment.getExternalStorageDirectory() + screenshotName);
				// The name is appended to the storage root without a separator, so it needs its
				// own leading slash to land inside the root.
				FileHandle fh = new FileHandle(Environment.getExternalStorageDirectory() + screenshotName);

				int w = img.getWidth();
				int h = img.getHeight();
				// One int per pixel in row-major order at y*w + x; in a 10-wide image, pixel (3,
				// 2) goes to index 23.
				int[] colors = new int[w*h];
				int r, g, b, a;
				int pixel;
				// Convert RGBA pixels to ARGB for the bitmap
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						pixel = img.getPixel(x,y);
						// libGDX pixels are RGBA8888 and Bitmap wants ARGB, so the alpha byte
						// moves to the top. For example 0x11223344 gives r=0x11, g=0x22, b=0x33,
						// a=0x44 and becomes 0x44112233. The unsigned shift keeps the red byte
						// from being sign-extended.
						r = (pixel & 0xFF000000) >>> 24;
						g = (pixel & 0x00FF0000) >>> 16;
						b = (pixel & 0x0000FF00) >>> 8;
						a = (pixel & 0x000000FF);
						pixel = a << 24 | r << 16 | g << 8 | b;
						colors[y*w + x] = pixel;
					}
				}

				Gdx.app.debug("WRITE", "saving...");
				// ARGB_8888 matches the packing built in the loop above.
				Bitmap bmp = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
				// write(false) overwrites any earlier file, and try-with-resources closes the
				// stream before screenshotWritten is set.
				try (OutputStream out = fh.write(false)) {
					// Quality 95 of 100. JPEG has no alpha channel, so transparency is dropped.
					bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
				}

				screenshotWritten = true;
				// The pixmap is disposed on success and on failure alike, so the caller must not
				// use it after this call, except on the permission path where it is held.
				img.dispose();
			} catch (Exception e){
				img.dispose();
				Gdx.app.debug("WRITE", "write exception");
				e.printStackTrace();
				System.out.println(e);
			}
		} else {
			// Ownership of the image passes to the field until the permission answer arrives.
			pendingScreenshot = img;
			pendingFileName = screenshotName;
			requestStoragePermission();
		}
	}

	/**
	 * Set by shareScreenshot and sent as EXTRA_TEXT with the image.
	 */
	private String pendingShareText;

	@Override
	public void submitLeaderboardRescues(long rescues) {
        if (isSignedIn() && leaderboardsClient != null) {
            // Play Games keeps the player's best score, so submitting the current total each time
            // is enough.
            leaderboardsClient.submitScore(getString(R.string.leaderboard_rescues), rescues);
        } else {
            if (!pendingActions.contains("submitLeaderboardRescues", false)) {
                pendingActions.add("submitLeaderboardRescues");
            }
        }
	}

	@Override
	public void saveToFile(IslandGame gameState) {
        // A new executor per call. shutdown lets the queued save finish and then ends its thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The log line is posted back to the main looper once the file write has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            gameState.saveManager.saveToFile();
            handler.post(() -> Gdx.app.log("SaveManager", "saved to file"));
        });
        executor.shutdown();
	}

	@Override
    public void showAllLeaderboards() {
	    // Fetches a fresh client instead of leaderboardsClient, so this does not depend on
	    // signedIn.
	    PlayGames.getLeaderboardsClient(this).getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				// onActivityResult has no case for RC_LEADERBOARD_UI, so only the super call sees
				// the result.
				startActivityForResult(intent, RC_LEADERBOARD_UI);
            }
        });
    }

	@Override
    public void unlockAchievementWilsonHereWeGo() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_here_we_go_willlson));
        } else {
            if (!pendingActions.contains("unlockAchievementWilsonHereWeGo", false)) {
                pendingActions.add("unlockAchievementWilsonHereWeGo");
            }
        }
    }

	@Override
	public Locale getSystemLocale () {
		return Locale.getDefault();
	}

	@Override
    public void showAchievements() {
	    PlayGames.getAchievementsClient(this).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				// 9003 is a bare request code with no case in onActivityResult.
				startActivityForResult(intent, 9003);
            }
        });
    }

	@Override
	public void updateAchievementsFish () {
        if (isSignedIn() && achievementsClient != null) {
            // Kilograms are floored to whole steps, so 12.7 kg sets 12 steps and anything under 1
            // kg sets none.
            int fishKg = (int) Math.floor(gameState.saveManager.getTotalFishKG());
            if (fishKg > 0) {
                achievementsClient.setSteps(getString(R.string.achievement_fisher_king), fishKg);
                achievementsClient.setSteps(getString(R.string.achievement_sharpshooter), fishKg);
                achievementsClient.setSteps(getString(R.string.achievement_sushi_chef), fishKg);
                achievementsClient.setSteps(getString(R.string.achievement_poseidon), fishKg);
            }
        } else {
            if (!pendingActions.contains("updateAchievementsFish", false)) {
                pendingActions.add("updateAchievementsFish");
            }
        }
	}

	@Override
	public int getPlatform () { return IslandGame.PLATFORM_ANDROID; }

	@Override
	public void unlockAchievementWilsonImSorry () {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_im_sorry_willson));
        } else {
            if (!pendingActions.contains("unlockAchievementWilsonImSorry", false)) {
                pendingActions.add("unlockAchievementWilsonImSorry");
            }
        }
	}

	@Override
    public void setupAds() {
		// Loads both ad types directly, without going through initializeAds or its adStarted flag.
		loadRewardedAd();
		loadInterstitialAd();
	}

	@Override
	public void getGiftIntervalFromDB () {
		// Both refresh calls are asynchronous and do not hold up the database query below.
		AccessToken.refreshCurrentAccessTokenAsync();

		Profile.fetchProfileForCurrentAccessToken();

		databaseReference
				.child("gift-settings")
				.child("gift-interval")
				.addValueEventListener(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						if (dataSnapshot.exists()) {
							Gdx.app.debug("Firebase", "gift-interval: " + dataSnapshot.getValue());
							// The database returns whole numbers as Long, so the interval must be
							// stored as an integer for this cast to hold.
							gameState.setGiftingInterval((Long) dataSnapshot.getValue());
						} else {
							Gdx.app.debug("Firebase", "gift-interval: did not exist");
						}
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
						Gdx.app.error("Firebase", "loadPost:onCancelled", databaseError.toException());
					}
				});
	}

	@Override
	public boolean isSignedIn () {
		return signedIn;
	}

	@Override
	public void updateAchievementsSleep () {
        if (isSignedIn() && achievementsClient != null) {
            Integer totalSleeps = gameState.saveManager.getTotalSleeps();
            if (totalSleeps > 0) {
                achievementsClient.setSteps(getString(R.string.achievement_beach_bum), totalSleeps);
                achievementsClient.setSteps(getString(R.string.achievement_lazy_bones), totalSleeps);
                achievementsClient.setSteps(getString(R.string.achievement_narcoleptic), totalSleeps);
                achievementsClient.setSteps(getString(R.string.achievement_slacker), totalSleeps);
            }
        } else {
            if (!pendingActions.contains("updateAchievementsSleep", false)) {
                pendingActions.add("updateAchievementsSleep");
            }
        }
    }


	@Override
    public void submitLeaderboardDays(long days) {
        if (isSignedIn() && leaderboardsClient != null) {
            leaderboardsClient.submitScore(getString(R.string.leaderboard_days_on_island), days);
        } else {
            if (!pendingActions.contains("submitLeaderboardDays", false)) {
                pendingActions.add("submitLeaderboardDays");
            }
        }
	}

	@Override
    public void rateGame() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	@Override
    public void unlockAchievementPirates() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_walk_the_plank));
        } else {
            if (!pendingActions.contains("unlockAchievementPirates", false)) {
                pendingActions.add("unlockAchievementPirates");
            }
        }
    }


	/**
	 * Writes the save's preferences (IslandGameSave.xml) into the Play Games saved game
	 * saveSlotName, and shows the "saved" heads-up once it is committed.
	 */
	@Override
    public void saveToCloud() {
		SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(this);
		// createIfNotFound is true, so the first save creates the slot. A conflict is resolved by
		// keeping the most recently modified version.
		snapshotsClient.open(saveSlotName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
				.addOnSuccessListener(result -> {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
						// The prefs map is copied into a HashMap so the object written is
						// Serializable whatever Map type prefs returns. loadFromCloud reads it
						// back as a Map.
						out.writeObject(new HashMap<>(gameState.saveManager.prefs.get()));
					} catch (IOException e) {
						Gdx.app.error("Snapshots", "saveToCloud", e);
						return;
					}
					Snapshot snapshot = result.getData();
					// The snapshot's contents are replaced by the serialized map.
					snapshot.getSnapshotContents().writeBytes(bytes.toByteArray());
					// EMPTY_CHANGE leaves the metadata as it was. The heads-up appears only after
					// the commit succeeds.
					snapshotsClient.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE)
							.addOnSuccessListener(metadata -> gameState.showHeadsUpGoogleSaved());
				})
				.addOnFailureListener(e -> Gdx.app.error("Snapshots", "saveToCloud", e));
	}

	@Override
    public void submitLeaderboardSP(long score) {
        if (isSignedIn() && leaderboardsClient != null) {
            leaderboardsClient.submitScore(getString(R.string.leaderboard_survival_points), score);
        } else {
            if (!pendingActions.contains("submitLeaderboardSP", false)) {
                pendingActions.add("submitLeaderboardSP");
            }
        }
	}

	@Override
    public void unlockAchievementFoundWilson() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_my_buddy_and_me));
        } else {
            if (!pendingActions.contains("unlockAchievementFoundWilson", false)) {
                pendingActions.add("unlockAchievementFoundWilson");
            }
        }
    }

	@Override
	public void getFacebookFriendsSP () {
		AccessToken.refreshCurrentAccessTokenAsync();

		Profile.fetchProfileForCurrentAccessToken();

		// The list is emptied and the UI refreshed before the requests run, so the dialog shows an
		// empty friends view while loading. The cast means this must be called while the title
		// screen is current.
		gameState.leaderboardUsers.clear();
		((TitleMenuScreen) gameState.getScreen()).FBLeaderboardDlg.viewMode = FBLeaderboardDialog.SHOW_FRIENDS;
		gameState.updateCurrentScreenUIData();

		Bundle parameters = new Bundle();
		// The same field list is used by both Graph requests.
		parameters.putString("fields", "id,name,email");

		GraphRequest request = GraphRequest.newMeRequest(
				AccessToken.getCurrentAccessToken(),
				(object, response) -> {
					if (object != null) {
						Gdx.app.debug("jsonObject:me", object.toString());
						String id = object.optString("id");
						String name = object.optString("name");
						String email = object.optString("email");

						Gdx.app.debug("me:", "id:'" + id + "', name:'" + name + "', email:'" + email + "'");

						gameState.leaderboardUsers.add(new LeaderboardUser("", id, name, email,
								gameState.saveManager.getSP(), false, 0L, 1));
					}
				});

		request.setParameters(parameters);

		GraphRequest graphRequest = GraphRequest.newMyFriendsRequest(
				AccessToken.getCurrentAccessToken(),
				(jsonArray, response) -> {
					if (jsonArray != null) {
						Gdx.app.debug("jsonArray:friends", jsonArray.toString());
						try {
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									String id = jsonArray.getJSONObject(i).optString("id");
									String name = jsonArray.getJSONObject(i).optString("name");
									String email = jsonArray.getJSONObject(i).optString("email");
									Gdx.app.debug("friend:", "id:'" + id + "', name:'" + name + "', email:'" + email + "'");

									gameState.leaderboardUsers.add(new LeaderboardUser("", id, name,
											email, 0, true, 0L, 0));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});


		graphRequest.setParameters(parameters);

		// The batch callback fires once both requests have finished, so the lookups see the player
		// and every friend.
		GraphRequestBatch graphRequestBatch = new GraphRequestBatch(request, graphRequest);
		graphRequestBatch.addCallback(new GraphRequestBatch.Callback(){
			@Override
			public void onBatchCompleted(GraphRequestBatch graphRequestBatch) {
				// Each entry's Facebook id is matched against the fbid child in users.
				for (int i = 0; i < gameState.leaderboardUsers.size; i ++) {
					// The value read by getFBID() is the Facebook id passed as the second
					// constructor argument, and it is matched against each user's fbid.
					String fbid = gameState.leaderboardUsers.get(i).getFBID();
					// The index is copied into a local because the async listener needs an
					// effectively final value.
					int index = i;
					databaseReference.child("users")
							 .orderByChild("fbid")
							 .equalTo(fbid)
							 .addListenerForSingleValueEvent(new ValueEventListener() {
								 @Override
								 public void onDataChange(DataSnapshot dataSnapshot) {
									 // A match fills in the uid and SP. With no match, the entry
									 // keeps its empty uid and 0 SP and is never marked populated.
									 for (DataSnapshot ds : dataSnapshot.getChildren()) {
										 User user = ds.getValue(User.class);
										 gameState.leaderboardUsers.get(index).setUid(ds.getKey());
										 gameState.leaderboardUsers.get(index).setSP(user.SP);
										 // Sets the last gift to exactly one interval ago, so a
										 // gift can be sent at once unless the inbox read below
										 // finds an earlier gift. With an interval of 86400000 ms
										 // the stamp is now minus one day.
										 gameState.leaderboardUsers.get(index).setLastGiftTimestamp(System.currentTimeMillis() - gameState.getGiftingInterval());
										 FirebaseUser currentUser = firebaseAuth.getCurrentUser();

										 String fromUserKey = ds.getKey();
										 String toUserKey = currentUser.getUid();
										 String name = user.name;

										 // Reads user-inboxes/{friend key}/{current uid}. This is
										 // the gift the current player last sent to that friend,
										 // the same path sendGift writes.
										 databaseReference
												 .child("user-inboxes")
												 .child(fromUserKey)
												 .child(toUserKey)
												 .orderByChild("timestamp")
												 .addListenerForSingleValueEvent(new ValueEventListener() {
													 @Override
													 public void onDataChange(DataSnapshot dataSnapshot) {
														 // Rows are matched by uid across the whole list, not
														 // by the captured index.
														 if (dataSnapshot.exists()) {
															 Gift gift = dataSnapshot.getValue(Gift.class);
															 Gdx.app.debug("lastTimestamp", name + ":(" + gift.getTimestamp() + ")");

															 for (int i = 0; i < gameState.leaderboardUsers.size; i ++) {
																 if (gameState.leaderboardUsers.get(i).getUID().equals(fromUserKey)) {
																	 gameState.leaderboardUsers.get(i).setLastGiftTimestamp(gift.getTimestamp());
																	 gameState.leaderboardUsers.get(i).setPopulated(true);
																 }
															 }
														 } else {
															 for (int i = 0; i < gameState.leaderboardUsers.size; i ++) {
																 if (gameState.leaderboardUsers.get(i).getUID().equals(fromUserKey)) {
																	 gameState.leaderboardUsers.get(i).setPopulated(true);
																 }
															 }
															 Gdx.app.debug("lastTimestamp", name + ":(no mail from me)");
														 }

														 // Runs after each friend's inbox answer, so the
														 // dialog fills in one friend at a time.
														 gameState.updateCurrentScreenUIData();
													 }

													 @Override
													 public void onCancelled(DatabaseError databaseError) {
														 Gdx.app.error("Firebase", "loadPost:onCancelled", databaseError.toException());
													 }
												 });
									 }
								 }

								 @Override
								 public void onCancelled(DatabaseError databaseError) {
									 Gdx.app.error("Firebase", "loadPost:onCancelled", databaseError.toException());
								 }
							 });
				}
			}
		});
		graphRequestBatch.executeAsync();
	}

	@Override
    public void updateAchievementsWater() {
        if (isSignedIn() && achievementsClient != null) {
            // Water is floored to whole steps in the same way as fish, so 3.9 gives 3 steps.
            int steps = (int) Math.floor(gameState.saveManager.getTotalWater());
            if (steps > 0) {
                achievementsClient.setSteps(getString(R.string.achievement_liquidator), steps);
                achievementsClient.setSteps(getString(R.string.achievement_aqua_man), steps);
                achievementsClient.setSteps(getString(R.string.achievement_rain_man), steps);
                achievementsClient.setSteps(getString(R.string.achievement_water_bender), steps);
            }
        } else {
            if (!pendingActions.contains("updateAchievementsWater", false)) {
                pendingActions.add("updateAchievementsWater");
            }
        }
	}

	@Override
	public void unlockAchievementCruiseShip() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_cruising_the_caribbean));
        } else {
            if (!pendingActions.contains("unlockAchievementCruiseShip", false)) {
                pendingActions.add("unlockAchievementCruiseShip");
            }
        }
    }

	@Override
	public void shareOnFacebook() {
		// Uses the share dialog only when it can show link content; otherwise nothing is shared
		// and only a debug line is logged.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse("http://www.studio.example/island/fb_share.html"))
					.build();

			// A new dialog each time, registered on the shared callbackManager that
			// onActivityResult feeds.
			shareDialog = new ShareDialog(this);
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					// Only marks the share. The 5000 SP bonus is granted in onActivityResult for
					// the fallback chooser.
					if (!gameState.saveManager.getSharedToFacebook()) {
						gameState.saveManager.setSharedToFacebook(true);
					}

					Gdx.app.log("Facebook", "Shared successfully");
				}

				@Override
				public void onCancel() {}

				@Override
				public void onError(FacebookException e) {
					e.printStackTrace();
					Gdx.app.debug("Facebook", "Sharing error:" + e.getMessage());

					List<Intent> targetedShareIntents = new ArrayList<>();
					// After a share error, the fallback sends the same page through the app found
					// by buildFallbackShareIntent.
					Intent share = buildFallbackShareIntent();

					if (share != null) {
						targetedShareIntents.add(share);
					}

					// The first intent becomes the chooser's main target, and any left over are
					// offered as initial intents.
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
					// 999666999 is the request code that onActivityResult treats as a completed
					// fallback share.
					AndroidLauncher.this.startActivityForResult(chooserIntent, 999666999);
				}
			});
			// AUTOMATIC lets the SDK pick the share mode.
			shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
		} else {
			Gdx.app.debug("Facebook", "can't show ShareLinkContent.class");
		}
	}

	@Override
	public void claimGift (final int markerIndex) {
		AccessToken.refreshCurrentAccessTokenAsync();

		Profile.fetchProfileForCurrentAccessToken();

		FirebaseUser currentUser = firebaseAuth.getCurrentUser();

		// The current player's inbox. Each child key is the uid of a sender.
		DatabaseReference userInboxRef = databaseReference.child("user-inboxes").child(currentUser.getUid());

		// markerIndex indexes both inboxUsers and the inbox dialog's button lists, so the two must
		// stay aligned. On failure the claim button is made touchable again so the player can
		// retry.
		userInboxRef.child(gameState.inboxUsers.get(markerIndex).getUID()).child("claimed").setValue(true)
		.addOnSuccessListener(task -> {
			TitleMenuScreen titleMenuScreen = ((TitleMenuScreen) gameState.getScreen());
			Vector2 pos = InboxDialog.getStageLocation(titleMenuScreen.inboxDlg.btnClaim.get(markerIndex));
			gameState.coin_sound.play(gameState.settingsManager.getSfxVolume());
			gameState.showTextHeadsUp(gameState.languageStrings.get("giftClaimed"), (pos.x + titleMenuScreen.inboxDlg.btnClaim.get(markerIndex).getWidth()/2), (pos.y + titleMenuScreen.inboxDlg.btnClaim.get(markerIndex).getHeight()/2));
			gameState.inboxUsers.get(markerIndex).setClaimed(true);
			titleMenuScreen.FBDlg.update();
			// Each successful claim adds exactly one gift to the local count.
			gameState.saveManager.setNumGifts(gameState.saveManager.getNumGifts() + 1);
			gameState.showHeadsUp(gameState.languageStrings.get("oneGiftAdded"));
			// The claim button and its holder are removed and replaced by a "claimed" label in the
			// same slot.
			titleMenuScreen.inboxDlg.btnClaim.get(markerIndex).remove();
			titleMenuScreen.inboxDlg.tableBtnClaimHolder.get(markerIndex).remove();

			Label claimed = new Label(gameState.languageStrings.get("txtClaimed"), gameState.uiSkin, "default");
			claimed.setWrap(true);
			claimed.setAlignment(Align.center);
			titleMenuScreen.inboxDlg.buttonHolderGiftGroup.get(markerIndex).setHeight(claimed.getHeight());
			titleMenuScreen.inboxDlg.t.invalidate();
			titleMenuScreen.inboxDlg.buttonHolderGiftGroup.get(markerIndex).addActor(claimed);
		})
		.addOnFailureListener(e -> ((TitleMenuScreen) gameState.getScreen()).inboxDlg.btnClaim.get(markerIndex).setTouchable(Touchable.enabled));
	}

	@Override
    public void updateAchievementsBottles() {
        if (isSignedIn() && achievementsClient != null) {
            // The three message counts are summed; for example 3 SOS, 2 help and 1 rescue-me give
            // 6 steps.
            int bottles = gameState.saveManager.getTotalBottleSOS() + gameState.saveManager.getTotalBottleHelp() + gameState.saveManager.getTotalBottleRescueMe();
            if (bottles > 0) {
                achievementsClient.setSteps(getString(R.string.achievement_memo_writer), bottles);
                achievementsClient.setSteps(getString(R.string.achievement_messenger), bottles);
                achievementsClient.setSteps(getString(R.string.achievement_mailman), bottles);
                achievementsClient.setSteps(getString(R.string.achievement_scribe), bottles);
            }
        } else {
            if (!pendingActions.contains("updateAchievementsBottles", false)) {
                pendingActions.add("updateAchievementsBottles");
            }
        }
    }

	@Override
    public void unlockAchievementRaftCompleted() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_completed_raft));
        } else {
            if (!pendingActions.contains("unlockAchievementRaftCompleted", false)) {
                pendingActions.add("unlockAchievementRaftCompleted");
            }
        }
    }

	@Override
    public void loginFacebook() {
		// Set before the login starts so that signInWithFacebookToken, reached from the login
		// callback, knows the player started it.
		facebookLoginPending = true;
		LoginManager.getInstance().logInWithReadPermissions(this, facebookReadPermissions);
	}

	@Override
    public void submitLeaderboardEnduranceStreak(long playTime) {
        if (isSignedIn() && leaderboardsClient != null) {
            leaderboardsClient.submitScore(getString(R.string.leaderboard_endurance_streak_days), playTime);
        } else {
            if (!pendingActions.contains("submitLeaderboardEnduranceStreak", false)) {
                pendingActions.add("submitLeaderboardEnduranceStreak");
            }
        }
	}

	@Override
	public void requestPublishPermissions () {
		// Set before the login starts so the login callback can check the granted permissions.
		publishRequested = true;
		LoginManager.getInstance().logInWithPublishPermissions(this, facebookPublishPermissions);
	}

	@Override
	public void showInterstitialAd () {
		try {
			runOnUiThread(() -> {
				if (interstitialAd != null) {
					interstitialAd.show(AndroidLauncher.this);
					Gdx.app.log("AdMob", "Showing Interstitial");
					// watchAdRewardStepFlag moves from 1 to 2 here, and from 2 to 3 only once the ad is
					// actually on screen.
					if (gameState.watchAdRewardStepFlag == 1) { gameState.watchAdRewardStepFlag = 2; }
				} else {
					Gdx.app.log("AdMob:", "no interstitial ad loaded to show");
					// With no ad ready, a load starts and the request is remembered.
					// InterstitialLoadCallback shows the ad as soon as it arrives.
					loadInterstitialAd();
					interstitialShowPending = true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendGift (int markerIndex) {
		AccessToken.refreshCurrentAccessTokenAsync();

		Profile.fetchProfileForCurrentAccessToken();

		FirebaseUser currentUser = firebaseAuth.getCurrentUser();

		// Milliseconds since the epoch. It is stored with the gift and also starts the dialog's
		// countdown.
		Long stamp = System.currentTimeMillis();

		Gift gift = new Gift(stamp, false);

		// Writes to user-inboxes/{recipient uid}/{current uid}. setValue replaces any earlier gift
		// from this player, so each sender has at most one entry per recipient, which is what
		// getInbox and the friends lookup read.
		databaseReference
				.child("user-inboxes").child(gameState.leaderboardUsers.get(markerIndex).getUID())
				.child(currentUser.getUid())
				.setValue(gift)
				.addOnSuccessListener(task -> {
					TitleMenuScreen titleMenuScreen = (TitleMenuScreen) gameState.getScreen();
					Vector2 pos = FBLeaderboardDialog.getStageLocation(titleMenuScreen.FBLeaderboardDlg.btnGift.get(markerIndex));
					gameState.coin_sound.play(gameState.settingsManager.getSfxVolume());
					gameState.showTextHeadsUp(gameState.languageStrings.get("giftSent"), (pos.x + titleMenuScreen.FBLeaderboardDlg.btnGift.get(markerIndex).getWidth()/2), (pos.y + titleMenuScreen.FBLeaderboardDlg.btnGift.get(markerIndex).getHeight()/2));
					// The countdown starts from the stored stamp.
					titleMenuScreen.FBLeaderboardDlg.countdownTimer.get(markerIndex).setStartTime(gift.getTimestamp());
					titleMenuScreen.FBLeaderboardDlg.btnGift.get(markerIndex).remove();

					Label gifted = new Label(gameState.languageStrings.get("giftAgainIn"), gameState.uiSkin, "small");
					gifted.setWrap(true);
					gifted.setAlignment(Align.center);
					titleMenuScreen.FBLeaderboardDlg.giftAgainLabelHolder.get(markerIndex).addActor(gifted);
					titleMenuScreen.FBLeaderboardDlg.buttonHolderGiftGroup.get(markerIndex).addActor(titleMenuScreen.FBLeaderboardDlg.countdownTimer.get(markerIndex));
					// The gift button is swapped for a "gift again in" label and a running
					// countdown.
					titleMenuScreen.FBLeaderboardDlg.countdownTimer.get(markerIndex).startTimer();
				})
				.addOnFailureListener(e -> ((TitleMenuScreen) gameState.getScreen()).FBLeaderboardDlg.btnGift.get(markerIndex).setTouchable(Touchable.enabled));
	}

	private static final int RC_LEADERBOARD_UI = 9004;
	/**
	 * Handled in onActivityResult, where a picked save sets loadFromCloud.
	 */
	private static final int RC_SAVED_GAMES = 9009;

	/**
	 * Reads the Play Games saved game saveSlotName back into the save's preferences and reloads
	 * the save from them.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void loadFromCloud () {
		// createIfNotFound is false, so loading never creates an empty slot.
		PlayGames.getSnapshotsClient(this).open(saveSlotName, false, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
				.addOnSuccessListener(result -> {
					try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
							result.getData().getSnapshotContents().readFully()))) {
						// The unchecked cast matches the HashMap written by saveToCloud.
						Map<String, ?> save = (Map<String, ?>) in.readObject();
						// The prefs are cleared first so keys missing from the cloud save do not
						// linger. They are then flushed to disk before loadFromPrefs reads them.
						gameState.saveManager.prefs.clear();
						gameState.saveManager.prefs.put(save);
						gameState.saveManager.prefs.flush();
						gameState.saveManager.loadFromPrefs(false);
						gameState.showHeadsUpGoogleLoaded();
					} catch (IOException | ClassNotFoundException e) {
						Gdx.app.error("Snapshots", "loadFromCloud", e);
					} finally {
						// The snapshot is only read, so it is closed without committing, whether
						// or not the read succeeded.
						PlayGames.getSnapshotsClient(AndroidLauncher.this).discardAndClose(result.getData());
					}
				})
				.addOnFailureListener(e -> Gdx.app.error("Snapshots", "loadFromCloud", e));
	}

	@Override
	public void createFonts () {
		// The default pack at a smallest size of 15, which gives sizes 15, 22 and 50.
		createFonts("NotoSans-Combined.otf", 15);
	}

	/**
	 * Makes the three fonts from fonts/fontPackName, the smallest at minSize and the other two
	 * scaled as 15, 22 and 50 are. The strings bundle is made first, for its "characters".
	 */
	@Override
	public void createFonts (String fontPackName, int minSize) {
		Locale locale = gameState.getLocale();
		Gdx.app.log("locale", locale.toString());
		// The bundle is built first because each font's glyph set comes from its "characters"
		// entry.
		gameState.languageStrings = I18NBundle.createBundle(Gdx.files.internal("strings/strings"),
				locale, "UTF-8");

		gameState.characterSet = "";

		FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/" + fontPackName));

		FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		// Only glyphs listed in that string are rendered, so text outside it will not draw.
		fontParameter.characters = gameState.languageStrings.get("characters");
		fontParameter.size = minSize;
		fontParameter.shadowColor = Color.BLACK;
		fontParameter.shadowOffsetX = 1;
		fontParameter.shadowOffsetY = 2;
		gameState.fontGooddog20 = gen.generateFont(fontParameter);
		fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		fontParameter.characters = gameState.languageStrings.get("characters");
		// Multiplying before dividing keeps integer precision: 15 gives 22, and 20 gives 440 / 15
		// = 29.
		fontParameter.size = minSize * 22 / 15;
		fontParameter.shadowColor = Color.BLACK;
		fontParameter.shadowOffsetX = 1;
		fontParameter.shadowOffsetY = 2;
		gameState.fontGooddog30 = gen.generateFont(fontParameter);
		fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		fontParameter.characters = gameState.languageStrings.get("characters");
		// 15 gives 50, and 20 gives 1000 / 15 = 66.
		fontParameter.size = minSize * 50 / 15;
		fontParameter.shadowColor = Color.BLACK;
		fontParameter.shadowOffsetX = 2;
		fontParameter.shadowOffsetY = 2;
		gameState.fontGooddog64 = gen.generateFont(fontParameter);
		// The generator is disposed once all three fonts exist; the generated fonts remain usable.
		gen.dispose();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause () {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_WRITE_REQUEST_CODE: {
				// Exactly one result is expected. After a grant, saveScreenshotJPG finds the
				// permission present and writes the held image instead of asking again.
				if (grantResults.length == 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					saveScreenshotJPG(pendingFileName, pendingScreenshot);
				} else {
					Gdx.app.debug("PERMISSION WRITE REQUEST", "DENIED");
				}
				break;
			}

			// Reached from shareScreenshot.
			case PERMISSION_READ_REQUEST_CODE: {
				if (grantResults.length == 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The image is written first if no save has completed yet. This goes through
					// the write-permission check inside saveScreenshotJPG.
					if (!screenshotWritten) {
						saveScreenshotJPG(pendingFileName, pendingScreenshot);
					}

					// The file saveScreenshotJPG writes, as a content:// URI from the FileProvider in
					// AndroidManifest.xml: from Android 7 on, a file:// URI in the intent is refused.
					File screenShot = new File(Environment.getExternalStorageDirectory() + pendingFileName);
					Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", screenShot);
					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.setType("image/*");

					share.putExtra(Intent.EXTRA_SUBJECT, "");
					share.putExtra(Intent.EXTRA_TEXT, pendingShareText);
					share.putExtra(Intent.EXTRA_STREAM, uri);
					// Grants the receiving app read access to the content URI.
					share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

					startActivity(Intent.createChooser(share, "Share images..."));

				} else {
					Gdx.app.debug("PERMISSION READ REQUEST", "DENIED");
				}
				break;
			}
		}
	}

	@Override
	public boolean isFacebookLoggedIn () {
		// The refresh is asynchronous, so the answer comes from the token cached now.
		AccessToken.refreshCurrentAccessTokenAsync();

		return AccessToken.getCurrentAccessToken() != null;
	}

	@Override
	public void getFacebookAllSP () {
		AccessToken.refreshCurrentAccessTokenAsync();

		Profile.fetchProfileForCurrentAccessToken();

		// Read right after an asynchronous fetch, so this is the profile cached at this moment.
		Profile myProfile = Profile.getCurrentProfile();

		gameState.leaderboardUsers.clear();
		((TitleMenuScreen) gameState.getScreen()).FBLeaderboardDlg.viewMode = FBLeaderboardDialog.SHOW_ALL;

		// Ordering by SP ascending and keeping the last 100 gives the 100 highest scores, returned
		// lowest first. With 150 users, the 50 lowest are left out.
		databaseReference
				.child("users")
				.orderByChild("SP")
				.limitToLast(100)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						for (DataSnapshot ds : dataSnapshot.getChildren()) {
							User user = ds.getValue(User.class);
							gameState.leaderboardUsers.add(new LeaderboardUser(ds.getKey(), user.fbid, user.name, user.email, user.SP, false, 0L, 0));

							// peek is the row just added. The player's own row is flagged by
							// matching its Facebook id against the profile.
							if (gameState.leaderboardUsers.peek().getFBID().equals(myProfile.getId())) {
								gameState.leaderboardUsers.peek().setFlag(LeaderboardUser.ME);
							}
						}

						gameState.updateCurrentScreenUIData();
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
						Gdx.app.error("Firebase", "loadPost:onCancelled", databaseError.toException());
					}
				});
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Facebook dialogs (login, share, game requests) get their results only through this
		// forwarding, so it runs before the switch.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		switch (requestCode) {
			// 9001 and 8801 are accepted and ignored.
			case 9001:
			case 8801:
				break;
			case RC_SAVED_GAMES:
				// RESULT_OK means the player picked a save in showSavedGamesUI.
				if (resultCode == RESULT_OK) {
					gameState.loadFromCloud = true;
				}
				break;
			case 999666999:
				// The bonus depends only on this request code and the sharedToFacebook flag, so it
				// is granted at most once per save.
				if (!gameState.saveManager.getSharedToFacebook()) {
					gameState.saveManager.setSharedToFacebook(true);
					// Adds 5000 SP and then submits the new total, so the leaderboard reflects the
					// bonus.
					gameState.saveManager.setSP(gameState.saveManager.getSP() + 5000);
					gameState.coin_sound.play(gameState.settingsManager.getSfxVolume());
					gameState.showHeadsUp(gameState.languageStrings.format("addedSP", 5000));
					submitLeaderboardSP(gameState.saveManager.getSP());
					Gdx.app.log("Facebook", "5000 SP added");
				}

				Gdx.app.log("Facebook", "Shared successfully using fallback intent sharing method");
				break;
		}
		// super runs after the local handling so the libGDX backend still sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void getFirebaseDatabaseStatus () {
		databaseReference
				.child("database-status")
				.child("enabled")
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						if (dataSnapshot.exists()) {
							Gdx.app.debug("Firebase", "database-status/: enabled=" + dataSnapshot.getValue());
							// The value is read as a Boolean, so the database must store true or
							// false there.
							gameState.setFirebaseStatus((Boolean) dataSnapshot.getValue());
						} else {
							Gdx.app.debug("Firebase", "database-status->enabled: did not exist");
						}
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
						Gdx.app.error("Firebase", "loadPost:onCancelled", databaseError.toException());
					}
				});
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		getWindow().getDecorView();

		super.onCreate(savedInstanceState);

		// Keeps the screen on while the game runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.depth = 15;
        // Immersive mode hides the system bars.
        config.useImmersiveMode = true;

		// Consent is requested first, and ads start only from its callbacks or stored consent.
		requestConsentInfo();

		FirebaseApp.initializeApp(this);

		// Must exist before the registerCallback calls below and before onActivityResult forwards
		// anything to it.
		callbackManager = CallbackManager.Factory.create();

		gameRequestDialog = new GameRequestDialog(this);
		gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				Gdx.app.log("Facebook", "Game requests sent successfully");
			}

			@Override
			public void onCancel() {}

			@Override
			public void onError(FacebookException e) {
				e.printStackTrace();
			}
		});

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						// After a publish request, a token without every publish permission
						// records an opt-out, and the flag is cleared either way.
						if (publishRequested) {
							if (!AccessToken.getCurrentAccessToken().getPermissions().containsAll(facebookPublishPermissions)) {
								gameState.saveManager.setOptOutOfFBPublish(true);
							}
							publishRequested = false;
						}
						// Every successful login goes on to a Firebase sign-in with the new token.
						signInWithFacebookToken(loginResult.getAccessToken());
				}

					@Override
					public void onCancel() {
						// Cancelling a publish request also counts as an opt-out.
						if (publishRequested) {
							gameState.saveManager.setOptOutOfFBPublish(true);
							publishRequested = false;
						}
						facebookLoginPending = false;
					}

					@Override
					public void onError(FacebookException exception) {
						facebookLoginPending = false;
					}
				});

		// Keeps the profile in step with whichever token is current.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken,
					AccessToken currentAccessToken) {
				AccessToken.setCurrentAccessToken(currentAccessToken);
				Profile.fetchProfileForCurrentAccessToken();
			}
		};

		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(
					Profile oldProfile,
					Profile currentProfile) {
				if (currentProfile != null) {
					Gdx.app.debug("id", currentProfile.getId());
					Gdx.app.debug("name", currentProfile.getName());
					// Logs a 100 by 100 picture URI for the new profile.
					Gdx.app.debug("profile pic URI", currentProfile.getProfilePictureUri(100, 100).toString());
				}
			}
		};

        // Must run before any PlayGames client is made.
        PlayGamesSdk.initialize(this);
		gamesSignInClient = PlayGames.getGamesSignInClient(this);
		// A silent check first. Only when it does not report a signed-in player does the
		// interactive signIn start.
		gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
			if (!onSignInAnswer(task)) {
				signIn();
			}
		});

		// Must be set before getFirebaseDatabaseStatus and before any Firebase call made by the game.
		firebaseAuth = FirebaseAuth.getInstance();
		databaseReference = FirebaseDatabase.getInstance().getReference();

		getFirebaseDatabaseStatus();

		// Landscape in either direction, following the sensor.
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		gameState = new IslandGame(this);
		// initialize starts libGDX with the game. The purchase manager and TV flag are set on the
		// same instance right after.
		initialize(gameState, config);
		gameState.purchaseManager = new PurchaseManagerGoogleBilling(this);
		// FEATURE_LIVE_TV marks TV devices.
		gameState.isAndroidTV = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_TV);
	}

	@Override
	protected void onDestroy() {
		// Stops the trackers so they no longer receive token and profile changes after the
		// activity is gone.
		accessTokenTracker.stopTracking();
		profileTracker.stopTracking();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume () {
		super.onResume();
		Gdx.app.log("Application", "onResume()");
		clearTransientState();

		// Repeats the Firebase sign-in on every resume with a Facebook token. facebookLoginPending
		// is false unless a login was started, so no dialog opens.
		if (isFacebookLoggedIn()) {
			signInWithFacebookToken(AccessToken.getCurrentAccessToken());
		}

		// Ads are reloaded only once initializeAds has run.
		if (adStarted.get()) {
			loadRewardedAd();
			loadInterstitialAd();
		}
    }

	/**
	 * Shows the Play Games saved games. Picking the save there sets loadFromCloud (see
	 * onActivityResult), and the title screen then loads it.
	 */
	@Override
	public void showSavedGamesUI () {
		// The title, no add button, no delete, and at most one save listed.
		PlayGames.getSnapshotsClient(this).getSelectSnapshotIntent(IslandGame.TITLE, false, false, 1)
				.addOnSuccessListener(intent -> startActivityForResult(intent, RC_SAVED_GAMES));
	}

	@Override
	public void submitLeaderboardRafts(long level) {
		if (isSignedIn() && leaderboardsClient != null) {
			leaderboardsClient.submitScore(getString(R.string.leaderboard_rafts), level);
		} else {
			if (!pendingActions.contains("submitLeaderboardRafts", false)) {
				pendingActions.add("submitLeaderboardRafts");
			}
		}
	}

	@Override
	public void getInbox() {
		AccessToken.refreshCurrentAccessTokenAsync();

		Profile.fetchProfileForCurrentAccessToken();

		FirebaseUser currentUser = firebaseAuth.getCurrentUser();

		// The current player's inbox, where each child key is a sender's uid.
		DatabaseReference userInboxRef = databaseReference.child("user-inboxes").child(currentUser.getUid());

		// The list is emptied before the async read, so it fills only as lookups return.
		gameState.inboxUsers.clear();
		userInboxRef.orderByChild("timestamp")
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						for (DataSnapshot ds : dataSnapshot.getChildren()) {
							if (ds.exists()) {
								Gift gift = ds.getValue(Gift.class);
								// Each sender's uid is looked up in users by key to get the name
								// and Facebook id.
								databaseReference
										.child("users")
										.orderByKey()
										.equalTo(ds.getKey())
										.addListenerForSingleValueEvent(new ValueEventListener() {
											@Override
											public void onDataChange(DataSnapshot dataSnapshot) {
												for (DataSnapshot ds : dataSnapshot.getChildren()) {
													if (ds.exists()) {
														User user = ds.getValue(User.class);
														// The entry pairs the sender's user record with that
														// sender's gift. Entries arrive in the order the
														// lookups return, not by timestamp, and claimGift's
														// markerIndex refers to this list.
														gameState.inboxUsers.add(new InboxUser(ds.getKey(),
																user.fbid, user.name, gift.getTimestamp(), gift.getClaimed()));

														Gdx.app.debug("Firebase", "inbox: " + gameState.inboxUsers.peek().getUID() + "->(" + gameState.inboxUsers.peek().getFBID()
																+ "," + gameState.inboxUsers.peek().getName() +
																"," + gameState.inboxUsers.peek().getTimestamp() +
																"," + gameState.inboxUsers.peek().getClaimed() + ")");
													}
												}

												// Refreshes the dialog after each sender's lookup.
												gameState.updateFBDlg();
											}

											@Override
											public void onCancelled(DatabaseError databaseError) {
												Gdx.app.error("Firebase", "loadPost:onCancelled", databaseError.toException());
											}
										});
							}
						}
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
						Gdx.app.error("Firebase", "loadPost:onCancelled", databaseError.toException());
					}
				});
	}

	/**
	 * Sets signedIn from a Play Games answer, the start's check or an interactive sign-in. Signed in,
	 * it makes the clients and replays the queued actions. Returns signedIn.
	 */
	private boolean onSignInAnswer(Task<AuthenticationResult> task) {
		// A failed task counts as not signed in, the same as an unauthenticated result.
		boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
		signedIn = isAuthenticated;

		if (signedIn) {
			// The clients are made before the replay so the queued calls find them non-null.
			achievementsClient = PlayGames.getAchievementsClient(this);
			leaderboardsClient = PlayGames.getLeaderboardsClient(this);
			eventsClient = PlayGames.getEventsClient(this);
			syncPendingAchievements();
			loadGameEvents();
		}
		return signedIn;
	}

	@Override
    public void signIn() { gamesSignInClient.signIn().addOnCompleteListener(this::onSignInAnswer); }

	@Override
    public void signOut() {}

	@Override
    public void saveSettingsToFile(IslandGame gameMenuScreen) {
        // Same pattern as saveToFile: one thread per call, shut down after the task is queued.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
			gameMenuScreen.settingsManager.saveToFile();
			handler.post(() -> Gdx.app.log("SettingsManager", "saved settings to file"));
        });
        executor.shutdown();
	}

	@Override
    public void showVideoAd() {
		try {
			runOnUiThread(() -> {
				if (rewardedAd != null) {
					// The reward listener sets the step flag to 3. RewardedLoadCallback clears the
					// ad on dismissal and starts the next load.
					rewardedAd.show(this, rewardItem -> {
						gameState.watchAdRewardStepFlag = 3;
						Gdx.app.log("AdMob", "The user earned the reward.");
					});
				} else {
					Gdx.app.log("AdMob:", "no reward ad loaded to show");
					// Unlike the interstitial, nothing is remembered, so the player must ask again
					// once the ad has loaded.
					loadRewardedAd();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public void unlockAchievementAliens() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_intergalactic_guinea_pig));
        } else {
            if (!pendingActions.contains("unlockAchievementAliens", false)) {
                pendingActions.add("unlockAchievementAliens");
            }
        }
	}


	@Override
	public void unlockAchievementWhopper () {
		if (isSignedIn() && achievementsClient != null) {
			achievementsClient.unlock(getString(R.string.achievement_its_a_whopper));
		} else {
			if (!pendingActions.contains("unlockAchievementWhopper", false)) {
				pendingActions.add("unlockAchievementWhopper");
			}
		}
	}

	@Override
	public void submitFacebookSP() {
		AccessToken.refreshCurrentAccessTokenAsync();
		Profile.fetchProfileForCurrentAccessToken();
		// Read right after an asynchronous fetch. If no profile is cached yet, nothing is written.
		Profile myProfile = Profile.getCurrentProfile();

		FirebaseUser currentUser = firebaseAuth.getCurrentUser();

		if (myProfile != null) {
			User user = new User(myProfile.getId(), myProfile.getName(),
					currentUser.getEmail(), gameState.saveManager.getSP());
			// Replaces users/{uid} with the Facebook id, name, Firebase email and local SP;
			// getFacebookAllSP and the friends lookup read these fields.
			databaseReference.child("users").child(currentUser.getUid()).setValue(user)
					.addOnSuccessListener(task -> Gdx.app.debug("Firebase", "database save"))
					.addOnFailureListener(e -> Gdx.app.error("Firebase", "database save failed", e));
		}
	}

	@Override
	public void unlockAchievementKraken() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_release_the_kraken));
        } else {
            if (!pendingActions.contains("unlockAchievementKraken", false)) {
                pendingActions.add("unlockAchievementKraken");
            }
        }
	}

	@Override
	public boolean isWifiConnected () {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
		// No active network gives null capabilities and so false.
		return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
	}

	@Override
	public String getDeviceCountryCode () {
		// The country comes from the default locale, not from the network or SIM.
		return Locale.getDefault().getCountry();
	}

	@Override
	public boolean hasPublishPermissions () {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// False when there is no token, or when any publish permission is missing.
		return accessToken != null && accessToken.getPermissions().containsAll(facebookPublishPermissions);
	}

	/**
	 * Shares the screenshot saved under name (see saveScreenshotJPG) with text. The share is sent
	 * from onRequestPermissionsResult once reading storage is allowed.
	 */
	@Override
	public void shareScreenshot (String name, String text) {
		pendingFileName = name;
		pendingShareText = text;
		// If permission is already granted, the system answers at once with no dialog. Either way
		// the share is built under PERMISSION_READ_REQUEST_CODE.
		requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
				PERMISSION_READ_REQUEST_CODE);
	}

	/**
	 * Writes pixmap as a PNG at the external storage root plus name, like saveScreenshotJPG.
	 */
	@Override
	public void saveScreenshotPNG (String name, Pixmap pixmap) {
		// Unlike saveScreenshotJPG, this neither checks permission nor disposes the pixmap.
		PixmapIO.writePNG(new FileHandle(Environment.getExternalStorageDirectory() + name), pixmap);
	}

	@Override
	public void setLanguageLocale (String language, String country, String variant) {
		gameState.settingsManager.setLocale(language, country, variant);
	}

	// Purchases go through gdx-pay; the ShopDialog's purchase observer gets the answer.
	@Override
	public void buyBottles60 (ShopDialog shopDialog) { gameState.purchaseManager.purchase(IslandGame.SKU_BOTTLES_60); }

	@Override
	public void buyBottles120 (ShopDialog shopDialog) { gameState.purchaseManager.purchase(IslandGame.SKU_BOTTLES_120); }

	@Override
	public void buySpears30 (ShopDialog shopDialog) { gameState.purchaseManager.purchase(IslandGame.SKU_SPEARS_30); }

	@Override
	public void buySpears60 (ShopDialog shopDialog) { gameState.purchaseManager.purchase(IslandGame.SKU_SPEARS_60); }

	@Override
	public void buyCoinStack1 (ShopDialog shopDialog) { gameState.purchaseManager.purchase(IslandGame.SKU_COINSTACK1); }

	@Override
	public void buyCoinStack2 (ShopDialog shopDialog) { gameState.purchaseManager.purchase(IslandGame.SKU_COINSTACK2); }

	@Override
	public void buyCoinStack3 (ShopDialog shopDialog) { gameState.purchaseManager.purchase(IslandGame.SKU_COINSTACK3); }

	@Override
	public void buyCoinStack4 (ShopDialog shopDialog) { gameState.purchaseManager.purchase(IslandGame.SKU_COINSTACK4); }

	@Override
	public void buyCoinStack5 (ShopDialog shopDialog) { gameState.purchaseManager.purchase(IslandGame.SKU_COINSTACK5); }

	@Override
	public void buyCoinStack6 (ShopDialog shopDialog) { gameState.purchaseManager.purchase(IslandGame.SKU_COINSTACK6); }

	@Override
	public void buyCoinStack7 (ShopDialog shopDialog) { gameState.purchaseManager.purchase(IslandGame.SKU_COINSTACK7); }

	@Override
	public void buyNoAds (ShopDialog shopDialog) { gameState.purchaseManager.purchase(IslandGame.SKU_AD_FREE); }

	/**
	 * buyAdFree and buyNoAds buy the same SKU.
	 */
	@Override
	public void buyAdFree (ShopDialog shopDialog) { gameState.purchaseManager.purchase(IslandGame.SKU_AD_FREE); }

	/**
	 * Opens the Facebook game request dialog registered in onCreate.
	 */
	@Override
	public void sendAppInvites () {
		// The result goes to the callback registered on gameRequestDialog in onCreate.
		gameRequestDialog.show(new GameRequestContent.Builder()
				.setMessage(gameState.languageStrings.get("inviteFriends"))
				.build());
	}
}
