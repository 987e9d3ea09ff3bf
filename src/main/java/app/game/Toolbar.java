/*
 * Builds a vertical panel of resource buttons, pairing each with a small label and a MeterWidget
 * where one applies, placed in rows spaced by the water group's T() and framed by a toolbar image.
 * game.currentMode decides which buttons stay: in ZERO, fire goes and one of two bottle buttons
 * stays according to the bottle count; in MODE_ELEVEN, a fire group is added and both bottle
 * buttons go. showAction and hideAction set panelShown when they finish. refreshValues rereads
 * playerData, floats a "+n" or red "-n" label from each label whose value changed, then writes the
 * new values.
 */
package app.game;

public class Toolbar extends g3.h_2  {
			
	private LevelScreen game;
	
	private i3.g_2 frame;
	public g3.h_2 waterGroup;
	public i3.j_2 waterLabel;
	public MeterWidget waterBar;
	public g3.h_2 fishGroup;
	public i3.j_2 fishLabel;
	public MeterWidget fishBar;
	public g3.h_2 woodGroup;
	public i3.j_2 woodLabel;
	public MeterWidget woodBar;
	public g3.h_2 fireGroup;
	public MeterWidget fireBar;
	public g3.h_2 sleepGroup;
	public MeterWidget sleepBar;
	
	public i3.h_2 waterButton;
	public i3.h_2 fishButton;
	public i3.h_2 bottleOutlineButton;
	public i3.h_2 fireButton;
	public i3.h_2 bottleButton;
	public i3.h_2 woodButton;
	public i3.h_2 sleepButton;
	public i3.h_2 settingsButton;
	
	public i3.j_2 bottleLabel;
	
	public boolean panelShown = false;
	
	/*************** ACTIONS FOR ANIMATING THE PANEL *******************/
	private h3.u_2 showAction;
	private h3.u_2 hideAction;
	
