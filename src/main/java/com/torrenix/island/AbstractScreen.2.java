/*
 * Base class for libGDX game screens: it holds the physics world, stages, batch and renderers that
 * subclasses create and draw with, and tears them down in one place. createSkin builds a new Skin
 * from atlases already loaded in the game's asset manager and from the game's fonts. It registers
 * each widget style under a shared size name ("default", "small", "large") or under a button name,
 * so screens can look styles up by name. dispose calls the subclass's hide first, then frees every
 * non-null resource and nulls it. The two debug helpers draw over the scene and need batch, world,
 * box2dDebugRenderer and shapeRenderer to be set first.
 */
package com.torrenix.island;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

/**
 * Implements only dispose from Screen, so each subclass supplies show, render, resize, pause,
 * resume and hide. The fields are public so subclasses and other game objects can fill and read
 * them directly.
 */
public abstract class AbstractScreen implements Screen {
    /**
     * Supplies the asset manager, fonts and actionResolver that createSkin reads, so it must be
     * assigned before createSkin is called.
     */
    public IslandGame islandGame;
    /**
     * Physics world drawn by drawDebugBox2D; this class never creates or disposes it.
     */
    public World world;
    /**
     * Any of the three may stay null; dispose checks each one separately and nulls it after
     * disposal.
     */
    public CustomStage stageWorld, stageUI, stageUI2;
    /**
     * Its projection matrix is the base for the Box2D debug matrix, so it must be non-null before
     * drawDebugBox2D runs.
     */
    public SpriteBatch batch;
    public Box2DDebugRenderer box2dDebugRenderer;
    /**
     * Rebuilt from the batch's projection on every drawDebugBox2D call, so any value stored here
     * is overwritten.
     */
    public Matrix4 debugMatrix;
    /**
     * Must be created by the subclass before drawPolygonPoints is called; this class only begins
     * and ends batches on it.
     */
    public ShapeRenderer shapeRenderer;

    /**
     * Every entry is disposed in index order when the screen is disposed.
     */
    public Array<WaveLayer> waveLayers1D = new Array<>();
    /**
     * Disposed and set to null by dispose when it is non-null.
     */
    public J0.a_2 vfxManager;

