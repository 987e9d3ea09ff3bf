/*
 * Stand-in for the Facebook share dialog. Facebook is not served here, so it can't show any
 * content.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /**
     * Always false here; the Facebook SDK answers true when it can show that content type.
     */
    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content, Mode mode) {
        if (callback != null) callback.onError(new FacebookException("Facebook sharing is not available"));
    }

    public enum Mode {
        AUTOMATIC
    }
}
