/*
 * Reads and writes one device's values in the Firebase Realtime Database, signing in anonymously
 * whenever no user is signed in. Each public method first checks for a current user. If there is
 * one, it asks the caller's RefProvider for a reference built from the device key, then writes, or
 * reads once. If there is none, it starts an anonymous sign-in and calls itself again once sign-in
 * succeeds. Results and failures, including a failed sign-in, go to the caller's WriteCallback or
 * ReadCallback.
 */
package com.garrovan.ocr.firebaseutil;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.garrovan.ocr.firebaseutil.model.MapConverter;
import com.garrovan.ocr.util.AppUtils;
import com.garrovan.ocr.util.PrefsHelper;

public class FirebaseDataClient {
	Context context;
	PrefsHelper prefs;
	FirebaseAuth auth;
	String deviceId;

	/**
	 * Turns the encoded device id into the database location to use, so one client can serve many
	 * paths.
	 */
	public interface RefProvider {
		public DatabaseReference buildRef(String key);
	}

	/**
	 * Each load ends in one call: onData or onEmpty when the snapshot arrives, or onError when the
	 * read is cancelled or sign-in fails.
	 */
	public interface ReadCallback<T> {
		public void onData(T data);

		/**
		 * Typed as Object because it receives a DatabaseError from a cancelled read but an
		 * Exception from a failed sign-in.
		 */
		public void onError(Object exception);

		public void onEmpty();
	}

	public interface WriteCallback {
		public void onSuccess();

		public void onFailure(Object exception);
	}

	public FirebaseDataClient(Context context) {
		this.context = context;
		this.prefs = PrefsHelper.getInstance(this.context);
		auth = FirebaseAuth.getInstance();
		// Computed once from ANDROID_ID; every reference this client builds is keyed by it.
		deviceId = AppUtils.encodeDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public <T> void saveData(final T data, final RefProvider refProvider, final WriteCallback callback) {
		if (auth.getCurrentUser() != null) {
			// setValue replaces whatever is stored at the node; the callback fires only after the
			// server accepts the write.
			refProvider.buildRef(deviceId).setValue(data).addOnSuccessListener(new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					Log.d("Usage", "Data written to firebase successfully");
					callback.onSuccess();
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					callback.onFailure(e);
				}
			});

		} else {
			// Sign in first, then retry the write
			auth.signInAnonymously().addOnSuccessListener(new OnSuccessListener<AuthResult>() {
				@Override
				public void onSuccess(AuthResult authResult) {
					saveData(data, refProvider, callback);
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					callback.onFailure(e);
				}
			});
		}

	}

	public void saveMap(final MapConverter mapConverter, final RefProvider refProvider, final WriteCallback callback) {
		if (auth.getCurrentUser() != null) {
			// Same flow as saveData, but writes the Map from MapConverter.toMap() instead of the
			// object itself.
			refProvider.buildRef(deviceId).setValue(mapConverter.toMap()).addOnSuccessListener(new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					callback.onSuccess();
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					callback.onFailure(e);
				}
			});

		} else {
			auth.signInAnonymously().addOnSuccessListener(new OnSuccessListener<AuthResult>() {
				@Override
				public void onSuccess(AuthResult authResult) {
					saveMap(mapConverter, refProvider, callback);
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					callback.onFailure(e);
				}
			});
		}

	}

	public <T> void loadData(final Class<T> clazz, final RefProvider refProvider, final ReadCallback<T> callback) {
		if (auth.getCurrentUser() != null) {
			refProvider.buildRef(deviceId).addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					// A node that does not exist is reported through onEmpty, not as onData(null).
					if (!dataSnapshot.exists()) {
						callback.onEmpty();
					} else {
						// getValue maps the snapshot onto the given class, for example Usage or
						// Boolean.
						callback.onData(dataSnapshot.getValue(clazz));
					}
				}

				@Override
				public void onCancelled(DatabaseError databaseError) {
					Log.d("Usage", databaseError.getMessage());
					callback.onError(databaseError);
				}
			});
		} else {
			auth.signInAnonymously().addOnSuccessListener(new OnSuccessListener<AuthResult>() {
				@Override
				public void onSuccess(AuthResult authResult) {
					loadData(clazz, refProvider, callback);
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					callback.onError(e);
				}
			});
		}

	}
}
