package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.torrenix.island.desktop.DesktopActionResolver;
import com.torrenix.island.desktop.OfflinePurchaseManager;

import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the game once per test run, as DesktopLauncher does, in a real window (under Xvfb in CI),
 * with its preferences in a fresh folder, and lets tests act on the render thread.
 */
public final class GameHarness {

    static IslandGame game;

    static synchronized IslandGame start() throws Exception {
        if (game == null) {
            Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
            config.setTitle(IslandGame.TITLE);
            config.setWindowedMode(IslandGame.WIDTH, IslandGame.HEIGHT);
            config.setPreferencesConfig(Files.createTempDirectory("prefs").toString(), com.badlogic.gdx.Files.FileType.Absolute);
            DesktopActionResolver resolver = new DesktopActionResolver();
            game = new IslandGame(resolver);
            resolver.setGame(game);
            game.purchaseManager = new OfflinePurchaseManager();
            Thread thread = new Thread(() -> new Lwjgl3Application(game, config), "gdx");
            thread.setDaemon(true);
            thread.start();
            waitFor(() -> game.getScreen() instanceof TitleMenuScreen, 120);
        }
        return game;
    }

    /** Runs the call on the render thread and returns its result. */
    static <T> T onGL(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        while (Gdx.app == null) Thread.sleep(50);
        Gdx.app.postRunnable(task);
        return task.get(60, TimeUnit.SECONDS);
    }

    static void onGL(Runnable run) throws Exception {
        onGL(() -> { run.run(); return null; });
    }

    /** Waits, frame by frame, until the condition holds on the render thread. */
    static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!onGL(() -> condition.getAsBoolean())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out on " + game.getScreen());
            Thread.sleep(50);
        }
    }

    /** Clicks the actor as a player's touch would: touch down and up on its centre. */
    static void click(Actor actor) throws Exception {
        onGL(() -> tap(actor));
    }

    /** The click itself, on the thread that draws the frames. */
    public static void tap(Actor actor) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setStage(actor.getStage());
            event.setStageX(centre.x);
            event.setStageY(centre.y);
            event.setPointer(0);
            event.setButton(0);
            event.setType(type);
            actor.fire(event);
        }
    }
}