    /**
     * Returns a new Skin on every call, owned by the caller. It fails if the three atlases are not
     * already loaded in the asset manager, because get on an unloaded asset throws.
     */
    public Skin createSkin(String sceneName, int sceneNumber) {
        // create fonts
        islandGame.actionResolver.createFonts();

        TextureAtlas atlasUI = new TextureAtlas();
        // The atlas returned by get belongs to the asset manager, so this method and dispose never
        // free it; the asset manager must unload it.
        atlasUI = islandGame.assetManager.get("data/ui/ui.atlas", TextureAtlas.class); // ui elements: buttons, knobs, checkboxes, etc.

        TextureAtlas atlasBigButtons = new TextureAtlas();
        atlasBigButtons = islandGame.assetManager.get("data/ui/bigbuttons.txt", TextureAtlas.class);

        TextureAtlas atlasLanguageButtons = new TextureAtlas();
        atlasLanguageButtons = islandGame.assetManager.get("data/ui/languagebuttons.atlas", TextureAtlas.class);

        // Button
        int G = 44;
        int W = 46;
        // NinePatch takes left, right, top and bottom edge sizes. Here the sides are 44 px and the
        // top and bottom are 46 px. The corners keep their size and only the middle stretches, so
        // a 300 px wide button keeps its 44 px sides and stretches the centre to 212 px.
        NinePatch ninePatchButtonUp = new NinePatch(atlasUI.findRegion("button_up"), G, G, W, W);
        NinePatch ninePatchButtonDown = new NinePatch(atlasUI.findRegion("button_down"), G, G, W, W);

        // Dialog, Slide Panel, Settings Window
        G = 44;
        // The dialog patch uses 44 px left, right and bottom edges and a 49 px top edge, because W
        // is passed only as the top size.
        W = 49;
        NinePatch ninePatchDialog = new NinePatch(atlasUI.findRegion("dialog"), G, G, W, G);

        // Skin keys resources by both type and name, so "default", "small" and "large" can be
        // reused for a font, a button style, a label style and a checkbox style without clashing.
        Skin skin = new Skin();

        // fonts
        skin.add("default", islandGame.fontGooddog30);
        // The same size names are used for fonts, labels, buttons and checkboxes, so a widget can
        // ask for "small" or "large" and get a matching font.
        skin.add("small", islandGame.fontGooddog20);
        skin.add("large", islandGame.fontGooddog64);

        // Texture
        Pixmap pixmapWhite = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmapWhite.setColor(Color.WHITE);
        pixmapWhite.fill();
        skin.add("white", new Texture(pixmapWhite));

        // TextFieldStyle
        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(); // TextField
        textFieldStyle.font = islandGame.fontGooddog20;
        textFieldStyle.fontColor = Color.WHITE;
        // White at 0.25 alpha gives a translucent field background over whatever is behind it.
        textFieldStyle.background = skin.newDrawable("white", 1f, 1f, 1f, 0.25f);
        textFieldStyle.selection = skin.newDrawable("white", Color.GRAY);
        textFieldStyle.cursor = skin.newDrawable("white", Color.BLACK);
        // Registered only under "small", so a text field must be created with that style name; a
        // lookup of "default" finds no TextFieldStyle in this skin.
        skin.add("small", textFieldStyle);

        // button
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = islandGame.fontGooddog30;
        // All three button sizes share the same up and down nine-patches; only the font differs,
        // so a large button grows its stretched middle to fit 64 px text.
        textButtonStyle.up = new NinePatchDrawable(ninePatchButtonUp);
        textButtonStyle.down = new NinePatchDrawable(ninePatchButtonDown);
        skin.add("default", textButtonStyle);

        textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = islandGame.fontGooddog64;
        textButtonStyle.up = new NinePatchDrawable(ninePatchButtonUp);
        textButtonStyle.down = new NinePatchDrawable(ninePatchButtonDown);
        skin.add("large", textButtonStyle);

        textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = islandGame.fontGooddog20;
        textButtonStyle.up = new NinePatchDrawable(ninePatchButtonUp);
        textButtonStyle.down = new NinePatchDrawable(ninePatchButtonDown);
        skin.add("small", textButtonStyle);

        // window
        Window.WindowStyle windowStyle = new Window.WindowStyle();
        // Windows reuse the dialog nine-patch, whose 49 px top edge leaves room for the title.
        windowStyle.background = new NinePatchDrawable(ninePatchDialog);
        windowStyle.titleFont = islandGame.fontGooddog30;
        windowStyle.titleFontColor = Color.WHITE;
        skin.add("default", windowStyle);

        // label
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = islandGame.fontGooddog30;
        labelStyle.fontColor = Color.WHITE;
        skin.add("default", labelStyle);

        labelStyle = new Label.LabelStyle();
        labelStyle.font = islandGame.fontGooddog64;
        labelStyle.fontColor = Color.WHITE;
        skin.add("large", labelStyle);

        labelStyle = new Label.LabelStyle();
        labelStyle.font = islandGame.fontGooddog20;
        labelStyle.fontColor = Color.WHITE;
        skin.add("small", labelStyle);

        // checkbox // toggle
        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle();
        // The same checkbox_on and checkbox_off images serve both checkbox sizes; only the font
        // changes between "default" and "small".
        checkBoxStyle.checkboxOn = new TextureRegionDrawable(atlasUI.findRegion("checkbox_on"));
        checkBoxStyle.checkboxOff = new TextureRegionDrawable(atlasUI.findRegion("checkbox_off"));
        checkBoxStyle.font = islandGame.fontGooddog30;
        checkBoxStyle.fontColor = Color.WHITE;
        skin.add("default", checkBoxStyle);

        checkBoxStyle = new CheckBox.CheckBoxStyle();
        checkBoxStyle.checkboxOn = new TextureRegionDrawable(atlasUI.findRegion("checkbox_on"));
        checkBoxStyle.checkboxOff = new TextureRegionDrawable(atlasUI.findRegion("checkbox_off"));
        checkBoxStyle.font = islandGame.fontGooddog20;
        checkBoxStyle.fontColor = Color.WHITE;
        skin.add("small", checkBoxStyle);

        // slider - vertical
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.knob = new TextureRegionDrawable(atlasUI.findRegion("coconutKnob"));
        sliderStyle.background = new TextureRegionDrawable(atlasUI.findRegion("rope-vertical"));
        skin.add("default-vertical", sliderStyle);

        // horizontal
        sliderStyle = new Slider.SliderStyle();
        sliderStyle.knob = new TextureRegionDrawable(atlasUI.findRegion("coconutKnob"));
        sliderStyle.background = new TextureRegionDrawable(atlasUI.findRegion("rope"));
        skin.add("default-horizontal", sliderStyle);

        // ImageButton
        ImageButton.ImageButtonStyle imageButtonStyle;

        // These image button styles set only imageUp and imageDown, with no background, so each
        // button is just its image, swapped while pressed. The style names match the atlas region
        // prefixes.
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnAchievements_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnAchievements_down"));
        skin.add("btnAchievements", imageButtonStyle);

        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnLeaderboards_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnLeaderboards_down"));
        skin.add("btnLeaderboards", imageButtonStyle);

        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnTitleGooglePlay_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnTitleGooglePlay_down"));
        skin.add("btnTitleGooglePlay", imageButtonStyle);

        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnTitleSettings_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnTitleSettings_down"));
        skin.add("btnTitleSettings", imageButtonStyle);

        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnFacebook_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnFacebook_down"));
        skin.add("btnFacebook", imageButtonStyle);

        // shop button
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnShop_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnShop_down"));
        skin.add("btnShop", imageButtonStyle);

        // spears button
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnSpears_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnSpears_down"));
        skin.add("btnSpears", imageButtonStyle);

        // local achievements button
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnLocalAchievements_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnLocalAchievements_down"));
        skin.add("btnLocalAchievements", imageButtonStyle);

        // FacebookLogin button
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnFacebookLogin_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnFacebookLogin_down"));
        skin.add("btnFacebookLogin", imageButtonStyle);

        // FacebookLogout button
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnFacebookLogout_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnFacebookLogout_down"));
        skin.add("btnFacebookLogout", imageButtonStyle);

        // FacebookShare button
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnFacebookShare_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnFacebookShare_down"));
        skin.add("btnFacebookShare", imageButtonStyle);

        // English
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        // Language buttons come from a separate atlas, so a missing region there does not affect
        // the main UI atlas.
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnEnglish_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnEnglish_down"));
        skin.add("btnEnglish", imageButtonStyle);

        // French
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnFrench_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnFrench_down"));
        skin.add("btnFrench", imageButtonStyle);

        // Indonesian
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnIndonesian_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnIndonesian_down"));
        skin.add("btnIndonesian", imageButtonStyle);

        // PortugueseBR
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnPortugueseBR_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnPortugueseBR_down"));
        skin.add("btnPortugueseBR", imageButtonStyle);

        // Russian
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnRussian_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnRussian_down"));
        skin.add("btnRussian", imageButtonStyle);

        // Spanish
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnSpanish_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnSpanish_down"));
        skin.add("btnSpanish", imageButtonStyle);

        // Thai
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnThai_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnThai_down"));
        skin.add("btnThai", imageButtonStyle);

        // Vietnamese
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnVietnamese_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasLanguageButtons.findRegion("btnVietnamese_down"));
        skin.add("btnVietnamese", imageButtonStyle);

