// Stand-in for Twitter Kit's tweet composer (a sign-in service, not rebuilt; Twitter Kit isn't
// served): a "Tweet" button that posts the intent's text and image by sending the upload-success
// broadcast to the app's package. It makes no network call.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {
    public static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity reads none of the intent's extras, so the text and image are never shown,
        // unlike Twitter Kit's composer, which displays both for editing.
        Button tweet = new Button(this);
        tweet.setText("Tweet");
        tweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendBroadcast(new Intent(UPLOAD_SUCCESS).setPackage(getPackageName()));
                finish();
            }
        });
        setContentView(tweet);
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri image;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            return new Intent(context, ComposerActivity.class).putExtra("user_id", session.getUserId())
                    .putExtra("image", image).putExtra("text", text);
        }
    }
}
