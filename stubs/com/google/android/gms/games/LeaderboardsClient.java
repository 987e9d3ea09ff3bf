/*
 * Stand-in for the Play Games leaderboards client. Signed out: scores go nowhere and the
 * leaderboards screen is not given.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    public void submitScore(String leaderboardId, long score) {
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return PlayGames.signedOut();
    }
}
