/*
 * Stand-in for a Google Mobile Ads load error. Here every ad request gets "no fill".
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
