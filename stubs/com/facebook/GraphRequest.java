/*
 * Stand-in for a Facebook Graph API request. Facebook is not reachable here: a request answers its
 * callback with no data.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
    private final Runnable answer;

    private GraphRequest(Runnable answer) {
        this.answer = answer;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(() -> callback.onCompleted(null, new GraphResponse()));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(() -> callback.onCompleted(null, new GraphResponse()));
    }

    /**
     * Ignored here; the Facebook SDK sends these parameters with the request.
     */
    public void setParameters(Bundle parameters) {
    }

    void answer() {
        answer.run();
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }
}
