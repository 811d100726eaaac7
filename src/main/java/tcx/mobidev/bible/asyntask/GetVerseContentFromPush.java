/*
 * Looks up the text of one verse in the background and posts it as a system notification that
 * opens MainActivity when tapped. The constructor captures the book, chapter and verse, and it
 * obtains the DatabaseQuery for the given file. doInBackground fills content, then onPostExecute
 * hides the progress bar and passes content to showNotification. A chapter of 0 skips the lookup,
 * and the book name becomes the notification text instead. The intent carries a key built from the
 * book, chapter and verse under the extra KEY_NOTIFICATION.
 */
package tcx.mobidev.bible.asyntask;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import tcx.mobidev.bible.MainActivity;
import tcx.mobidev.bible.R;
import tcx.mobidev.bible.database.DatabaseQuery;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.Chapter;

public class GetVerseContentFromPush extends AsyncTask{
	/**
	 * Constructor
	 * @param context context
	 * @param progressBar progressBar
	 * @param fileName filename
	 * @param bookName bookName
	 * @param chapter chapter
	 * @param verse verse
	 */
	public GetVerseContentFromPush(Context context, ProgressBar progressBar, String fileName, String bookName, int chapter, int verse) {
		this.context = context;
		this.progressBar = progressBar;
		this.fileName = fileName;
		this.chapterList = new ArrayList<Chapter>();
		this.bookName = bookName;
		this.chapter = chapter;
		this.verse = verse;
		this.databaseQuery = DatabaseQuery.getInstance(fileName);
	}
	
	/**
	 * Starts as an empty string so showNotification always gets a non-null string.
	 */
	private String content = "";
	/**
	 * set context
	 */
	private Context context;
	/**
	 * progressBar
	 */
	private ProgressBar progressBar;
	/**
	 * chapterList
	 */
	private ArrayList<Chapter> chapterList;
	/**
	 * file name
	 */
	private String fileName;
	
	/**
	 * book name
	 */
	private String bookName;
	/**
	 * chapter
	 */
	private int chapter;
	/**
	 * verse
	 */
	private int verse;
	/**
	 * result
	 */
	private String resultXML;

	@Override
	protected Object doInBackground(Object[] params) {
		// Chapter 0 is a special case: no database lookup is made, and the bookName value itself
		// is shown as the notification text.
		if (chapter == 0) {
			this.content = this.bookName;
		} else {
			this.content =  this.databaseQuery.getContentVerse(new Book(this.bookName, this.chapter, this.verse));
		}
		
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		showNotification(content);
	}
	
	
	/**
	 * show Notification
	 * @param content content
	 */
	private void showNotification(String content) {
		int icon = R.drawable.icon;
		CharSequence tickerText = content ;
		long when = System.currentTimeMillis();

		/**
		 * Set notification
		 */
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The icon, ticker text and timestamp go into the constructor; the title, body and tap
		// action are added below with setLatestEventInfo.
		Notification notification = new Notification(icon, tickerText, when);

		CharSequence contentTitle = this.context.getResources().getString(R.string.verse_of_the_day);
		CharSequence contentText = content;

		Intent notificationIntent = new Intent(this.context, MainActivity.class);
		/**
		 * set key notification
		 */
		String book = bookName + "-" + this.chapter + "-" + this.verse;
		// For book John, chapter 3, verse 16, the extra value is "John-3-16".
		notificationIntent.putExtra("KEY_NOTIFICATION", book);
		
		// CLEAR_TOP together with SINGLE_TOP delivers the intent to an existing MainActivity at
		// the top of the task instead of stacking a new copy.
		notificationIntent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT makes each new notification overwrite the extras
		// of the existing pending intent, so a tap opens the latest verse.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
    	// Auto-cancel removes the notification once the user taps it.
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// Sound and vibration use the system defaults. The notify call uses id 0, so a newer verse
		// replaces the one already shown.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		
		/**
		 * Send the notification.
		 */
		notificationManager.notify(0, notification);
	}
	
	/**
	 * database use
	 */
	private DatabaseQuery databaseQuery;
}
