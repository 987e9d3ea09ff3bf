/*
 * A dialog with load, save and close buttons stacked under a title label. Each button first calls
 * game.updateProgressBar. Save then calls game.game.save() and closes the dialog, close only
 * closes it, and load calls game.game.load() and leaves the dialog open. Any close through m0
 * resets changed.
 */
package app.game;

public class SaveLoadDialog extends i3.e0_2 {
    public i3.t_2 closeButton;
    public i3.t_2 saveButton;
    public i3.t_2 loadButton;
    public boolean changed;
    private LevelScreen game;

    public SaveLoadDialog(LevelScreen game, String title, i3.o_2 skin, String windowStyleName) {
        super(title, skin, windowStyleName);
        this.game = game;

        closeButton = new i3.t_2("Close", skin, "default");
        closeButton.x0(100.0f);
        closeButton.U1(55.0f);

        saveButton = new i3.t_2("Save", skin, "default");
        saveButton.x0(100.0f);
        saveButton.U1(55.0f);

        loadButton = new i3.t_2("Load...", skin, "default");
        loadButton.x0(100.0f);
        loadButton.U1(55.0f);

        X1().b().g().u(25.0f);

        z1(new i3.j_2("Google Cloud Saves", skin, "default")).a(1).b();
        X1().g().a(1).s(0.0f).m(100.0f).D(200.0f);
        z1(loadButton);
        X1().g().a(1).s(0.0f).m(100.0f).D(200.0f);
        z1(saveButton);

        X1().b().a(1).x(25.0f).m(100.0f);
        z1(closeButton);

        d();

        closeButton.q(new j3.e_2() {
            @Override
            public void l(g3.i_2 source, float x, float y) {
                SaveLoadDialog.this.game.updateProgressBar();
                SaveLoadDialog.this.m0();
            }
        });

        // save() runs before m0, so the dialog closes only after save() returns, and an exception
        // from save() skips the close.
        saveButton.q(new j3.e_2() {
            @Override
            public void l(g3.i_2 source, float x, float y) {
                SaveLoadDialog.this.game.updateProgressBar();
                SaveLoadDialog.this.game.game.save();
                SaveLoadDialog.this.m0();
            }
        });

        loadButton.q(new j3.e_2() {
            @Override
            public void l(g3.i_2 source, float x, float y) {
                SaveLoadDialog.this.game.updateProgressBar();
                SaveLoadDialog.this.game.game.load();
            }
        });
    }

    @Override
    public boolean m0() {
        // Each close that goes through m0, whether from these buttons or from elsewhere, resets
        // changed before the window's own close runs.
        changed = false;
        return super.m0();
    }
}
