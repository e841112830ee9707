// Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt): signing in starts
// a sign-in activity for result; the result that the activity hands to the CallbackManager signs
// in when OK (extras "token", "expires" in epoch ms and the user's fields in the Bundle "user")
// and calls the callback's onSuccess, or onCancel otherwise.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xFB01;

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Any result that is not OK, or that has no data, goes to onCancel, and onError is
                // never called, whereas the SDK reports sign-in failures through onError.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken accessToken = new AccessToken(data.getStringExtra("token"),
                        new Date(data.getLongExtra("expires", 0)), data.getBundleExtra("user"));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult());
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
