/*
 * Stand-in for the Play Games events client. Signed out: loading the events fails.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;

public class EventsClient {
    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        return PlayGames.signedOut();
    }
}
