/*
 * Uploads device and crash details under android/crashinfo/<device key>, and keeps usage counters,
 * version code, ban flag and purchase records in step with Firebase through FirebaseRepository.
 * Preference flags record one-time steps. "device_info_pushed" stops repeat device uploads.
 * "_key_updated_sharedpref_from_db" must be set by syncUsageFromFirebase before pushUsage writes
 * local usage or syncVersionCode does anything. Until it is set, pushUsage falls back to the sync.
 * Local broadcasts tell listeners that the usage pull has finished or that the ban status was
 * read.
 */
package com.garrovan.ocr.firebaseutil;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garrovan.ocr.firebaseutil.model.CrashInfo;
import com.garrovan.ocr.firebaseutil.model.DeviceInfo;
import com.garrovan.ocr.firebaseutil.model.Usage;
import com.garrovan.ocr.util.AppUtils;
import com.garrovan.ocr.util.DataStore;
import com.garrovan.ocr.util.PrefsHelper;
import com.garrovan.ocr.util.ScreenUtil;
import com.garrovan.ocr.util.SkuConstants;

public class FirebaseReporter {


	private final String appRootPath = "android_development";
	private final String platformName = "android";
	/**
	 * Root node of every path this class writes.
	 */
	private final String platformKey = "android";

	private DatabaseReference ref = null;
	private Context context;

	public FirebaseReporter(Context contxt) {
		ref = FirebaseDatabase.getInstance().getReference(platformKey);
		this.context = contxt;

	}

