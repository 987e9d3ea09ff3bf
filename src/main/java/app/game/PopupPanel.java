/*
 * A panel with an icon and title on one row and an optional subtitle. Its size comes from those
 * parts plus padding, and it starts at y 720 or at minus its own height, depending on startsOnTop.
 * show points showAction at xPosition and yPosition, and hide points hideAction at the exit y
 * chosen by closesToTop. expanded changes only when the matching action's i() runs. The overridden
 * O0 and P0 update the stored target position.
 */
package app.game;

public class PopupPanel extends i3.e0_2 {
    private LevelScreen game;
    i3.g_2 icon;
    i3.j_2 titleLabel;
    i3.j_2 subtitleLabel;
    public boolean expanded = false;

    private String titleText;

    public float xPosition;
    public float yPosition;

    private h3.u_2 showAction;
    private h3.u_2 hideAction;

    float showEase = 0.5f;
    float hideEase = 0.5f;

    public boolean startsOnTop;
    public boolean closesToTop;

    /**
     * The hidesToTop argument is stored as closesToTop.
     */
    public PopupPanel(LevelScreen app, String iconPath, String title, String subtitle, k2.b_2 iconColor, boolean startsOnTop, boolean hidesToTop){
        super("", app.tileRenderer, "default");
        game = app;
        this.startsOnTop = startsOnTop;
        this.closesToTop = hidesToTop;

        this.titleText = title;

        this.L0(g3.p_2.disabled);
        // initialize controls
        icon = new i3.g_2(app.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k(iconPath));
        icon.v0(iconColor);
        this.f2(false);

        titleLabel = new i3.j_2(title, app.tileRenderer, "default");
        subtitleLabel = new i3.j_2(subtitle, app.tileRenderer, "large");

        // get some dimensions
        // get height
        float largestHeight = icon.H();

        // A non-empty subtitle is added first, after X1(), and its H() is added to the height. A
        // null subtitle would throw on isEmpty.
        if(!subtitle.isEmpty()){
            this.X1()
                    .d(2)
                    .b();

            this.z1(subtitleLabel);

            largestHeight = largestHeight + subtitleLabel.H();
        }

        // Width is the larger of the icon plus title T() and the subtitle T(). An icon of 40 plus
        // a title of 200 gives 240, which beats a 180-wide subtitle.
        float largestWidth = icon.T() + titleLabel.T();

        if(subtitleLabel.T() > largestWidth){
            largestWidth = subtitleLabel.T();
        }

        // gotta add icon and title first so it positions at start
        this.X1();
        this.z1(icon)
                .o()
                .w(20);

        this.z1(titleLabel).b();
        d();
        // Adds 60 on each side and 50 at top and bottom, so the 240 example becomes 360 wide.
        this.N0(largestWidth + 60 * 2);
        this.x0(largestHeight + 50 * 2);

        // xPosition is 570 minus half the width; a 360-wide panel gives 390.
        xPosition = 570 - this.T()/2;

        if (startsOnTop) {
            C0(xPosition, 720);
        } else {
            C0(xPosition, -this.H());
        }

        // yPosition is 360 minus half the height; a height of 200 gives 260.
        yPosition = 360 - this.H()/2;

        // expanded changes only when this action's i() runs, not when show is called. A second
        // show before then passes the !expanded check again.
        showAction = new h3.u_2() {
            @Override
            public void i() {
                super.i();
                expanded = true;
            }
        };

        hideAction = new h3.u_2() {
            @Override
            public void i() {
                super.i();
                expanded = false;
            }
        };
    }

    @Override
    public void O0(float x) {
        super.O0(x);
        xPosition = x;
    }

    @Override
    public void P0(float y) {
        yPosition = y;
    }

    /**
     * n and j are set on every call, but the reset, the o call and game.resetTimer() happen only
     * while expanded is false.
     */
    public void show(){
        showAction.n(xPosition, yPosition);
        showAction.j(showEase);

        if (!expanded) {
            showAction.reset();
            o(showAction);
            game.resetTimer();
        }
    }

    /**
     * Does nothing unless expanded. The exit y follows closesToTop, not startsOnTop, so a panel
     * can start at one edge and leave by the other.
     */
    public void hide(){
        if (expanded) {
            hideAction.reset();
            hideAction.j(hideEase);

            if (closesToTop) {
                hideAction.n(xPosition, 720);
            } else {
                hideAction.n(xPosition, -this.H());
            }
            o(hideAction);

            game.resetScoreBar();
        }
    }
}