        // water
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        // Game action buttons follow the same up/down pattern as the menu buttons, with regions
        // from the main UI atlas.
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnWater_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnWater_down"));
        skin.add("btnWater", imageButtonStyle);

        // fish
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnFish_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnFish_down"));
        skin.add("btnFish", imageButtonStyle);

        // bottle
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnBottle_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnBottle_down"));
        skin.add("btnBottle", imageButtonStyle);

        // bottle outline
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnBottleOutline_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnBottleOutline_down"));
        skin.add("btnBottleOutline", imageButtonStyle);

        // fire
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnFire_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnFire_down"));
        skin.add("btnFire", imageButtonStyle);

        // wood
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnWood_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnWood_down"));
        skin.add("btnWood", imageButtonStyle);

        // Sleep
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnSleep_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnSleep_down"));
        skin.add("btnSleep", imageButtonStyle);

        // Settings
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnSettings_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnSettings_down"));
        skin.add("btnSettings", imageButtonStyle);

        // btnBlank1
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        // The five blank buttons each have their own up image but share one image for both pressed
        // and disabled, so a disabled blank button looks held down.
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnBlank1_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        imageButtonStyle.imageDisabled = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        skin.add("btnBlank1", imageButtonStyle);

        // btnBlank2
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnBlank2_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        imageButtonStyle.imageDisabled = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        skin.add("btnBlank2", imageButtonStyle);

