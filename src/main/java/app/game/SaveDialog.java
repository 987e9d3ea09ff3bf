/*
 * Lays out a dialog with a centred title label, a name field prefilled with name, and Save and
 * Cancel text buttons in the last row. Closing through m0 clears saved and calls game.q0() before
 * the superclass handler.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

/** A {@link Dialog} that can be used for showing save dialog. */
public class SaveDialog extends Dialog {
	Game game;
	/**
	 * Reset to false by every m0 call and never set to true in this class.
	 */
	public boolean saved;

	public TextField nameField;

	public TextButton saveButton;
	public TextButton cancelButton;

	public SaveDialog(Game pGame, String title, String name, Skin skin, String windowStyleName) {
		super("", skin, windowStyleName);
		
		this.game = pGame;
		
		g2(false);
		
		nameField = new TextField(name, skin, "default");
		// The name passed to the constructor becomes the field's starting text.
		nameField.J0(150.0f, 20.0f);

		saveButton = new TextButton("Save" ,skin, "default");
		cancelButton = new TextButton("Cancel" , skin, "default");

		Label saveLabel = new Label(title, skin, "default");
		saveLabel.h1(true);
		saveLabel.d1(Align.center, Align.center);
		X1().d(2).h().g().u(25);
		z1(saveLabel);
		X1();
		z1(nameField);
		// Both buttons go into this final row in order, Save first.
		X1().h().g().u(0f);
		z1(saveButton);
		z1(cancelButton);
		d();
	}


	@Override
	public boolean m0() {

		saved = false;
		game.q0();
		return super.m0();
	}
}
