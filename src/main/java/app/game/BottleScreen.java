/*
 * Runs one round of a drag-and-drop game in which the player drags one of three message scrolls
 * onto a bottle, confirms, and the bottle spins before the round's score is recorded. c() builds
 * every actor, button and listener, and f(delta) runs each frame. Each frame it tests the scrolls
 * against the bottle, shows or hides the confirm button, draws the stages and acts on nextAction.
 * Listeners and slot runnables only write shared fields such as selectedSlot, slotPlaced,
 * hasPendingDrop, inputLocked and nextAction, and f reads them on the next frame. c() must run
 * before f, since f uses actors created there, and difficulties 4 and 5 add falling bottles and
 * caps.
 */
package app.game;

public class BottleScreen extends GameScreen{
   
    // values of nextAction
    private static final int NEXT_INACTIVE = 0;
    private static final int NEXT_ACTIVE = 1;
    private static final int NEXT_ROUND = 2;
    /**
     * nextAction holds one of these four codes. Input handlers set it, and f acts on it only while
     * firstFrame is true, so a request made earlier waits until then.
     */
    private static final int GO_TO_GALLERY = 3;
    
    // game objects
    Bottle pointer;
    private i3.g_2 bottleShadow;
    
    private l2.o_2 cork;
    
    private i3.g_2 bottleBackground;
    MessageScroll slotOne, slotTwo, slotThree;
    
    SlideButton messageBox;
    IconButton backButton, confirmButton;
    private IconButton helpButton;
    
    
    private k3.c_2<RainSpawner> caps;
    private k3.c_2<RainDrop> bottles;
    
    // game summary
    private Integer difficulty;
    /**
     * 0 means no scroll is on the bottle, and 1 to 3 name the scroll that was dropped there.
     * NEXT_ROUND uses it to pick which pair of slot counters to raise.
     */
    private int selectedSlot;
    
    /**
     * Each runnable finishes a drop for its own slot and reopens the other two. It runs at the end
     * of the action sequence queued when a drag on that slot is released.
     */
    private Runnable firstSlotRunnable, secondSlotRunnable, thirdSlotRunnable;
    
    // miscellaneous
    private ConfirmDialog instructionPanel;
    /**
     * Pointer position at touch-down on a scroll. Drag events subtract it so the scroll follows
     * the finger by offset rather than jumping to the touch point.
     */
    float dragStartX;
    float dragStartY;
    
    boolean interactive = false;
    /**
     * True while a dragged, not yet placed scroll overlaps the bottle. f draws the cork only while
     * it is set.
     */
    boolean hasPendingDrop = false;
    float elapsedTime = 0.0f;
    private int nextAction = NEXT_INACTIVE;
    /**
     * Set once a scroll has been dropped on the bottle, and cleared when any scroll is picked up
     * again. f shows the confirm button only while it is set.
     */
    private boolean slotPlaced = false;
    private boolean helpOpen = false;
    boolean confirmButtonIn = false;
    boolean rotateEnabled = true;
    boolean confirmed = false;
    /**
     * Set when the confirm button is pressed and never cleared in this class. After that, scroll
     * drags, drops, overlap checks and a second confirm are all ignored.
     */
    boolean inputLocked = false;
    /**
     * One-shot flag: the first call to f places the back and help buttons and then clears it.
     */
    boolean needsLayout = true;
    
    /**
     * Difficulty is read once here, so a change in playerData after construction has no effect on
     * this screen. The switch in c() unboxes it, so it must not be null.
     */
    public BottleScreen(Game game) {
      
        app = game;
        loaded = false;
        difficulty = game.playerData.getDifficulty();
    }
    
    /**
     * Splits num evenly between two target groups, with the first num / 2 using 1140,100 and the
     * rest using 570,200. For num 10 that gives 5 and 5, for 20 it gives 10 and 10, and an odd 5
     * would give 2 and 3.
     */
    private void spawnBottles(int num) {

        // A new list is made on each call so that get(i) lines up with the drop just added at
        // index i.
        bottles = new k3.c_2<RainDrop>();
        int i = 0;
        
        while(i < num / 2) {
            
            bottles.a(new RainDrop(app, 0.5f, 1.0f, null));
            bottles.get(i).setTarget(new z2.m_2(0,0,1140,100));
            backgroundStage.n0(bottles.get(i));
            
            i++;
        }
        
        while(i < num) {
            
            bottles.a(new RainDrop(app, 0.5f, 1.0f, null));
            bottles.get(i).setTarget(new z2.m_2(0,0,570,200));
            backgroundStage.n0(bottles.get(i));            
            
            i++;
        }
    }
    
