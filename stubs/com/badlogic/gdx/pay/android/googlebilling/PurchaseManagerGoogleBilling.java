/*
 * Stand-in for gdx-pay's Google Play Billing purchase manager; Google billing is not served here.
 * Like the desktop's OfflinePurchaseManager, it installs, knows no product, answers every purchase
 * unpaid and a restore with no transactions.
 */
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.torrenix.island.desktop.OfflinePurchaseManager;

public class PurchaseManagerGoogleBilling extends OfflinePurchaseManager {

    public PurchaseManagerGoogleBilling(Activity activity) {
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }
}
