/*
 * Stand-in for gdx-controllers-android's manager, which gdx-controllers loads by this name on
 * Android; gdx-controllers-android is not served here and a device's game controllers can't be had.
 * No controller is ever connected; listeners are kept but never called.
 */
package com.badlogic.gdx.controllers.android;

import com.badlogic.gdx.controllers.AbstractControllerManager;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.utils.Array;

public class AndroidControllers extends AbstractControllerManager {
    private final Array<ControllerListener> listeners = new Array<>();

    @Override
    public void addListener(ControllerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ControllerListener listener) {
        listeners.removeValue(listener, true);
    }

    @Override
    public Array<ControllerListener> getListeners() {
        return listeners;
    }

    @Override
    public void clearListeners() {
        listeners.clear();
    }
}
