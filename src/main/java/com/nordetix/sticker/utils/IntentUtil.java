/*
 * Builds a send intent that shares one image through the system chooser, optionally limited to one
 * installed app. If that app is missing, it shows an optional toast and sends nothing. Any failure
 * while building or starting the intent shows a load-failure toast instead.
 */
package com.nordetix.sticker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.sticker.text.SystemUtil;
import com.nordetix.photocollage.sticker.text.ToastUtil;

public class IntentUtil {
	public static void shareImage(Context context, Uri imageUri, String packageName, int toastId, String shareTitle){
		
		try{
			 Intent share = new Intent();
			 share.setAction(Intent.ACTION_SEND);
			 share.putExtra(Intent.EXTRA_TEXT, "PicGrid_rc");
             if(!TextUtils.isEmpty(packageName)){             	 
		    	 boolean installed = SystemUtil.isPackageInstalled(context, packageName);
		    	 if(!installed){ 
		    		 // A toastId of zero or below means the missing app is skipped silently.
		    		 if(toastId > 0){
						 ToastUtil.showToast(context,toastId);
						 }
			    	 return;
			     }
		    	 share.setPackage(packageName);
             }
             share.setType("image/*");
             share.putExtra(Intent.EXTRA_STREAM, imageUri);
             context.startActivity(Intent.createChooser(share, shareTitle));
		}catch(Throwable e){
			ToastUtil.showToast(context,R.string.load_fail);
		}
	}


}
