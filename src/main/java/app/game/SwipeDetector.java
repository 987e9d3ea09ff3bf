/*
 * Turns libGDX fling gestures into four directional callbacks. The constructor wraps a
 * SwipeCallback in an adapter that the GestureDetector calls, and the adapter picks one direction
 * per fling.
 */
package app.game;

import com.badlogic.gdx.input.GestureDetector;

public class SwipeDetector extends GestureDetector {

    private static class SwipeListenerAdapter extends GestureDetector.GestureAdapter {

        SwipeCallback listener;

        public SwipeListenerAdapter(SwipeCallback listener) {
            this.listener = listener;
        }

        /**
         * The axis with the larger speed wins, its sign picks the side, and the callback gets the
         * magnitude. For example, (-300, 120) calls onSwipeLeft(300). When both magnitudes are
         * equal, the fling goes to the vertical branch.
         */
        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            if(Math.abs(velocityX) > Math.abs(velocityY)) {
                if(velocityX > 0) {
                    listener.onSwipeRight(Math.abs(velocityX));
                } else {
                    listener.onSwipeLeft(Math.abs(velocityX));
                }
            } else {
                if(velocityY > 0) {
                    listener.onSwipeDown(Math.abs(velocityY));
                } else {
                    listener.onSwipeUp(Math.abs(velocityY));
                }
            }
            // The return value comes from the base adapter's fling, not from the callback.
            return super.fling(velocityX, velocityY, button);
        }

        @Override
        public boolean h(float x, float y) {
            return super.h(x, y);
        }

    }

    public SwipeDetector(final SwipeCallback listener) {
        super(new SwipeListenerAdapter(listener));
    }

    public interface SwipeCallback {
        void onSwipeDown(float velocity);
        void onSwipeUp(float velocity);
        void onSwipeRight(float velocity);
        void onSwipeLeft(float velocity);
    }

}
