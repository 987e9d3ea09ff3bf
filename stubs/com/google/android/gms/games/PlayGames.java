/*
 * Stand-in for the Play Games services (v2) entry point, which is not served here. Its clients
 * answer as for a player who is signed out.
 */
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static EventsClient getEventsClient(Activity activity) {
        return new EventsClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient();
    }

    static <T> com.google.android.gms.tasks.Task<T> signedOut() {
        return com.google.android.gms.tasks.Tasks.forException(new IllegalStateException("Play Games: signed out"));
    }
}
