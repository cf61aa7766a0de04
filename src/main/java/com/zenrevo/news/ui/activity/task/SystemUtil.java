/*
 * Reports whether the package manager knows a package, including packages that were uninstalled
 * but kept their data. A missing package is caught and reported as false.
 */
package com.zenrevo.news.ui.activity.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SystemUtil {

	public static boolean isAppInstalled(Context context, String packagename) {
		PackageInfo packageinfo = null;
		try {
			packageinfo = context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageinfo == null) {
			return false;
		} else {
			return true;
		}
	}

}
