package com.torrenix.island.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.torrenix.island.AssetsLoaderScreen;
import com.torrenix.island.GameHarness;
import com.torrenix.island.IslandGame;
import com.torrenix.island.LeaderboardUser;
import com.torrenix.island.R;
import com.torrenix.island.SaveManager;
import com.torrenix.island.SettingsManager;
import com.torrenix.island.TitleMenuClass;
import com.torrenix.island.TitleMenuScreen;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Android start under Robolectric, with the stand-ins of stubs/ for the online services. */
@RunWith(AndroidLauncherTest.Runner.class)
@Config(shadows = {AndroidLauncherTest.ShadowAndroidGraphics.class, AndroidLauncherTest.ShadowAchievementsClient.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android", "com.google.android.gms.games"})
public class AndroidLauncherTest {

    /** LWJGL binds its natives once per JVM (the desktop game's tests may have started it), so the sandbox shares the JVM's LWJGL. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.lwjgl.").build();
        }
    }

    /** No EGL driver here: libGDX's GLES 2.0 check passes (no extensions), and its view is made (it never gets a surface). */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }

        @Implementation
        protected boolean supportsExtension(String extension) {
            return false;
        }
    }

    /** Play Games' achievements client as the launcher makes it, with the achievements it unlocks written down. */
    @Implements(className = "com.google.android.gms.games.AchievementsClient", isInAndroidSdk = false)
    public static class ShadowAchievementsClient {
        static final List<String> unlocked = new ArrayList<>();

        @Implementation
        protected void unlock(String id) {
            unlocked.add(id);
        }
    }

    /** An interface whose calls are written down in calls and answer 0, false or null. */
    @SuppressWarnings("unchecked")
    static <T> T recorder(Class<T> type, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            Class<?> r = method.getReturnType();
            return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
        });
    }

    static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void platformJobsRunThroughTheLauncher() throws Exception {
        // Logged in to Facebook (not served here), so onResume signs in to Firebase through the launcher.
        AccessToken.setCurrentAccessToken(new AccessToken("t1", Collections.singleton("email")));
        Profile.setCurrentProfile(new Profile("fb1", "Johnny"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        IslandGame game = AndroidLauncher.gameStateOf(launcher);
        assertSame(launcher, game.actionResolver);
        assertEquals(IslandGame.PLATFORM_ANDROID.intValue(), launcher.getPlatform());

        // No GL surface comes here, so IslandGame.create() does not run: make its managers.
        game.saveManager = new SaveManager(game);
        game.settingsManager = new SettingsManager(game);
        game.saveManager.setCoins(123);
        game.settingsManager.setSfxVolume(0.25f);
        launcher.saveToFile(game);
        launcher.saveSettingsToFile(game);
        // Both saves run on worker threads.
        for (int i = 0; i < 500 && (prefs(launcher, "IslandGameSave.xml").getInt("coins", 0) != 123
                || prefs(launcher, "IslandGameSettings.xml").getFloat("sfxVolume", 0) != 0.25f); i++) {
            Thread.sleep(10);
        }
        assertEquals(123, new SaveManager(game).getCoins().intValue());
        assertEquals(0.25f, new SettingsManager(game).getSfxVolume(), 0);

        Pixmap shot = new Pixmap(4, 2, Pixmap.Format.RGBA8888);
        launcher.saveScreenshotPNG("/shot.png", shot);
        launcher.saveScreenshotJPG("/shot.jpg", shot);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "shot.png").length() > 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "shot.jpg").length() > 0);

        // Android assets come from an APK; here the asset root is the working directory (assets/).
        Gdx.files = new HeadlessFiles();
        Gdx.gl = Gdx.gl20 = recorder(GL20.class, new ArrayList<>());
        launcher.createFonts();
        assertFalse(game.languageStrings.get("characters").isEmpty());
        assertTrue(game.fontGooddog20.getLineHeight() < game.fontGooddog64.getLineHeight());

        assertFalse(launcher.isSignedIn());
        launcher.unlockAchievementKraken();
        launcher.submitLeaderboardSP(10);
        launcher.submitLeaderboardSP(20);
        assertEquals(2, launcher.pendingActions.size);
        assertTrue(launcher.pendingActions.contains("unlockAchievementKraken", false));
        // The store link is built from the app's own package.
        launcher.rateGame();
        Intent rate = shadowOf(launcher).getNextStartedActivity();
        assertEquals("market://details?id=com.torrenix.island", rate.getDataString());

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        launcher.submitFacebookSP();
        game.leaderboardUsers.add(new LeaderboardUser(uid, "fb1", "Johnny", "", 0, true, 0L, LeaderboardUser.ME));
        launcher.sendGift(0);
        launcher.getInbox();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, game.inboxUsers.size);
        assertEquals("Johnny", game.inboxUsers.get(0).getName());
        assertFalse(game.inboxUsers.get(0).isClaimed());
        launcher.claimGift(0);
        launcher.getInbox();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.inboxUsers.get(0).isClaimed());
        // The writes' acknowledgements (they update the title screen's gift buttons) come later.

        List<String> answers = new ArrayList<>();
        game.purchaseManager.install(recorder(PurchaseObserver.class, answers), new PurchaseManagerConfig(), true);
        launcher.buyCoinStack1(null);
        assertEquals(List.of("handleInstall", "handlePurchaseError"), answers);

        // After the player's ad choice, both ads are loaded again (none is served here).
        ShadowLog.clear();
        launcher.setupAds();
        assertEquals(2, ShadowLog.getLogsForTag("AdMob").stream().filter(log -> log.msg.equals("No fill.")).count());

        ShadowLog.clear();
        launcher.showVideoAd();
        launcher.showInterstitialAd();
        assertNull(AndroidLauncher.getRewardedAd(launcher));
        assertTrue(AndroidLauncher.isInterstitialShowPending(launcher));
        assertTrue(ShadowLog.getLogsForTag("AdMob").stream().anyMatch(log -> log.msg.equals("No fill.")));
    }

    @Test
    public void sharedScreenshotLeavesTheAppAsContent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        launcher.saveScreenshotJPG("/shot.jpg", new Pixmap(4, 2, Pixmap.Format.RGBA8888));
        launcher.shareScreenshot("/shot.jpg", "My island");
        launcher.onRequestPermissionsResult(shadowOf(launcher).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        // What Android does with the intent as it leaves an app that targets API 24 or later.
        StrictMode.enableDeathOnFileUriExposure();
        try {
            chooser.migrateExtraStreamToClipData(launcher);
            chooser.prepareToLeaveProcess(launcher);
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
        Uri shot = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        try (InputStream in = launcher.getContentResolver().openInputStream(shot)) {
            assertEquals(new File(Environment.getExternalStorageDirectory(), "shot.jpg").length(), in.readAllBytes().length);
        }
    }

    @Test
    public void firstScreenPassesToTheTitle() throws Exception {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        IslandGame game = AndroidLauncher.gameStateOf(launcher);
        assertSame(launcher, Gdx.app);
        // No EGL here: a hidden GLFW window gives the GL context, and the launcher's graphics then get
        // the surface and its frames as a device's view gives them.
        assertTrue(GLFW.glfwInit());
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwMakeContextCurrent(GLFW.glfwCreateWindow(IslandGame.WIDTH, IslandGame.HEIGHT, IslandGame.TITLE, 0, 0));
        GL.createCapabilities();
        Constructor<?> gl20 = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3GL20").getDeclaredConstructor();
        gl20.setAccessible(true);
        AndroidGraphics graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.setGL20((GL20) gl20.newInstance());
        GL10 gl10 = recorder(GL10.class, new ArrayList<>());
        // Robolectric's media player takes a file only once told what it holds; any answer will do.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        graphics.onSurfaceChanged(gl10, IslandGame.WIDTH, IslandGame.HEIGHT);
        assertTrue(game.getScreen() instanceof AssetsLoaderScreen);
        long end = System.currentTimeMillis() + 60000;
        while (!(game.getScreen() instanceof TitleMenuScreen)) {
            assertTrue("still on " + game.getScreen(), System.currentTimeMillis() < end);
            graphics.onDrawFrame(gl10);
        }

        // The title's Google Play button signs in. The Play Games stand-in leaves the player signed
        // out; a sign-in that succeeds makes the clients and sends what was queued while signed out.
        TitleMenuClass menu;
        end = System.currentTimeMillis() + 60000;
        while ((menu = find(((TitleMenuScreen) game.getScreen()).stageUI, TitleMenuClass.class)) == null) {
            assertTrue("no title menu", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));   // the frames' clock is Robolectric's
            graphics.onDrawFrame(gl10);
        }
        launcher.unlockAchievementKraken();
        GameHarness.tap(menu.btnTitleGooglePlay);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(launcher.isSignedIn());
        String kraken = launcher.getString(R.string.achievement_release_the_kraken);
        assertFalse(ShadowAchievementsClient.unlocked.contains(kraken));
        launcher.gamesSignInClient = new GamesSignInClient() {
            @Override
            public Task<AuthenticationResult> signIn() {
                return Tasks.forResult(new AuthenticationResult(true));
            }
        };
        GameHarness.tap(menu.btnTitleGooglePlay);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isSignedIn());
        Field client = AndroidLauncher.class.getDeclaredField("achievementsClient");
        client.setAccessible(true);
        assertNotNull(client.get(launcher));
        assertTrue(ShadowAchievementsClient.unlocked.contains(kraken));
    }

    static <T> T find(Stage stage, Class<T> type) {
        for (Actor actor : stage.getActors()) if (type.isInstance(actor)) return type.cast(actor);
        return null;
    }
}
