/*
 * Turns each fling into one of four direction callbacks. The constructor wraps the caller's
 * DirectionListener in a DirectionGestureListener and hands that listener to libGDX's
 * GestureDetector. On every fling, the listener picks the axis with the larger speed and reports
 * that speed as a positive amount.
 */
package com.torrenix.island;

import com.badlogic.gdx.input.GestureDetector;

public class MyCustomGestureDetector extends GestureDetector {

    public float velocityX;
    //Basic fling gestures for the phone: up, down, left and right

    public static interface DirectionListener {

        void onUp(float amount);
        void onDown(float amount);
        void onLeft(float amount);
        void onRight(float amount);
    }

    public static class DirectionGestureListener extends GestureDetector.GestureAdapter {

        MyCustomGestureDetector.DirectionListener directionListener;

        public DirectionGestureListener(MyCustomGestureDetector.DirectionListener directionListener) {
            this.directionListener = directionListener;
        }

        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            // The axis with the larger absolute velocity wins, and a tie falls to the vertical
            // branch. For example, velocityX -300 and velocityY 120 call onLeft(300).
            if(Math.abs(velocityX) > Math.abs(velocityY)) {
                if(velocityX > 0) {
                    directionListener.onRight(Math.abs(velocityX));
                } else {
                    directionListener.onLeft(Math.abs(velocityX));
                }
            } else {
                // Fling velocities are in screen coordinates, where y grows downward, so a
                // positive velocityY is reported as down.
                if(velocityY > 0) {
                    directionListener.onDown(Math.abs(velocityY));
                } else {
                    directionListener.onUp(Math.abs(velocityY));
                }
            }
            // The direction callback has already run, so the adapter's result only tells the
            // detector whether the fling counts as handled.
            return super.fling(velocityX, velocityY, button);
        }

        @Override
        public boolean longPress(float x, float y) {
            return super.longPress(x, y);
        }

    }

    public MyCustomGestureDetector(final MyCustomGestureDetector.DirectionListener directionListener) {
        super(new DirectionGestureListener(directionListener));
    }
}
