package app.game;

/**
 * Type picks cost and art: spear 10, bottle 20, friend 400, bomb 200, poison bottle 40, dream
 * juice 40. Any other type uses the "default" background and an empty image name.
 */
public class DreamItemButton extends g3.h_2 {

    private Integer type;
    private i3.h_2 background;
    private i3.g_2 icon;
    private i3.j_2 costLabel;
    private i3.g_2 coinIcon;
    private i3.g_2 lockIcon;

    private int cost;
    private boolean locked;
    private int unlockLevel;
    private LevelScreen game;

    public DreamItemButton(LevelScreen game, Integer type, boolean mustBuy) {
        this.type = type;
        this.game = game;

        String background_name;
        String image_name;

        // check to see if it is locked by player level
        if(game.getLevel(game.playerData.getProgress()) < unlockLevel) {
            this.locked = true;
        }
        switch (type) {
            case 1: // spear
                unlockLevel = 1;
                cost = 10;
                background_name = "btnBlank4";
                image_name = "imgBtnSpear";
                break;
            case 2: // bottle
                unlockLevel = 1;
                cost = 20;
                background_name = "btnBlank3";
                image_name = "imgBtnBottle";
                break;
            case 3: // friend
                unlockLevel = 1;
                cost = 400;
                background_name = "btnBlank3";
                image_name = "imgBtnWilson";
                break;
            case 4: // bomb
                unlockLevel = 1;
                cost = 200;
                background_name = "btnBlank3";
                image_name = "imgBtnDynamite";
                break;
            case 5: // poison-bottle
                unlockLevel = 1;
                cost = 40;
                background_name = "btnBlank3";
                image_name = "imgBtnPoisonBottle";
                break;
            case 6: // dream-juice
                unlockLevel = 1;
                cost = 40;
                background_name = "btnBlank5";
                image_name = "imgBtnDreamJuice";
                break;
            default:
                background_name = "default";
                image_name = "";
                break;
        }
        background = new i3.h_2(game.tileRenderer, background_name);
        u1(true);
        W0(background);

        icon = new i3.g_2(game.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k(image_name));
        icon.L0(g3.p_2.disabled);
        icon.C0(background.T() / 2 - icon.T() / 2,background.H() / 2 - icon.H() / 2);
        W0(icon);

        // The cost label, coin and lock icon are only added when the item need not be bought. A
        // must-buy button never shows the lock.
        if(!mustBuy) {
            costLabel = new i3.j_2("" + cost, game.tileRenderer, "default");
            costLabel.C0(background.T() - costLabel.T() - 30, 25);
            costLabel.L0(g3.p_2.disabled);

            coinIcon = new i3.g_2(game.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k("imgBtnCoin"));
            coinIcon.L0(g3.p_2.disabled);
            coinIcon.p0(-0.75f);
            // Placed from the cost label's position, so the label must be placed first.
            coinIcon.C0(costLabel.U() - coinIcon.T() * 0.25f - 3.0f, 30);

            W0(costLabel);
            W0(coinIcon);

            if (locked) {
                lockIcon = new i3.g_2(game.componentRegistry.D("data/imgbtn/imgbtns.atlas", l2.q_2.class).k("imgBtnLock"));
                lockIcon.L0(g3.p_2.disabled);
                lockIcon.C0(background.T() / 2 - lockIcon.T() / 2,background.H() / 2 - lockIcon.H() / 2);
                W0(lockIcon);
            }
        }

        // The button takes the background's size, so the icon and labels must fit inside it.
        J0(background.T(), background.H());

        icon.A0(1);
        icon.F0(1f);

    }

    @Override
    public void A(l2.b_2 batch, float parentAlpha) {
        // Always passes 1.0 in place of parentAlpha, so the parent's alpha is ignored here.
        super.A(batch,1.0f);
    }

    public int getCost() {
        return cost;
    }

    public Integer getType() {
        return type;
    }
}
