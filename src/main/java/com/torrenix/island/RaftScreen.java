/*
 * Shows the player's raft as a row of log images, fades in the logs gathered on this visit, then
 * shows a summary window and leaves for another screen. show() builds the world stage and its
 * input handlers and places curLogs + numNewLogs logs. It gives each new log a two-second fade-in,
 * and the end of any fade sets raftDone, which render() turns into sliding the summary in. A
 * button press, confirm key or touch first opens the summary, then closes it and sets
 * screenToLoad. render() then saves the new logs and score once, and switches to the island main
 * screen or, with ten or more logs, to the launch screen once its assets are loaded.
 */
package com.torrenix.island;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class RaftScreen extends AbstractScreen {

    private Sprite sandBackground;

    /**
     * One image per log, in left-to-right order: the first curLogs are the stored ones and the
     * rest are this visit's new logs. Its size picks both the summary text and the next screen.
     */
    private Array<Image> logs = new Array<>();

    /**
     * Pending switch read by render(): 0 means none, 1 the island main screen, SCREEN_RAFT_LAUNCH
     * the launch screen. The input handlers open the summary only while it is 0, so a chosen
     * switch is not undone.
     */
    private int screenToLoad = 0;
    /**
     * Set when a new log's fade-in ends. With no new logs it stays false, and the summary opens
     * only through input.
     */
    private boolean raftDone = false;
    /**
     * Stops the summary from sliding in twice, whether input or raftDone opened it.
     */
    private boolean showSummary = false;
    private boolean logsSaved = false;

    InfoWindowClass raftSummary;

    Color colorDark = new Color(0.75f, 0.75f, 0.75f, 1);
    Color colorDarkest   = new Color(0.5f, 0.5f, 0.5f, 1);

    private int curLogs = 3;

    private int numNewLogs;

    /**
     * Read once in the constructor; render() and show() both switch on it to pick the backdrop
     * colour and the tint.
     */
    private Integer curWeatherIndex;

    public static final int SCREEN_RAFT_LAUNCH = 6;

    public RaftScreen(IslandGame game, int newLogs) {
        this.islandGame = game;
        numNewLogs = newLogs;

        curWeatherIndex = islandGame.saveManager.getCurWeatherIndex();

        switch (curWeatherIndex) {
            case 1:
                break;
            case 4:
                break;
            case 5:
                break;
        }

        // Stored count before this visit's logs are added. The save happens later in render(), so
        // show() can build curLogs + numNewLogs images without counting the new logs twice.
        curLogs  = islandGame.saveManager.getCurLogs();
    }

    @Override
    public void dispose() {
        super.dispose();

        unloadRaftAssets();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onReleasedACTIONBUTTON() {
        // Nothing happens until stageUIDoneActing. The first press opens the summary, and the next
        // one closes it and picks the next screen. With ten or more logs it picks the launch
        // screen, shows the hourglass and starts loading that screen's assets; with fewer it
        // returns to the main island.
        if (stageUIDoneActing) {
            if (raftSummary.windowIn) {
                raftSummary.SlideOut();

                if (logs.size >= 10) {
                    screenToLoad = SCREEN_RAFT_LAUNCH;
                    showHourglass();
                    loadRaftLaunchAssets();
                } else {
                    screenToLoad = 1;
                }
            } else if (!raftSummary.windowIn && screenToLoad == 0) {
                showSummary = true;
                raftSummary.SlideIn();
            }
        }

        super.onReleasedACTIONBUTTON();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void populateSnappableActors() {
        snappableActors.clear();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        if (bUpdateUIData) {
            bUpdateUIData = false;
            updateUIData();
        }

        // Fills the 1140 by 720 view, widened by horizontalPad on each side, with a flat colour
        // chosen by weather. Indices 1, 4 and 5 share one colour and 2 and 3 share another; other
        // values draw nothing.
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        switch (curWeatherIndex) {
            case 1:
                shapeRenderer.rect(0 - horizontalPad, 0, 1140 + horizontalPad * 2, 720, Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
                break;
            case 2:
                shapeRenderer.rect(0 - horizontalPad, 0, 1140 + horizontalPad * 2, 720, Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"));
                break;
            case 3:
                shapeRenderer.rect(0 - horizontalPad, 0, 1140 + horizontalPad * 2, 720, Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"), Color.valueOf("d9c964"));
                break;
            case 4:
                shapeRenderer.rect(0 - horizontalPad, 0, 1140 + horizontalPad * 2, 720, Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
                break;
            case 5:
                shapeRenderer.rect(0 - horizontalPad, 0, 1140 + horizontalPad * 2, 720, Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"), Color.valueOf("a2974b"));
            default:
                break;
        }

        shapeRenderer.end();


        batch.begin();

        // Keeps the batch colour so it can be put back after the sand is drawn. With weather 1, 4
        // or 5 the sand and the batch take colorDark, otherwise white.
        Color c = batch.getColor().cpy();
        Color oldColor = Color.WHITE;

        switch (curWeatherIndex) {
            case 1:
                oldColor = colorDark;
                batch.setColor(oldColor);
                break;
            case 4:
                oldColor = colorDark;
                batch.setColor(oldColor);
                break;
            case 5:
                oldColor = colorDark;
                batch.setColor(oldColor);
                break;
            default:
                break;
        }

        sandBackground.setColor(oldColor);
        sandBackground.draw(batch);

        batch.setColor(c);


        batch.end();

        // Opens the summary once a new log's fade-in has ended; showSummary stops this from
        // running again.
        if (raftDone && !showSummary) {
            showSummary = true;
            raftSummary.SlideIn();
        }

        stageWorld.act(delta);
        stageWorld.draw();

        stageUI.act(delta);
        stageUI.draw();



        // Waits for the UI to stop acting, so the summary's slide-out plays before any switch.
        // Example: 2 new logs add 2 to the current and total log counts and 200 SP, and the new SP
        // total goes to the leaderboard.
        if (screenToLoad != 0 && stageUIDoneActing) {
            // Save only once, even while the raft launch assets take several frames to load
            if (!logsSaved) {
                logsSaved = true;
                islandGame.saveManager.setCurLogs(islandGame.saveManager.getCurLogs() + numNewLogs);
                islandGame.saveManager.setTotalLogs(islandGame.saveManager.getTotalLogs() + numNewLogs);
                islandGame.saveManager.setSP(islandGame.saveManager.getSP() + (numNewLogs * 100));
                islandGame.actionResolver.submitLeaderboardSP(islandGame.saveManager.getSP());
                islandGame.actionResolver.updateAchievementsWood();
            }

            switch (screenToLoad) {
                case 1:
                    screenToLoad = 0;
                    islandGame.ShowIslandMainScreen(0, true, true, IslandMainScreen.FLAG_NONE);
                    break;
                case SCREEN_RAFT_LAUNCH:
                    // assetManager.update() loads a step per call and returns true once everything
                    // queued is loaded. Until then screenToLoad keeps its value, so this case runs
                    // again each frame.
                    if (islandGame.assetManager.update()) {
                        screenToLoad = 0;
                        islandGame.ShowRaftLaunchScreen();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void reloadScreen() {

    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void show() {
        super.show();

        // World stage whose key and touch handlers repeat onReleasedACTIONBUTTON's open-then-close
        // logic. keyUp reacts to back, space, enter and d-pad centre and always returns false;
        // touchDown also passes the touch on to the stage.
        stageWorld = new CustomStage(islandGame, viewport) {
            @Override
            public boolean keyUp(int keyCode) {
                switch (keyCode) {
                    case Keys.BACK:
                    case Keys.SPACE:
                    case Keys.ENTER:
                    case Keys.DPAD_CENTER:
                        if (stageUIDoneActing) {
                            if (raftSummary.windowIn) {
                                raftSummary.SlideOut();

                                if (logs.size >= 10) {
                                    screenToLoad = SCREEN_RAFT_LAUNCH;
                                    showHourglass();
                                    loadRaftLaunchAssets();
                                } else {
                                    screenToLoad = 1;
                                }
                            } else if (!raftSummary.windowIn && screenToLoad == 0) {
                                showSummary = true;
                                raftSummary.SlideIn();
                            }
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }

            @Override
            public boolean touchDown(int x, int y, int pointer, int button) {
                if (stageUIDoneActing) {
                    if (raftSummary.windowIn) {
                        raftSummary.SlideOut();

                        if (logs.size >= 10) {
                            screenToLoad = SCREEN_RAFT_LAUNCH;
                            showHourglass();
                            loadRaftLaunchAssets();
                        } else {
                            screenToLoad = 1;
                        }
                    } else if (!raftSummary.windowIn && screenToLoad == 0) {
                        showSummary = true;
                        raftSummary.SlideIn();
                    }
                }

                return super.touchDown(x, y, pointer, button);
            }
        };

        sandBackground = new Sprite(islandGame.assetManager.get("data/common/sandBackground.png", Texture.class));
        // Centres the sand on (570, 360), the middle of the 1140 by 720 view.
        sandBackground.setPosition(570 - sandBackground.getWidth() / 2,  360 - sandBackground.getHeight() / 2);


        float xOffset = 0f;

        // Logs sit 80 pixels apart from x = 170, centred on y = 360. Example: 3 stored and 2 new
        // logs give five logs at x = 170, 250, 330, 410 and 490, and indices 3 and 4 are the new
        // ones.
        for (int i = 0; i < curLogs + numNewLogs; i++) {
            logs.add(new Image(islandGame.assetManager.get("data/raft/raftLog.png", Texture.class)));
            logs.get(i).setPosition(170 + xOffset, 360 - logs.get(i).getHeight() / 2);
            stageWorld.addActor(logs.get(i));
            xOffset += 80f;

            if (curWeatherIndex == 1 || curWeatherIndex == 4 || curWeatherIndex == 5) {
                logs.get(i).setColor(colorDark);
            }
        }

        for (int i = 0; i < numNewLogs; i++) {
            AlphaAction fadeInAction = new AlphaAction() {
                @Override
                public void end() {
                    super.end();
                    raftDone = true;
                }
            };
            // With reverse set, the action runs from alpha 0 back to the image's starting alpha,
            // so each new log fades in over two seconds.
            fadeInAction.setAlpha(0.0f);
            fadeInAction.setReverse(true);
            fadeInAction.setDuration(2.0f);
            logs.get(curLogs + i).addAction(fadeInAction);
        }

        // Text is chosen by total log count: one key for each count from 1 to 9, and raft10Logs
        // for ten or more. With no logs the text stays empty.
        raftSummary = new InfoWindowClass(islandGame, "", islandGame.uiSkin, "default", "Raft summary", false, false);

        if (logs.size == 1) {
            raftSummary.setText(islandGame.languageStrings.get("raft1Log"));
        } else if (logs.size == 2) {
            raftSummary.setText(islandGame.languageStrings.get("raft2Logs"));
        } else if (logs.size == 3) {
            raftSummary.setText(islandGame.languageStrings.get("raft3Logs"));
        } else if (logs.size == 4) {
            raftSummary.setText(islandGame.languageStrings.get("raft4Logs"));
        } else if (logs.size == 5) {
            raftSummary.setText(islandGame.languageStrings.get("raft5Logs"));
        } else if (logs.size == 6) {
            raftSummary.setText(islandGame.languageStrings.get("raft6Logs"));
        } else if (logs.size == 7) {
            raftSummary.setText(islandGame.languageStrings.get("raft7Logs"));
        } else if (logs.size == 8) {
            raftSummary.setText(islandGame.languageStrings.get("raft8Logs"));
        } else if (logs.size == 9) {
            raftSummary.setText(islandGame.languageStrings .get("raft9Logs"));
        } else if (logs.size >= 10) {
            raftSummary.setText(islandGame.languageStrings.get("raft10Logs"));
        }

        stageUI.addActor(raftSummary);

        setupHourglass();
        setupHandPointer();

        setupInputMultiplexer();

        snappingModeEnabled = false;

    }

    @Override
    public void updateUIData() {

    }
}