	public Toolbar (LevelScreen game,i3.o_2 skin) {
		
		this.game = game;
		waterButton = new i3.h_2(skin,"btnWater");
		fishButton = new i3.h_2(skin,"btnFish");
		bottleOutlineButton = new i3.h_2(skin,"btnBottleOutline");
		fireButton = new i3.h_2(skin,"btnFire");
		bottleButton = new i3.h_2(skin,"btnBottle");
		woodButton = new i3.h_2(skin,"btnWood");
		sleepButton = new i3.h_2(skin,"btnSleep");
		settingsButton = new i3.h_2(skin,"btnSettings");
		
		frame = new i3.g_2(game.componentRegistry.D("data/ui/toolbarFrameVertical.png",k2.p_2.class));
		frame.L0(g3.p_2.disabled);
		
		waterGroup = new g3.h_2();
		// Rounds to one decimal: water 1.234 becomes 12.34, Math.round gives the int 12, and
		// dividing by 10.0f gives 1.2.
		waterLabel = new i3.j_2(""+Math.round(game.playerData.getWater()*10.0f)/10.0f,skin,"small");
		waterLabel.C0(20,waterButton.H()-30);
		waterLabel.L0(g3.p_2.disabled);
		
		float currentWaterValue = (float)Math.round(game.playerData.getWater()*10.0f)/10.0f;
		// Only the meter is capped at its maximum of 1.8; the label keeps the uncapped figure, so
		// water 2.5 shows "2.5" with a meter of 1.8.
		if(currentWaterValue>1.8f) currentWaterValue = 1.8f;
		
		waterBar = new MeterWidget(game,waterButton.T()-25,15,currentWaterValue,1.8f);
		waterGroup.W0(waterButton);
		waterGroup.W0(waterLabel);
		waterGroup.W0(waterBar);
		waterGroup.J0(waterButton.T(), waterButton.H());
		
		fishGroup = new g3.h_2();
		// Fish is rounded the same way in two steps, and capped at 6.0 for the meter only.
		float fish = Math.round(game.playerData.getFish()*10.0f);
		float currentFishValue = fish/10.0f;
		fishLabel = new i3.j_2(""+(fish/10.0f),skin,"small");
		fishLabel.C0(20,fishButton.H()-30);
		fishLabel.L0(g3.p_2.disabled);
		if(currentFishValue>6.0f) currentFishValue = 6.0f;
		
		fishBar = new MeterWidget(game,fishButton.T()-25,15,currentFishValue,6.0f);
		fishGroup.W0(fishButton);
		fishGroup.W0(fishLabel);
		fishGroup.W0(fishBar);
		fishGroup.J0(fishButton.T(), fishButton.H());
		
		// The wood meter's maximum is 10, or 5 in MODE_ELEVEN, and the value passed to it is
		// clamped to that maximum.
		int maxWoodValue = 10;
		if(game.currentMode==LevelScreen.MODE_ELEVEN) {
			maxWoodValue = 5;
		}
		
		woodGroup = new g3.h_2();
		woodLabel = new i3.j_2(""+game.playerData.getWood(),skin,"small");
		woodLabel.C0(20,woodButton.H()-30);
		woodLabel.L0(g3.p_2.disabled);
		
		int currentWoodValue = game.playerData.getWood();
		if(currentWoodValue>maxWoodValue) currentWoodValue = maxWoodValue;
		
		woodBar = new MeterWidget(game,woodButton.T()-25,15,currentWoodValue,maxWoodValue);
		woodGroup.W0(woodButton);
		woodGroup.W0(woodLabel);
		woodGroup.W0(woodBar);
		
		// In ZERO only the wood meter gets M0(false); the wood button and label are unaffected.
		if(game.currentMode==LevelScreen.ZERO) {
			woodBar.M0(false);
		}
		
		woodGroup.J0(woodButton.T(), woodButton.H());
		
		
		fireGroup = new g3.h_2();
		
		float currentFireValue = game.playerData.getFire();
		if(currentFireValue>1.0f) currentFireValue = 1.0f;
		
		fireBar = new MeterWidget(game,fireButton.T()-25,15,currentFireValue,1.0f);
		fireGroup.W0(fireButton);
		fireGroup.W0(fireBar);
		fireGroup.J0(fireButton.T(), fireButton.H());
		
		sleepGroup = new g3.h_2();
		// The sleep meter is inverted, 8 minus getSleep() against a maximum of 7: sleep 1 gives 7
		// and sleep 8 gives 0. This value is not clamped.
		sleepBar = new MeterWidget(game,sleepButton.T()-25,15,(8f-(float)game.playerData.getSleep()),7f);
		sleepGroup.W0(sleepButton);
		sleepGroup.W0(sleepBar);
		sleepGroup.J0(sleepButton.T(), sleepButton.H());
		
		// Every row steps by waterGroup's T(): water at 15 plus 4 steps, fish at 3, the bottle
		// buttons (and fire in MODE_ELEVEN) at 2, wood at 1, and sleep at 15.
		waterGroup.C0(15,15+waterGroup.T()*4);
		W0(waterGroup);
		
		fishGroup.C0(15,15+waterGroup.T()*3);
		W0(fishGroup);
		
		bottleOutlineButton.C0(15,15+waterGroup.T()*2);
		W0(bottleOutlineButton);
		
		bottleButton.C0(15,15+waterGroup.T()*2);
		W0(bottleButton);
		
		bottleLabel = new i3.j_2(""+game.playerData.getBottles(),skin,"small");
		bottleLabel.C0(35, bottleOutlineButton.W()+bottleOutlineButton.H()-30);
		W0(bottleLabel);
		bottleLabel.L0(g3.p_2.disabled);
		
		// The fire group shares the bottle buttons' row and is added only in MODE_ELEVEN, where
		// both bottle buttons get M0(false) below.
		if(game.currentMode==LevelScreen.MODE_ELEVEN) {
			fireGroup.C0(15,15+waterGroup.T()*2);
			W0(fireGroup);
		}
		
		woodGroup.C0(15,15+waterGroup.T());
		W0(woodGroup);
		
		sleepGroup.C0(15,15);
		W0(sleepGroup);

		// The frame is added last, and its T() and H() are what this group passes to N0 and x0.
		W0(frame);
		N0(frame.T());
		x0(frame.H());
		
		// In ZERO exactly one bottle button escapes M0(false): bottleButton when bottles are above
		// 0, otherwise bottleOutlineButton.
		if(game.currentMode==LevelScreen.ZERO) {
			fireButton.M0(false);
			if(game.playerData.getBottles()<=0) {
				bottleButton.M0(false);
			}else {
				bottleOutlineButton.M0(false);
			}
		}else if(game.currentMode==LevelScreen.MODE_ELEVEN) {
			bottleButton.M0(false);
			bottleOutlineButton.M0(false);
		}
		
		showAction = new h3.u_2() {
			@Override
			public void i() {
				super.i();
				panelShown = true;
			}
		};
		showAction.n(100, 360-H()/2);
		showAction.j(.5f);
		
		hideAction = new h3.u_2() {
			@Override
			public void i() {
				super.i();
				panelShown = false;
			}
		};
		
		hideAction.n(-(T()+50), 360-H()/2);
		hideAction.j(.5f);
		
		// The start x matches hideAction's target, which agrees with panelShown starting false;
		// 360-H()/2 is the y for both actions and for the start.
		C0(-(T()+50), 360-H()/2);
	}
	