    private void spawnCaps(int num) {
        
        // Drawn once per call, so every cap in this batch gets the same spawnLeft value rather
        // than one each.
        boolean spawnLeft = app.rollChance(0.5f);
        caps = new k3.c_2<RainSpawner>();
        
        for (int i = 0; i < num; i++) {

            caps.a(new RainSpawner(app, spawnLeft));
           
            backgroundStage.n0(caps.get(i));
        }
    }

    /**
     * Called from f only on a frame where updateRequested was set. With an empty body, such a
     * request just clears the flag.
     */
    @Override
    public void updateGame() {

      
    }
    
    /**
     * Rebuilds windLayers from scratch on each call, so the set of listed actors always reflects
     * whether the instruction panel is showing at that moment.
     */
    @Override
    public void onRound() {
        
        // replace the windLayers
        windLayers.clear();
        
        // while the instructions are shown only their button is active
        if (instructionPanel != null && instructionPanel.isShowing) {
            
            // Returning here keeps the slots and the three buttons out of windLayers for as long
            // as the panel is showing.
            windLayers.a(instructionPanel.cancelButton.I);
            return;            
        }
        
        // otherwise the slots and the buttons are active
        windLayers.a(slotOne);
        windLayers.a(slotTwo);
        windLayers.a(slotThree);        
        windLayers.a(helpButton);         
        windLayers.a(confirmButton);          
        windLayers.a(backButton);
    }

    @Override
    public void a(int width, int height) {
        
         super.a(width, height);
    }
    
    private int zOrderBase = 5000;
    k2.b_2 shadowColor = new k2.b_2(0.75f, 0.75f, 0.75f, 1);
    k2.b_2 dimColor = new k2.b_2(0.5f, 0.5f, 0.5f, 1);
    
