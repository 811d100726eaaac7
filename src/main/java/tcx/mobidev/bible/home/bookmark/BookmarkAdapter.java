/*
 * Lists the user's bookmarks, one row per Book, with a heading from the book's full name, chapter
 * and verse, a formatted time, an owner line naming the active Bible version, and verse text
 * filled in by a separate lookup. Each bind reads the avatar preference, asks DatabaseQuery for
 * the book's full name twice and starts a verse lookup for that row. A row tap and the row's popup
 * menu choices are passed to the IBookmarkAdapter listener; the adapter changes no data itself.
 */
package tcx.mobidev.bible.home.bookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.GetVerseContentXMLHandler;
import tcx.mobidev.bible.database.DatabaseQuery;
import tcx.mobidev.bible.home.book.ColorPanelData;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.ulti.ResultTime;
import tcx.mobidev.bible.ulti.SharePreference;

public class BookmarkAdapter extends BaseAdapter {
	/**
	 * onAddNote gets the bookmark's id, book, chapter, verse and time, with openEditor false for a
	 * row tap and true for the menu's add-note choice; onClickDeleteBookMark gets the list
	 * position.
	 */
	public interface IBookmarkAdapter {
		public void onAddNote(int id, String bookName, int chapterBook,
				int verseBook, String dateTime, boolean openEditor);

		public void onClickDeleteBookMark(int position);
	}

	/**
	 * Public and stored as given, so the host can change it directly; a null list from the
	 * constructor is replaced by an empty one so getCount returns 0.
	 */
	public ArrayList<Book> bookArrayList;
	private Context context;
	private IBookmarkAdapter iBookmarkAdapter;
	private DatabaseQuery databaseQuery;
	private AQuery aQuery;

	public BookmarkAdapter(Context context, ArrayList<Book> bookArrayList,
			IBookmarkAdapter iBookmarkAdapter, DatabaseQuery databaseQuery) {
		this.context = context;
		aQuery = new AQuery(context);
		this.bookArrayList = bookArrayList;
		this.iBookmarkAdapter = iBookmarkAdapter;
		this.databaseQuery = databaseQuery;
		if(this.bookArrayList==null) this.bookArrayList = new ArrayList<Book>();
	}

	@Override
	public int getCount() {
		return bookArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_bookmark, parent, false);
			viewHolder.txtBookName = (TextView) convertView
					.findViewById(R.id.item_highlight_txtBookName);
			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.item_highlight_txtTime);
			viewHolder.txtContent = (TextView) convertView
					.findViewById(R.id.item_highlight_txtContent);
			viewHolder.txtOwner = (TextView) convertView
					.findViewById(R.id.item_highlight_txtOwner);
			viewHolder.imgColor = (ImageView) convertView
					.findViewById(R.id.item_color_panel_imgColor);
			viewHolder.lnHeader = (LinearLayout) convertView
					.findViewById(R.id.item_highlight_lnHeader);
			viewHolder.lnParent = (LinearLayout) convertView
					.findViewById(R.id.item_highlight_lnParent);
			viewHolder.imgMenuPopup = (ImageView) convertView
					.findViewById(R.id.item_highlight_imgMenuPopup);
			viewHolder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.item_highlight_imgAvatar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// top padding only for the first item, reset on recycled views
		if (position == 0)
			viewHolder.lnParent.setPadding(0, (int) context.getResources()
					.getDimension(R.dimen.padding_icon_header), 0, 0);
		else
			viewHolder.lnParent.setPadding(0, 0, 0, 0);


		 // Copied into final locals so the click listeners created below can capture this row's
		 // values.
		 final  	String bookName = bookArrayList.get(position).getNameBook();
		 final 	int chapter = bookArrayList.get(position).getChapterBook();
		 final 	int id = bookArrayList.get(position).getId();
		 final  	int verse = bookArrayList.get(position).getVerseBook();
		 final  	String dateTime = bookArrayList.get(position).getDataTime();
		// set image avatar
		 String idAvatar = SharePreference.readString(context,
				"AVATAR", "");
		// With no saved avatar the image view is left as it is.
		if (!idAvatar.equals("")) {
			aQuery.id(viewHolder.imgAvatar).image(idAvatar, true, true, 100, 0);
		}
		// set bookName,time,owner
		viewHolder.txtBookName.setText(context.getResources().getString(R.string.you_bookmark)
				+ " " + databaseQuery.getBookFullName(bookName) + " "
				+ chapter + ":" + verse);
		viewHolder.txtTime.setText(ResultTime.convertStringDate(context,
				dateTime));
		// Only kjv.db, jfa.db and rva.db get a version label; for any other file name the owner
		// line ends with a space and no label.
		String nameVersion = "";
		if (SaveData.fileName.equals("kjv.db")) {
			nameVersion = "KJV";
		} else if (SaveData.fileName.equals("jfa.db")) {
			nameVersion = "JFA";
		} else if (SaveData.fileName.equals("rva.db")) {
			nameVersion = "RVA";
		}
		String Owner = databaseQuery.getBookFullName(bookName) + " " + chapter
				+ ":" + verse + " " + nameVersion;
		viewHolder.txtOwner.setText(Owner);
		// get content bookmark for description item

		final GetVerseContentXMLHandler getVerseContentXMLHandler = new GetVerseContentXMLHandler(
				context, null, SaveData.fileName, bookName, chapter, verse,
				viewHolder.txtContent);
		// A new lookup starts on every bind, recycled rows included, with this row's content view
		// passed in as its target.
		getVerseContentXMLHandler.execute();

		// Every bookmark row gets the same fixed value here, whatever the bookmark.
		ColorPanelData.setColorHighLight(viewHolder.imgColor, 12);

		// open the note for this bookmark on click
		viewHolder.lnParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (iBookmarkAdapter != null) {
					iBookmarkAdapter.onAddNote(id, bookName, chapter,
							verse, dateTime, false);
				}
			}
		});

		// set event click imgMenuPopup
		viewHolder.imgMenuPopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is anchored to the tapped icon and built anew on each tap.
				PopupMenu popup = new PopupMenu(context,
						viewHolder.imgMenuPopup);
				// Inflating the Popup using xml file
				popup.getMenuInflater().inflate(R.menu.menu_function,
						popup.getMenu());

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					public boolean onMenuItemClick(MenuItem item) {
						// Items are matched by their shown title against localized strings, so the
						// menu titles and these strings must stay equal; any other item does
						// nothing.
						if (iBookmarkAdapter != null) {
							if (item.getTitle().equals(
									context.getString(R.string.delete))) {
								// Only the position is passed; removing the bookmark and
								// refreshing the list are left to the listener.
								iBookmarkAdapter.onClickDeleteBookMark(position);
							} else if (item.getTitle().equals(
									context.getString(R.string.add_note))) {
								iBookmarkAdapter.onAddNote(
										id, bookName,
										chapter, verse, dateTime,
										true);
							}
						}
						// Returns true for every item, so the click counts as handled even when no
						// callback ran.
						return true;
					}
				});
				popup.show();
			}
		});
		return convertView;
	}

	/**
	 * Holds a row's child views, found once when the row is inflated and later read back from the
	 * view tag.
	 */
	private class ViewHolder {
		TextView txtBookName, txtTime, txtContent, txtOwner;
		ImageView imgColor, imgMenuPopup, imgAvatar;
		LinearLayout lnHeader, lnParent;
	}
}
