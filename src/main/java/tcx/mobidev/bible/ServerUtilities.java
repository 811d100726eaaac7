/*
 * Provides static helpers that GCMIntentService calls when the device's GCM registration changes.
 * register marks the device as registered with GCMRegistrar and starts a RegisterGCMAsyncTask.
 * unregister only clears that flag.
 */
package tcx.mobidev.bible;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import tcx.mobidev.bible.asyntask.DeleteGCMAsyncTask;
import tcx.mobidev.bible.asyntask.RegisterGCMAsyncTask;

public final class ServerUtilities {
	private static final String TAG = "ServerUtilities";
	private static DeleteGCMAsyncTask mDeleteGCMAsyncTask;
	private static RegisterGCMAsyncTask mRegisterGCMAsyncTask;

	/**
	 * Register this account/device pair within the server.
	 */
	static void register(final Context context, final String regId) {
		Log.i(TAG, "registering device (regId = " + regId + ")");
		GCMRegistrar.setRegisteredOnServer(context, true);

		// If the previous registration task is still running, this call starts no new task, so its
		// regId is not sent.
		if (mRegisterGCMAsyncTask == null
				|| mRegisterGCMAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {			
			mRegisterGCMAsyncTask = new RegisterGCMAsyncTask(context, null,
					regId);
			mRegisterGCMAsyncTask.execute();
		}
	}


	/**
	 * Marks this device as no longer registered on the server.
	 */
	static void unregister(final Context context, final String regId) {
		Log.i(TAG, "unregister device (regId = " + regId + ")");
		GCMRegistrar.setRegisteredOnServer(context, false);
	}

}
