/*
 * Runs a numbered, step-by-step help tour on the main island screen. Each call to showMoreHelpNav
 * takes a step index and fills one shared help dialog with a localized heading and description. It
 * points one shared arrow image at a spot on screen and rebinds the dialog's Prev, Next and Close
 * buttons so that they call showMoreHelpNav again with a neighbouring step. The dialog and arrow
 * are reused for every step: the method adds them to stageUI when they are not attached, and Close
 * takes the dialog off the stage again. Some step transitions depend on islandGame.gameMode.
 */
package com.torrenix.island;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class IslandMainScreen extends AbstractScreen {
	/**
	 * Single dialog reused by every tour step; its message, visible buttons, listeners and
	 * position are overwritten on each showMoreHelpNav call.
	 */
	private MoreHelpNavDialog moreHelpNavDlg;
	/**
	 * Pointer image reused for every step; each case sets its position and rotation, and it is
	 * hidden whenever a step starts or the dialog is closed.
	 */
	private Image navPointerArrow;
	/**
	 * Callback passed to Actions.run so it runs only after the dialog's slide to a new step's
	 * position has finished.
	 */
	private Runnable setNavPointerArrowVisible;

	// Step-by-step help tour: shows the help dialog and pointer arrow for a step and wires its buttons
	private void showMoreHelpNav(int currPosition) {
		// The arrow is attached to stageUI on the first call only; later calls find it already
		// parented and reuse it.
		if (!navPointerArrow.hasParent())
			stageUI.addActor(navPointerArrow);
		
		// Hidden first so the arrow does not show at its new position and rotation while the
		// dialog is still sliding. Each case turns it back on, either at once for a fresh dialog
		// or at the end of the move animation.
		navPointerArrow.setVisible(false);

		// Steps with no matching case (negative or above 10) fall through the switch untouched,
		// apart from the arrow being hidden above.
		switch (currPosition) {
			case 0 : // Day Counter
				moreHelpNavDlg.setVisibleBtnPrev(false);
				moreHelpNavDlg.setVisibleBtnNext(true);
				// The heading and description are joined with two "\n\r" pairs, which puts the
				// description two lines below the heading; the same layout is used by every step.
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("dayCounter") + "\n\r\n\r" + islandGame.languageStrings.get("dayCounterDesc"));
				// The arrow sits at screenTop - 350, which is 270 units above the dialog's lower
				// edge at screenTop - 620.
				navPointerArrow.setPosition(stageUI.screenMiddleX(), stageUI.screenTop() - 350f);
				navPointerArrow.setRotation(90f);

				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				// Every step clears all three buttons before adding new listeners; without this
				// each visit would stack another ClickListener, and one click would fire the
				// handlers of every step visited so far.
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				// Step 0 binds only Next and Close, because Prev was hidden on the line above and
				// gets no listener after the clear.
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(1);
					}});
				
				// Close hides the arrow and takes the dialog off the stage, so the next
				// showMoreHelpNav call goes down the "new" branch and places it without animating.
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				// Any unfinished slide from an earlier step is cancelled here, so two moveTo
				// sequences cannot fight and the older sequence's run callbacks cannot fire after
				// the new step has started.
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					// The sequence runs in order: a 0.5-second move, then
					// setNavPointerArrowVisible, then actionRepopulateSnappableActors. The arrow
					// and the snappable list are updated only once the dialog has reached its
					// final position.
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenMiddleX() - moreHelpNavDlg.getWidth() / 2, stageUI.screenTop() - 620f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					// Subtracting half the dialog width centres it: with screenMiddleX 640 and
					// width 600, x is 340.
					moreHelpNavDlg.setPosition(stageUI.screenMiddleX() - moreHelpNavDlg.getWidth() / 2, stageUI.screenTop() - 620f);
					stageUI.addActor(moreHelpNavDlg);	
					// isShowing and repopulateSnappableActors are set only in this fresh-placement
					// branch; the animated branch instead runs actionRepopulateSnappableActors
					// after the move.
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;
				
			case 1 : // Water
				// From step 1 on, Prev is shown, because there is an earlier step to return to.
				moreHelpNavDlg.setVisibleBtnPrev(true);
				moreHelpNavDlg.setVisibleBtnNext(true);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("water") + "\n\r\n\r" + islandGame.languageStrings.get("waterDesc"));
				// Steps 1 to 6 all put the arrow 380 units right of screenLeft with rotation 180,
				// and only change its height (600, 480, 360, 360, 240, 120).
				navPointerArrow.setPosition(stageUI.screenLeft() + 380f, 600f);
				navPointerArrow.setRotation(180f);

				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				// Prev and Next here lead straight to steps 0 and 2; the mode checks begin at step
				// 2.
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(0);
					}});
				
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(2);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					// For steps 1 to 6 the dialog's x stays at screenLeft + 330 and only y changes
					// (215, 180, 145, 145, 110, 75), so the dialog slides down as the arrow does.
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenLeft() + 330f, 215f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenLeft() + 330f, 215f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;
				
			case 2 : // Fish
				// Fish is the step where the tour branches by game mode.
				moreHelpNavDlg.setVisibleBtnPrev(true);
				moreHelpNavDlg.setVisibleBtnNext(true);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("fish") + "\n\r\n\r" + islandGame.languageStrings.get("fishDesc"));
				navPointerArrow.setPosition(stageUI.screenLeft() + 380f, 480f);
				navPointerArrow.setRotation(180f);

				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(1);
					}});
				
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						// Escape mode goes on to step 3 and endurance mode to step 4. In any other
						// mode the click plays the sound but does not change the step.
						if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
							showMoreHelpNav(3);
						else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
							showMoreHelpNav(4);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenLeft() + 330f, 180f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenLeft() + 330f, 180f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;

			case 3 : // Sea Message Bottles - Escape mode only
				// Steps 3 and 4 share the arrow height of 360 and the dialog position, so
				// whichever one the mode selects appears in the same place.
				moreHelpNavDlg.setVisibleBtnPrev(true);
				moreHelpNavDlg.setVisibleBtnNext(true);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("messageBottles") + "\n\r\n\r" + islandGame.languageStrings.get("messageBottlesDesc"));
				navPointerArrow.setPosition(stageUI.screenLeft() + 380f, 360f);
				navPointerArrow.setRotation(180f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(2);
					}});
				
				// Both mode-specific steps rejoin the common path at step 5.
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(5);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				// The target matches step 4's target, so a move between steps 3 and 4 would leave
				// the dialog where it is.
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenLeft() + 330f, 145f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenLeft() + 330f, 145f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;

			case 4 : // Fire - Endurance mode only
				moreHelpNavDlg.setVisibleBtnPrev(true);
				moreHelpNavDlg.setVisibleBtnNext(true);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("fire") + "\n\r\n\r" + islandGame.languageStrings.get("fireDesc"));
				// The arrow position and rotation are the same as in step 3, because step 4 is
				// shown in its place in endurance mode.
				navPointerArrow.setPosition(stageUI.screenLeft() + 380f, 360f);
				navPointerArrow.setRotation(180f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(2);
					}});
				
				// As in step 3, Next goes on to the shared step 5.
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(5);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenLeft() + 330f, 145f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenLeft() + 330f, 145f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;

			case 5 : // Wood
				moreHelpNavDlg.setVisibleBtnPrev(true);
				moreHelpNavDlg.setVisibleBtnNext(true);
				// The description key is picked by game mode. If the mode is neither escape nor
				// endurance, setHelpMessage is not called, and the dialog keeps the previous
				// step's text.
				if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
					moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("wood") + "\n\r\n\r" + islandGame.languageStrings.get("woodDescEscape"));
				else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
					moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("wood") + "\n\r\n\r" + islandGame.languageStrings.get("woodDescEndurance"));
				navPointerArrow.setPosition(stageUI.screenLeft() + 380f, 240f);
				navPointerArrow.setRotation(180f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						// Prev follows the same mode split as step 2's Next, returning to
						// whichever of steps 3 or 4 the current mode showed.
						if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
							showMoreHelpNav(3);
						else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
							showMoreHelpNav(4);
					}});
				
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						// Next goes to step 6, the last step whose arrow points from the left
						// side.
						showMoreHelpNav(6);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenLeft() + 330f, 110f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenLeft() + 330f, 110f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;

			case 6 : // Rest
				moreHelpNavDlg.setVisibleBtnPrev(true);
				moreHelpNavDlg.setVisibleBtnNext(true);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("rest") + "\n\r\n\r" + islandGame.languageStrings.get("restDesc"));
				// At 120 this is the lowest of the left-side arrow positions, matching the
				// dialog's lowest y of 75.
				navPointerArrow.setPosition(stageUI.screenLeft() + 380f, 120f);
				navPointerArrow.setRotation(180f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(5);
					}});
				
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						// Next jumps to step 8; step 6 never sends the user to step 7.
						showMoreHelpNav(8);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenLeft() + 330f,75f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenLeft() + 330f, 75f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;

			case 7 : // Help buttons
				moreHelpNavDlg.setVisibleBtnPrev(true);
				// Next is hidden here, so only Prev and Close are usable and the listener set
				// below leaves btnNext empty.
				moreHelpNavDlg.setVisibleBtnNext(false);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("helpButtons") + "\n\r\n\r" + islandGame.languageStrings.get("helpButtonsDesc"));
				// Steps 7, 8 and 9 all put the arrow at screenRight - 310, screenTop - 160. Only
				// its rotation changes: 0 here and 20 for steps 8 and 9.
				navPointerArrow.setPosition(stageUI.screenRight() - 310f, stageUI.screenTop() - 160f);
				navPointerArrow.setRotation(0f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						// Both mode branches go to step 8, so the mode check does not change the
						// result of this click.
						if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
							showMoreHelpNav(8);
						else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
							showMoreHelpNav(8);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				// Steps 7 to 10 anchor the dialog 750 units left of screenRight, so the right-side
				// steps stay the same distance from the right edge whatever the screen width.
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenRight() - 750f, stageUI.screenTop() - 440f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenRight() - 750f, stageUI.screenTop() - 440f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;

			case 8 : // Coins
				moreHelpNavDlg.setVisibleBtnPrev(true);
				// Next is hidden, but a listener is still bound to btnNext below.
				moreHelpNavDlg.setVisibleBtnNext(false);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("coins") + "\n\r\n\r" + islandGame.languageStrings.get("coinsDesc"));
				navPointerArrow.setPosition(stageUI.screenRight() - 310f, stageUI.screenTop() - 160f);
				navPointerArrow.setRotation(20f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(6);
					}});
				
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						// Both mode branches lead to step 7, so the mode check does not change the
						// outcome.
						if (islandGame.gameMode == IslandGame.GAMEMODE_ESCAPE)
							showMoreHelpNav(7);
						else if (islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE)
							showMoreHelpNav(7);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenRight() - 750f, stageUI.screenTop() - 420f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					// This matches step 9's position. Steps 8 and 9 differ only in text and in
					// their Prev target; step 7 sits 20 units lower, at screenTop - 440.
					moreHelpNavDlg.setPosition(stageUI.screenRight() - 750f, stageUI.screenTop() - 420f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;

			case 9 : // Settings
				moreHelpNavDlg.setVisibleBtnPrev(true);
				// As on steps 7 and 8, Next is hidden; this step binds only Prev, which returns to
				// step 8, and Close.
				moreHelpNavDlg.setVisibleBtnNext(false);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("settings") + "\n\r\n\r" + islandGame.languageStrings.get("settingsDesc"));
				navPointerArrow.setPosition(stageUI.screenRight() - 310f, stageUI.screenTop() - 160f);
				navPointerArrow.setRotation(20f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				// Prev goes back to step 8.
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(8);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenRight() - 750f, stageUI.screenTop() - 420f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenRight() - 750f, stageUI.screenTop() - 420f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;
				
			case 10 : // Build hut
				// This is the only right-side step that shows Next.
				moreHelpNavDlg.setVisibleBtnPrev(true);
				moreHelpNavDlg.setVisibleBtnNext(true);
				moreHelpNavDlg.setHelpMessage(islandGame.languageStrings.get("buildHut") + "\n\r\n\r" + islandGame.languageStrings.get("buildHutDesc"));
				// This is the only step whose arrow is placed from screenBottom; the rotation of
				// -10 turns it slightly the other way from steps 8 and 9.
				navPointerArrow.setPosition(stageUI.screenRight() - 320f, stageUI.screenBottom() + 80f);
				navPointerArrow.setRotation(-10f);
				
				// Remove existing listeners
				moreHelpNavDlg.btnPrev.clearListeners();
				moreHelpNavDlg.btnNext.clearListeners();
				moreHelpNavDlg.btnClose.clearListeners();
				
				moreHelpNavDlg.btnPrev.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(8);
					}});
				
				// Prev leads to step 8 and Next to step 7.
				moreHelpNavDlg.btnNext.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						showMoreHelpNav(7);
					}});
				
				moreHelpNavDlg.btnClose.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						islandGame.playMenuClick();
						navPointerArrow.setVisible(false);
						moreHelpNavDlg.remove();
					}});
				
				moreHelpNavDlg.clearActions();
				
				if (moreHelpNavDlg.hasParent()) { // Already showing, so adjust position
					// Placed 10 units above screenBottom, the dialog stays pinned to the
					// lower-right corner, and the arrow sits 70 units higher at screenBottom + 80.
					moreHelpNavDlg.addAction(
						Actions.sequence(
							Actions.moveTo(stageUI.screenRight() - 750f, stageUI.screenBottom() + 10f, 0.5f),
							Actions.run(setNavPointerArrowVisible),
							Actions.run(actionRepopulateSnappableActors)
						)
					);	
				} else { // new
					navPointerArrow.setVisible(true);
					moreHelpNavDlg.setPosition(stageUI.screenRight() - 750f, stageUI.screenBottom() + 10f);
					stageUI.addActor(moreHelpNavDlg);	
					moreHelpNavDlg.isShowing = true;
					repopulateSnappableActors = true;
				}
				
				break;
		}
	}
}
