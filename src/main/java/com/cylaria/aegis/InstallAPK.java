/*
 * Hands a local file to the system package installer through a view intent with the APK MIME type,
 * but only for paths ending in ".apk".
 */
package com.cylaria.aegis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class InstallAPK {
	private Context context;

	public InstallAPK(Context cx) {
		this.context = cx;
	}
	
	private boolean isAPK(Uri uri){
		// The extension check is case-sensitive, so a ".APK" path starts nothing.
		String extend = uri.toString().substring(uri.toString().lastIndexOf(".") + 1);
		return extend.equals("apk");
	}

	public void installApk(String path) {
		final String MIME_TYPE = "application/vnd.android.package-archive";
		final String FILE_PROTOCOL = "file://";
		Intent intent = new Intent(Intent.ACTION_VIEW);

		Uri uri = Uri.parse(FILE_PROTOCOL + path);
		
		if(isAPK(uri)){
			intent.setDataAndType(uri, MIME_TYPE);
			context.startActivity(intent);
		}
	}
}
