/*
 * Shows a non-modal dialog with the hut image beside a localized completion message, and a small
 * cancel button that removes it. Any removal, by the button or otherwise, clears active and calls
 * the game's enableHardMode and clearPendingFlag.
 */
package app.game;

import g3.InputEvent;
import g3.Touchable;
import i3.Dialog;
import i3.Image;
import i3.Label;
import i3.Skin;
import render.tiled.ClickListener;
import k2.Color;
import l2.TextureAtlas;

public class HutCompleteDialog extends Dialog
{
    public boolean active;
	public IconButton cancelButton;
    Image hutImage;
    private Game game;
    
    public HutCompleteDialog(final Game game, String title, final Skin skin, String windowStyleName) 
    {
        super(title, skin, windowStyleName);
        this.game = game;  
        setModal(false);
        
        // Create cancel button
        cancelButton = new IconButton(game, "btnBlank1", "imgBtnCancel", false, Color.e);
        cancelButton.setScale(0.4f);
        // Add Widgets
        
        hutImage = new Image(game.componentRegistry.get("data/imgbtn/imgbtns.atlas", TextureAtlas.class).findRegion("imgBtnHut"));

        Label message = new Label(game.gestureHandler.getString("hutComplete"), skin, "default");
        this.row();
        this.add(hutImage).expand().pad(20);
        this.add(message).b();
        pack();
        // Width and height are set after pack, so they replace the packed size: image width plus
        // 120 plus message width, and image height plus 100.
        setWidth(hutImage.getWidth() + 120 + message.getWidth());
        setHeight(hutImage.getHeight() + 100);
        
        // Placed near the dialog's right edge at y 0 within the button table.
        cancelButton.setPosition(this.getWidth() -cancelButton.getWidth()/2 - 15, 0);
        cancelButton.setTouchable(Touchable.enabled);
        getButtonTable().addActor(cancelButton);

        cancelButton.addListener(new ClickListener()
        {
			@Override
            public void clicked(InputEvent event, float xCoord, float yCoord)
            {
				game.updateProgressBar();
                HutCompleteDialog.this.remove();
            }
        });
    }
	
    @Override
	public boolean remove()
	{
		active = false;
		game.enableHardMode();
        game.clearPendingFlag();
		return super.remove();
	}
}
