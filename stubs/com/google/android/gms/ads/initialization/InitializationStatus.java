/*
 * Stand-in for the Google Mobile Ads start-up answer.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
