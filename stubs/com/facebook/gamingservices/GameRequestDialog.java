/*
 * Stand-in for the Facebook game request dialog. Facebook is not served here, so a request answers
 * the registered callback with an error.
 */
package com.facebook.gamingservices;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        if (callback != null) callback.onError(new FacebookException("Facebook game requests are not available"));
    }

    public static class Result {
    }
}
