package ow.sdk.system;

import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

public class UnitySystemAdapter
{
	/**
	 * Copies the image into the device gallery. Returns false if insertImage throws, for example
	 * on a missing file, or saves nothing and returns null.
	 */
	public static boolean sysSaveImage(String imgpath) {
		try {
			return MediaStore.Images.Media.insertImage(UnityPlayer.currentActivity.getContentResolver(),
				imgpath, null,null) != null;
		}catch (Exception e){
			return false;
		}
	}
}
