/*
 * The island game's main screen: it points a bouncing arrow at the most pressing survival task and
 * reacts to save-data changes. When save data changes, updateUIData slides the meter toolbar off
 * screen, slides the day summary out and sets the next screen to load. FixturePair holds the two
 * fixtures from one collision so that pairs can be compared and hashed.
 */
package com.torrenix.island;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * This is the main screen of the game. 
 */

public class IslandMainScreen extends AbstractScreen {
    /**
     * showHint positions this arrow and adds it to stageUI, so it must be set before that call.
     */
    private BouncyArrow bouncyArrow; //Animated arrow to guide players
	
    public ToolbarVerticalClass toolbar; //toolbar window containing meters
    InfoWindowClass daySummary; //window with summary of day's activities
    
	private int screenToLoad; //next screen to load
	
    /**
     * Keep in main screen only, as it requires bouncy arrow actor
     */
    public void showHint() {
        /*
         * get the highest priority task
         * show an arrow pointing it out
         */
        String task = getPriorityTask().getName();
       
        // The arrow's x is always screenLeft()+120, and its y drops by 120 per task, from 600 for
        // WATER down to 120 for SLEEP, so each task gets its own row.
        if( task.equals("WATER") ){
            bouncyArrow.setPosition(stageUI.screenLeft()+120, 600);
            stageUI.addActor(bouncyArrow);
          
        }else if ( task.equals("FISH") ){
            bouncyArrow.setPosition(stageUI.screenLeft()+120, 480);
            stageUI.addActor(bouncyArrow);
            
        }else if ( task.equals("FIRE") ){
            bouncyArrow.setPosition(stageUI.screenLeft()+120, 360);
            stageUI.addActor(bouncyArrow);
            
        }else if ( task.equals("WOOD") ){
            bouncyArrow.setPosition(stageUI.screenLeft()+120, 240);
            stageUI.addActor(bouncyArrow);
            
        }else if ( task.equals("SLEEP") ){
            bouncyArrow.setPosition(stageUI.screenLeft()+120, 120);
            stageUI.addActor(bouncyArrow);
            
        }else {
            // An unknown task name only logs a message and leaves the arrow where it was.
            Gdx.app.debug("showHint()", "nothing picked");
        }
    }
	
    public void showHint2() {
        
        // Each task is keyed by a scaled meter score: sleep divided by 3, wood by 5, and fire by
        // .7 only in endurance mode, while water and fish use their percentages. For example, a
        // wood value of 10 gives a key of 2.0. Two tasks with equal scores share one key, so the
        // later put replaces the earlier name.
        Map<Float,String> totalsMap = new HashMap<Float,String>();
        totalsMap.put( toolbar.meterSleep.getValue()/3, "SLEEP");
        totalsMap.put( toolbar.meterWood.getValue()/5, "WOOD");
        if( islandGame.gameMode == IslandGame.GAMEMODE_ENDURANCE ){
            totalsMap.put( toolbar.meterFire.getValue()/.7f, "FIRE");
        }
        totalsMap.put( toolbar.meterWater.getPercentage(),"WATER");
        totalsMap.put(toolbar.meterFish.getPercentage(),"FISH");
        
        Gdx.app.debug("totals", 
                "WATER: " + toolbar.meterWater.getPercentage() + 
                "\n FISH:"+ toolbar.meterFish.getPercentage() + 
                "\n FIRE:"+ toolbar.meterFire.getValue()/.8f + 
                "\n WOOD:"+ toolbar.meterWood.getValue()/5 + 
                "\n SLLEP:" + toolbar.meterSleep.getValue()/3
                );
        
        // A TreeMap orders Float keys ascending, so the first entry holds the lowest score. For
        // example, sleep 6/3=2.0 and wood 5/5=1.0 put WOOD first.
        Map<Float,String> sorted = new TreeMap( totalsMap );
        String highPri = sorted.entrySet().iterator().next().getValue().toString();  
        
    }

    /**
     * Callback when save data is updated
     */
    @Override
    public void updateUIData() {
        Gdx.app.debug("updateUIData", "save data has changed and UI needs to be updated");
        //sliding out the toolbar
        toolbar.addAction(Actions.sequence(Actions.moveTo(stageUI.screenLeft()-toolbar.getWidth(), toolbar.getY(), .5f) , Actions.removeActor()));
        daySummary.SlideOut();
        screenToLoad=7;       
    }
	 
    /** 
     * Stores the return value of a collision
     *
     *  Fixture pairs stores the two fixtures of two objects that collided
     */   
    @SuppressWarnings("rawtypes")
    public class FixturePair {
        Fixture first;
        Fixture second;
        
        public FixturePair(Fixture f, Fixture s) {
            first =f;
            second =s;
        } 
        
        @Override
        public int hashCode() {
            // XOR is symmetric, so (a,b) and (b,a) hash the same even though equals treats them as
            // different.
            return (int) (this.first.hashCode() ^ this.second.hashCode());
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object o) {
            // The instanceof test also returns false for null.
            if(!(o instanceof FixturePair)) return false;
            FixturePair other = (FixturePair) o;
            
            if (  this.first.equals(other.getFirst()) &&
                    this.second.equals(other.getSecond()) )
            {
                return true;
            }
            return false;
        }
        
        
        @SuppressWarnings("rawtypes")
        public Fixture getFirst() {
            return first;
        }
        @SuppressWarnings("rawtypes")
        public Fixture getSecond () {
            return second;
        }
     
    }



}
