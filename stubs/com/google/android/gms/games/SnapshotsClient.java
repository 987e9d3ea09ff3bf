/*
 * Stand-in for the Play Games saved games (snapshots) client. Signed out: no saved game can be
 * opened, written or chosen.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        return PlayGames.signedOut();
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        return PlayGames.signedOut();
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return PlayGames.signedOut();
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return PlayGames.signedOut();
    }

    public static class DataOrConflict<T> {
        private final T data;

        public DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }

        /**
         * Always false here; the Play Games SDK answers true when the opened snapshot has a
         * conflict to resolve.
         */
        public boolean isConflict() {
            return false;
        }
    }
}
