/*
 * Stand-in for the Play Games services (v2) SDK start-up; there is nothing to start here.
 */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
