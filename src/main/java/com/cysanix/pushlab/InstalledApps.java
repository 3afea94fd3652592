/*
 * Returns the package names of installed applications, kept in a static list that later calls
 * reuse; passing isFresh true empties it so the package manager is queried again.
 */
package com.cysanix.pushlab;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class InstalledApps {

	private static List<String> packageNames = new ArrayList<>();

	public static List<String> getInstalledPackages(Context context, boolean isFresh) {

		try {
			if (isFresh) {
				packageNames.clear();
			}

			// A cached list is returned only when it holds two or more names; with zero or one it
			// is rebuilt.
			if (packageNames.size() > 1) {
				return packageNames;
			}

			PackageManager packageManager = context.getPackageManager();
			List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
			packageNames.clear();

			for (ApplicationInfo applicationInfo : packages) {
				packageNames.add(applicationInfo.packageName);
			}
		} catch (Exception e) {
		}
		return packageNames;
	}
}
