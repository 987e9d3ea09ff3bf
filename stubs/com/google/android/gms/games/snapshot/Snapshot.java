/*
 * Stand-in for a Play Games saved game.
 */
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final SnapshotContents contents = new SnapshotContents();

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
