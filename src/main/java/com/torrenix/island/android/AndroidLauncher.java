package com.torrenix.island.android;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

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
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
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

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import com.badlogic.gdx.math.Vector2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * Android entry point. It hosts the game and implements its platform services: Play Games
 * achievements and leaderboards, AdMob ads, UMP consent, Facebook login and sharing, and Firebase
 * users, gifts and inboxes.
 */
public class AndroidLauncher extends AndroidApplication implements ActionResolver {
	private static final String TAG = "ContentValues";

	InterstitialAd interstitialAd;
	private RewardedAd rewardedAd;
	private LevelScreen gameState;
	private FirebaseAuth firebaseAuth;
	private DatabaseReference databaseReference;
	private ConsentInformation consentInformation;
	private boolean publishRequested = false;

	private AchievementsClient achievementsClient;
	private LeaderboardsClient leaderboardsClient;
	private EventsClient eventsClient;

	GameRequestDialog gameRequestDialog;
	CallbackManager callbackManager;
	ShareDialog shareDialog;

	AccessTokenTracker accessTokenTracker;
	ProfileTracker profileTracker;

	/**
	 * Created along with the activity, before onCreate. It is first queried in onCreate, after
	 * PlayGamesSdk.initialize has run.
	 */
	GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(this);

	private boolean signedIn = false;

	final List<String> facebookReadPermissions = Arrays.asList("email", "public_profile", "user_friends");
	/**
	 * Besides being requested, this list is checked with containsAll in the login callback to
	 * decide whether the player opted out of publishing.
	 */
	final List<String> facebookPublishPermissions = Arrays.asList("publish_actions");

	/**
	 * Set by logEvent. The Firebase sign-in that follows the Facebook login then refreshes
	 * gameplay once and clears it. Cancel and error clear it as well.
	 */
	private boolean facebookLoginPending = false;

	private String saveSlotName = "Island-AutoSave";

	/**
	 * Set when flushData finds no interstitial loaded. InterstitialLoadCallback then shows the
	 * next loaded ad at once and clears the flag.
	 */
	private boolean interstitialShowPending = false;

