/*
 * Stand-in for the Play Games achievements client. Signed out: unlocks and steps go nowhere and
 * the achievements screen is not given.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    public void unlock(String id) {
    }

    public void setSteps(String id, int numSteps) {
    }

    public Task<Intent> getAchievementsIntent() {
        return PlayGames.signedOut();
    }
}
