/*
 * Checks that sharing to LINE returns false and starts nothing when the LINE package is absent.
 * Once the package is installed, the adapter sends an ACTION_SEND aimed at that package, with the
 * image as a content URI.
 */
package ow.sdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ow.sdk.OWSDKUnityPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class UnityLKAdapterTest {
    @Test
    public void shareImageSendsToLineOnlyWhenInstalled() {
        OWSDKUnityPlayerActivity activity = Robolectric.buildActivity(OWSDKUnityPlayerActivity.class).setup().get();
        String image = new File(activity.getFilesDir(), "village.jpg").getPath();
        // The package manager doesn't know the app yet, so the adapter must refuse before starting
        // anything.
        assertFalse(UnityLKAdapter.shareImage(image, "My village", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A bare PackageInfo with matching application info is enough for the shadow package
        // manager to report the app as installed.
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        line.applicationInfo = new ApplicationInfo();
        line.applicationInfo.packageName = line.packageName;
        shadowOf(activity.getPackageManager()).installPackage(line);
        assertTrue(UnityLKAdapter.shareImage(image, "My village", ""));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("jp.naver.line.android", sent.getPackage());
        assertEquals(Uri.parse("content://com.owcomltd.genkivillage.ow.share.provider/files/village.jpg"),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
