/*
 * A platform actor that draws a cloud or crate sprite at its own position and, while not used, a
 * coin or clock icon on top, chosen by kind. The constructor sizes the actor to the crate sprite
 * and loads both icons from the imgbtns atlas. A places both sprites on every draw, and n
 * recomputes bounds on every update. markUsed hides the icon until setKind is called, because
 * setKind resets used.
 */
package app.game;

public class DreamPlatform extends g3.d_2 {
    private i3.g_2 crateSprite;
    private i3.g_2 cloudSprite;
    private int kind; // 0 draws the cloud platform, any other the crate; 2 adds a coin, 3 a clock
    private boolean used = false;
    private i3.g_2 coinButton;
    private i3.g_2 clockButton;
    private LevelScreen game;
    /**
     * Recomputed in every n from the clock button's size multiplied by its O() and P(), whatever
     * kind is set.
     */
    z2.m_2 bounds;

    public int getKind(){
        return kind;
    }

    public boolean isUsed(){
        return used;
    }

    public void setKind(int kindIn){
        kind = kindIn;
        used = false;
    }

    public DreamPlatform(LevelScreen gameIn, float xIn, float yIn, int kindIn) {
        crateSprite = new i3.g_2(gameIn.componentRegistry.D("data/dream/cratePlatform.png", k2.p_2.class));
        cloudSprite = new i3.g_2(gameIn.componentRegistry.D("data/dream/cloudPlatform.png", k2.p_2.class));
        crateSprite.A0(1);
        cloudSprite.A0(1);
        game = gameIn;
        C0(xIn,yIn);
        N0(crateSprite.T());
        x0(crateSprite.H());
        kind = kindIn;

        coinButton = new i3.g_2(game.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k("imgBtnCoin"));
        coinButton.F0(0.5f);

        clockButton = new i3.g_2(game.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k("imgBtnClock"));
        clockButton.F0(0.5f);

        bounds = new z2.m_2(0, 0, 0, 0);
    }

    @Override
    public void A(l2.b_2 batch, float parentAlpha) {
        super.A(batch, parentAlpha);
        crateSprite.v0(F());
        crateSprite.E0(N());
        // For each sprite, x is U() minus half the sprite's T() and y is W() minus its H() plus
        // 10. A 120-wide sprite therefore sits at U() - 60. Only the sprite chosen by kind is then
        // drawn.
        crateSprite.C0(U() - crateSprite.T()/2, W() - crateSprite.H() + 10);
        cloudSprite.v0(F());
        cloudSprite.E0(N());
        cloudSprite.C0(U() - cloudSprite.T()/2, W() - cloudSprite.H() + 10);
        if (kind != 0) {
            crateSprite.A(batch,parentAlpha);
        }else if (kind == 0) {
            cloudSprite.A(batch, parentAlpha);
        }
        if (kind == 2 && !used) {
            // The icon's T() is multiplied by O() before halving: with T() 100 and O() 0.5, x is
            // U() - 25.
            coinButton.C0(U() - coinButton.T() * coinButton.O() / 2, W());
            coinButton.A(batch, parentAlpha);
        }else if (kind == 3 && !used) {
            clockButton.C0(U() - clockButton.T() * clockButton.O() / 2, W());
            clockButton.A(batch, parentAlpha);
        }
    }

    @Override
    public void n(float delta) {
        super.n(delta);
        bounds.i(U() - clockButton.T() * clockButton.O() / 2, W(), clockButton.T() * clockButton.O(), clockButton.H() * clockButton.P());
    }


    public void markUsed() {
        used = true;
    }
}