	public void refreshValues() {
		//refresh water value
		float water = Math.round(game.playerData.getWater()*10.0f)/10.0f;
		String currentWatertext = waterLabel.a1().toString();
		String waterChangePlus = "+";
		float diff = water-Float.parseFloat(currentWatertext);
		// The difference is rounded again to drop float noise: 1.3 minus 1.2 can give 0.10000002,
		// which becomes 0.1, and a change below 0.05 rounds to 0 and shows no change label.
		diff = Math.round(diff*10f)/10f;
		if(diff!=0) {
			// A negative change gets "[RED]-" before its absolute value, so a drop of 0.3 shows as
			// "[RED]-0.3" and a rise as "+0.3".
			if(diff<0)waterChangePlus = "[RED]-";
			i3.j_2 waterChangeLabel = new i3.j_2(waterChangePlus+String.valueOf(Math.abs(diff)),game.tileRenderer,"default");
			waterChangeLabel.L0(g3.p_2.disabled);
			// The change label starts at waterLabel's h0 point and is added to the current
			// screen's stage, not to this group.
			z2.n_2 waterChangeStart = waterLabel.h0(new z2.n_2());
			waterChangeLabel.C0(waterChangeStart.a, waterChangeStart.b);
			game.getCurrentScreen().stage.n0(waterChangeLabel);
			waterChangeLabel.o(h3.o_2.M(
					h3.o_2.b(0), h3.o_2.b(1),
					h3.o_2.s(h3.o_2.d(0, 2, z2.e_2.a), 
							h3.o_2.q(waterChangeLabel.U(), waterChangeLabel.W()+waterChangeLabel.H()*1.5f, 2, z2.e_2.z)
							),
					h3.o_2.v()
					));
		}
		
		// The label is rewritten only after the comparison, so the next call compares against this
		// value.
		waterLabel.g1(""+Math.round(game.playerData.getWater()*10.0f)/10.0f);
		waterLabel.d();
		waterBar.setValue(Math.round(game.playerData.getWater()*10.0f)/10.0f);
		
		//refresh fish meter value
		float fish = Math.round(game.playerData.getFish()*10.0f)/10.0f;
		String currentFishtext = fishLabel.a1().toString();
		float diffFish = fish-Float.parseFloat(currentFishtext);
		diffFish = Math.round(diffFish*10f)/10f;
		if(diffFish!=0) {
			String changePlusFish = "+";
			if(diffFish<0) changePlusFish = "[RED]-";
			i3.j_2 fishChangeLabel = new i3.j_2(changePlusFish+String.valueOf(Math.abs(diffFish)),game.tileRenderer,"default");
			fishChangeLabel.L0(g3.p_2.disabled);
			z2.n_2 fishChangeStart = fishLabel.h0(new z2.n_2());
			fishChangeLabel.C0(fishChangeStart.a, fishChangeStart.b);
			game.getCurrentScreen().stage.n0(fishChangeLabel);
			fishChangeLabel.o(h3.o_2.M(
					h3.o_2.b(0), h3.o_2.b(1),
					h3.o_2.s(h3.o_2.d(0, 2, z2.e_2.a), 
							h3.o_2.q(fishChangeLabel.U(), fishChangeLabel.W()+fishChangeLabel.H()*1.5f, 2, z2.e_2.z)
							),
					h3.o_2.v()
					));
		}
		
		fishLabel.g1(""+Math.round(game.playerData.getFish()*10.0f)/10.0f);
		fishBar.setValue(Math.round(game.playerData.getFish()*10.0f)/10.0f);
		

		//refresh wood meter value
		String currentWoodText = woodLabel.a1().toString();
		// Wood is an int, so the rounding has no effect here, and the change label casts the value
		// back to int.
		float diffWood = game.playerData.getWood()-Integer.parseInt(currentWoodText);
		diffWood = Math.round(diffWood*10f)/10f;
		if(diffWood!=0) {
			String changePlusWood = "+";
			if(diffWood<0) changePlusWood = "[RED]-";
			i3.j_2 woodChangeLabel = new i3.j_2(changePlusWood+String.valueOf(Math.abs((int)diffWood)),game.tileRenderer,"default");
			woodChangeLabel.L0(g3.p_2.disabled);
			z2.n_2 woodChangeStart = woodLabel.h0(new z2.n_2());
			woodChangeLabel.C0(woodChangeStart.a, woodChangeStart.b);
			game.getCurrentScreen().stage.n0(woodChangeLabel);
			woodChangeLabel.o(h3.o_2.M(
					h3.o_2.b(0), h3.o_2.b(1),
					h3.o_2.s(h3.o_2.d(0, 2, z2.e_2.a), 
							h3.o_2.q(woodChangeLabel.U(), woodChangeLabel.W()+woodChangeLabel.H()*1.5f, 2, z2.e_2.z)
							),
					h3.o_2.v()
					));
		}
		
		woodLabel.g1(""+game.playerData.getWood());
		woodBar.setValue(game.playerData.getWood());
		
		// Bottle change labels appear only in ZERO, but bottleLabel's text is updated in every
		// mode.
		if(game.currentMode==LevelScreen.ZERO) {
			String currentBottleText = bottleLabel.a1().toString();
			float diffBottle = game.playerData.getBottles()-Integer.parseInt(currentBottleText);
			diffBottle = Math.round(diffBottle*10f)/10f;
			if(diffBottle!=0) {
				String changePlusBottle = "+";
				if(diffBottle<0) changePlusBottle = "[RED]-";
				i3.j_2 bottleChangeLabel = new i3.j_2(changePlusBottle+String.valueOf(Math.abs((int)diffBottle)),game.tileRenderer,"default");
				bottleChangeLabel.L0(g3.p_2.disabled);
				z2.n_2 bottleChangeStart = bottleLabel.h0(new z2.n_2());
				bottleChangeLabel.C0(bottleChangeStart.a, bottleChangeStart.b);
				game.getCurrentScreen().stage.n0(bottleChangeLabel);
				bottleChangeLabel.o(h3.o_2.M(
						h3.o_2.b(0), h3.o_2.b(1),
						h3.o_2.s(h3.o_2.d(0, 2, z2.e_2.a), 
								h3.o_2.q(bottleChangeLabel.U(), bottleChangeLabel.W()+bottleChangeLabel.H()*1.5f, 2, z2.e_2.z)
								),
						h3.o_2.v()
						));
			}
			
		}
		bottleLabel.g1(""+game.playerData.getBottles());
		
		// Repeats the constructor's bottle rule and also calls M0(true) on the button that should
		// return, since the bottle count can cross zero between calls.
		if(game.currentMode==LevelScreen.ZERO) {
			fireButton.M0(false);
			if(game.playerData.getBottles()<=0) {
				bottleButton.M0(false);
				bottleOutlineButton.M0(true);
			}else {
				bottleButton.M0(true);
				bottleOutlineButton.M0(false);
			}
		}else if(game.currentMode==LevelScreen.MODE_ELEVEN) {
			bottleButton.M0(false);
			bottleOutlineButton.M0(false);
		}
	}
	

}
