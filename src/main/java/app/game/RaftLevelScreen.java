/*
 * Shows a row of raft logs, one for each stored raft plus the extra ones passed in, and attaches a
 * tween to each extra log whose completion marks the rafts as finished. Render fills a
 * level-coloured area, draws the tinted background, and shows the summary window when the rafts
 * finish unless it was already shown. Input while the window is out shows it; input while it is in
 * place hides it and sets endState. Render then saves progress and either advances the turn or,
 * for ten or more logs, waits for loading and opens the menu.
 */
package app.game;

public class RaftLevelScreen extends GameScreen {

	private l2.o_2 background;
	
	SlideButton summaryWindow;

	private k3.c_2<i3.g_2> raftLogs = new k3.c_2<i3.g_2>();
	
	private Integer levelIndex;
	
	/**
	 * 0 means nothing pending, 1 advances the turn and 6 returns to the menu after loading; render
	 * acts on it and resets it to 0.
	 */
	private int endState = 0;
	
	/**
	 * Set by any extra log's tween on completion; summaryShown stops render from showing the
	 * window again.
	 */
	private boolean raftsFinished = false;
	private boolean summaryShown = false;

	k2.b_2 lightColor = new k2.b_2(0.75f, 0.75f, 0.75f, 1);
	k2.b_2 darkColor = new k2.b_2(0.5f, 0.5f, 0.5f, 1);
	
	private int raftCount = 3;
	private int extraRaftCount;
	/**
	 * Guards the save, because with endState 6 the end-state block in render can run on several
	 * frames before loading finishes.
	 */
	private boolean progressSaved = false;
	
	public RaftLevelScreen(Game app, int extraRaftCount) {
		super();
		this.app = app;
		
		this.extraRaftCount = extraRaftCount;
		
		levelIndex = app.playerData.getLevelIndex();
		// Read at construction, so the log count in create uses the stored raft count plus
		// extraRaftCount.
		raftCount = app.playerData.getRaftCount();
	}
	
	@Override
	public void endWindHold() {
		
		// The same branch is repeated in the key and touch handlers below, so a change here must
		// be mirrored there.
		if (firstFrame) {
			if (summaryWindow.inPlace == true) {
				summaryWindow.hideIfShown();
				
				// The threshold of 10 matches the raft10Logs label chosen in create; for example 3
				// stored plus 2 extra gives 5 logs and endState 1.
				if (raftLogs.b >= 10) {
					endState = 6;
					resetLoadingBar();
					loadRaftAssets();
				} else {
					endState = 1;
				}
			} else if (summaryWindow.inPlace == false && endState == 0) {
				summaryShown = true;
				summaryWindow.show();
			}
		}
		super.endWindHold();
	}
	
	@Override
	public void updateGame() {
		//Do nothing.
	}
	
