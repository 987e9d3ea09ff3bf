/*
 * Builds a dialog that lists the given huts in one horizontally scrolling table row, under a
 * localized heading and a dashed separator, with a close button and two scroll buttons. The
 * constructor lays out the table and wires the three click handlers. The scroll buttons and two
 * preview actors are not part of the dialog's table; B0 hands them to whatever group the dialog
 * receives, and l0 recomputes the buttons' coordinates from the dialog's own. Closing goes through
 * the overridden m0, which calls m0 on those extra actors and notifies Game before deferring to
 * Dialog.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import render.tiled.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class HutSelectWindow extends Dialog {
	/**
	 * Replaced by the constructor's info argument, so this refers to the caller's array object.
	 */
	public Array<i3.h_2> huts = new Array<i3.h_2>();
	public Actor hutPreviewLeft = new Actor();
	public Actor hutPreviewRight = new Actor();
	private Game game;
	public ImageButton closeButton;
	public boolean isShowing;
	private ScrollPane hutScroll;
	public ImageButton scrollLeftButton;
	public ImageButton scrollRightButton;
	
	public HutSelectWindow(final Game game, Array<i3.h_2> info) {
		super("", game.tileRenderer, "default");
		
		g2(false);
		
		this.game = game;
		huts = info;
		
		closeButton = new ImageButton(game, "btnBlank1", "imgBtnCancel", false, Color.e);
		closeButton.F0(0.4f);
		
		Table hutRow = new Table();
		hutRow.H1().s(0);
		hutRow.X1();
		// Each hut is added to hutRow in array order, using huts.b as the bound.
		for(int i=0; i<huts.b; i++) {
			hutRow.z1(huts.get(i));
		}
		hutScroll = new ScrollPane(hutRow, game.tileRenderer, "default");		
		
		H1().s(0);
		X1().g();
		
		Label selectAHutLabel = new Label(game.gestureHandler.f("selectAHut"), game.tileRenderer, "default");
		z1(selectAHutLabel).a(Align.center).b();
		
		X1().g();
		Label separatorLabel = new Label("----------------", game.tileRenderer, "default");
		z1(separatorLabel).a(Align.center).b();
		
		X1();
		z1(hutScroll).D(600);
		
		d();
		
		scrollLeftButton = new ImageButton(game, "btnBlank1", "imgBtnPlayReverse", false, Color.e);
		scrollLeftButton.F0(0.5f);
		scrollLeftButton.q(new ClickListener() {

			// Both scroll handlers first call game.updateProgressBar, then pass E1 the same
			// magnitude with opposite signs: +550 here and -550 for the right button.
			@Override
			public void l(InputEvent event, float x, float y) {
				game.updateProgressBar();
				hutScroll.E1(1, 550, 0);
			}
			
		});
		
		scrollRightButton = new ImageButton(game, "btnBlank1", "imgBtnPlay", false, Color.e);
		scrollRightButton.F0(0.5f);
		
		scrollRightButton.q(new ClickListener() {

			@Override
			public void l(InputEvent event, float x, float y) {
				game.updateProgressBar();
				hutScroll.E1(1, -550, 0);
			}
			
		});
		
		// Uses the dialog's T() at construction time and is not recomputed in l0. For example,
		// T()=800 and a close button T()=60 give 800 - 30 - 15 = 755.
		closeButton.C0(T() - closeButton.T()/2 - 15, 0);
		closeButton.L0(Touchable.enabled);
		c2().W0(closeButton);
		closeButton.q(new ClickListener() {
			@Override
			public void l(InputEvent event, float x, float y) {
				game.updateProgressBar();
				// Goes through this class's m0 rather than Dialog's, so the extra actors and the
				// Game callbacks are handled as well.
				HutSelectWindow.this.m0();
			}
		});
	}
	
	@Override
	protected void B0(Group group) {
		super.B0(group);
		
		// A non-null group receives the scroll buttons and both previews, with the previews given
		// the fixed pairs (411, 342) and (693, 342). l0 runs right away so the buttons take the
		// dialog's current coordinates. A null group instead leads to m0 on the same four actors.
		if (group != null) {
			group.W0(scrollLeftButton);
			group.W0(scrollRightButton);
			hutPreviewLeft.C0(411, 342);
			hutPreviewRight.C0(693, 342);
			group.W0(hutPreviewLeft);
			group.W0(hutPreviewRight);
			l0();
		} else {
			scrollLeftButton.m0();
			scrollRightButton.m0();
			hutPreviewLeft.m0();
			hutPreviewRight.m0();
		}
	}
	
	@Override
	protected void K0(Stage stage) {
		super.K0(stage);
	}
	
	@Override
	protected void l0() {
		super.l0();
		// Left button: U() minus half its own T(), so U()=100 with T()=80 gives 60. Second term:
		// W() + H()/2 minus a quarter of the button's H(), so W()=50, H()=400 and a button H()=80
		// give 50 + 200 - 20 = 230. The right button uses U()+T() and the same second term.
		scrollLeftButton.C0(U() - scrollLeftButton.T() * 0.5f,W() + H()/2 - scrollLeftButton.H()/2 * 0.5f);
		scrollRightButton.C0(U() + T(),W() + H()/2 - scrollRightButton.H()/2 * 0.5f);
	}
	
	@Override
	public boolean m0() {
		// Order: the extra actors first, then Game's input and HUD calls, then Dialog's own m0,
		// whose result is returned.
		isShowing = false;
		scrollLeftButton.m0();
		scrollRightButton.m0();
		hutPreviewLeft.m0();
		hutPreviewRight.m0();
		game.restoreInput();
		game.refreshHud();
		return super.m0();
	}
}
