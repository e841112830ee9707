/*
 * Checks that saving an existing image inserts one row into MediaStore's external images and
 * returns true, while a missing file returns false and inserts nothing.
 */
package ow.sdk.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ow.sdk.OWSDKUnityPlayerActivity;

// insertImage decodes the file with ImageDecoder, which runs only under Robolectric's native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class UnitySystemAdapterTest {
    @Test
    public void sysSaveImageInsertsAnImageFileAndRefusesAMissingOne() throws Exception {
        OWSDKUnityPlayerActivity activity = Robolectric.buildActivity(OWSDKUnityPlayerActivity.class).setup().get();
        File image = new File(activity.getFilesDir(), "village.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 4 × 4 PNG is written so that the decoder has a valid image to read.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(UnitySystemAdapter.sysSaveImage(image.getPath()));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertFalse(UnitySystemAdapter.sysSaveImage(new File(activity.getFilesDir(), "missing.png").getPath()));
        // There is still only one insert, because the missing file added no row.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
    }
}
