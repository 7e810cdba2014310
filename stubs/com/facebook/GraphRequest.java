package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Graph API "me" request: answers with the local account of the token (id, name,
 * email), on the main thread.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            if (accessToken != null && accessToken == AccessToken.getCurrentAccessToken()) {
                try {
                    me = new JSONObject();
                    me.put("id", accessToken.getUserId());
                    me.put("name", LoginManager.LOCAL_NAME);
                    me.put("email", "");
                } catch (JSONException e) {
                    me = null;
                }
            }
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
