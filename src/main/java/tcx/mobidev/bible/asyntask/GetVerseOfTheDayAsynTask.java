/*
 * Picks random verses and stores them as verse-of-the-day records in the local database. Two
 * SharePreference values carry state between runs: DAY_VERSE_OF_THE_DAY holds the day string of
 * the last run, and KEY_PRIVOUS_DAY holds its timestamp. Both values are rewritten at the end of
 * every doInBackground. If today's string matches the stored one, nothing is added. On a first
 * run, one verse is added for today. Otherwise, verses are also added for days counted back from
 * today. The listener is notified on the UI thread afterwards.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import tcx.mobidev.bible.database.DatabaseHandler;
import tcx.mobidev.bible.database.DatabaseQuery;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.ulti.LogUtil;
import tcx.mobidev.bible.ulti.ResultTime;
import tcx.mobidev.bible.ulti.SharePreference;

public class GetVerseOfTheDayAsynTask extends AsyncTask {
	/**
	 * Constructor
	 * @param context context
	 * @param progressBar progressBar
	 * @param fileName filename
	 * @param iGetVerseOfTheDay listener
	 */
	public GetVerseOfTheDayAsynTask(Context context, ProgressBar progressBar, String fileName, IGetVerseOfTheDay iGetVerseOfTheDay) {
		this.context = context;
		this.progressBar = progressBar;
		this.databaseQuery = DatabaseQuery.getInstance(fileName);
		this.random = new Random();
		this.iGetVerseOfTheDay = iGetVerseOfTheDay;
		this.databaseHandler = new DatabaseHandler(context);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		LogUtil.e("VerseDebug", "doInBackground");
		Date currentDate = new Date();

		String currentDay = ResultTime.getCurrentDayMonthYear();
		LogUtil.e("VerseDebug currentDay 1", currentDay);
		LogUtil.e("VerseDebug currentDay", SharePreference.readString(context, "DAY_VERSE_OF_THE_DAY", ""));
		// On the same day as the last stored run nothing is added, but the preferences below are
		// still rewritten.
		if (currentDay.equals(SharePreference.readString(context, "DAY_VERSE_OF_THE_DAY", ""))) {
			LogUtil.e("VerseDebug", "K");
		} else {
			// A stored timestamp of 0 is the read default, meaning no earlier run was recorded.
			if (SharePreference.readLong(context , "KEY_PRIVOUS_DAY", 0L) == 0) {
				LogUtil.e("VerseDebug", "1");
				// get a random verse of the day
				addVerseOfTheDay(currentDate);
			}else {
				LogUtil.e("VerseDebug", "2");
				// add a verse for today and for each missed day since the previous run
				long millis = SharePreference.readLong(context , "KEY_PRIVOUS_DAY", 0L);
				Date privousDate = new Date(millis);
				int count = 0;
				
				// Trace: if the last run was 3 days ago, the difference is 3, so i runs from 0 to
				// 3. At i=0 today is added. At i=1 and i=2, dates 1 and 2 days before now are
				// added. At i=3 nothing is added. A difference of 0 adds only today.
				for (int i = 0; i <= getDaysDifference(privousDate, currentDate); i++) {
					Calendar c = Calendar.getInstance();
					if (i == 0) {
						addVerseOfTheDay(currentDate);
					} else {
						if ( i != getDaysDifference(privousDate, currentDate)) {
							count++;
							// Each pass starts from a fresh Calendar set to now, so the cumulative
							// count, not the loop index, sets how far back the date goes.
							c.add(Calendar.DAY_OF_YEAR, -count);
							Date date1 = c.getTime();
							addVerseOfTheDay(date1);
						}
					}
					
				}
			}
		}
		// Written after every branch, so the next run compares against this run's day and time.
		SharePreference.writeLong(context, "KEY_PRIVOUS_DAY",currentDate.getTime());
		SharePreference.writeString(context, "DAY_VERSE_OF_THE_DAY",currentDay);
		return null;
	}
	/**
	 * get daysDifference of two date
	 * @param fromDate start date
	 * @param toDate end date
	 * @return number of whole days between the dates, 0 if either is null
	 */
	public static int getDaysDifference(Date fromDate,Date toDate) { 
	    if(fromDate==null||toDate==null)
	        return 0;
	 
	    // Integer division truncates: dates 47 hours apart give 1, and a toDate earlier than
	    // fromDate gives zero or a negative number.
	    return (int)( (toDate.getTime() - fromDate.getTime()) / (1000 * 60 * 60 * 24)); 
	}
	
	private void addVerseOfTheDay(Date date) {
		LogUtil.e("VerseDebug", "addVerseOfTheDay");
		// Each count bounds random.nextInt(max) + 1 to the range 1 to max; a count of 0 makes
		// nextInt throw IllegalArgumentException.
		int max = this.databaseQuery.getCountBook();
		int book = random.nextInt(max) + 1;
		LogUtil.e("Book: " + max +" - " +  book);
		// The random index is mapped to a stored book number, and that number then drives the
		// chapter and verse counts below.
		book = this.databaseQuery.getBookNumber(book);
		LogUtil.e("Book: " + max +" - " +  book);
		
		max = this.databaseQuery.getCountChapter(book);
		int chapter = random.nextInt(max) + 1;
		LogUtil.e("Chapter: " + max + " - " + chapter);
		
		max = this.databaseQuery.getCountVerse(book, chapter);
		int verse = random.nextInt(max) + 1;
		LogUtil.e("Verse: " + max + " - " + verse);
		
		Book book1 = this.databaseQuery.getSingleBook(book, chapter, verse);
		
		String currentDay = ResultTime.getCurrentDayMonthYear(date);
		// Rebuilt with the day string of the given date, so back-filled entries carry their own
		// day rather than today's.
		book1 = new Book(book1.getNameBook(), book1.getChapterBook(), book1.getVerseBook(), currentDay);
		this.databaseHandler.addVOTD(book1);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		super.onProgressUpdate(values);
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
		if (iGetVerseOfTheDay != null) {
			// Called on the UI thread after the progress bar is hidden; no result is passed,
			// because the verses are already saved through addVOTD.
			iGetVerseOfTheDay.getVerseOfTheDayFinish();
		}
	}

	/**
	 * Set context
	 */
	private Context context;
	/**
	 * ProgressBar
	 */
	private ProgressBar progressBar;
	/**
	 * database
	 */
	private DatabaseQuery databaseQuery;
	/**
	 * random
	 */
	private Random random;
	/**
	 * database use
	 */
	private DatabaseHandler databaseHandler;
	/**
	 * listener
	 */
	private IGetVerseOfTheDay iGetVerseOfTheDay;
	/**
	 * Listener 
	 */
	public interface IGetVerseOfTheDay {
		public void getVerseOfTheDayFinish();
	}
}
