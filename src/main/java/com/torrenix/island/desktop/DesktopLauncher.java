/*
 * Starts the game on desktop. It opens a window titled and sized from IslandGame's constants,
 * links a desktop action resolver to the game both ways, and installs an offline purchase manager.
 * It then hands the game to the LWJGL3 backend.
 */
package com.torrenix.island.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.torrenix.island.IslandGame;

/**
 * The desktop start. Run it with assets/ as the working directory.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(IslandGame.TITLE);
		config.setWindowedMode(IslandGame.WIDTH, IslandGame.HEIGHT);
		DesktopActionResolver resolver = new DesktopActionResolver();
		IslandGame game = new IslandGame(resolver);
		// The resolver gets the game after construction, because the game's constructor needs the
		// resolver first.
		resolver.setGame(game);
		game.purchaseManager = new OfflinePurchaseManager();
		new Lwjgl3Application(game, config);
	}
}
