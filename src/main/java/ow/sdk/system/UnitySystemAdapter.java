package ow.sdk.system;

import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

public class UnitySystemAdapter
{
	/**
	 * Copies the image into the device gallery. Returns false only if insertImage throws, for
	 * example on a missing file.
	 */
	public static boolean sysSaveImage(String imgpath) {
		try {
			MediaStore.Images.Media.insertImage(UnityPlayer.currentActivity.getContentResolver(),
				imgpath, null,null);
			return true;
		}catch (Exception e){
			return false;
		}
	}
}
