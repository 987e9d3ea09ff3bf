/*
 * Keeps an integer count tied to a string key and shows it in a label placed over a background,
 * along with an icon found in the image-button atlas under that key. The constructor builds the
 * child actors and the updater Runnable, then calls refreshLabel once so the label matches the
 * starting count. addCount changes the count at once but refreshes the label later, through a
 * delayed action that runs updater. subtractCount will not go below zero and refreshes the label
 * straight away. When showFloatingText is set, each change also adds a temporary "+n" or "-n"
 * label to the background, and that label's action sequence ends with h3.o_2.v().
 */
package app.game;

public class CounterButton extends g3.h_2 {
    private LevelScreen game;
    private String key;
    private int count;
    private boolean hovered = false;
    private boolean pressed = false;
    private i3.h_2 background;
    private i3.g_2 icon;
    private i3.j_2 label;
    private Runnable updater;

    private boolean showFloatingText;

    /**
     * Key, count, game and the floating-text flag go through the four-argument constructor, which
     * builds new child actors. Then only the source's U/W, N, O and P values are copied across, so
     * hovered and pressed start false again.
     */
    public CounterButton(CounterButton counterButton){
        this(counterButton.getGame(), counterButton.getKey(), counterButton.getCount(), counterButton.shouldShowFloatingText());
        this.C0(counterButton.U(), counterButton.W());
        this.E0(counterButton.N());
        this.H0(counterButton.O());
        this.I0(counterButton.P());
    }

    /**
     * d() runs before label.T() is read. The x offset is the button's T() minus the label's T()
     * minus 35, and y is fixed at 30. For a button T() of 200 and a label T() of 40, x comes out
     * as 125.
     */
    private void refreshLabel(){
        label.g1(count + "");
        label.d();
        label.C0(T() - label.T() - 35, 30);
    }

    @Override
    public void A(l2.b_2 batch, float parentAlpha) {
        // The incoming parentAlpha is dropped and 1f is always passed to super.A.
        super.A(batch, 1f);
    }

    public int getCount(){
        return this.count;
    }

    public void addCount(int add, boolean spawnFloatingText, float delay){
        // The stored count changes at once, but the label only catches up when the queued updater
        // runs after the delay. Each overlapping call queues its own refresh, and each refresh
        // reads whatever the count is when it runs.
        this.count = this.count + add;

        // Floating text needs both the instance flag and the spawnFloatingText argument of this
        // call.
        if(showFloatingText){
            if(spawnFloatingText){
                i3.j_2 addLabel = new i3.j_2("+" + add, game.tileRenderer, "default");
                addLabel.L0(g3.p_2.disabled);
                // It uses the same x rule as the count label, but y is raised by half its own H()
                // above 30.
                addLabel.C0(T() - addLabel.T() - 35, (float) (addLabel.H()/2) + 30);

                background.W0(addLabel);

                // This sequence uses the same delay as the label refresh queued below, so the "+n"
                // text and the new count appear together.
                addLabel.o(h3.o_2.N(
                        h3.o_2.b(0),
                        h3.o_2.h(delay),
                        h3.o_2.b(1),
                        h3.o_2.s(
                                h3.o_2.d(0f, 2.0f, z2.e_2.a),
                                h3.o_2.q(addLabel.U(), addLabel.W() + addLabel.H() *  1.5f, 2f, z2.e_2.z)
                        ),
                        h3.o_2.v()
                ));
            }
        }

        label.o(h3.o_2.K(
            h3.o_2.h(delay),
            h3.o_2.D(updater)
        ));
    }

    public boolean hasSameKey(CounterButton item){
        String itemKey = item.getKey();
        if(key.equals(itemKey)){
            return true;
        }else{
            return false;
        }
    }

    public boolean shouldShowFloatingText(){
        return this.showFloatingText;
    }

    public boolean isPressed(){
        return this.pressed;
    }

    public void setHovered(boolean hovered){
        this.hovered = hovered;
    }

    public void setPressed(boolean pressed){
        this.pressed = pressed;
    }

    /**
     * It succeeds only if the result stays at or above zero. Count 3 minus 5 returns false, leaves
     * the count as it was and spawns no text. Count 3 minus 3 gives 0 and returns true. Unlike
     * addCount, the label is refreshed right away and the floating text has no delay.
     */
    public boolean subtractCount(int subtract){
        if(count - subtract >= 0){
            count = count - subtract;

            if(showFloatingText){
                // The minus label passes an extra k2.b_2.F argument that the plus label in
                // addCount does not.
                i3.j_2 subtractLabel = new i3.j_2("-" + subtract, game.tileRenderer, "default", k2.b_2.F);
                subtractLabel.L0(g3.p_2.disabled);
                subtractLabel.C0(T() - subtractLabel.T() - 35, (float) (subtractLabel.H()/2) + 30);
                background.W0(subtractLabel);

                subtractLabel.o(h3.o_2.K(
                        h3.o_2.s(
                                h3.o_2.d(0f, 2.0f, z2.e_2.a),
                                h3.o_2.q(subtractLabel.U(), subtractLabel.W() + subtractLabel.H() *  1.5f, 2f, z2.e_2.z)
                        ),
                        h3.o_2.v()
                ));
            }
            refreshLabel();
            return true;
        }else{
            return false;
        }
    }

    public String getKey(){
        return this.key;
    }

    public LevelScreen getGame(){
        return this.game;
    }

    public CounterButton(LevelScreen game, String key, int startingCount){
        this(game, key, startingCount, true);
    }

    public CounterButton(LevelScreen app, String key, int startingCount, boolean showFloatingText){
        game = app;

        this.key = key;
        count = startingCount;
        this.showFloatingText = showFloatingText;

        background = new i3.h_2(app.tileRenderer, "btnBlank1");
        this.u1(true);
        this.W0(background);

        l2.q_2 atlas = app.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class);
        icon = new i3.g_2(atlas.k(key));

        icon.L0(g3.p_2.disabled);

        // The icon's offset is half the background size minus half the icon size. A 100-wide
        // background with a 40-wide icon gives x = 50 - 20 = 30.
        icon.C0((background.T()/2 - icon.T()/2), (background.H()/2 - icon.H()/2));
        background.W0(icon);

        // The button takes its J0 size from the background. refreshLabel reads T(), so this must
        // run before the first refreshLabel call at the end of the constructor.
        this.J0(background.T(), background.H());
        // center alignment
        icon.A0(1);
        icon.F0(1f);

        label = new i3.j_2(count + "" , app.tileRenderer, "default");
        label.L0(g3.p_2.disabled);

        // The count label's M0 flag follows showFloatingText.
        label.M0(showFloatingText);
        background.W0(label);

        // updater wraps refreshLabel so that addCount can schedule the refresh as a delayed action
        // instead of calling it directly.
        updater = new Runnable() {
            @Override
            public void run() {
                refreshLabel();
            }
        };

        refreshLabel();
    }
}