    @Override
    public void c() {
        // The superclass setup runs first, because backgroundActors, uiStage and the cameras used
        // below are read right after it.
        super.c();
        
        bottleBackground = new i3.g_2(app.componentRegistry.D("data/bottle/bottleBackground2.png", k2.p_2.class));
        
        // 570 is half of 1140, the x used further down as the far edge for the spin task and for
        // windEndX.
        bottleBackground.C0(570 - bottleBackground.T() / 2, 0);
        
        cork = new l2.o_2(app.componentRegistry.D(
                        "data/bottle/cork.png", k2.p_2.class));
        bottleShadow = new i3.g_2(app.componentRegistry.D(
                        "data/bottle/bottle_shadow.png", k2.p_2.class));
        
        // create input multiplexer
        backgroundStage = new GameInput(app, mainCamera) {

            @Override
            public boolean O(int keycode) {

                // back key
                if(keycode == 4){

                    if (firstFrame) {

                        // The back key first dismisses a shown message box. It leaves the screen
                        // only when no box is in place and rotateEnabled is true.
                        if (messageBox.inPlace) {
                            
                            messageBox.hideIfShown();
                            nextAction = NEXT_ACTIVE;
                        }
                        
                        else if (rotateEnabled) {

                            app.playSlideSound();
                            
                            // Moves the back button to a negative y over 0.5 seconds, while
                            // nextAction makes f leave for the gallery.
                            backButton.o(h3.o_2.p(backButton.U(), -backButton.H(), 0.5f));

                            nextAction = GO_TO_GALLERY;
                        }
                    }
                }
                return false;
            }
            
            @Override
            public boolean e(int x, int y, int pointer, int button) {
                
                // Any touch on the stage dismisses a shown message box. The event is still passed
                // on to the superclass so the scrolls and buttons receive it too.
                if(firstFrame){
                    
                    if(messageBox.inPlace){
                        
                        messageBox.hideIfShown();
                        nextAction = NEXT_ACTIVE;
                    }
                }
                return super.e(x, y, pointer, button);
            }
        };

        // add the backgrounds to the background stage
        k2.b_2 buttonColor = k2.b_2.e;
        new k2.b_2(buttonColor);
        
        // Difficulty 1 gets the lighter 0.75 grey and difficulties 4 and 5 the darker 0.5 grey.
        // Any other value leaves the background untinted.
        switch (difficulty) {
        
            case 1: bottleBackground.v0(shadowColor);
                break;
            case 4: bottleBackground.v0(dimColor);
                break;
            case 5: bottleBackground.v0(dimColor);
                break;
        }
        
        // The six shared background actors go in before bottleBackground, and the bottle and
        // scrolls are added after it.
        backgroundStage.n0(backgroundActors.get(0));
        backgroundStage.n0(backgroundActors.get(1));
        backgroundStage.n0(backgroundActors.get(2));
        backgroundStage.n0(backgroundActors.get(3));
        backgroundStage.n0(backgroundActors.get(4));
        backgroundStage.n0(backgroundActors.get(5));
        backgroundStage.n0(bottleBackground);
        
        // Only difficulties 4 and 5 get falling bottles, with 10 and 20 of them. The matching caps
        // are added later, after the scrolls.
        if (difficulty == 4) {
            
            spawnBottles(10);
        }
        else if (difficulty == 5) {
            
            spawnBottles(20);
        }
        
        // place the bottle and its shadow
        bottleShadow.C0(140, 70);
        backgroundStage.n0(bottleShadow);
        
        pointer = new Bottle(app, 2);
        pointer.C0(180, 80);
        backgroundStage.n0(pointer);
        
        // The cork is set up here but drawn in f only while hasPendingDrop is set.
        cork.H(170, 580);
        cork.I(40);

        // create the scroll slots for the back stage
        slotOne = new MessageScroll(app, physicsSpace, debugRenderer, worldRenderer, 380, 300, 1);
        backgroundStage.n0(slotOne);
        // Only the first scroll starts opening here. f opens the second once the first is open and
        // the third once the second is, then sets interactive.
        slotOne.startOpening();
        
        slotTwo = new MessageScroll(app, physicsSpace, debugRenderer, worldRenderer, 590, 300, 2);
        backgroundStage.n0(slotTwo);
        slotThree = new MessageScroll(app, physicsSpace, debugRenderer, worldRenderer, 800, 300, 3);
        backgroundStage.n0(slotThree);
        
        // Completes a drop of slot one. The scroll is stored at the bottle's U() and 40 above its
        // W(), selectedSlot becomes 1, and the other two scrolls are reset and reopened unless
        // already open. Setting rightPressed last marks the layout as changed.
        firstSlotRunnable = new Runnable() {

            @Override
            public void run() {

                slotOne.setFixedPosition(false);
                hasPendingDrop = false;
                pointer.setState(3);

                slotPlaced = true;
                slotOne.suspendDrawing();
                slotOne.C0(pointer.U(), pointer.W() + 40);
                selectedSlot = 1;

                slotTwo.resumeDrawing();
                slotTwo.resetPosition();

                if (!slotTwo.isOpen()) {

                    slotTwo.startOpening();
                }

                slotThree.resumeDrawing();
                slotThree.resetPosition();

                if (!slotThree.isOpen()) {

                    slotThree.startOpening();
                }

                rightPressed = true;
            }
        };
        
        // Same as the first runnable with the roles rotated: slot two is stored on the bottle and
        // slots three and one are reset and reopened.
        secondSlotRunnable = new Runnable() {
            
            @Override
            public void run() {
                
                slotTwo.setFixedPosition(false);
                hasPendingDrop = false;
                pointer.setState(3);

                slotPlaced = true;
                slotTwo.suspendDrawing();
                slotTwo.C0(pointer.U(), pointer.W() + 40);
                selectedSlot = 2; 

                slotThree.resumeDrawing();
                slotThree.resetPosition();

                if(!slotThree.isOpen()){

                    slotThree.startOpening();
                }

                slotOne.resumeDrawing();    
                slotOne.resetPosition();

                if(!slotOne.isOpen()){

                    slotOne.startOpening();
                }

                rightPressed = true;
            }
        };
        
        // Same pattern for slot three, which ends with selectedSlot 3 while slots one and two are
        // reset and reopened.
        thirdSlotRunnable = new Runnable() {
            @Override
            public void run() {
                
                slotThree.setFixedPosition(false);
                hasPendingDrop = false;
                pointer.setState(3);

                slotPlaced = true;
                slotThree.suspendDrawing();
                slotThree.C0(pointer.U(), pointer.W() + 40);
                selectedSlot = 3; 

                slotOne.resumeDrawing();
                slotOne.resetPosition();

                if (!slotOne.isOpen()) {

                    slotOne.startOpening();
                }

                slotTwo.resumeDrawing();
                slotTwo.resetPosition();

                if (!slotTwo.isOpen()) {

                    slotTwo.startOpening();
                }

                rightPressed = true;
            }
        };        
        
        // implement the slots touch behavior
        slotOne.q(new g3.j_2() {

            @Override
            public boolean i(g3.i_2 event, float x, float y, int pointer, int button) {

                // selectedIndex of -1 means no pointer owns this scroll. The first pointer claims
                // it, and any other pointer gets false until that one is released.
                if (selectedIndex == -1) {
                    
                    selectedIndex = pointer;
                    
                    if (!inputLocked) { 
                        
                        slotOne.resumeDrawing();
                        
                        dragStartX = x;
                        dragStartY = y;
                        
                        // zOrderBase has been raised to 5002 by the end of c(), so zOrderBase + 1
                        // gives 5003 here. That is above the 5000 to 5002 the three scrolls get at
                        // setup.
                        slotOne.setFixedPosition(true);
                        slotOne.Q0(zOrderBase + 1);
                        
                        slotTwo.resumeDrawing();
                        slotTwo.resetPosition();
                        slotTwo.startOpening();
                        
                        slotThree.resumeDrawing();
                        slotThree.resetPosition();
                        slotThree.startOpening();        

                        // Picking up a scroll undoes any earlier drop: nothing is selected and
                        // nothing is placed. f will therefore hide the confirm button on the next
                        // frame if it was shown.
                        selectedSlot = 0;
                        slotPlaced = false;
                        
                        // The 25 matches the 25 added during drag, so the scroll does not jump
                        // when the first drag event arrives.
                        slotOne.i0(0, 25);

                        // confirmButtonIn is still true at this point, so the slide sound plays
                        // only when picking up a scroll will make f hide the confirm button.
                        if (confirmButtonIn) {

                            app.playSlideSound();
                        }

                        instructionPanel.m0();
                        BottleScreen.this.pointer.setState(2);
                        hasPendingDrop = false;
                    }

                    return true;
                }

                return false;
            }

            @Override
            public void j(g3.i_2 event, float x, float y, int pointer) {

                if(!inputLocked){
                    
                    // Offset from the touch-down point plus the same 25 used at pickup. For a down
                    // at 100,50 and a drag to 130,70, the offset is 30,45.
                    slotOne.i0(x - dragStartX, y - dragStartY + 25.0f);
                    
                }
                super.j(event, x, y, pointer);
            }

            @Override
            public void k(g3.i_2 event, float x, float y, int pointer, int button) {

                // The claim is released before the lock check, so a release still frees the scroll
                // even after the confirm button has locked input.
                if (pointer == selectedIndex) {
                    
                    selectedIndex = -1;
                }

                if(!inputLocked) {

                    // A release over the bottle places the scroll straight away. Any other release
                    // sends it back with resetPosition and puts the bottle back to state 2.
                    if(slotOne.getBounds().h(BottleScreen.this.pointer.getBounds())) {

                       slotOne.setFixedPosition(false);
                       hasPendingDrop = false;

                       BottleScreen.this.pointer.setState(3);
                       slotPlaced = true;
                       
                       slotOne.suspendDrawing();
                       slotOne.C0(BottleScreen.this.pointer.U(), BottleScreen.this.pointer.W() + 40);

                       selectedSlot = 1;

                       // The drop sound plays only when the confirm button is not already showing,
                       // which means this is a fresh placement rather than a swap.
                       if (!confirmButtonIn) {
                           
                            app.playDropSound();
                        } 
                    }
                    else {

                        slotOne.resetPosition();
                        BottleScreen.this.pointer.setState(2); 
                        hasPendingDrop = false;
                    }
                    
                    // While shown and help is not open, the scroll then runs a 0.25 second move to
                    // 165,410 followed by firstSlotRunnable. That runnable places slot one even
                    // when the release missed the bottle.
                    if(shown && !helpOpen) {
                        
                         slotOne.o(h3.o_2.L(
                            h3.o_2.q(165, 410, 0.25f, z2.e_2.a), 
                            h3.o_2.h(0.0f), 
                            h3.o_2.D(firstSlotRunnable)));
                    }
                }
                super.k(event, x, y, pointer, button);
            }
        });
        
        // Listener for slot two, in the same form as slot one's. The other two scrolls are reset
        // in the order three, then one.
        slotTwo.q(new g3.j_2() {

            @Override
            public boolean i(g3.i_2 event, float x, float y, int pointer, int button) {

                if (selectedIndex == -1) {
                    
                    selectedIndex = pointer;
                    
                    if (!inputLocked) {
                        
                        slotTwo.resumeDrawing();
                        
                        dragStartX = x;
                        dragStartY = y;
                        
                        slotTwo.setFixedPosition(true);
                        slotTwo.Q0(zOrderBase + 1);
                        
                        slotThree.resumeDrawing();
                        slotThree.resetPosition();
                        slotThree.startOpening();
                        
                        slotOne.resumeDrawing();
                        slotOne.resetPosition();
                        slotOne.startOpening();     

                        selectedSlot = 0;
                        slotPlaced = false;
                        
                        slotTwo.i0(0, 25);

                        if (confirmButtonIn) {

                            app.playSlideSound();
                        }

                        instructionPanel.m0();
                        BottleScreen.this.pointer.setState(2);
                        hasPendingDrop = false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void j(g3.i_2 event, float x, float y, int pointer) {

                if(!inputLocked){
                    
                    slotTwo.i0(x - dragStartX, y - dragStartY + 25.0f);
                }   
                super.j(event, x, y, pointer);
            }

            @Override
            public void k(g3.i_2 event, float x, float y, int pointer, int button) {

                if (pointer == selectedIndex) {
                    
                    selectedIndex = -1;
                }

                if(!inputLocked){
                                    
                    // Same placement rule as slot one: placing needs the scroll's bounds to pass h
                    // against the bottle's bounds at release time.
                    if(slotTwo.getBounds().h(BottleScreen.this.pointer.getBounds())){
                        
                        slotTwo.setFixedPosition(false);
                        hasPendingDrop = false;

                        BottleScreen.this.pointer.setState(3);            
                        slotPlaced = true;
                        
                        slotTwo.suspendDrawing();
                        slotTwo.C0(BottleScreen.this.pointer.U(), BottleScreen.this.pointer.W() + 40);

                        selectedSlot = 2;
                        
                        if(!confirmButtonIn){
                            
                            app.playDropSound();
                        }                    
                    }

                    else{

                        slotTwo.resetPosition();
                        BottleScreen.this.pointer.setState(2);
                        hasPendingDrop = false;
                    }
                     
                    // Queues the same 0.25 second move to 165,410, ending in secondSlotRunnable,
                    // so a release in this state leaves slot two selected.
                    if(shown && !helpOpen) {
                        
                         slotTwo.o(h3.o_2.L(
                            h3.o_2.q(165, 410, 0.25f, z2.e_2.a), 
                            h3.o_2.h(0.0f), 
                            h3.o_2.D(secondSlotRunnable)));
                    }
                }
                super.k(event, x, y, pointer, button);
            }
        });
        
        // Listener for slot three. It resets slots one and two on pickup and ends a release with
        // thirdSlotRunnable.
        slotThree.q(new g3.j_2() {

            @Override
            public boolean i(g3.i_2 event, float x, float y, int pointer, int button) {

                if (selectedIndex == -1) {
                    
                    selectedIndex = pointer;
                    
                    if (!inputLocked) {
         
                        slotThree.resumeDrawing();
                        
                        dragStartX = x;
                        dragStartY = y;
                        
                        slotThree.setFixedPosition(true);
                        slotThree.Q0(zOrderBase + 1);
                        
                        slotOne.resumeDrawing();
                        slotOne.resetPosition();
                        slotOne.startOpening();
                        
                        slotTwo.resumeDrawing();
                        slotTwo.resetPosition();
                        slotTwo.startOpening();    

                        selectedSlot = 0;
                        slotPlaced = false;
                        
                        slotThree.i0(0, 25);

                        if (confirmButtonIn) {

                            app.playSlideSound();
                        }

                        instructionPanel.m0();
                        BottleScreen.this.pointer.setState(2);
                        hasPendingDrop = false;
                    }
                    return true;
                }
                return false;
            }
            
            @Override
            public void j(g3.i_2 event, float x, float y, int pointer) {

                if(!inputLocked){
             
                    slotThree.i0(x - dragStartX, y - dragStartY + 25.0f);
                }
                super.j(event, x, y, pointer);
            }
            
            @Override
            public void k(g3.i_2 event, float x, float y, int pointer, int button) {

                if (pointer == selectedIndex) {
                    
                    selectedIndex = -1;
                }

                if(!inputLocked){
                                    
                    // Same placement rule as the other two listeners, checked against the bottle's
                    // bounds at the moment of release.
                    if(slotThree.getBounds().h(BottleScreen.this.pointer.getBounds())) {
                        
                        slotThree.setFixedPosition(false);
                        hasPendingDrop = false;

                        BottleScreen.this.pointer.setState(3);  
                        slotPlaced = true;
                        
                        slotThree.suspendDrawing();
                        slotThree.C0(BottleScreen.this.pointer.U(), BottleScreen.this.pointer.W() + 40);

                        selectedSlot = 3;
                        
                        if (!confirmButtonIn) {
                            
                            app.playDropSound();
                        } 
                    }

                    else {

                        slotThree.resetPosition();
                        BottleScreen.this.pointer.setState(2);
                        hasPendingDrop = false;
                    }
                     
                    if(shown && !helpOpen){
                        
                         slotThree.o(h3.o_2.L(
                            h3.o_2.q(165, 410, 0.25f, z2.e_2.a), 
                            h3.o_2.h(0.0f), 
                            h3.o_2.D(thirdSlotRunnable)));
                    }
                }
                super.k(event, x, y, pointer, button);
            }
        });
        
        // spawn caps on the harder difficulties
        if(difficulty == 4){
            
            spawnCaps(5);
        }
        else if(difficulty == 5){
            
            spawnCaps(20);
        }

        
        // set the Z-order of the actors within the back stage
        slotOne.Q0(zOrderBase);
        // The pre-increment leaves zOrderBase at 5002 for good. The touch handlers' zOrderBase + 1
        // relies on that value.
        slotTwo.Q0(++zOrderBase);
        slotThree.Q0(++zOrderBase);

        // initialize slide button
        messageBox = new SlideButton(app, "", app.tileRenderer,
                "default", app.gestureHandler.f("messageSent"), false, false);

        // add the message box to the ui stage
        uiStage.n0(messageBox);

        // The back button is placed in f on the first frame, not here, because its x depends on
        // uiStage.V0().
        backButton = new IconButton(app, "btnBlank1", "imgBtnBack", false, buttonColor);
        backButton.F0(0.75f);
        backButton.q(new j3.e_2(){

            @Override
            public void l(g3.i_2 event, float x, float y) {

                app.playClickSound();
                app.playSlideSound();

                // All three buttons get the same two-step action, a 0.5 second move to a y based
                // on uiStage.R0() and then h3.o_2.v(). The help button uses its own P() where the
                // others use 0.75.
                backButton.o(h3.o_2.K(
                        h3.o_2.p(backButton.U(),
                        uiStage.R0() - backButton.H() * 0.75f, 0.5f), h3.o_2.v()));

                confirmButton.o(h3.o_2.K(
                        h3.o_2.p(confirmButton.U(),
                        uiStage.R0() - confirmButton.H() * 0.75f, 0.5f), h3.o_2.v()));

                helpButton.o(h3.o_2.K(
                        h3.o_2.p(helpButton.U(),
                        uiStage.R0() - helpButton.H() * helpButton.P(), 0.5f), h3.o_2.v()));

                instructionPanel.m0();
                nextAction = GO_TO_GALLERY;
            }
        });

        // add the appropriate instruction panel depending on platform
        if (app.game.getPlatform() == Game.STATE_TWO || app.game.getPlatform() == Game.STATE_THREE) {

            instructionPanel = new ConfirmDialog(
                            app, app.gestureHandler.f("instructBottleTitle"), app.gestureHandler.f("instructBottleDescAndroid"),
                            false);

        } else if (app.game.getPlatform() == Game.STATE_ONE || app.game.getPlatform() == Game.STATE_FOUR) {

            instructionPanel = new ConfirmDialog(
                            app, app.gestureHandler.f("instructBottleTitle"), app.gestureHandler.f("instructBottleDescDesktop"),
                            false);
        }

        instructionPanel.C0(570 - instructionPanel.T() / 2,
                360 - instructionPanel.H() / 2);


        // create help button
        helpButton = new IconButton(app, "btnBlank1", "imgBtnHelp", false, buttonColor);
        helpButton.F0(0.4f);
        helpButton.q(new j3.e_2() {

            @Override
            public void l(g3.i_2 event, float x, float y) {

                // Adding the panel to uiStage and setting isShowing together open it.
                app.playClickSound();
                // Setting isShowing makes onRound() offer only the panel's cancel button while the
                // panel is open.
                uiStage.n0(instructionPanel);
                instructionPanel.isShowing = true;             

                // rightPressed is set so the change in what onRound offers is picked up.
                rightPressed = true;
            }
        });

        // create confirm button
        confirmButton = new IconButton(app, "btnBlank1", "imgBtnConfirm", false, new k2.b_2(k2.b_2.i(0.0f, 1.0f, 0.0f, 1.0f)));
        confirmButton.F0(0.75f);
        confirmButton.q(new j3.e_2(){

            @Override
            public void l(g3.i_2 event, float x, float y) {

                // Once inputLocked is set below, later clicks do nothing, so confirming happens
                // only once per round.
                if (!inputLocked) {

                    instructionPanel.m0();
                    app.playClickSound();

                    app.playSlideSound();

                    slotOne.suspendDrawing();
                    slotTwo.suspendDrawing();
                    slotThree.suspendDrawing();

                    // Locking here also stops f's per-frame overlap checks and its confirm-button
                    // show and hide logic from changing state during the spin.
                    inputLocked = true;

                    // spin the bottle, then start the next round
                    h3.u_2 task = new h3.u_2(){ 
                            @Override 
                            public void i() {

                                confirmed = true;
                                nextAction = NEXT_ROUND;
                                
                            } };
                    // 1140 and 720 are passed to n, and j gets 0.5, the same length as the -360
                    // spin it is paired with through s.
                    task.n(1140, 720);
                    task.j(0.5f);

                    h3.v_2 test = h3.o_2.s(task, h3.o_2.y(-360.0f, 0.5f));
                    
                    pointer.o(test);

                    // The shadow moves to x 1140 over 0.5 seconds. Alongside that, H runs with 2,1
                    // for 0.125 seconds and then 0,0 for 0.375, which adds up to the same 0.5
                    // seconds.
                    bottleShadow.A0(1);    
                    bottleShadow.o(h3.o_2.s(
                            h3.o_2.p(1140, bottleShadow.W(), 0.5f),
                            h3.o_2.K(
                                    h3.o_2.H(2.0f, 1.0f, 0.125f), 
                                    h3.o_2.H(0.0f, 0.0f, 0.375f))));

                    confirmButton.o(h3.o_2.K(
                            h3.o_2.p(confirmButton.U(),
                            uiStage.R0() - confirmButton.H() * 0.75f, 0.5f), h3.o_2.v()));

                    backButton.o(h3.o_2.K(
                        h3.o_2.p(backButton.U(),
                        uiStage.R0() - backButton.H() * 0.75f, 0.5f), h3.o_2.v()));

                    helpButton.o(h3.o_2.K(
                        h3.o_2.p(helpButton.U(),
                        uiStage.R0() - helpButton.H() * helpButton.P(), 0.5f), h3.o_2.v()));

                    // The popup shows 100, the same amount NEXT_ROUND adds to the score. It is
                    // positioned from the confirm button's U(), T(), W() and H().
                    uiStage.n0(new ScorePopup(
                            app, 100,
                            confirmButton.U() + confirmButton.T() / 2,
                            confirmButton.W() + confirmButton.H(), "default"));
                }
            }
        });

        // These three calls come last, after every actor and listener they could use already
        // exists.
        createLoadingBar();
        createIslandStage();
        setupGestures();
    }

    @Override
    public void dispose() {
        super.dispose();
        
        // The bottle list is unloaded only when the round was not confirmed. A confirmed round
        // leaves it loaded.
        if(!confirmed){
            
            unloadBottleList();
        }
    }
    
    @Override
    public void f(float delta) {
    		super.f(delta);
        
        // One-shot wind setup on the first frame. With a fallSpeed of 50, the wind spans from -150
        // to 1190, that is 100 plus fallSpeed beyond the left edge and fallSpeed beyond 1140.
        if(!windDisabled) {
            
            windDisabled = true;
            
            windStartX = 0.0f - fallSpeed - 100;
            windEndX = fallSpeed + 1140;
            
            spawnWindRows(difficulty, 0);
        }

        if(updateRequested) {

            updateRequested = false;
            updateGame();
        }
        
        // Button layout waits for the first frame because it reads the uiStage bounds. The help
        // button is added only when help is enabled in settings.
        if(needsLayout) {
            
            needsLayout = false;
            
            backButton.C0(
                uiStage.V0() - backButton.T() * 0.75f,
                uiStage.R0());
            uiStage.n0(backButton);
            
            helpButton.C0(
                uiStage.S0(),
                uiStage.R0());
            
            if (app.settings.isHelpEnabled()) {
                
                uiStage.n0(helpButton);
            }

            rightPressed = true;
        }
        
       // 200 is passed together with the difficulty, which updateScene receives each frame.
       updateScene(200.0f, difficulty);
       
       // begin the frame
       shapeDrawer.c0();
       
       // set the color of the shape
       k2.b_2 previousColor = shapeDrawer.y();
       k2.b_2 white = k2.b_2.e;
       
       // All three listed difficulties use the 0.75 shadowColor for both the drawer and the
       // bottle. For any other difficulty both keep their current colour.
       switch (difficulty) {
           case 1:
               shapeDrawer.L(shadowColor);
               pointer.v0(shadowColor);
               
               break;
           case 4:
               shapeDrawer.L(shadowColor);
               pointer.v0(shadowColor);
               
               break;
           case 5:
               shapeDrawer.L(shadowColor);
               pointer.v0(shadowColor);
               
               break;
       }
       
        // Update elapsed time
        elapsedTime += delta;

        // Reset color
        shapeDrawer.L(previousColor);
        
        // end the frame
        shapeDrawer.end();

        // Runs every frame until confirm. A scroll over the bottle starts closing and every other
        // scroll starts opening. An unplaced scroll over the bottle sets the bottle to state 1 and
        // turns on hasPendingDrop, which brings up the cork.
        if(!inputLocked){
            
            if(slotOne.getBounds().h(pointer.getBounds())){

                slotOne.startClosing();

                if(!slotPlaced){

                    pointer.setState(1);
                    hasPendingDrop = true;  
                }                     
            }

            else{

                slotOne.startOpening();
            }  

            if(slotTwo.getBounds().h(pointer.getBounds())){

                slotTwo.startClosing();
                if(!slotPlaced){

                    pointer.setState(1);
                    hasPendingDrop = true;
                }
            }
            else{

                slotTwo.startOpening();
            }

            if(slotThree.getBounds().h(pointer.getBounds())){

                slotThree.startClosing();
                if(!slotPlaced){

                    pointer.setState(1);         
                    hasPendingDrop = true;
                }
            }

            else{

                slotThree.startOpening();
            }
        }
        
        // Shows the confirm button once a scroll is placed. The b0 check keeps it from being added
        // to uiStage a second time, and confirmButtonIn makes this branch and the hide branch
        // below take turns.
        if(slotPlaced && !confirmButtonIn && !helpOpen && !confirmed && !inputLocked){
            
            if(!confirmButton.b0()) {

                confirmButton.C0(backButton.U() - confirmButton.T() * 0.75f, uiStage.R0());
                uiStage.n0(confirmButton);
            }
            confirmButtonIn = true;
        }
        
        else if(confirmButtonIn && !slotPlaced && !confirmed && !inputLocked) {

            confirmButton.m0();
            confirmButtonIn = false;
        }
        
        shapeDrawer.c0();
        
        // The cork is drawn in its own begin and end pass, and only while a dragged scroll is
        // hovering over the bottle.
        if(hasPendingDrop) {

            cork.o(shapeDrawer);
        }
        
        shapeDrawer.end();
        
        // The three stages are processed in a fixed order each frame: background, then ui, then
        // overlay.
        backgroundStage.k0(delta);
        backgroundStage.v0();

        uiStage.k0(delta);
        uiStage.v0();
 
        overlayStage.k0(delta);
        overlayStage.v0();

        // open the scroll slots upon initialization
        if(!interactive) {

            if(slotOne.isOpen() && !slotTwo.isOpen()) {

                slotTwo.startOpening();
            }

            else if (slotTwo.isOpen() && !slotThree.isOpen()) {

                slotThree.startOpening();
            }

            else if (slotThree.isOpen()) {

                interactive = true;
            }
        }
        
        // switch to the next action
        if (nextAction != NEXT_INACTIVE && firstFrame) {

            switch (nextAction) {

                case NEXT_ACTIVE: break;
                
                case GO_TO_GALLERY:
                    
                    // nextAction is cleared before leaving so the gallery switch cannot be
                    // triggered a second time. The return ends this frame's work.
                    nextAction = NEXT_INACTIVE;
                    app.advanceTurn(0, false, false, 0);
                    return;
                    
                case NEXT_ROUND:
                    
                    nextAction = NEXT_INACTIVE;
                    
                    // A selectedSlot of 0 falls into the default case, so the round still gets its
                    // score without any slot counter changing. Each case raises both its count and
                    // its total by one.
                    int correct = selectedSlot;
                    switch(correct) {

                        default:

                           break;

                        case 1:

                            app.playerData.setFirstSlotCount(app.playerData.getFirstSlotCount() + 1);
                            app.playerData.setFirstSlotTotal(app.playerData.getFirstSlotTotal() + 1);

                           break;

                        case 2:

                            app.playerData.setSecondSlotCount(app.playerData.getSecondSlotCount() + 1);
                            app.playerData.setSecondSlotTotal(app.playerData.getSecondSlotTotal() + 1);

                           break;

                        case 3:

                            app.playerData.setThirdSlotCount(app.playerData.getThirdSlotCount() + 1);
                            app.playerData.setThirdSlotTotal(app.playerData.getThirdSlotTotal() + 1);

                           break;
                    }
                    
                    // The 100 matches the popup shown when confirm was pressed. The new score is
                    // submitted and saved before roundsLeft drops by one and finishRound runs.
                    app.playerData.setScore(app.playerData.getScore() + 100);
                    app.game.submitScore(app.playerData.getScore());
                    
                    app.game.save();
                    app.playerData.setRoundsLeft(app.playerData.getRoundsLeft() - 1);
                    app.finishRound();
                    break;
            }
        }
    }

    /**
     * g0, pause and resume only pass through to the superclass, so fields such as nextAction and
     * inputLocked keep their values across them.
     */
    @Override
    public void g0() {
        
        super.g0();
    }

    @Override
    public void pause() {
        
        super.pause();
    }

    @Override
    public void resume() {
        
        super.resume();
    }
    
}
