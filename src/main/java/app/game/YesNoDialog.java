/*
 * Builds a non-modal dialog with a wrapped, centred message above Yes and No buttons.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

public class YesNoDialog extends Dialog
{
	public boolean accepted;
	Game game;
	public TextButton yesButton;
	public TextButton noButton;

	public YesNoDialog(Game g, String message, Skin skin, String string)
	{
		super("", skin, string);
		game = g;
		setModal(false);
		yesButton = new TextButton("Yes", skin, "default");
		noButton = new TextButton("No", skin, "default");
		
		Label label = new Label(message, skin, "default");
		label.setWrap(true);
		label.setAlignment(Align.center, Align.center);
		
		// The message spans both button columns.
		row().colspan(2).fill().expand().padTop(25);
		add(label);
		row().fill().expand().padTop(0);
		add(yesButton);
		add(noButton);
		
		pack();
	}
	
	/**
	 * Any removal resets accepted and clears the game's pending flag before detaching.
	 */
	@Override
	public boolean remove()
	{
		accepted = false;
		game.clearPendingFlag();
		return super.remove();
	}

}
