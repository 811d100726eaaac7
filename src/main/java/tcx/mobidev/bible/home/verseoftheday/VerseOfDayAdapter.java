/*
 * Binds verse-of-the-day Book entries to list rows, showing each entry's date as a day, a month
 * abbreviation and a full date, plus the verse reference and the verse text. The reference's full
 * book name comes from DatabaseQuery. The text is filled in per row by a GetVerseContentXMLHandler
 * task reading the file named by SaveData.fileName. Row taps go to IVerseOfTheDayAdapter with the
 * book, chapter and verse. The list is a public field so the owner can swap it and then call
 * notifyDataSetChanged.
 */
package tcx.mobidev.bible.home.verseoftheday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.asyntask.GetVerseContentXMLHandler;
import tcx.mobidev.bible.database.DatabaseQuery;
import tcx.mobidev.bible.model.Book;
import tcx.mobidev.bible.model.SaveData;
import tcx.mobidev.bible.ulti.ResultTime;

public class VerseOfDayAdapter extends BaseAdapter {

    private Context context;
    public ArrayList<Book> bookArrayList;
    private IVerseOfTheDayAdapter iVerseOfTheDayAdapter;
    private DatabaseQuery databaseQuery;

    private GetVerseContentXMLHandler getVerseContentXMLHandler;

    public VerseOfDayAdapter(Context context, ArrayList<Book> bookArrayList, IVerseOfTheDayAdapter iVerseOfTheDayAdapter,
                             DatabaseQuery databaseQuery) {
        this.context = context;
        this.bookArrayList = bookArrayList;
        this.iVerseOfTheDayAdapter = iVerseOfTheDayAdapter;
        this.databaseQuery = databaseQuery;
    }

    @Override
    public int getCount() {
        return bookArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are looked up only when a new row is inflated; recycled rows reuse the
        // holder stored in the view's tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_verse, viewGroup, false);
            holder.txtDay = (TextView) view.findViewById(R.id.item_verse_txtDay);
            holder.txtTime = (TextView) view.findViewById(R.id.item_verse_txtTime);
            holder.txtMonth = (TextView) view.findViewById(R.id.item_verse_txtMonth);
            holder.txtOwner = (TextView) view.findViewById(R.id.item_highlight_txtOwner);
            holder.txtContent = (TextView) view.findViewById(R.id.item_verse_txtContent);
            holder.lnParent = (LinearLayout) view.findViewById(R.id.item_verse_lnParent);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the first row gets the extra top padding. The else branch resets it because a
        // recycled view may have been row 0.
        if (i == 0) {
            holder.lnParent.setPadding(0, (int) context.getResources().getDimension(R.dimen.padding_icon_header),
                    0, 0);
        } else {
            holder.lnParent.setPadding(0, 0, 0, 0);
        }

        String dateTime = bookArrayList.get(i).getDataTime();
        // getDataTime must hold at least ten characters, with the year at 0–3, the month at 5–6
        // and the day at 8–9. substring throws StringIndexOutOfBoundsException on a shorter
        // string.
        String year = dateTime.substring(0, 4);String month = dateTime.substring(5,7);
        month = ResultTime.convertMonthNumToText(context, month);
        String day = dateTime.substring(8,10);
        final String bookName = bookArrayList.get(i).getNameBook();
        final int numChapter = bookArrayList.get(i).getChapterBook();
        final int numVerse = bookArrayList.get(i).getVerseBook();
        // With chapter 3 and verse 16 this builds "<full name> 3:16 <books string>".
        String fullNameVerse = databaseQuery.getBookFullName(bookName) + " " +
                numChapter + ":" + numVerse + " " + context.getResources().getString(R.string.books);

        holder.txtDay.setText(day);
        // The month text from ResultTime must be at least three characters long, or substring
        // throws.
        holder.txtMonth.setText(month.substring(0,3));
        holder.txtTime.setText(ResultTime.convertMonthDayYear(context, dateTime));
        holder.txtOwner.setText(fullNameVerse);

        // A new task is started on every bind, including rebinds of recycled rows; the field keeps
        // only the latest one.
        getVerseContentXMLHandler = new GetVerseContentXMLHandler(context, null,
                SaveData.fileName,
                bookName, numChapter, numVerse,
                holder.txtContent);
        getVerseContentXMLHandler.execute();

        // The listener is replaced on each bind so a recycled view reports the book, chapter and
        // verse of the row it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iVerseOfTheDayAdapter.onClickVerse(bookName, numChapter, numVerse);
            }
        });
        return view;
    }

    private class ViewHolder {
        LinearLayout lnParent;
        TextView txtTime;
        TextView txtOwner;
        TextView txtDay;
        TextView txtMonth;
        TextView txtContent;
    }

    public interface IVerseOfTheDayAdapter {
        void onClickVerse(String nameBook, int chapter, int verse);
    }
}
