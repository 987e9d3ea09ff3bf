/*
 * Stand-in for the Facebook SDK's profile tracker; the profile never changes by itself here.
 */
package com.facebook;

public abstract class ProfileTracker {
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
    }
}
