package tcx.mobidev.bible;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import tcx.mobidev.bible.asyntask.GetVerseContentFromPush;
import tcx.mobidev.bible.common.Common;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.LogUtil;

/**
 * Receives GCM registration events and messages; a message names a verse to fetch.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	String bookName;
	int verse;
	int chapter;

	public GCMIntentService() {
		super(Common.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId ===> " + registrationId);
		// Kept in Common.DEVICE_ID before the server registration task starts.
		Common.DEVICE_ID = registrationId;
		ServerUtilities.register(context, registrationId);
	}

	/**
	 * Method called on device un registred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		GCMRegistrar.setRegisteredOnServer(context, false);
		ServerUtilities.unregister(context, registrationId);
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		String message = intent.getExtras().getString("message");
		// notifies user
		generateNotification(context, message);
	}

	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Parses a "book-chapter-verse" message and loads that verse for the user.
	 */
	private void generateNotification(Context context, String message) {
		// Messages are ignored while Common.ACCESS_TOKEN is empty.
		if(!Common.ACCESS_TOKEN.equals("")){
			LogUtil.e(message);
			GetVerseContentFromPush getVerseContentFromPush;
			try{
				if(message != null && message.length() > 0){
					MainActivity.reLoad = true;
					// Splits at the first and last dash: "10-3-16" gives book "10", chapter 3,
					// verse 16. The book part cannot contain a dash.
					bookName=message.substring(0,message.indexOf("-"));
					chapter=IntegerUtil.convertStringToInt(message.substring(message.indexOf("-")+1,message.lastIndexOf("-"))) ;
					verse=IntegerUtil.convertStringToInt(message.substring(message.lastIndexOf("-")+1,message.length()));
				}

			}catch(Exception ex){
				// A message with no dash throws in substring and lands here, so the whole message
				// becomes the book with chapter and verse 0.
				bookName = message;
				chapter = 0;
				verse = 0;
			}finally{
				// Runs whatever the parse outcome, but only for a message: a null or empty one
				// names no verse.
				if(message != null && message.length() > 0){
					getVerseContentFromPush = new GetVerseContentFromPush(context, null, SaveData.fileName, bookName, chapter, verse);
					getVerseContentFromPush.execute();
				}
			}
		}
	}

}
