// Stand-in for the Facebook SDK's ShareDialog (a sign-in service, not rebuilt): show starts a
// share activity for result with the photos' uris in the extra "photos"; the result that the
// activity hands to the CallbackManager calls onSuccess when OK, onCancel otherwise.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    public enum Mode { AUTOMATIC }

    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final int REQUEST_CODE = 0xFB02;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) callback.onSuccess(new Sharer.Result());
                else callback.onCancel();
            }
        });
    }

    /**
     * The mode argument is ignored in this stub, unlike the Facebook SDK, where it chooses how the
     * share dialog is shown.
     */
    public void show(SharePhotoContent content, Mode mode) {
        ArrayList<Uri> photos = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) photos.add(photo.getImageUrl());
        Intent intent = new Intent(ACTION_SHARE).putParcelableArrayListExtra("photos", photos)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