	public static void init(Context context) {
		// The device info is uploaded once, under the same key as the crash infos.
		if (!PrefsHelper.getInstance(context).getBoolean("device_info_pushed")) {
			// The preference flag is set only when the write succeeds, so each init call uploads
			// again until one upload succeeds.
			new FirebaseReporter(context).uploadDeviceInfo(AppUtils.encodeDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
		}
	}

	public void uploadCrashInfo(final CrashInfo crashInfo, final String key) {

		// The whole crash upload is skipped unless SkuConstants.crashInfo is set.
		if (SkuConstants.crashInfo) {
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(memInfo);
			// Bytes divided by 1048576 give whole megabytes, truncated: 1610612736 bytes becomes
			// "1536 MB".
			crashInfo.availMem = ((memInfo.availMem / 1048576L) + " MB");
			crashInfo.availStorage = ScreenUtil.getAvailableStorage();

			// push().getKey() only generates a unique, time-ordered key on the client; using it as
			// the child name keeps each crash report from overwriting earlier ones.
			String pushKey = ref.push().getKey();
			ref.child("crashinfo").child(key).child(pushKey).setValue(crashInfo).addOnSuccessListener(new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					// Only after a successful write: a message containing "succeed" sets a flag
					// for that action, "scan_succeed_pushed" followed by crashInfo.action.
					if (crashInfo.getMessage().contains("succeed")) {
						PrefsHelper.getInstance(context).putBoolean("scan_succeed_pushed" + crashInfo.action, true);
					}
					DataStore.onCrashInfoPushed(context);
				}
			});
		}

	}

	public void uploadDeviceInfo(final String key) {

		DeviceInfo deviceInfo = new DeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memInfo);
		// Same bytes-to-megabytes conversion as the crash report.
		deviceInfo.setTotalRam(memInfo.totalMem / 1048576L + " MB");
		deviceInfo.setTotalMemory(ScreenUtil.getTotalMemory());
		// With no key, the device info is only logged and nothing is written, so the pushed flag
		// stays unset.
		if (key == null) {
			Log.wtf("xyz", deviceInfo.toString());
			if (key == null) {
				return;
			}
		}
		// Fixed child name, so each new upload overwrites the previous device info.
		ref.child("crashinfo").child(key).child("device_info").setValue(deviceInfo).addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				PrefsHelper.getInstance(context).putBoolean("device_info_pushed", true);
			}
		});
	}

	public static void syncUsageFromFirebase(final Context context) {
		// Runs only until usage has been pulled or seeded once; after that, calls do nothing.
		if (!PrefsHelper.getInstance(context).getBoolean("_key_updated_sharedpref_from_db")) {
			// The same intent is broadcast on every outcome, so listeners learn the pull is over
			// whether it succeeded or not.
			final Intent intent = new Intent();
			intent.setAction("_ia_pull_usage_from_firebase_");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			FirebaseRepository.getInstance(context).loadUsage(new FirebaseDataClient.ReadCallback<Usage>() {
				@Override
				public void onData(Usage usage) {
					// Remote values overwrite the local tp and up.
					DataStore.saveTp(context, usage.tp);
					DataStore.saveUp(context, usage.up);
					// Both directions count as synced, because local and remote now hold the same
					// values.
					PrefsHelper.getInstance(context).putBoolean("_key_updated_sharedpref_from_db", true);
					PrefsHelper.getInstance(context).putBoolean("_key_updated_db_from_sharedpref", true);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					// Called after the flag is set, because syncVersionCode does nothing without
					// it.
					syncVersionCode(context);
				}

				@Override
				public void onError(Object exception) {
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}

				@Override
				public void onEmpty() {
					// Nothing stored remotely yet: upload the local usage instead
					DataStore.initUsage(context);
					// Reads back the values initUsage prepared, so the upload matches local
					// storage.
					Usage usage = new Usage();
					usage.tp = DataStore.getTp(context);
					usage.up = DataStore.getUp(context);
					// Flags are set only if the upload succeeds; on failure they stay unset, so
					// the next call tries the pull again.
					FirebaseRepository.getInstance(context).saveUsage(usage, new FirebaseDataClient.WriteCallback() {
						@Override
						public void onSuccess() {
							PrefsHelper.getInstance(context).putBoolean("_key_updated_sharedpref_from_db", true);
							PrefsHelper.getInstance(context).putBoolean("_key_updated_db_from_sharedpref", true);
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
							syncVersionCode(context);
						}

						@Override
						public void onFailure(Object exception) {
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						}
					});
				}
			});
		}
	}

	/**
	 * Writes 24 to Firebase only when the stored code differs, and stores 24 locally only after
	 * that write succeeds. Example: a stored 23 triggers a write and then stores 24, so later
	 * calls skip; a failed write leaves 23, so the next call tries again.
	 */
	public static void syncVersionCode(final Context context) {
		if (PrefsHelper.getInstance(context).getBoolean("_key_updated_sharedpref_from_db")) {
			int userVC = DataStore.get(context, Integer.class, "app_version_code");
			if (24 != userVC) {
				FirebaseRepository.getInstance(context).saveVersionCode(24, new FirebaseDataClient.WriteCallback() {
					@Override
					public void onSuccess() {
						DataStore.put(context, Integer.class, "app_version_code", 24);
					}

					@Override
					public void onFailure(Object exception) {

					}
				});
			}
		}
	}
	
	/**
	 * Before the first sync it only runs the sync, which can replace local usage with remote
	 * values. After that it overwrites the remote usage with local values in map form.
	 */
	public static void pushUsage(final Context context){
		if (!PrefsHelper.getInstance(context).getBoolean("_key_updated_sharedpref_from_db")) {
			syncUsageFromFirebase(context);
		} else {
			Usage usage = new Usage();
			usage.tp = DataStore.getTp(context);
			usage.up = DataStore.getUp(context);
			FirebaseRepository.getInstance(context).saveUsageMap(usage, new FirebaseDataClient.WriteCallback() {
				@Override
				public void onSuccess() {
					// Sets only the local-to-database flag; the pull flag is already set on this
					// path.
					PrefsHelper.getInstance(context).putBoolean("_key_updated_db_from_sharedpref", true);
				}

				@Override
				public void onFailure(Object exception) {

				}
			});
		}
	}
	/**
	 * Skips the query when DataStore already reports the user as banned. Otherwise it stores
	 * whatever Boolean the "bn" node holds, true or false, and broadcasts it. A missing node or an
	 * error changes nothing.
	 */
	public static void checkUserBanned(final Context context){
		if (!DataStore.isUserBanned(context)) {
			FirebaseRepository.getInstance(context).loadBanStatus(new FirebaseDataClient.ReadCallback<Boolean>() {
				@Override
				public void onData(Boolean user_banned) {
					DataStore.saveUserBanned(context, user_banned);
					Intent intent = new Intent();
					intent.setAction("_intent_action_user_banned_");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
	
				@Override
				public void onError(Object exception) {
					
				}
	
				@Override
				public void onEmpty() {
					
				}
			});
		}

	}
	/**
	 * Records the purchase, then checks the ban status again, but only if the write succeeds.
	 */
	public static void pushIapInfo(final Context context, final String sku, long purchaseTime) {
		FirebaseRepository.getInstance(context).savePurchase(sku, purchaseTime, new FirebaseDataClient.WriteCallback() {
			@Override
			public void onSuccess() {
				checkUserBanned(context);
			}

			@Override
			public void onFailure(Object exception) {

			}
		});
	}
}