	private final AtomicBoolean adStarted = new AtomicBoolean(false);
	private void initializeAds() {
		// Both the consent callback and requestConsentInfo itself may call this, so getAndSet lets
		// only the first call through.
		if (adStarted.getAndSet(true)) return;

		// MobileAds.initialize runs on a worker thread. The two loads are posted to the UI thread
		// as soon as it returns. They do not wait for its completion callback, which is empty.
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

	static LevelScreen gameStateOf(AndroidLauncher launcher) {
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

	static void reloadInterstitialAd(AndroidLauncher launcher) {
		launcher.loadInterstitialAd();
	}

	static void reloadRewardedAd(AndroidLauncher launcher) {
		launcher.loadRewardedAd();
	}

	private void loadGameEvents() {
		// Only reached after Play Games sign-in, when eventsClient is set. load(true) forces a
		// fresh fetch instead of cached data, and a null buffer counts as zero events.
		Task<AnnotatedData<EventBuffer>> eventsTask = eventsClient.load(true);
		eventsTask.addOnSuccessListener(data -> {
			EventBuffer eventBuffer = data.get();
			int count = eventBuffer != null ? eventBuffer.getCount() : 0;
			Gdx.app.b("Game events", "number of events: " + count);

			for (int i = 0; i < count; i++) {
				Event event = eventBuffer.get(i);
				Gdx.app.b("Game events", "event: " + event.getName() + " -> " + event.getValue());
			}

		}).addOnFailureListener(Throwable::printStackTrace);
	}

	/**
	 * The load is posted to the UI thread, so this may be called from any thread. The loaded ad is
	 * stored on this launcher by InterstitialLoadCallback.
	 */
	private void loadInterstitialAd() {
		try {
			runOnUiThread(() -> {
				InterstitialAd.load(this,
						"ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID",
						new AdRequest.Builder().build(),
						new InterstitialLoadCallback(AndroidLauncher.this));
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as the interstitial. RewardedLoadCallback stores the result, or null on
	 * failure.
	 */
	private void loadRewardedAd() {
		try {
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
	 * These hold the screenshot while the storage permission dialog is open.
	 * onRequestPermissionsResult writes it once permission is granted.
	 */
	private String pendingFileName;
	private PixelBuffer pendingScreenshot;

	/**
	 * Asks UMP whether a consent form is needed, shows it when required, and starts ads once ads
	 * may be requested.
	 */
	private void requestConsentInfo() {
		ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
				.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
				.addTestDeviceHashedId("AdRequest.DEVICE_ID_EMULATOR")
				.addTestDeviceHashedId("B5F13F35302F5E310B784F49246982D1")
				.addTestDeviceHashedId("1D20CD4CD7C52CBECADF92EDD27E2248")
				.addTestDeviceHashedId("ED81D01D8FF3359FEF0B17DD7B58A1F1")
				.addTestDeviceHashedId("31F5E08B44AFBD37F21DED639C47D5DC")
				.build();
		ConsentRequestParameters params = new ConsentRequestParameters
				.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();

		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				() -> {
					// A form error is only logged. Ads still start if canRequestAds allows it, for
					// example from consent given in an earlier session.
					UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> {
						if (formError != null) {
							Log.w(TAG, String.format("%s: %s",
									formError.getErrorCode(),
									formError.getMessage()));
						}

						if (consentInformation.canRequestAds()) {
							initializeAds();
						}
					});
				},
				formError -> Log.w(TAG, String.format("%s: %s",
						formError.getErrorCode(),
						formError.getMessage())));

		// Also checked straight away, so consent from an earlier session starts ads without
		// waiting for the network update. initializeAds ignores the second call.
		if (consentInformation.canRequestAds()) {
			initializeAds();
		}
	}

	/**
	 * These codes are matched in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_WRITE_REQUEST_CODE = 200;
	private static final int PERMISSION_READ_REQUEST_CODE = 201;

	private boolean isMarshmallowOrLater () {
		return true;
	}

	@TargetApi(23)
	private boolean hasPermission(String perm) {
		Gdx.app.a("request", "request perms");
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
		// The answer arrives in onRequestPermissionsResult under PERMISSION_WRITE_REQUEST_CODE.
		requestPermissions(new String[]{
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
				, PERMISSION_WRITE_REQUEST_CODE);
	}

	private void clearTransientState() {}

	/**
	 * Holds the names of Play Games calls made while not signed in. Each setter adds its name only
	 * when isPending reports it absent. syncPendingAchievements replays the names after sign-in.
	 */
	Array<String> pendingActions = new Array<>();
	/**
	 * Replays each queued name by calling the method that queued it, using current player data
	 * rather than the values at queue time. A name string and its branch here must match exactly,
	 * or that action is never replayed. Runs only after signedIn and the clients are set, so each
	 * call submits instead of queueing again.
	 */
	private void syncPendingAchievements () {
		try {
			for (int i = 0; i < pendingActions.size; i ++) {
				if (pendingActions.get(i).equals("submitLeaderboardSP")) {
					setScore(gameState.playerData.getSurvivalPoints());
				} else if (pendingActions.get(i).equals("submitLeaderboardDays")) {
					saveProgress(gameState.playerData.getTotalDays());
				} else if (pendingActions.get(i).equals("submitLeaderboardEnduranceStreak")) {
					setPlayTime(gameState.playerData.getEnduranceStreak());
				} else if (pendingActions.get(i).equals("submitLeaderboardRafts")) {
					setDelay(gameState.playerData.getRescuedRaft());
				} else if (pendingActions.get(i).equals("submitLeaderboardRescues")) {
					// The rescues score is recomputed as the sum of six counters. For example,
					// aliens 1, kraken 1, bases 2, mermaid 0, pirates 1 and ship 1 submit 6.
					unlockAchievement(gameState.playerData.getRescuedAliens() + gameState.playerData.getRescuedKraken()
							+ gameState.playerData.getBaseCount()
							+ gameState.playerData.getRescuedMermaid()
							+ gameState.playerData.getRescuedPirates()
							+ gameState.playerData.getRescuedShip());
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
					showLeaderboard();
				} else if (pendingActions.get(i).equals("unlockAchievementRaftCompleted")) {
					unlockAchievementRaftCompleted();
				} else if (pendingActions.get(i).equals("unlockAchievementCruiseShip")) {
					unlockAchievementCruiseShip();
				} else if (pendingActions.get(i).equals("unlockAchievementPirates")) {
					showRewardedAd();
				} else if (pendingActions.get(i).equals("unlockAchievementAliens")) {
					hideLoading();
				} else if (pendingActions.get(i).equals("unlockAchievementWhopper")) {
					trackScreen();
				} else if (pendingActions.get(i).equals("unlockAchievementSmallest")) {
					rateApp();
				}
			}
		} catch (IndexOutOfBoundsException ioobe) {
			ioobe.printStackTrace();
		}
	}

	/**
	 * Finds the first installed plain-text ACTION_SEND activity whose package or class name
	 * contains "facebook", ignoring case, and targets the intent at it. Returns null when none is
	 * found.
	 */
	private Intent buildFallbackShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		List resInfo = this.getPackageManager().queryIntentActivities(intent, 0);
		System.out.println("resinfo: " + resInfo);

		if (!resInfo.isEmpty()) {
			for (Object item : resInfo) {
				ResolveInfo info = (ResolveInfo) item;
				if (info.activityInfo.packageName.toLowerCase().contains("facebook") || info.activityInfo.name.toLowerCase().contains("facebook")) {
					intent.putExtra(Intent.EXTRA_SUBJECT, "Johnny's Island");
					intent.putExtra(Intent.EXTRA_TEXT, "http://www.studio.example/island/fb_share.html");

					intent.setPackage(info.activityInfo.packageName);
					return intent;
				}
			}
		}
		return null;
	}

	/**
	 * Exchanges the Facebook access token for a Firebase credential, so token must be non-null. On
	 * success, a login started by logEvent refreshes gameplay exactly once.
	 */
	private void signInWithFacebookToken(AccessToken token) {
		Gdx.app.a("Firebase", "handleFirebaseFacebookAccessToken:" + token);
		AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
		firebaseAuth.signInWithCredential(credential)
				.addOnCompleteListener(this,
						task -> {
							if (task.isSuccessful()) {
								Gdx.app.a("Firebase", "signInWithCredential:success");
								FirebaseUser user = firebaseAuth.getCurrentUser();
								Gdx.app.a("Firebase", "uid: " + user.getUid());
								Gdx.app.a("Firebase", "display name: " + user.getDisplayName());
								Gdx.app.a("Firebase", "photoURI: " + user.getPhotoUrl().toString());

								if (facebookLoginPending) {
									facebookLoginPending = false;
									gameState.refreshGameplay();
								}
							} else {
								// If sign in fails, display a message to the user.
								Gdx.app.e("Firebase", "signInWithCredential:failure", task.getException());
								Toast.makeText(getBaseContext(), "Authentication failed.", Toast.LENGTH_SHORT).show();
							}
						});
	}

	@Override
    public void updateAchievementsWood () {
        if (isSignedIn() && achievementsClient != null) {
            Integer totalLogs = gameState.playerData.getTotalLogs();
            if (totalLogs > 0) {
                achievementsClient.setSteps(getString(R.string.achievement_lumberjack), totalLogs);
                achievementsClient.setSteps(getString(R.string.achievement_wood_collector), totalLogs);
                achievementsClient.setSteps(getString(R.string.achievement_log_driver), totalLogs);
                achievementsClient.setSteps(getString(R.string.achievement_busy_beaver), totalLogs);
            }
        } else {
            if (!pendingActions.isPending("updateAchievementsWood", false)) {
                pendingActions.add("updateAchievementsWood");
            }
        }
    }

    @Override
	public void hideBanner () {
		if (AccessToken.getCurrentAccessToken() == null) {
			return; // already logged out
		}

		LoginManager.getInstance().logOut();
	}

    @Override
    public void rateApp() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_bullseye_shot));
        } else {
            if (!pendingActions.isPending("unlockAchievementSmallest", false)) {
                pendingActions.add("unlockAchievementSmallest");
            }
        }
    }

	private boolean screenshotWritten = false;

	/**
	 * Writes img as a JPEG at quality 95 under the external storage root. The path is the root
	 * plus screenshotName with no separator added, so the name must start with one, e.g.
	 * "/shot.jpg". img is disposed after a write or a failure. Without permission it is kept for
	 * the retry instead.
	 */
	public void saveScreenshot(String screenshotName, PixelBuffer img) {
		// Reset first so the read-permission branch can tell whether this call completed the
		// write.
		screenshotWritten = false;
		if (hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			try {
				Gdx.app.a("writing file", Environment.getExternalStorageDirectory() + screenshotName);
				FileHandle fh = new FileHandle(Environment.getExternalStorageDirectory() + screenshotName);

				int w = img.getWidth();
				int h = img.getHeight();
				int[] colors = new int[w*h];
				int r, g, b, a;
				int pixel;
				// Convert RGBA pixels to ARGB for the bitmap
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						pixel = img.getPixel(x,y);
						// The unsigned shift keeps a red byte of 0x80 or more from sign-extending.
						// For example, 0x11223344 (r 11, g 22, b 33, a 44) becomes 0x44112233.
						r = (pixel & 0xFF000000) >>> 24;
						g = (pixel & 0x00FF0000) >>> 16;
						b = (pixel & 0x0000FF00) >>> 8;
						a = (pixel & 0x000000FF);
						pixel = a << 24 | r << 16 | g << 8 | b;
						// Row-major order, index y*w + x, matching createBitmap with a width of w.
						colors[y*w + x] = pixel;
					}
				}

				Gdx.app.a("WRITE", "saving...");
				Bitmap bmp = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
				bmp.compress(Bitmap.CompressFormat.JPEG, 95, fh.write(false));

				screenshotWritten = true;
				img.dispose();
			} catch (Exception e){
				img.dispose();
				Gdx.app.a("WRITE", "write exception");
				e.printStackTrace();
				System.out.println(e);
			}
		} else {
			pendingScreenshot = img;
			pendingFileName = screenshotName;
			requestStoragePermission();
		}
	}

	private String pendingShareText;

	@Override
	public void unlockAchievement(long rescues) {
        if (isSignedIn() && leaderboardsClient != null) {
            leaderboardsClient.submitScore(getString(R.string.leaderboard_rescues), rescues);
        } else {
            if (!pendingActions.isPending("submitLeaderboardRescues", false)) {
                pendingActions.add("submitLeaderboardRescues");
            }
        }
	}

	@Override
	public void setGame(LevelScreen gameState) {
        Executor executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            gameState.playerData.save();
            handler.post(() -> Gdx.app.b("SaveManager", "saved to file"));
        });
	}

	@Override
    public void submitScore() {
	    PlayGames.getLeaderboardsClient(this).getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				startActivityForResult(intent, RC_LEADERBOARD_UI);
            }
        });
    }

	@Override
    public void showLeaderboard() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_here_we_go_willlson));
        } else {
            if (!pendingActions.isPending("unlockAchievementWilsonHereWeGo", false)) {
                pendingActions.add("unlockAchievementWilsonHereWeGo");
            }
        }
    }

	@Override
	public Locale getLocale () {
		return Locale.getDefault();
	}

	@Override
    public void showAchievements() {
	    PlayGames.getAchievementsClient(this).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				startActivityForResult(intent, 9003);
            }
        });
    }

	@Override
	public void updateAchievementsFish () {
        if (isSignedIn() && achievementsClient != null) {
            int fishKg = (int) Math.floor(gameState.playerData.getTotalFishKg());
            if (fishKg > 0) {
                achievementsClient.setSteps(getString(R.string.achievement_fisher_king), fishKg);
                achievementsClient.setSteps(getString(R.string.achievement_sharpshooter), fishKg);
                achievementsClient.setSteps(getString(R.string.achievement_sushi_chef), fishKg);
                achievementsClient.setSteps(getString(R.string.achievement_poseidon), fishKg);
            }
        } else {
            if (!pendingActions.isPending("updateAchievementsFish", false)) {
                pendingActions.add("updateAchievementsFish");
            }
        }
	}

	@Override
	public int getVersionCode () { return LevelScreen.VERSION_CODE; }

	@Override
	public void unlockAchievementWilsonImSorry () {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_im_sorry_willson));
        } else {
            if (!pendingActions.isPending("unlockAchievementWilsonImSorry", false)) {
                pendingActions.add("unlockAchievementWilsonImSorry");
            }
        }
	}

	@Override
    public void loadAds() {}

	@Override
	public void showInterstitial () {
		AccessToken.refreshCurrentAccessTokenAsync();

		Profile.fetchProfileForCurrentAccessToken();

		databaseReference
				.child("gift-settings")
				.child("gift-interval")
				.addValueEventListener(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						if (dataSnapshot.exists()) {
							Gdx.app.a("Firebase", "gift-interval: " + dataSnapshot.getValue());
							gameState.setCooldownMs((Long) dataSnapshot.getValue());
						} else {
							Gdx.app.a("Firebase", "gift-interval: did not exist");
						}
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
						Gdx.app.f("Firebase", "loadPost:onCancelled", databaseError.toException());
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
            Integer totalSleeps = gameState.playerData.getTotalSleeps();
            if (totalSleeps > 0) {
                achievementsClient.setSteps(getString(R.string.achievement_beach_bum), totalSleeps);
                achievementsClient.setSteps(getString(R.string.achievement_lazy_bones), totalSleeps);
                achievementsClient.setSteps(getString(R.string.achievement_narcoleptic), totalSleeps);
                achievementsClient.setSteps(getString(R.string.achievement_slacker), totalSleeps);
            }
        } else {
            if (!pendingActions.isPending("updateAchievementsSleep", false)) {
                pendingActions.add("updateAchievementsSleep");
            }
        }
    }


	@Override
    public void saveProgress(long days) {
        if (isSignedIn() && leaderboardsClient != null) {
            leaderboardsClient.submitScore(getString(R.string.leaderboard_days_on_island), days);
        } else {
            if (!pendingActions.isPending("submitLeaderboardDays", false)) {
                pendingActions.add("submitLeaderboardDays");
            }
        }
	}

	@Override
    public void requestReview() {}

	@Override
    public void showRewardedAd() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_walk_the_plank));
        } else {
            if (!pendingActions.isPending("unlockAchievementPirates", false)) {
                pendingActions.add("unlockAchievementPirates");
            }
        }
    }


	@Override
    public void pauseMusic() {}

	@Override
    public void setScore(long score) {
        if (isSignedIn() && leaderboardsClient != null) {
            leaderboardsClient.submitScore(getString(R.string.leaderboard_survival_points), score);
        } else {
            if (!pendingActions.isPending("submitLeaderboardSP", false)) {
                pendingActions.add("submitLeaderboardSP");
            }
        }
	}

	@Override
    public void unlockAchievementFoundWilson() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_my_buddy_and_me));
        } else {
            if (!pendingActions.isPending("unlockAchievementFoundWilson", false)) {
                pendingActions.add("unlockAchievementFoundWilson");
            }
        }
    }

	@Override
	public void resumeMusic () {
		AccessToken.refreshCurrentAccessTokenAsync();

		Profile.fetchProfileForCurrentAccessToken();

		gameState.pendingScreens.clear();
		((GameMenuScreen) gameState.getMenuScreen()).unlockDialog.mode = FriendsListPanel.MODE_FRIENDS;
		gameState.enableFastMode();

		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,email");

		GraphRequest request = GraphRequest.newMeRequest(
				AccessToken.getCurrentAccessToken(),
				(object, response) -> {
					if (object != null) {
						Gdx.app.a("jsonObject:me", object.toString());
						String id = object.optString("id");
						String name = object.optString("name");
						String email = object.optString("email");

						Gdx.app.a("me:", "id:'" + id + "', name:'" + name + "', email:'" + email + "'");

						gameState.pendingScreens.add(new ScoreRecord("", id, name, email,
								gameState.playerData.getSurvivalPoints(), false, 0L, 1));
					}
				});

		request.setParameters(parameters);

		GraphRequest graphRequest = GraphRequest.newMyFriendsRequest(
				AccessToken.getCurrentAccessToken(),
				(jsonArray, response) -> {
					if (jsonArray != null) {
						Gdx.app.a("jsonArray:friends", jsonArray.toString());
						try {
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									String id = jsonArray.getJSONObject(i).optString("id");
									String name = jsonArray.getJSONObject(i).optString("name");
									String email = jsonArray.getJSONObject(i).optString("email");
									Gdx.app.a("friend:", "id:'" + id + "', name:'" + name + "', email:'" + email + "'");

									gameState.pendingScreens.add(new ScoreRecord("", id, name,
											email, 0, true, 0L, 0));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});


		graphRequest.setParameters(parameters);

		GraphRequestBatch graphRequestBatch = new GraphRequestBatch(request, graphRequest);
		graphRequestBatch.addCallback(new GraphRequestBatch.Callback(){
			@Override
			public void onBatchCompleted(GraphRequestBatch graphRequestBatch) {
				for (int i = 0; i < gameState.pendingScreens.size; i ++) {
					// The value read by getName() is the Facebook id passed as the second
					// constructor argument, and it is matched against each user's fbid.
					String fbid = gameState.pendingScreens.get(i).getName();
					// The loop index is copied into a final local, so each async answer updates
					// the row that issued its query.
					int index = i;
					databaseReference.child("users")
							 .orderByChild("fbid")
							 .equalTo(fbid)
							 .addListenerForSingleValueEvent(new ValueEventListener() {
								 @Override
								 public void onDataChange(DataSnapshot dataSnapshot) {
									 for (DataSnapshot ds : dataSnapshot.getChildren()) {
										 User user = ds.getValue(User.class);
										 gameState.pendingScreens.get(index).setKey(ds.getKey());
										 gameState.pendingScreens.get(index).setScore(user.SP);
										 gameState.pendingScreens.get(index).setTimestamp(System.currentTimeMillis() - gameState.getPlayTime());
										 FirebaseUser currentUser = firebaseAuth.getCurrentUser();

										 String fromUserKey = ds.getKey();
										 String toUserKey = currentUser.getUid();
										 String name = user.name;

										 // Reads user-inboxes/{friend key}/{current uid}. This is
										 // the gift the current player last sent to that friend,
										 // the same path setVolume writes.
										 databaseReference
												 .child("user-inboxes")
												 .child(fromUserKey)
												 .child(toUserKey)
												 .orderByChild("timestamp")
												 .addListenerForSingleValueEvent(new ValueEventListener() {
													 @Override
													 public void onDataChange(DataSnapshot dataSnapshot) {
														 if (dataSnapshot.exists()) {
															 Gift gift = dataSnapshot.getValue(Gift.class);
															 Gdx.app.a("lastTimestamp", name + ":(" + gift.getTimestamp() + ")");

															 for (int i = 0; i < gameState.pendingScreens.size; i ++) {
																 // Rows are matched by the key set above, not by
																 // position.
																 if (gameState.pendingScreens.get(i).getKey().equals(fromUserKey)) {
																	 gameState.pendingScreens.get(i).setTimestamp(gift.getTimestamp());
																	 gameState.pendingScreens.get(i).setHidden(true);
																 }
															 }
														 } else {
															 for (int i = 0; i < gameState.pendingScreens.size; i ++) {
																 if (gameState.pendingScreens.get(i).getKey().equals(fromUserKey)) {
																	 gameState.pendingScreens.get(i).setHidden(true);
																 }
															 }
															 Gdx.app.a("lastTimestamp", name + ":(no mail from me)");
														 }

														 // Runs after every inbox lookup, not once after all
														 // of them.
														 gameState.enableFastMode();
													 }

													 @Override
													 public void onCancelled(DatabaseError databaseError) {
														 Gdx.app.f("Firebase", "loadPost:onCancelled", databaseError.toException());
													 }
												 });
									 }
								 }

								 @Override
								 public void onCancelled(DatabaseError databaseError) {
									 Gdx.app.f("Firebase", "loadPost:onCancelled", databaseError.toException());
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
            int steps = (int) Math.floor(gameState.playerData.getTotalWater());
            if (steps > 0) {
                achievementsClient.setSteps(getString(R.string.achievement_liquidator), steps);
                achievementsClient.setSteps(getString(R.string.achievement_aqua_man), steps);
                achievementsClient.setSteps(getString(R.string.achievement_rain_man), steps);
                achievementsClient.setSteps(getString(R.string.achievement_water_bender), steps);
            }
        } else {
            if (!pendingActions.isPending("updateAchievementsWater", false)) {
                pendingActions.add("updateAchievementsWater");
            }
        }
	}

	@Override
	public void unlockAchievementCruiseShip() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_cruising_the_caribbean));
        } else {
            if (!pendingActions.isPending("unlockAchievementCruiseShip", false)) {
                pendingActions.add("unlockAchievementCruiseShip");
            }
        }
    }

	@Override
	public void shareOnFacebook() {
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse("http://www.studio.example/island/fb_share.html"))
					.build();

			shareDialog = new ShareDialog(this);
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					if (!gameState.playerData.getSharedToFacebook()) {
						gameState.playerData.setSharedToFacebook(true);
					}

					Gdx.app.b("Facebook", "Shared successfully");
				}

				@Override
				public void onCancel() {}

				@Override
				public void onError(FacebookException e) {
					e.printStackTrace();
					Gdx.app.a("Facebook", "Sharing error:" + e.getMessage());

					List<Intent> targetedShareIntents = new ArrayList<>();
					Intent share = buildFallbackShareIntent();

					if (share != null) {
						targetedShareIntents.add(share);
					}

					// The chooser opens on the first intent, and any remaining ones become
					// EXTRA_INITIAL_INTENTS.
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
					// This request code is how onActivityResult recognises the fallback share.
					AndroidLauncher.this.startActivityForResult(chooserIntent, 999666999);
				}
			});
			shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
		} else {
			Gdx.app.a("Facebook", "can't show ShareLinkContent.class");
		}
	}

	@Override
	public void setOrientation (final int markerIndex) {
		AccessToken.refreshCurrentAccessTokenAsync();

		Profile.fetchProfileForCurrentAccessToken();

		FirebaseUser currentUser = firebaseAuth.getCurrentUser();

		DatabaseReference userInboxRef = databaseReference.child("user-inboxes").child(currentUser.getUid());

		userInboxRef.child(gameState.inboxRows.get(markerIndex).getName()).child("claimed").setValue(true)
		.addOnSuccessListener(task -> {
			GameMenuScreen gameMenuScreen = ((GameMenuScreen) gameState.getMenuScreen());
			Vector2 pos = InboxScreen.originOf(gameMenuScreen.shopDialog.claimButtons.get(markerIndex));
			gameState.warningSound.write(gameState.settings.getData());
			gameState.playNamedSound(gameState.gestureHandler.get("giftClaimed"), (pos.x + gameMenuScreen.shopDialog.claimButtons.get(markerIndex).getWidth()/2), (pos.y + gameMenuScreen.shopDialog.claimButtons.get(markerIndex).getHeight()/2));
			gameState.inboxRows.get(markerIndex).setUnlocked(true);
			gameMenuScreen.signInPanel.refresh();
			gameState.playerData.setNumGifts(gameState.playerData.getNumGifts() + 1);
			gameState.showToast(gameState.gestureHandler.get("oneGiftAdded"));
			gameMenuScreen.shopDialog.claimButtons.get(markerIndex).hide();
			gameMenuScreen.shopDialog.claimBadges.get(markerIndex).hide();

			Label claimed = new Label(gameState.gestureHandler.get("txtClaimed"), gameState.tileRenderer, "default");
			claimed.setWrap(true);
			claimed.setAlignment(1);
			gameMenuScreen.shopDialog.claimLabels.get(markerIndex).setHeight(claimed.getHeight());
			gameMenuScreen.shopDialog.claimTable.relayout();
			gameMenuScreen.shopDialog.claimLabels.get(markerIndex).addActor(claimed);
		})
		.addOnFailureListener(e -> ((GameMenuScreen) gameState.getMenuScreen()).shopDialog.claimButtons.get(markerIndex).setState(ButtonState.enabled));
	}

	@Override
    public void updateAchievementsBottles() {
        if (isSignedIn() && achievementsClient != null) {
            int bottles = gameState.playerData.getTotalBottleSos() + gameState.playerData.getTotalBottleHelp() + gameState.playerData.getTotalBottleRescueMe();
            if (bottles > 0) {
                achievementsClient.setSteps(getString(R.string.achievement_memo_writer), bottles);
                achievementsClient.setSteps(getString(R.string.achievement_messenger), bottles);
                achievementsClient.setSteps(getString(R.string.achievement_mailman), bottles);
                achievementsClient.setSteps(getString(R.string.achievement_scribe), bottles);
            }
        } else {
            if (!pendingActions.isPending("updateAchievementsBottles", false)) {
                pendingActions.add("updateAchievementsBottles");
            }
        }
    }

	@Override
    public void unlockAchievementRaftCompleted() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_completed_raft));
        } else {
            if (!pendingActions.isPending("unlockAchievementRaftCompleted", false)) {
                pendingActions.add("unlockAchievementRaftCompleted");
            }
        }
    }

	@Override
    public void logEvent() {
		facebookLoginPending = true;
		LoginManager.getInstance().logInWithReadPermissions(this, facebookReadPermissions);
	}

	@Override
    public void setPlayTime(long playTime) {
        if (isSignedIn() && leaderboardsClient != null) {
            leaderboardsClient.submitScore(getString(R.string.leaderboard_endurance_streak_days), playTime);
        } else {
            if (!pendingActions.isPending("submitLeaderboardEnduranceStreak", false)) {
                pendingActions.add("submitLeaderboardEnduranceStreak");
            }
        }
	}

	@Override
	public void hideKeyboard () {
		publishRequested = true;
		LoginManager.getInstance().logInWithPublishPermissions(this, facebookPublishPermissions);
	}

	@Override
	public void flushData () {
		try {
			runOnUiThread(() -> {
				if (interstitialAd != null) {
					interstitialAd.show(AndroidLauncher.this);
					Gdx.app.b("AdMob", "Showing Interstitial");
					// clickCount moves from 1 to 2 here, and from 2 to 3 only once the ad is
					// actually on screen.
					if (gameState.clickCount == 1) { gameState.clickCount = 2; }
				} else {
					Gdx.app.b("AdMob:", "no interstitial ad loaded to show");
					loadInterstitialAd();
					interstitialShowPending = true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setVolume (int markerIndex) {
		AccessToken.refreshCurrentAccessTokenAsync();

		Profile.fetchProfileForCurrentAccessToken();

		FirebaseUser currentUser = firebaseAuth.getCurrentUser();

		Long stamp = System.currentTimeMillis();

		Gift gift = new Gift(stamp, false);

		databaseReference
				.child("user-inboxes").child(gameState.pendingScreens.get(markerIndex).getKey())
				.child(currentUser.getUid())
				.setValue(gift)
				.addOnSuccessListener(task -> {
					GameMenuScreen gameMenuScreen = (GameMenuScreen) gameState.getMenuScreen();
					Vector2 pos = FriendsListPanel.originOf(gameMenuScreen.unlockDialog.giftButtons.get(markerIndex));
					gameState.warningSound.write(gameState.settings.getData());
					gameState.playNamedSound(gameState.gestureHandler.get("giftSent"), (pos.x + gameMenuScreen.unlockDialog.giftButtons.get(markerIndex).getWidth()/2), (pos.y + gameMenuScreen.unlockDialog.giftButtons.get(markerIndex).getHeight()/2));
					// The cooldown timer starts from the same timestamp that was written, so the
					// client and the server agree.
					gameMenuScreen.unlockDialog.giftTimers.get(markerIndex).setTimestamp(gift.getTimestamp());
					gameMenuScreen.unlockDialog.giftButtons.get(markerIndex).hide();

					Label gifted = new Label(gameState.gestureHandler.get("giftAgainIn"), gameState.tileRenderer, "small");
					gifted.setWrap(true);
					gifted.setAlignment(1);
					gameMenuScreen.unlockDialog.giftLabels.get(markerIndex).addActor(gifted);
					gameMenuScreen.unlockDialog.giftTimerLabels.get(markerIndex).addActor(gameMenuScreen.unlockDialog.giftTimers.get(markerIndex));
					gameMenuScreen.unlockDialog.giftTimers.get(markerIndex).startTimer();
				})
				.addOnFailureListener(e -> ((GameMenuScreen) gameState.getMenuScreen()).unlockDialog.giftButtons.get(markerIndex).setState(ButtonState.enabled));
	}

	private static final int RC_LEADERBOARD_UI = 9004;

	@Override
	public void loadSettings () {}

	@Override
	public void saveSettings () {
		Locale locale = gameState.getLocale();
		Gdx.app.b("locale", locale.toString());
		gameState.gestureHandler = StringBundle.create(Gdx.files.a("strings/strings"),
				locale, "UTF-8");

		gameState.lastMessage = "";

		FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.a("fonts/NotoSans-Combined.otf"));

		FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		fontParameter.characters = gameState.gestureHandler.get("characters");
		fontParameter.size = 15;
		fontParameter.m = Color.FONT_EFFECT;
		fontParameter.k = 1;
		fontParameter.l = 2;
		gameState.hudLabelB = gen.l(fontParameter);
		fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		fontParameter.characters = gameState.gestureHandler.get("characters");
		fontParameter.size = 22;
		fontParameter.m = Color.FONT_EFFECT;
		fontParameter.k = 1;
		fontParameter.l = 2;
		gameState.hudLabelA = gen.l(fontParameter);
		fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		fontParameter.characters = gameState.gestureHandler.get("characters");
		fontParameter.size = 50;
		fontParameter.m = Color.FONT_EFFECT;
		fontParameter.k = 2;
		fontParameter.l = 2;
		gameState.hudLabelC = gen.l(fontParameter);
		// Disposed only after the last of the three calls that use it.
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
				// Exactly one result is expected. After a grant, saveScreenshot finds the
				// permission present and writes the held image instead of asking again.
				if (grantResults.length == 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					saveScreenshot(pendingFileName, pendingScreenshot);
				} else {
					Gdx.app.a("PERMISSION WRITE REQUEST", "DENIED");
				}
				break;
			}

			case PERMISSION_READ_REQUEST_CODE: {
				if (grantResults.length == 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The file is written first if the last save did not complete, and then
					// shared.
					if (!screenshotWritten) {
						saveScreenshot(pendingFileName, pendingScreenshot);
					}

					File screenShot = new File(Gdx.files.b() + pendingFileName);
					Uri uri = Uri.fromFile(screenShot);
					Intent share = new Intent();
					share.setAction(Intent.ACTION_SEND);
					share.setType("image/*");

					share.putExtra(Intent.EXTRA_SUBJECT, "");
					share.putExtra(Intent.EXTRA_TEXT, pendingShareText);
					share.putExtra(Intent.EXTRA_STREAM, uri);

					startActivity(Intent.createChooser(share, "Share images..."));

				} else {
					Gdx.app.a("PERMISSION READ REQUEST", "DENIED");
				}
				break;
			}
		}
	}

	@Override
	public boolean isSoundEnabled () {
		AccessToken.refreshCurrentAccessTokenAsync();

		return AccessToken.getCurrentAccessToken() != null;
	}

	@Override
	public void toggleMusic () {
		AccessToken.refreshCurrentAccessTokenAsync();

		Profile.fetchProfileForCurrentAccessToken();

		Profile myProfile = Profile.getCurrentProfile();

		gameState.pendingScreens.clear();
		((GameMenuScreen) gameState.getMenuScreen()).unlockDialog.mode = FriendsListPanel.MODE_ALL;

		databaseReference
				.child("users")
				.orderByChild("SP")
				.limitToLast(100)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						for (DataSnapshot ds : dataSnapshot.getChildren()) {
							User user = ds.getValue(User.class);
							gameState.pendingScreens.add(new ScoreRecord(ds.getKey(), user.fbid, user.name, user.email, user.SP, false, 0L, 0));

							// The row whose Facebook id matches the player's own gets setRank(1).
							if (gameState.pendingScreens.peek().getName().equals(myProfile.getId())) {
								gameState.pendingScreens.peek().setRank(1);
							}
						}

						gameState.enableFastMode();
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
						Gdx.app.f("Firebase", "loadPost:onCancelled", databaseError.toException());
					}
				});
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Facebook's callback manager must see every result, or the login, share and game-request
		// callbacks never fire.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		switch (requestCode) {
			case 9001:
			case 8801:
				break;
			case 999666999:
				if (!gameState.playerData.getSharedToFacebook()) {
					gameState.playerData.setSharedToFacebook(true);
					// The bonus is granted on the first fallback share only. For example, 12000 SP
					// becomes 17000, and the new total is submitted.
					gameState.playerData.setSurvivalPoints(gameState.playerData.getSurvivalPoints() + 5000);
					gameState.warningSound.write(gameState.settings.getData());
					gameState.showToast(gameState.gestureHandler.format("addedSP", 5000));
					setScore(gameState.playerData.getSurvivalPoints());
					Gdx.app.b("Facebook", "5000 SP added");
				}

				Gdx.app.b("Facebook", "Shared successfully using fallback intent sharing method");
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void loadDatabaseStatus () {
		// Reads database-status/enabled once. The value is cast to Boolean, so it must be stored
		// as true or false. A missing node leaves the game state untouched.
		databaseReference
				.child("database-status")
				.child("enabled")
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						if (dataSnapshot.exists()) {
							Gdx.app.a("Firebase", "database-status/: enabled=" + dataSnapshot.getValue());
							gameState.setPaused((Boolean) dataSnapshot.getValue());
						} else {
							Gdx.app.a("Firebase", "database-status->enabled: did not exist");
						}
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
						Gdx.app.f("Firebase", "loadPost:onCancelled", databaseError.toException());
					}
				});
	}

	/**
	 * The Play Games and Firebase listeners registered here use gameState. Their callbacks run on
	 * the main thread after onCreate returns, which is after gameState is created at the end.
	 */
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		getWindow().getDecorView();

		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.depth = 15;
        config.useImmersiveMode = true;

		// Consent is requested first so ads can start as early as consent allows.
		requestConsentInfo();

		FirebaseApp.initializeApp(this);

		callbackManager = CallbackManager.Factory.create();

		gameRequestDialog = new GameRequestDialog(this);
		gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				Gdx.app.b("Facebook", "Game requests sent successfully");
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
						if (publishRequested) {
							if (!AccessToken.getCurrentAccessToken().getPermissions().containsAll(facebookPublishPermissions)) {
								gameState.playerData.setOptOutOfFbPublish(true);
							}
							publishRequested = false;
						}
						signInWithFacebookToken(loginResult.getAccessToken());
				}

					@Override
					public void onCancel() {
						if (publishRequested) {
							gameState.playerData.setOptOutOfFbPublish(true);
							publishRequested = false;
						}
						facebookLoginPending = false;
					}

					@Override
					public void onError(FacebookException exception) {
						facebookLoginPending = false;
					}
				});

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
					Gdx.app.a("id", currentProfile.getId());
					Gdx.app.a("name", currentProfile.getName());
					Gdx.app.a("profile pic URI", currentProfile.getProfilePictureUri(100, 100).toString());
				}
			}
		};

        PlayGamesSdk.initialize(this);
		gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
			boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());

			// signedIn is set only here. After the interactive signIn below, it stays false, so
			// queued actions wait for the next time this check runs.
			signedIn = isAuthenticated;

			if (signedIn) {
				achievementsClient = PlayGames.getAchievementsClient(this);
				leaderboardsClient = PlayGames.getLeaderboardsClient(this);
				eventsClient = PlayGames.getEventsClient(this);
				syncPendingAchievements();
                loadGameEvents();

            } else {
				gamesSignInClient.signIn();
			}
		});

		// Must be set before loadDatabaseStatus and before any Firebase call made by the game.
		firebaseAuth = FirebaseAuth.getInstance();
		databaseReference = FirebaseDatabase.getInstance().getReference();

		loadDatabaseStatus();

		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		gameState = new LevelScreen(this);
		initialize(gameState, config);
		gameState.helper = new PlatformHelper(this);
		// True when the device reports FEATURE_LIVE_TV.
		gameState.isSpecialMode = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_TV);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume () {
		super.onResume();
		Gdx.app.b("Application", "onResume()");
		clearTransientState();

		if (isSoundEnabled()) {
			signInWithFacebookToken(AccessToken.getCurrentAccessToken());
		}

		loadRewardedAd();
		loadInterstitialAd();
    }

	@Override
	public void openSettings () {}

	@Override
	public void setDelay(long level) {
		if (isSignedIn() && leaderboardsClient != null) {
			leaderboardsClient.submitScore(getString(R.string.leaderboard_rafts), level);
		} else {
			if (!pendingActions.isPending("submitLeaderboardRafts", false)) {
				pendingActions.add("submitLeaderboardRafts");
			}
		}
	}

	@Override
	public void notifyReady() {
		AccessToken.refreshCurrentAccessTokenAsync();

		Profile.fetchProfileForCurrentAccessToken();

		FirebaseUser currentUser = firebaseAuth.getCurrentUser();

		DatabaseReference userInboxRef = databaseReference.child("user-inboxes").child(currentUser.getUid());

		gameState.inboxRows.clear();
		userInboxRef.orderByChild("timestamp")
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						for (DataSnapshot ds : dataSnapshot.getChildren()) {
							if (ds.exists()) {
								Gift gift = ds.getValue(Gift.class);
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
														gameState.inboxRows.add(new SaveSlot(ds.getKey(),
																user.fbid, user.name, gift.getTimestamp(), gift.getClaimed()));

														Gdx.app.a("Firebase", "inbox: " + gameState.inboxRows.peek().getName() + "->(" + gameState.inboxRows.peek().getLabel()
																+ "," + gameState.inboxRows.peek().getSummary() +
																"," + gameState.inboxRows.peek().getTimestamp() +
																"," + gameState.inboxRows.peek().getUnlocked() + ")");
													}
												}

												gameState.refreshTimer();
											}

											@Override
											public void onCancelled(DatabaseError databaseError) {
												Gdx.app.f("Firebase", "loadPost:onCancelled", databaseError.toException());
											}
										});
							}
						}
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
						Gdx.app.f("Firebase", "loadPost:onCancelled", databaseError.toException());
					}
				});
	}

	@Override
    public void signIn() { gamesSignInClient.signIn(); }

	@Override
    public void signOut() {}

	@Override
    public void attachGame(LevelScreen gameMenuScreen) {
        Executor executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
			gameMenuScreen.settings.save();
			handler.post(() -> Gdx.app.b("SettingsManager", "saved settings to file"));
        });
	}

	@Override
    public void showLoading() {
		try {
			runOnUiThread(() -> {
				if (rewardedAd != null) {
					rewardedAd.show(this, rewardItem -> {
						gameState.clickCount = 3;
						Gdx.app.b("AdMob", "The user earned the reward.");
					});
				} else {
					Gdx.app.b("AdMob:", "no reward ad loaded to show");
					loadRewardedAd();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public void hideLoading() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_intergalactic_guinea_pig));
        } else {
            if (!pendingActions.isPending("unlockAchievementAliens", false)) {
                pendingActions.add("unlockAchievementAliens");
            }
        }
	}


	@Override
	public void trackScreen () {
		if (isSignedIn() && achievementsClient != null) {
			achievementsClient.unlock(getString(R.string.achievement_its_a_whopper));
		} else {
			if (!pendingActions.isPending("unlockAchievementWhopper", false)) {
				pendingActions.add("unlockAchievementWhopper");
			}
		}
	}

	@Override
	public void reportError() {
		AccessToken.refreshCurrentAccessTokenAsync();
		Profile.fetchProfileForCurrentAccessToken();
		Profile myProfile = Profile.getCurrentProfile();

		FirebaseUser currentUser = firebaseAuth.getCurrentUser();

		if (myProfile != null) {
			User user = new User(myProfile.getId(), myProfile.getName(),
					currentUser.getEmail(), gameState.playerData.getSurvivalPoints());
			databaseReference.child("users").child(currentUser.getUid()).setValue(user)
					.addOnSuccessListener(task -> {})
					.addOnFailureListener(e -> {});
			Gdx.app.a("Firebase", "database save");
		}
	}

	@Override
	public void checkUpdate() {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(getString(R.string.achievement_release_the_kraken));
        } else {
            if (!pendingActions.isPending("unlockAchievementKraken", false)) {
                pendingActions.add("unlockAchievementKraken");
            }
        }
	}
}
