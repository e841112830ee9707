/*
 * Connects Unity scripts to the Facebook SDK for login with a profile fetch and for photo sharing.
 * Results go back through UnitySendMessage to the given game object and method as a string: "1:"
 * on success, with profile JSON after it for login, or "0:" on cancel or failure. Both public
 * entry points check for a current unexpired access token. Without one, they run login first and
 * continue from its success callback. Login and share callbacks are all registered on the shared
 * callbackManager, which receives the activity results that trigger them.
 */
package ow.sdk.share;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityFBAdapter {
    /**
     * Public so the activity handling results can forward them here; without that forwarding,
     * neither login nor share callbacks fire.
     */
    public static CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * After logout the current token is gone, so the next loginWithProfile or shareImage goes
     * through login again.
     */
    public static void reset() {
        LoginManager.getInstance().logOut();
    }

    public static String sdkVersion() {
        return FacebookSdk.getSdkVersion();
    }

    /**
     * An expired token counts as logged out, which sends callers through the login flow instead of
     * using a stale token.
     */
    private static boolean isLoggedin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * Opens the login UI on the current Unity activity, asking for the email read permission; the
     * outcome reaches callback through callbackManager.
     */
    private static void login(FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(UnityPlayer.currentActivity,
                Arrays.asList("email"));
    }

    /**
     * Sends an asynchronous Graph "me" request with the current token; the reply arrives in
     * onCompleted, not on return.
     */
    private static void loginWithProfileInternal(final String callbackObj, final String callbackMethod) {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        // Any Graph error or empty body gives a bare "0:" with no detail for the
                        // Unity side.
                        if (object == null || response.getError() != null) {
                            UnityPlayer.UnitySendMessage(callbackObj, callbackMethod, "0:");
                        } else {
                            JSONObject jo = new JSONObject();
                            try {
                                // optString yields "" for absent keys, so if the user withheld
                                // email the JSON still carries "email":"".
                                jo.put("email", object.optString("email"));
                                jo.put("userID", object.optString("id"));
                                jo.put("token", AccessToken.getCurrentAccessToken().getToken());
                                jo.put("firstName", object.optString("first_name"));
                                jo.put("lastName",object.optString("last_name"));
                                jo.put("name",object.optString("name"));
                            } catch (JSONException e) {
                                // A put failure is only logged; the message below still goes out
                                // with whatever fields were added before it.
                                e.printStackTrace();
                            }
                            // For example:
                            // 1:{"email":"","userID":"123","token":"...","firstName":"A","lastName":"B","name":"A
                            // B"}.
                            UnityPlayer.UnitySendMessage(callbackObj, callbackMethod, "1:" + jo.toString());
                        }
                    }

                });
        Bundle parameters = new Bundle();
        // Limits the response to the five fields that optString reads above.
        parameters.putString("fields", "email,name,first_name,last_name,id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private static void shareImageInternal(String imagePath, String title, final String callbackObj, final String callbackMethod) {
        // The authority is the app package plus ".ow.share.provider" and must match a declared
        // FileProvider whose paths cover imagePath, or getUriForFile throws
        // IllegalArgumentException.
        Uri imageUri = FileProvider.getUriForFile(UnityPlayer.currentActivity,
                UnityPlayer.currentActivity.getApplicationContext().getPackageName()+".ow.share.provider",
                new File(imagePath));
        SharePhoto photo = new SharePhoto.Builder().setImageUrl(imageUri).build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        ShareDialog shareDialog = new ShareDialog(UnityPlayer.currentActivity);
        // Success reports "1:"; cancel and error both report "0:", so Unity cannot tell them
        // apart.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                UnityPlayer.UnitySendMessage(callbackObj, callbackMethod, "1:");
            }

            @Override
            public void onCancel() {
                UnityPlayer.UnitySendMessage(callbackObj, callbackMethod, "0:");
            }

            @Override
            public void onError(FacebookException error) {
                UnityPlayer.UnitySendMessage(callbackObj, callbackMethod, "0:");
            }
        });
        // AUTOMATIC lets the SDK choose between the native app dialog and the web fallback.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Uses the existing token when valid, otherwise logs in first; either way, the result arrives
     * later through UnitySendMessage.
     */
    public static void loginWithProfile(final String callbackObj, final String callbackMethod) {
        if (isLoggedin()) {
            loginWithProfileInternal(callbackObj,callbackMethod);
        } else {
            // Login cancel or error ends the flow with "0:" and no profile request is made.
            login(new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    loginWithProfileInternal(callbackObj,callbackMethod);
                }

                @Override
                public void onCancel() {
                    UnityPlayer.UnitySendMessage(callbackObj, callbackMethod, "0:");
                }

                @Override
                public void onError(FacebookException error) {
                    UnityPlayer.UnitySendMessage(callbackObj, callbackMethod, "0:");
                }
            });
        }
    }

    /**
     * Same login gate as loginWithProfile, then opens the share dialog; a login failure reports
     * "0:" without showing any dialog.
     */
    public static void shareImage(final String img, final String title, String extraData, final String callbackObj, final String callbackMethod) {
        if (isLoggedin()) {
            shareImageInternal(img, title, callbackObj, callbackMethod);
        } else {
            login(new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    shareImageInternal(img, title, callbackObj, callbackMethod);
                }

                @Override
                public void onCancel() {
                    UnityPlayer.UnitySendMessage(callbackObj, callbackMethod, "0:");
                }

                @Override
                public void onError(FacebookException error) {
                    UnityPlayer.UnitySendMessage(callbackObj, callbackMethod, "0:");
                }
            });
        }
    }

}
