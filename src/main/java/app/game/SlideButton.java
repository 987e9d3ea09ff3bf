/*
 * A dialog that slides between a start point off the edge and a target point, with inPlace
 * recording whether the last slide in has finished. show runs slideIn toward targetX and targetY
 * unless the dialog is already in place. dismiss and hideIfShown run slideOut toward 720 or -H(),
 * depending on slideDown. The O0 and P0 overrides make any explicit placement the new target.
 */
package app.game;

import h3.ActionTask;
import i3.Dialog;
import i3.Label;
import i3.Skin;

public class SlideButton extends Dialog {	
	public boolean inPlace = false;
	public boolean fromTop = false;
	public boolean slideDown = false;
	private LevelScreen screen;
	private String labelText = "";
	Label label;

	float inSpeed = 0.5f;
	float outSpeed = 0.5f;
	
	private ActionTask slideIn;
	private ActionTask slideOut;

	public float targetX;
	public float targetY;

	public SlideButton(LevelScreen app, String name, Skin skin, String styleName, String text,
			boolean fromTop, boolean slideDown) {
		super(name, skin, styleName);
		
		this.g2(false);
		this.screen = app;

		this.fromTop = fromTop;
		this.slideDown = slideDown;
		
		this.labelText = text;
		f2(false);
		
		label = new Label(text, skin, "default");
		label.h1(true);
		label.d1(1, 1);
		
	    H1().s(2.0f);
    	
	    X1().h().g();
        z1(label).u(30);
        d();
        
        // Worked out after d(), so T() reflects the laid-out content; a T() of 300 gives a targetX
        // of 420.
        this.targetX = 570 - T() / 2;

        if (fromTop) {
    		// Starts at 720 when fromTop is set and otherwise at -H(), so it begins past the top
    		// or bottom of the 720-high area.
    		C0(this.targetX, 720);
		} else {
    		C0(this.targetX, -H());
		}
        
        targetY = 360 - H() / 2;

		slideIn = new ActionTask() {
			@Override
			public void i() {
				super.i();
				// inPlace changes only when a task's i runs, so show called during a slide still
				// finds it false and restarts slideIn.
				inPlace = true;
			}
		};
		
		slideOut = new ActionTask() {
			@Override
			public void i() {
				super.i();
				inPlace = false;
			}
		};
	}

	@Override
	public void O0(float x) {
		super.O0(x);
		targetX = x;
	}

	@Override
	public void P0(float y) {
		super.P0(y);
		targetY = y;
	}

	public void dismiss() {
		v();
		
		slideOut.reset();
	   	slideOut.j(outSpeed);
		
		if (slideDown) {
		    slideOut.n(targetX, 720);
		} else {
		    slideOut.n(targetX, -H());
		}
		
	   	o(slideOut);
		screen.resetScoreBar();
	}

	public void show() {
	    // Target and speed are refreshed even when the dialog is in place, so the next slide uses
	    // the current values.
	    slideIn.n(targetX, targetY);
	    slideIn.j(inSpeed);
	    
	    if (!inPlace) {
			slideIn.reset();
			o(slideIn);
			screen.resetTimer();
		}
	}
	
	public void hideIfShown() {
		if (this.inPlace) {
			slideOut.reset();
		   	slideOut.j(outSpeed);
			
			if (slideDown) {
			    slideOut.n(targetX, 720);
			} else {
			    slideOut.n(targetX, -H());
			}
			
		   	o(slideOut);
			
			screen.resetScoreBar();
		}
	}
	
	public void setLabel(String str) {
		label.g1(str);
		
        // The centre targets are recomputed because the new text can change T() and H().
        this.targetX = 570 - T() / 2;
        this.targetY = 360 - H() / 2;
	}
}
