/*
 * Stand-in for a Play Games saved game's description.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
}
