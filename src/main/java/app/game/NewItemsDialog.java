/*
 * Shows a dialog listing the given shop items as disabled reward panels marked NEW, inside a
 * scrolling table under a heading, with a cancel button that closes it. Closing through m0() also
 * resets closing and calls game.enableHardMode().
 */
package app.game;

public class NewItemsDialog extends i3.e0_2 {

	private Game game;
	private i3.r_2 itemTable;
	public k3.c_2<ChestRewardPanel> itemWidgets = null;
	public boolean closing;

	public NewItemsDialog(final Game game, k3.c_2<ShopItem> shopItems) {
		super("", game.tileRenderer, "default");
		this.game = game;
		g2(false);

		cancelButton = new IconButton(game, "btnBlank1", "imgBtnCancel", false, k2.b_2.e);

		cancelButton.F0(0.4f);
					
		itemTable = new i3.r_2();

		itemTable.H1().s(0);
		itemTable.X1();

		if (itemWidgets != null) {
			itemWidgets.clear();
		} else {
			itemWidgets = new k3.c_2<ChestRewardPanel>();
		}
		
		// i tracks the index of the panel that a() adds in the same pass, so each get(i) call
		// targets that panel.
		int i=0;

		
		for (ShopItem item : shopItems) {
			itemWidgets.a(new ChestRewardPanel(game, item, true));
			itemWidgets.get(i).L0(g3.p_2.disabled);
			itemTable.z1(itemWidgets.get(i));
			itemWidgets.get(i).showMessage("NEW");
			i++;
		}

		i3.m_2 itemScrollPane = new i3.m_2(itemTable, game.tileRenderer, "default");

		H1().s(0);
		X1().g();

		z1(new i3.j_2(game.gestureHandler.f("newItemsUnlocked"), game.tileRenderer, "default")).a(1).b();
		X1().g();
		z1(new i3.j_2("-------------------", game.tileRenderer, "default")).a(1).b();
		
		X1();
		z1(itemScrollPane).D(500);


		d();

		// The button is placed after d() runs. Its x is T() minus half the button's own T() minus
		// 15; for example, values of 600 and 80 give 600 - 40 - 15 = 545.
		cancelButton.C0(T() - cancelButton.T()/2 - 15, 0);

		cancelButton.L0(g3.p_2.enabled);

		c2().W0(cancelButton);

		cancelButton.q(new j3.e_2() {

			@Override
			public void l(g3.i_2 event, float x, float y) {
				game.updateProgressBar();
				NewItemsDialog.this.m0();
			}

		});

	}

	@Override
	public boolean m0() {
		closing = false;
		game.enableHardMode();
		return super.m0();
	}

	public IconButton cancelButton;

}
