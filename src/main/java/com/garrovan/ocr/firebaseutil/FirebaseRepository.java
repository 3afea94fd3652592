/*
 * Gives each stored value a fixed path and hands the actual read or write to one shared
 * FirebaseDataClient. Each method passes a RefProvider that builds android/users/<key>/<field> or
 * android/iapinfo/<key>/<sku>/<time> from the device key the client supplies. The single instance
 * is created lazily on the first getInstance call.
 */
package com.garrovan.ocr.firebaseutil;

import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garrovan.ocr.firebaseutil.FirebaseDataClient.ReadCallback;
import com.garrovan.ocr.firebaseutil.FirebaseDataClient.RefProvider;
import com.garrovan.ocr.firebaseutil.FirebaseDataClient.WriteCallback;
import com.garrovan.ocr.firebaseutil.model.MapConverter;
import com.garrovan.ocr.firebaseutil.model.Usage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FirebaseRepository {

	private final String appRootPath = "android_development";
	private final String platformName = "android";
	private final String platformKey = "android";
	private FirebaseDataClient client;
	/**
	 * Created with the Context of the first getInstance call; contexts passed later are ignored.
	 */
	private static FirebaseRepository instance = null;

	private FirebaseRepository(Context context) {
		this.client = new FirebaseDataClient(context);
	}

	public static FirebaseRepository getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseRepository(context);
		}
		return instance;
	}

	/**
	 * saveUsage and saveUsageMap target the same usage node; one writes the object, the other its
	 * MapConverter map.
	 */
	public void saveUsage(Usage usage, WriteCallback callback) {
		client.saveData(usage, new RefProvider() {
			@Override
			public DatabaseReference buildRef(String key) {
				return FirebaseDatabase.getInstance().getReference(platformKey).child("users").child(key).child("usage");
			}
		}, callback);
	}

	public void saveUsageMap(MapConverter usage, WriteCallback callback) {
		client.saveMap(usage, new RefProvider() {
			@Override
			public DatabaseReference buildRef(String key) {
				return FirebaseDatabase.getInstance().getReference(platformKey).child("users").child(key).child("usage");
			}
		}, callback);
	}

	public void loadUsage(ReadCallback<Usage> callback) {
		client.loadData(Usage.class, new RefProvider() {

			@Override
			public DatabaseReference buildRef(String key) {
				return FirebaseDatabase.getInstance().getReference(platformKey).child("users").child(key).child("usage");
			}
		}, callback);
	}

	/**
	 * The node holds a plain integer, which syncVersionCode compares against its own value.
	 */
	public void saveVersionCode(Integer versionCode, WriteCallback callback) {
		client.saveData(versionCode, new RefProvider() {
			@Override
			public DatabaseReference buildRef(String key) {
				return FirebaseDatabase.getInstance().getReference(platformKey).child("users").child(key).child("version_code");
			}
		}, callback);
	}
	
	public void loadBanStatus(ReadCallback<Boolean> callback) {
		client.loadData(Boolean.class, new RefProvider() {
			@Override
			public DatabaseReference buildRef(String key) {
				// The value is read as a Boolean; loadData reports a missing node through onEmpty.
				return FirebaseDatabase.getInstance().getReference(platformKey).child("users").child(key).child("bn");
			}
		}, callback);
	}
	/**
	 * The stored value is purchaseTime. The path adds the sku and the time the write is issued,
	 * because buildRef runs only once a user is signed in. Two purchases of the same sku within
	 * the same second map to one node, and the later write replaces the earlier.
	 */
	public void savePurchase(final String sku,final long purchaseTime,WriteCallback callback){
		client.saveData(purchaseTime, new RefProvider() {
			@Override
			public DatabaseReference buildRef(String key) {
				// SimpleDateFormat uses the device's default locale and time zone, so the node
				// name is local time.
				String time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
				return FirebaseDatabase.getInstance().getReference(platformKey).child("iapinfo").child(key).child(sku).child(time);
			}
		}, callback);
	}
}
