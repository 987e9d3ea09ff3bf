/*
 * Shows a rank icon with the rank number, plus one, on top of it, so rank 0 reads "1". Ranks 2 and
 * below get the trophy texture, with tints for 0, 1 and 2, and other ranks get the coco texture.
 * The badge takes its size from the icon. Icon and label are drawn directly in A and repositioned
 * on every n call.
 */
package app.game;

public class RankBadge extends g3.d_2 {
    private LevelScreen game;
    private int rank = 0;
    private i3.g_2 icon;

    private i3.j_2 numberLabel;

    public RankBadge(LevelScreen app, int rank){
        this.rank = rank;
        game = app;
        numberLabel = new i3.j_2("" + (rank + 1), app.tileRenderer, "default");


        // Negative ranks also take this branch but match none of the tints.
        if(this.rank <= 2){
            icon = new i3.g_2(app.componentRegistry.D("data/common/rankIconTrophy.png", k2.p_2.class));

            if(this.rank == 0){
                icon.v0(k2.b_2.y);
            }else if(this.rank == 1){
                icon.v0(k2.b_2.f);
            }else if(this.rank == 2){
                // bronze
                icon.v0(new k2.b_2(177/255f, 86/255f, 15/255f,1));
            }
        }else{
            icon = new i3.g_2(app.componentRegistry.D("data/common/rankIconCoco.png", k2.p_2.class));
        }

        J0(icon.T(), icon.H());
    }

    @Override
    public void A(l2.b_2 b, float parentAlpha) {
        super.A(b, parentAlpha);
        icon.A(b, parentAlpha);
        numberLabel.A(b, parentAlpha);
    }

    @Override
    public void n(float delta) {
        super.n(delta);
        icon.C0(U(), W());

        // Centres the label on the badge, with trophy ranks placed 5 higher. With a T() of 64 and
        // a label T() of 20, x = U() + 22.
        if(rank > 2){
            numberLabel.C0(U() + T()/2 - numberLabel.T()/2, W() + H()/2 - numberLabel.H()/2);
        }else{
            numberLabel.C0(U() + T()/2 - numberLabel.T()/2, W() + H()/2 - numberLabel.H()/2 + 5);
        }
    }
}
