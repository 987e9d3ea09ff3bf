/*
 * A group that stacks a "+amount" label, a count label and a pending label over one IconButton,
 * all tied to a single statKey. A click updates the game's progress bar, calls setOwned(true) and
 * passes statKey to game.assets.b. updateValue refills the count label from
 * game.assets.d(statKey), and nothing in this class calls it.
 */
package app.game;

public class PurchaseButton extends g3.h_2 {
    private final LevelScreen game;
    private IconButton button;
    private i3.j_2 valueLabel;
    private i3.j_2 pendingLabel;
    private final String statKey;
    private int amount;

    public PurchaseButton(LevelScreen game, String background, String image, final String statKey, final int amount) {
        this.game = game;
        this.statKey = statKey;
        this.amount = amount;

        button = new IconButton(game, background, image, false, k2.b_2.e);
        W0(button);

        i3.j_2 label = new i3.j_2("+" + amount, game.tileRenderer, "default");
        // Right-aligned 30 in from the button's T(): with a button T() of 300 and a label T() of
        // 40, x is 230.
        label.C0(button.T() - label.T() - 30,25);
        label.L0(g3.p_2.disabled);

        valueLabel = new i3.j_2("", game.tileRenderer, "small");
        valueLabel.C0(30, button.H() - valueLabel.H() - 23);
        valueLabel.L0(g3.p_2.disabled);

        pendingLabel = new i3.j_2(game.gestureHandler.f("PENDING"), game.tileRenderer, "default");
        pendingLabel.C0(button.T() / 2 - pendingLabel.T() / 2, button.H() / 2 - pendingLabel.H() / 2);
        pendingLabel.L0(g3.p_2.disabled);
        pendingLabel.M0(false);

        W0(label);
        W0(valueLabel);
        W0(pendingLabel);
        N0(button.T());
        x0(button.H());

        button.q(new j3.e_2() {
            @Override
            public void l(g3.i_2 source, float x, float y) {
                game.updateProgressBar();
                setOwned(true);
                recordPurchase();
            }
        });
    }

    private void recordPurchase() {
        // When game.assets is null the purchase is not recorded, but the owned look applied by
        // setOwned stays.
        if(game.assets != null) {
            game.assets.b(statKey);
        }
    }

    public void updateValue() {
        c3.b_2 count = null;
        if(game.assets != null)
            count = game.assets.d(statKey);
        // A null count, or one equal to c3.b_2.h, shows "N/A". The label is then laid out again
        // and moved so that its top stays 23 below the button's H().
        if(count != null && !count.equals(c3.b_2.h)) {
            valueLabel.g1(count.a());
        }
        else {
            valueLabel.g1("N/A");
        }
        valueLabel.d();
        valueLabel.C0(30, button.H() - valueLabel.H() - 23);
    }

    public int getAmount() {
        return amount;
    }

    public void setOwned(boolean owned) {
        if(owned) {
            // Owned tints both parts with k2.b_2.F, and false restores k2.b_2.e, the colour the
            // IconButton was built with. pendingLabel's M0 follows owned and starts false.
            button.background.l2().v0(k2.b_2.F);
            button.icon.v0(k2.b_2.F);
        }
        else {
            button.background.l2().v0(k2.b_2.e);
            button.icon.v0(k2.b_2.e);
        }
        pendingLabel.M0(owned);
    }
}
