/*
 * Shows a fixed-size language picker whose buttons record a pending locale and font option, then
 * close the window. Closing always runs the overridden remove(). It compares the pending locale
 * with the one captured at construction, and only when they differ does it push the new locale to
 * the settings manager and rebuild the skin. Settings are saved and snappable actors repopulated
 * on every close. The two arrow buttons raise a flag while held; act() accumulates time and draw()
 * flings the scroll pane at most once per 0.1 seconds while a flag is up.
 */
package com.torrenix.island;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class LanguageDialog extends Window {

    // == public attributes ==
    public boolean isShowing;

    // == attributes ==
    private boolean scrollUp = false;
    private boolean scrollDown = false;
    /**
     * Seconds since the last fling: grown in act() and reset to zero in draw() whenever a fling
     * fires, which limits flings to one per 0.1 seconds.
     */
    private float scrollElapse = 0f;

    private IslandGame islandGame;
    /**
     * Each Cur field is the setting captured at construction; each New field is the pending choice
     * that remove() compares against it.
     */
    private String sCurLanguage;
    private String sNewLanguage;
    private String sCurCountry;
    private String sNewCountry;
    private String sCurVariant;
    private String sNewVariant;
    /**
     * The font option is not part of the change test in remove(); it only reaches RecreateSkin
     * when language, country or variant changed.
     */
    private Integer curFontOption;
    private Integer newFontOption;

    // == UI objects ==
    public ImgBtn btnClose;
    public ImageButton btnEnglish;
    public ImageButton btnFrench;
    public ImageButton btnIndonesian;
    public ImageButton btnPortugueseBR;
    public ImageButton btnSpanish;
    public ImageButton btnRussian;
    public ImageButton btnThai;
    public ImageButton btnVietnamese;
    ScrollPane sp;
    ImgBtn btnScrollDown;
    ImgBtn btnScrollUp;

    // == constructors ==
    public LanguageDialog(IslandGame islandGame, String title, Skin uiSkin,
                          String windowStyleName) {
        super(title, uiSkin, windowStyleName);

        this.islandGame = islandGame;

        // Set this LanguageDialog's attributes
        setMovable(false);
        setClip(false);
        // The close and scroll buttons are placed from getWidth() and getHeight(), so the size
        // must be set before they are positioned.
        setSize(700f, 500f);

        // New values start equal to the current ones, so closing with the close button leaves the
        // locale alone and remove() skips the skin rebuild.
        sCurLanguage = this.islandGame.settingsManager.getLanguage();
        sNewLanguage = sCurLanguage;
        sCurCountry = this.islandGame.settingsManager.getCountry();
        sNewCountry = sCurCountry;
        sCurVariant = this.islandGame.settingsManager.getVariant();
        sNewVariant = sCurVariant;
        curFontOption = this.islandGame.settingsManager.getFontOption();
        newFontOption = curFontOption;

        // Create LanguageDialog's UI objects
        btnClose = new ImgBtn(islandGame, "btnBlank1",
                "imgBtnCancel", false, Color.WHITE);
        btnClose.setScale(0.4f);

        // Every language listener follows the same pattern: click sound, set the pending codes,
        // reset the font option to 0, then remove(), which applies the choice.
        btnEnglish = new ImageButton(uiSkin, "btnEnglish");
        btnEnglish.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LanguageDialog.this.islandGame.playMenuClick();

                sNewLanguage = "en";
                // English uses empty country and variant strings, so switching from a
                // country-qualified locale to English still differs on the country and counts as a
                // change.
                sNewCountry = "";
                sNewVariant = "";

                newFontOption = 0;

                remove();
            }
        });


        btnFrench = new ImageButton(uiSkin, "btnFrench");
        btnFrench.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LanguageDialog.this.islandGame.playMenuClick();

                sNewLanguage = "fr";
                sNewCountry = "FR";
                sNewVariant = "";

                newFontOption = 0;

                remove();
            }
        });

        btnIndonesian = new ImageButton(uiSkin, "btnIndonesian");
        btnIndonesian.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LanguageDialog.this.islandGame.playMenuClick();

                sNewLanguage = "in";
                sNewCountry = "ID";
                sNewVariant = "";

                newFontOption = 0;

                remove();
            }
        });

        btnPortugueseBR = new ImageButton(uiSkin, "btnPortugueseBR");
        btnPortugueseBR.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LanguageDialog.this.islandGame.playMenuClick();

                sNewLanguage = "pt";
                sNewCountry = "BR";
                sNewVariant = "";

                newFontOption = 0;

                remove();
            }
        });

        btnSpanish = new ImageButton(uiSkin, "btnSpanish");
        btnSpanish.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LanguageDialog.this.islandGame.playMenuClick();

                sNewLanguage = "es";
                sNewCountry = "ES";
                sNewVariant = "";

                newFontOption = 0;

                remove();
            }
        });

        btnRussian = new ImageButton(uiSkin, "btnRussian");
        btnRussian.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LanguageDialog.this.islandGame.playMenuClick();

                sNewLanguage = "ru";
                sNewCountry = "RU";
                sNewVariant = "";

                newFontOption = 0;

                remove();
            }
        });

        btnThai = new ImageButton(uiSkin, "btnThai");
        btnThai.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LanguageDialog.this.islandGame.playMenuClick();

                sNewLanguage = "th";
                sNewCountry = "TH";
                sNewVariant = "";

                newFontOption = 0;

                remove();
            }
        });

        btnVietnamese = new ImageButton(uiSkin, "btnVietnamese");
        btnVietnamese.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LanguageDialog.this.islandGame.playMenuClick();

                sNewLanguage = "vi";
                sNewCountry = "VN";
                sNewVariant = "";

                newFontOption = 0;

                remove();
            }
        });

        // Add all UI objects to the LanguageDialog
        defaults().pad(2f);

        // Add languages table
        Table languagesTbl = new Table();
        languagesTbl.row().expandX().colspan(2).align(Align.center)
                .height(100f)
                .padBottom(0f);
        languagesTbl.add(btnEnglish);
        languagesTbl.row().expandX().colspan(2).align(Align.center)
                .height(100f)
                .padBottom(0f);
        languagesTbl.add(btnFrench);
        languagesTbl.row().expandX().colspan(2).align(Align.center)
                .height(100f)
                .padBottom(0f);
        languagesTbl.add(btnIndonesian);
        languagesTbl.row().expandX().colspan(2).align(Align.center)
                .height(100f)
                .padBottom(0f);
        languagesTbl.add(btnPortugueseBR);
        languagesTbl.row().expandX().colspan(2).align(Align.center)
                .height(100f)
                .padBottom(0f);
        // Display order follows these add calls, not creation order: Russian is listed before
        // Spanish here.
        languagesTbl.add(btnRussian);
        languagesTbl.row().expandX().colspan(2).align(Align.center)
                .height(100f)
                .padBottom(0f);
        languagesTbl.add(btnSpanish);
        languagesTbl.row().expandX().colspan(2).align(Align.center)
                .height(100f)
                .padBottom(0f);
        languagesTbl.add(btnThai);
        languagesTbl.row().expandX().colspan(2).align(Align.center)
                .height(100f)
                .padBottom(0f);
        languagesTbl.add(btnVietnamese);

        // The pane scrolls the whole languages table; the arrow buttons drive it through fling()
        // in draw().
        sp = new ScrollPane(languagesTbl, uiSkin, "default");
        sp.setHeight(200f);
        // The pane's cell expands and fills across both columns, so it takes the window's free
        // space.
        row().expand().fill().colspan(2).center().align(Align.center);
        add(sp);

        // The down arrow reuses the play image, flipped vertically and rotated about its centre so
        // it points down.
        btnScrollDown = new ImgBtn(islandGame, "btnBlank1",
                "imgBtnPlay", false, Color.WHITE);
        btnScrollDown.setScale(0.5f);
        btnScrollDown.image.setOrigin(Align.center);
        btnScrollDown.image.setScaleY(-1f);
        btnScrollDown.image.setRotation(-90f);
        btnScrollDown.addListener(new ClickListener() {

            // Left empty so a tap does nothing extra; scrolling comes only from the press-and-hold
            // flags set below.
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // Returning the superclass result keeps ClickListener tracking the press, so the
                // matching touchUp is delivered and clears the flag.
                LanguageDialog.this.islandGame.playMenuClick();

                scrollDown = true;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                // Clearing the flag on release stops the repeated flings in draw().
                scrollDown = false;
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // The up arrow uses the reversed play image, flipped and rotated by 270 degrees, the same
        // angle as the down arrow's -90.
        btnScrollUp = new ImgBtn(islandGame, "btnBlank1",
                "imgBtnPlayReverse", false, Color.WHITE);
        btnScrollUp.setScale(0.5f);
        btnScrollUp.image.setOrigin(Align.center);
        btnScrollUp.image.setScaleY(-1f);
        btnScrollUp.image.setRotation(270f);
        btnScrollUp.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                LanguageDialog.this.islandGame.playMenuClick();

                scrollUp = true;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                scrollUp = false;
                super.touchUp(event, x, y, pointer, button);
            }

        });

        // The arrow buttons are added as free actors rather than table cells, so they keep
        // absolute positions: 50 units in from the right edge and 40 up from the bottom.
        btnScrollDown.setPosition(getWidth() - 50f, 40f);
        addActor(btnScrollDown);

        // The up arrow sits above the down arrow by half the down button's height. Its scale is
        // 0.5, so that offset matches the button's drawn height.
        btnScrollUp.setPosition(btnScrollDown.getX(), btnScrollDown.getY()
                + btnScrollDown.getHeight() * 0.5f);
        addActor(btnScrollUp);

        // Pinned 50 units in from the top-right corner, using the size set earlier.
        btnClose.setPosition(getWidth() - 50f, getHeight() - 50f);
        btnClose.setTouchable(Touchable.enabled);
        addActor(btnClose);
        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                LanguageDialog.this.islandGame.playMenuClick();

                // Goes through the overridden remove(), so the pending locale is still checked and
                // settings are saved even when no language was picked.
                remove();
            }
        });
    }

    @Override
    public void act(float delta) {
        // Time accumulates even while no arrow is held, so the first fling after a press can fire
        // on the very next draw.
        scrollElapse += delta;
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Worked example: holding up for 0.35 seconds gives flings at roughly 0.1, 0.2 and 0.3
        // seconds, each a one-second fling with vertical velocity 500. If both flags are set, the
        // up fling resets the timer, so the down fling waits for a later frame.
        if (scrollUp && (scrollElapse >= 0.1f)) {
            sp.fling(1f, 0f, 500f);
            scrollElapse = 0f;
        }

        if (scrollDown && (scrollElapse >= 0.1f)) {
            // A negative vertical velocity moves the pane in the direction opposite to the up
            // fling.
            sp.fling(1f, 0f, -500f);
            scrollElapse = 0f;
        }

        super.draw(batch, parentAlpha);
    }

    @Override
    public boolean remove() {

        isShowing = false;

        // Only language, country and variant are compared. Picking the language already in use
        // with a different font option changes nothing here.
        if (sCurLanguage.equals(sNewLanguage) == false
                || sCurCountry.equals(sNewCountry) == false
                || sCurVariant.equals(sNewVariant) == false) {
            // Update SettingsManager with new locale
            islandGame.settingsManager.setLocale(sNewLanguage, sNewCountry, sNewVariant);

            // Recreate new skin
            islandGame.RecreateSkin(sNewLanguage, newFontOption);
        }

        // Settings are saved on every close, whether or not the locale changed.
        islandGame.actionResolver.saveSettingsToFile(islandGame);

        islandGame.repopulateSnappableActors();

        // Detaches the window through Window's own remove after the game state has been updated.
        return super.remove();
    }

    /**
     * This constructor and the next leave islandGame and the locale fields null; remove()
     * dereferences them, so it needs the first constructor.
     */
    public LanguageDialog(String title, Skin skin) {
        super(title, skin);
    }

    public LanguageDialog(String title, Window.WindowStyle style) {
        super(title, style);
    }
}
