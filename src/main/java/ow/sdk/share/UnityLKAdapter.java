/*
 * Sends an image to the app whose package is LINE_PACKAGE_NAME using a targeted ACTION_SEND
 * intent, but only after confirming that package is installed. No result callback exists; the
 * caller learns only whether the intent was sent.
 */
package ow.sdk.share;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

public final class UnityLKAdapter {
    private static final String LINE_PACKAGE_NAME = "jp.naver.line.android";


    /**
     * Scans the installed-application list linearly and stops at the first exact package match.
     */
    private static boolean isLineInstalled() {
        List<ApplicationInfo> packages = UnityPlayer.currentActivity.getPackageManager()
                .getInstalledApplications(0);
        for (ApplicationInfo pi : packages) {
            if (pi.packageName.equals(LINE_PACKAGE_NAME)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returning false means nothing was launched; true means the intent was started, not that
     * sharing succeeded.
     */
    public static boolean shareImage(String img, String title, String extra) {
        boolean isLineInstalled = isLineInstalled();
        if (isLineInstalled) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // Uses the same FileProvider authority as the Facebook share, so one provider
            // declaration serves both.
            Uri uri = FileProvider.getUriForFile(UnityPlayer.currentActivity,
                    UnityPlayer.currentActivity.getApplicationContext().getPackageName()+".ow.share.provider",
                    new File(img));
            intent.putExtra(Intent.EXTRA_STREAM,uri);
            intent.setType("image/jpeg");
            // Targeting the package skips the system chooser and opens that app directly.
            intent.setPackage(LINE_PACKAGE_NAME);
            UnityPlayer.currentActivity.startActivity(intent);
        }
        return isLineInstalled;
    }

    public static String sdkVersion() {
        return "1.0.0";
    }
}