	@Override
	public void onRound() {
		actors.clear();
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void create() {
		super.create();
		
		backgroundStage = new GameInput(app, inputMode) {
			@Override
			public boolean O(int keyCode) {

				// Back, D-pad center, Enter and Space
				switch (keyCode) {
					case 4: case 23: case 66: case 62:
						if (firstFrame) {	
							if (summaryWindow.inPlace == true) {
								summaryWindow.hideIfShown();
								
								if (raftLogs.b >= 10) {
									endState = 6;
									resetLoadingBar();
									loadRaftAssets();
								} else {
									endState = 1;
								}
							} else if (summaryWindow.inPlace == false && endState == 0) {
								summaryShown = true;
								summaryWindow.show();
							}
						}
						break;
				}
				// Returning false leaves the key unconsumed.
				return false;
			}

			@Override
			public boolean e(int screenX, int screenY, int pointer, int button) {
				
				if (firstFrame) {	
					if (summaryWindow.inPlace == true) {
						summaryWindow.hideIfShown();
						
						if (raftLogs.b >= 10) {
							endState = 6;
							resetLoadingBar();
							loadRaftAssets();
						} else {
							endState = 1;
						}
					} else if (summaryWindow.inPlace == false && endState == 0) {
						summaryShown = true;
						summaryWindow.show();
					}
				}
				
				return super.e(screenX, screenY, pointer, button);
			}
		};
		
		background = new l2.o_2(app.componentRegistry.D("data/common/sandBackground.png", k2.p_2.class));
		background.H(570 - background.w()/2, 360 - background.q()/2);
		
		float xi = 0;
		// Logs start at x 170 and step 80 apart, so the third log (i = 2) sits at 330.
		for (int i = 0; i < raftCount + this.extraRaftCount; i++) {
			raftLogs.a(new i3.g_2(app.componentRegistry.D("data/raft/raftLog.png", k2.p_2.class)));
			
			raftLogs.get(i).C0(170 + xi, 360 - raftLogs.get(i).H()/2);
			backgroundStage.n0(raftLogs.get(i));
			xi += 80;

			// Levels 1, 4 and 5 tint the logs with lightColor, the same tint render gives the
			// background on those levels.
			if (levelIndex == 1 || levelIndex == 4 || levelIndex == 5) {
				raftLogs.get(i).v0(lightColor);
			} 
		}
		// Only the extra logs, at indices raftCount onward, get a tween; with no extra logs
		// raftsFinished stays false and the window appears only through input.
		for (int i = 0; i < this.extraRaftCount; i++) {
			h3.p_2 moveTween = new h3.p_2() {
				@Override
				public void i() {
					super.i();
					raftsFinished = true;
				}
			};
			moveTween.n(0); 
			moveTween.l(true);
			moveTween.j(2f);
			raftLogs.get(raftCount + i).o(moveTween);
		}
		
		summaryWindow = new SlideButton(app, "", app.skin, "default", "Raft summary", false, false);
		
		// One label per log count, with 10 or more sharing raft10Logs; with zero logs no branch
		// sets a label.
		if (raftLogs.b == 1) {
			summaryWindow.setLabel(app.gestureHandler.getText("raft1Log"));
		} else if (raftLogs.b == 2) {
			summaryWindow.setLabel(app.gestureHandler.getText("raft2Logs"));
		} else if (raftLogs.b == 3) {
			summaryWindow.setLabel(app.gestureHandler.getText("raft3Logs"));
		} else if (raftLogs.b == 4) {
			summaryWindow.setLabel(app.gestureHandler.getText("raft4Logs"));
		} else if (raftLogs.b == 5) {
			summaryWindow.setLabel(app.gestureHandler.getText("raft5Logs"));
		} else if (raftLogs.b == 6) {
			summaryWindow.setLabel(app.gestureHandler.getText("raft6Logs"));
		} else if (raftLogs.b == 7) {
			summaryWindow.setLabel(app.gestureHandler.getText("raft7Logs"));
		} else if (raftLogs.b == 8) {
			summaryWindow.setLabel(app.gestureHandler.getText("raft8Logs"));
		} else if (raftLogs.b == 9) {
			summaryWindow.setLabel(app.gestureHandler.getText("raft9Logs"));
		} else if (raftLogs.b >= 10) {
			summaryWindow.setLabel(app.gestureHandler.getText("raft10Logs"));
		}
		uiStage.n0(summaryWindow);
		
		createLoadingBar();
		createIslandStage();
		setupGestures();
		hudVisible = false;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		unloadRaftExtras();
	}

	@Override
	public void render(float dt) {
		super.render(dt);
		
		// Consumed here so updateGame runs once per pending request.
		if (updatePending) {
			updatePending = false;
			updateGame();
		}
		
		worldRenderer.e(x2.q_2.a_2.Filled);
		// The fill runs from x = -fallSpeed with width 1140 + 2 * fallSpeed, so it spreads
		// fallSpeed past each side; any level index outside 1 to 5 draws no fill.
		switch(levelIndex) {
		case 1:
			worldRenderer.m0(0 - fallSpeed, 0, 1140 + fallSpeed * 2, 720, k2.b_2.r("a2974b"), k2.b_2.r("a2974b"), k2.b_2.r("a2974b"), k2.b_2.r("a2974b") );
			break;
		case 2:
			worldRenderer.m0(0 - fallSpeed, 0, 1140 + fallSpeed * 2, 720, k2.b_2.r("d9c964"), k2.b_2.r("d9c964"), k2.b_2.r("d9c964"), k2.b_2.r("d9c964") );
			break;
		case 3:
			worldRenderer.m0(0 - fallSpeed, 0, 1140 + fallSpeed * 2, 720, k2.b_2.r("d9c964"), k2.b_2.r("d9c964"), k2.b_2.r("d9c964"), k2.b_2.r("d9c964") );
			break;
		case 4:
			worldRenderer.m0(0 - fallSpeed, 0, 1140 + fallSpeed * 2, 720, k2.b_2.r("a2974b"), k2.b_2.r("a2974b"), k2.b_2.r("a2974b"), k2.b_2.r("a2974b") );
			break;
		case 5:
			worldRenderer.m0(0 - fallSpeed, 0, 1140 + fallSpeed * 2, 720, k2.b_2.r("a2974b"), k2.b_2.r("a2974b"), k2.b_2.r("a2974b"), k2.b_2.r("a2974b") );
			break;
		}
		worldRenderer.end();
		
		shapeDrawer.c0();
		// The drawer's colour is saved here and restored after the background draw so the level
		// tint does not carry into later drawing.
		k2.b_2 shapeC = shapeDrawer.y();
		k2.b_2 bgC = k2.b_2.e;
		switch(levelIndex) {
		case 1:
			shapeDrawer.L(lightColor);
			bgC = lightColor;
			break;
		case 2:
			
			break;
		case 3:
			
			break;
		case 4:
			shapeDrawer.L(lightColor);
			bgC = lightColor;
			break;
		case 5:
			shapeDrawer.L(lightColor);
			bgC = lightColor;
			break;
		}
		background.E(bgC);
		background.o(shapeDrawer);
		shapeDrawer.L(shapeC);
		shapeDrawer.end();
		
		if (raftsFinished == true && summaryShown == false) {
			
			summaryShown = true;
			summaryWindow.show();
			
		}
		

		backgroundStage.k0(dt);
		backgroundStage.v0();
		
		uiStage.k0(dt);
		uiStage.v0();
		
		//Handle end State 
		if (endState != 0 && firstFrame == true) {
			// With stored 3 and extra 2, the raft count becomes 5, the total rises by 2 and the
			// score by 200.
			if (!progressSaved) {
				progressSaved = true;
				app.playerData.setRaftCount(app.playerData.getRaftCount() + this.extraRaftCount);
				app.playerData.setTotalRaftCount(app.playerData.getTotalRaftCount()+this.extraRaftCount);
				
				app.playerData.setScore(app.playerData.getScore()+100*this.extraRaftCount);
			}
			// These two calls run on every frame the block runs, including each frame spent
			// waiting in case 6.
			app.game.setActiveStage(app.playerData.getScore());
			app.game.refresh();
			switch(endState) {
				case 1:
					endState = 0;
					app.advanceTurn(0, true, true, 0);
					break;
				case 6:
					// endState stays 6 until B0() returns true, so the block repeats each frame
					// until then.
					if (app.componentRegistry.B0()) {
						endState = 0;
						app.showMenu();
					}
					break;
			}
		}	
	}
	
	@Override
	public void checkUnlockAchievements() {
		super.checkUnlockAchievements();
	}

	@Override
	public void pause() {
		super.pause();
	}
	@Override
	public void resume() {
		super.resume();
	}
}
