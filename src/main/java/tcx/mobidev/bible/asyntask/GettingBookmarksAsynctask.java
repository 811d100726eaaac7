/*
 * Fetches the user's bookmarks from the API and converts each returned item into a Book. The
 * request type and URL go to the DataAsyncTask constructor, and the response arrives in
 * onPostExecute as a JSONObject. A null response is reported as code 300 with the
 * please_check_again string and a null list. Otherwise, the meta block supplies the code and
 * message, and the parsed list and total go to the listener.
 */
package tcx.mobidev.bible.asyntask;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.apis.ApiService;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.BookNew;
import tcx.mobidev.bible.model.Meta;
import tcx.mobidev.bible.ulti.JsonUtil;

public class GettingBookmarksAsynctask extends DataAsyncTask {
	/**
	 * Constant
	 */
	private static final String TAG = "GettingBookmarksAsynctask";
	
    /**
     * Public, and filled in place by parseListBookmarks.
     */
    public ArrayList<Book> bookmarks_list = new ArrayList<Book>();
    
    private int mTotal;
    
	/**
	 * Constructor
	 * @param context
	 * @param progressBar
	 * @param l
	 */
	public GettingBookmarksAsynctask(Context context, ProgressBar progressBar, IGettingBookmarksAsynctask l) {
		super(context, ApiService.ApiRequestionType.TYPE_GET, getUrl(), true, null);
		
		mIGettingBookmarksAsynctask = l;
		mProgressBar = progressBar;
		this.context = context;
	}
	
	private static String getUrl() {
		StringBuffer url = new StringBuffer("https://203.0.113.10/api/me/bookmarks");
		url.append("?limit=0");
		return url.toString();
	}

	private static final String KEY_JSON_ITEMS = "items";
	
    private Meta meta = new Meta();
    private Context context;
    
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onPostExecute(JSONObject jSONObject) {
		super.onPostExecute(jSONObject);

		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		
		if (jSONObject == null) {
			if (mIGettingBookmarksAsynctask != null) {
				// On a null response the listener gets a null list and a total of 0, so it must
				// check the list before using it.
				mIGettingBookmarksAsynctask.onGettingBookmarksFinish(300, context.getString(R.string.please_check_again), null, 0);
			}
		} else {
			parseListBookmarks(jSONObject, this);

			if (mIGettingBookmarksAsynctask != null) {
				mIGettingBookmarksAsynctask.onGettingBookmarksFinish(meta.getCode(), meta.getMessage(), bookmarks_list, mTotal);
			}
		}
	}
	
	private void parseListBookmarks(JSONObject jSONObject, GettingBookmarksAsynctask asynctask) {
		if (jSONObject != null) {
			try {
				JSONObject jSONObjectMeta = JsonUtil.getJSONObject(jSONObject, "meta");
				// If reading meta throws, the exception is printed and meta keeps its earlier
				// value, which starts as the default Meta.
				meta = new Meta(jSONObjectMeta);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Items come from the object returned by getJsonData, not from the top level; a
			// missing array leaves the list empty.
			JSONArray jSONArrayBookMarks = JsonUtil.getJSONArray(getJsonData(jSONObject), KEY_JSON_ITEMS);
			if (jSONArrayBookMarks != null) {
				int length = jSONArrayBookMarks.length();
				// The loop also stops once the task is cancelled, which leaves a partial list.
				for (int i = 0; i < length && !asynctask.isCancelled(); i++) {
					Book book = new Book();
					// Each JSON item is first parsed into a BookNew, whose fields are then copied
					// into a Book.
					BookNew bookNew = new BookNew(JsonUtil.getJSONObject(jSONArrayBookMarks, i));
					book.setId(bookNew.getId());
					book.setNameBook(bookNew.getBook_name());
					book.setChapterBook(Integer.valueOf(bookNew.getChapter()));
					book.setVerseBook(bookNew.getVerse());
					book.setDataTime(bookNew.getCreated());
					bookmarks_list.add(book);
				}
			}
			// The total comes from getTotalItems on the whole response, not from the number of
			// parsed items.
			mTotal = getTotalItems(jSONObject);
		}
	}

	/**
	 * Listener
	 */
	public interface IGettingBookmarksAsynctask {
		public void onGettingBookmarksFinish(int code, String message, ArrayList<Book> bookArrayList, int total);
	}

	private ProgressBar mProgressBar;
	private IGettingBookmarksAsynctask mIGettingBookmarksAsynctask;
}
