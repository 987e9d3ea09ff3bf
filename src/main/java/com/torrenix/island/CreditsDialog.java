/*
 * A fixed-size, non-movable window that shows scrolling credits, with a close button, a button
 * that opens a privacy policy page in the browser, and two hold-to-scroll arrow buttons. The arrow
 * listeners only raise the scrollUp and scrollDown flags on press and lower them on release. act
 * accumulates frame time, and draw turns a held flag into a short fling at most once every 0.1
 * seconds. Closing goes through remove, which clears isShowing and asks the game to rebuild its
 * snappable actors before the window is detached.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class CreditsDialog extends Window {

    public ImgBtn btnClose;
    public TextButton btnPrivacyPolicy;
    private IslandGame islandGame;
    ImgBtn btnScrollDown;
    ImgBtn btnScrollUp;
    ScrollPane scrollPane;
    private boolean scrollUp = false;
    private boolean scrollDown = false;
    private float scrollElapse = 0;
    public boolean isShowing;

    public CreditsDialog(IslandGame islandGame, String title, Skin skin, String windowStyleName) {
        super(title, skin, windowStyleName);

        this.islandGame = islandGame;
        this.setMovable(false);
        // With clipping off, children are not clipped to the window's area when drawn.
        this.setClip(false);

        this.setSize(500, 500);

        // The button label comes from the game's localized string table.
        btnPrivacyPolicy = new TextButton(this.islandGame.languageStrings.get("privacyPolicy"), skin, "default");
        btnPrivacyPolicy.setHeight(100);
        btnPrivacyPolicy.padLeft(55);
        btnPrivacyPolicy.padRight(55);
        btnPrivacyPolicy.padBottom(55);

        btnClose = new ImgBtn(islandGame, "btnBlank1", "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(0.4f);

        Label labelLicensed = new Label("Johnny's Island is a Sample Games production", skin, "default");
        labelLicensed.setWrap(true);
        labelLicensed.setAlignment(Align.center, Align.center);

        Label labelAdditionalDevelopers = new Label("With special thanks to:\n\rVicious - the furry little supervisor", skin, "default");
        labelAdditionalDevelopers.setAlignment(Align.center, Align.center);
        // Every row spans two columns and expands horizontally, so each label stays centred across
        // the full width of the scrolled table.
        Table table = new Table();
        table.defaults().pad(0);
        table.row().expandX().colspan(2);
        table.add(new Label(islandGame.languageStrings.get("creditsTitle"), skin, "default")).align(Align.center).center();
        table.row().expandX().colspan(2);
        table.add(new Label("----------------", skin, "default")).align(Align.center).center();
        table.row().fill().expandX().padBottom(15).colspan(2);
        table.add(labelLicensed).align(Align.center).center();
        table.row().expandX().colspan(2).padTop(20);
        table.add(new Label(islandGame.languageStrings.get("developer"), skin, "small")).align(Align.center).center();
        table.row().expandX().colspan(2);
        table.add(new Label("----------", skin, "default")).align(Align.center).center();
        table.row().expandX().padBottom(20).colspan(2);
        table.add(new Label("Alex Sample", skin, "default")).align(Align.center).center();
        table.row().expandX().colspan(2).padTop(20);
        table.add(new Label(islandGame.languageStrings.get("translators"), skin, "small")).align(Align.center).center();
        table.row().expandX().colspan(2);
        table.add(new Label("----------", skin, "default")).align(Align.center).center();
        table.row().expandX().colspan(2);
        table.add(new Label("Crowdin", skin, "small")).align(Align.center).center();
        table.row().expandX().colspan(2);
        table.add(new Label("Sam Example", skin, "default")).align(Align.center).center();
        table.row().expandX().colspan(2);
        table.add(new Label("Kim Placeholder", skin, "default")).align(Align.center).center();
        table.row().expandX().colspan(2);
        table.add(new Label("Robin", skin, "default")).align(Align.center).center();
        table.row().expandX().colspan(2);
        table.add(new Label("translator_one", skin, "default")).align(Align.center).center();
        table.row().expandX().colspan(2);
        table.add(new Label("translator_two", skin, "default")).align(Align.center).center();
        table.row().expandX().padBottom(20).colspan(2);
        table.add(new Label("Pat Sample", skin, "default")).align(Align.center).center();
        table.row().expandX().colspan(2).padTop(20);
        table.add(new Label("Special Thanks", skin, "small")).align(Align.center).center();
        table.row().expandX().colspan(2);
        table.add(new Label("----------", skin, "default")).align(Align.center).center();
        table.row().expandX().colspan(2);
        table.add(new Label("Vicious - the furry little supervisor", skin, "default")).align(Align.center).center();

        // The whole credits table scrolls inside this pane, which fills the window's single
        // expanding content row.
        scrollPane = new ScrollPane(table, skin, "default");
        scrollPane.setHeight(200f);
        this.row().expand().fill().colspan(2).center().align(Align.center);
        this.add(scrollPane);

        // Plays the menu sound, then hands the policy address to the platform to open.
        btnPrivacyPolicy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                CreditsDialog.this.islandGame.playMenuClick();
                Gdx.net.openURI("http://www.studio.example/privacy_policy.html");
            }
        });

        btnScrollDown = new ImgBtn(islandGame, "btnBlank1", "imgBtnPlay",false, Color.WHITE);
        btnScrollDown.setScale(0.5f);
        // The play icon is mirrored and rotated about its centre so the arrow points along the
        // scroll direction.
        btnScrollDown.image.setOrigin(Align.center);
        btnScrollDown.image.setScaleY(-1);
        btnScrollDown.image.setRotation(-90);
        // Hold-to-scroll: touchDown raises the flag, touchUp lowers it, and the empty clicked
        // override means a completed tap does nothing more.
        btnScrollDown.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                CreditsDialog.this.islandGame.playMenuClick();
                CreditsDialog.this.scrollDown = true;
                // Passing on super's result keeps this listener tracking the touch, so the
                // matching touchUp arrives and clears the flag.
                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                CreditsDialog.this.scrollDown = false;
                super.touchUp(event, x, y, pointer, button);
            }
            @Override
            public void clicked(InputEvent event, float x, float y){

            }
        });
        btnScrollUp = new ImgBtn(islandGame, "btnBlank1", "imgBtnPlayReverse", false, Color.WHITE);
        btnScrollUp.setScale(0.5f);
        btnScrollUp.image.setOrigin(Align.center);
        btnScrollUp.image.setScaleY(-1);
        btnScrollUp.image.setRotation(270);
        // Mirrors the down listener, but drives scrollUp.
        btnScrollUp.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                CreditsDialog.this.islandGame.playMenuClick();
                CreditsDialog.this.scrollUp = true;
                return super.touchDown(event, x, y, pointer, button);
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button){
                CreditsDialog.this.scrollUp = false;
                super.touchUp(event, x, y, pointer, button);
            }
            @Override
            public void clicked(InputEvent event, float x, float y){

            }
        });

        // The arrows are placed in window coordinates derived from the 500x500 size set earlier,
        // so these positions depend on setSize having run first.
        btnScrollDown.setPosition(getWidth() - 50, 40);
        addActor(btnScrollDown);
        // At 0.5 scale the down arrow's drawn height is 0.5 * getHeight(), so the up arrow sits
        // directly above it; a 100-tall button at y 40 puts the up arrow at y 90.
        btnScrollUp.setPosition(btnScrollDown.getX(), btnScrollDown.getY() + 0.5f*btnScrollDown.getHeight());
        addActor(btnScrollUp);

        // Puts the close button 50 units in from the top-right corner of the 500x500 window, at
        // (450, 450).
        btnClose.setPosition(getWidth()-50, getHeight()-50);
        btnClose.setTouchable(Touchable.enabled);
        addActor(btnClose);
        btnClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                CreditsDialog.this.islandGame.playMenuClick();
                // Closing goes through the overridden remove so its bookkeeping runs.
                CreditsDialog.this.remove();
            }
        });
    }

    /**
     * These constructors build only the bare window; islandGame, the scroll pane and the buttons
     * stay unset.
     */
    public CreditsDialog(String title, Skin skin) {
        super(title, skin);
    }

    public CreditsDialog(String title, WindowStyle style) {
        super(title, style);
    }

    @Override
    public void act(float dt){
        // Keeps growing while no arrow is held, so the first fling after a press fires at once.
        scrollElapse += dt;
        super.act(dt);
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        if(scrollUp && scrollElapse >= 0.1f){
            // ScrollPane.fling takes a duration and x and y velocities; each pulse is a one-second
            // fling at 500 units per second, and positive y moves toward the top.
            scrollPane.fling(1, 0, 500);
            scrollElapse = 0;
        }
        if (scrollDown && scrollElapse >= 0.1f){
            // A negative y velocity moves toward the bottom; if both flags are set, the first
            // fling resets the timer and blocks the second in that frame.
            scrollPane.fling(1, 0, -500);
            scrollElapse = 0;
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public boolean remove(){
        // Every removal path clears the flag and, when there is a game, rebuilds its snappable-actor
        // list, including the close button's.
        isShowing = false;
        if (islandGame != null) islandGame.repopulateSnappableActors();
        return super.remove();
    }
}