        // btnBlank3
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnBlank3_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        imageButtonStyle.imageDisabled = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        skin.add("btnBlank3", imageButtonStyle);

        // btnBlank4
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnBlank4_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        imageButtonStyle.imageDisabled = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        skin.add("btnBlank4", imageButtonStyle);

        // btnBlank5
        imageButtonStyle = new ImageButton.ImageButtonStyle();
        imageButtonStyle.imageUp = new TextureRegionDrawable(atlasUI.findRegion("btnBlank5_up"));
        imageButtonStyle.imageDown = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        imageButtonStyle.imageDisabled = new TextureRegionDrawable(atlasUI.findRegion("btnBlank_down"));
        skin.add("btnBlank5", imageButtonStyle);

        // scrollpane
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        skin.add("default", scrollPaneStyle);

        // list
        List.ListStyle listStyle = new List.ListStyle();
        listStyle.font = islandGame.fontGooddog20;
        listStyle.fontColorSelected = Color.YELLOW;
        listStyle.fontColorUnselected = Color.WHITE;
        listStyle.selection = skin.newDrawable("white", 1f, 1f, 1f, 0.25f);

        U1.a_2 textAreaStyle = new U1.a_2();
        new NinePatchDrawable(ninePatchDialog);
        skin.add("default", textAreaStyle);

        // The skin holds the white texture created above, so disposing the returned skin frees it
        // as well.
        return skin;
    }

    /**
     * Safe to call more than once for the resources below, because each one is null-checked and
     * set to null once it has been disposed.
     */
    @Override
    public void dispose() {
        // hide runs first so the subclass can detach input and stop its work while the stages and
        // batch still exist.
        hide();

        if (stageWorld != null) {
            // clear removes all actors and actions from the stage before dispose frees its batch.
            stageWorld.clear();
            stageWorld.dispose();
            stageWorld = null;
        }
        if (stageUI != null) {
            stageUI.clear();
            stageUI.dispose();
            stageUI = null;
        }
        if (stageUI2 != null) {
            stageUI2.clear();
            stageUI2.dispose();
            stageUI2 = null;
        }
        // The batch is freed after the stages. drawDebugBox2D needs a new batch before it can be
        // used again after this.
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
        if (vfxManager != null) {
            vfxManager.dispose();
            vfxManager = null;
        }
        // The loop walks the list by index up to Array.size, so it runs zero times on an empty
        // list. The layers stay in the list after they are disposed.
        for (int i = 0; i < waveLayers1D.size; i++) {
            waveLayers1D.get(i).dispose();
        }
    }

    /**
     * Scales the batch projection by 100 in x and y, so each Box2D unit spans 100 screen units. A
     * body at (2.5, 1) is drawn at (250, 100) in batch coordinates. cpy keeps the batch's own
     * matrix unchanged, and the z scale of 0 flattens depth.
     */
    public void drawDebugBox2D() {
        debugMatrix = batch.getProjectionMatrix().cpy().scale(100.0f, 100.0f, 0);
        box2dDebugRenderer.render(world, debugMatrix);
    }

    /**
     * getTransformedVertices applies the polygon's position, origin, rotation and scale, and
     * returns flat x,y pairs. Each pair gets a filled 2 px radius dot in the given colour, so
     * vertices {0,0, 10,0, 10,10} give three dots. The method begins and ends its own shape batch,
     * so it must not be called while shapeRenderer is already drawing.
     */
    public void drawPolygonPoints(Polygon polygon, Color color) {
        float[] vertices = polygon.getTransformedVertices();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(color);
        for (int i = 0; i < vertices.length; i += 2) shapeRenderer.circle(vertices[i], vertices[i + 1], 2.0f);
        shapeRenderer.end();
    }
}
