/*
 * Fills a grid with chapter numbers held as strings. The cell at positionChapter is marked as
 * selected, and a tap is passed to the listener as the parsed chapter number plus its zero-based
 * position. Callers can replace integerArrayList or positionChapter directly and then call
 * notifyDataSetChanged. getView reads both fields on every bind. Cells are recycled through a
 * ViewHolder kept in the view's tag.
 */
package tcx.mobidev.bible.home.biblebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.ulti.IntegerUtil;

/**
 * Class adapter cho chapter
 */
public class ChapterAdapter extends BaseAdapter {
    /**
     * Context
     */
    private Context context;
    /**
     * Danh sách số chương
     */
    public ArrayList<String> integerArrayList;
    /**
     * Interface lắng nghe sự kiện hoạt động với ChapterAdapter
     */
    private IChapterAdapter iChapterAdapter;
    /**
     * Position Chapter
     */
    public int positionChapter;

    /**
     * Constructor
     * @param context
     * @param integers
     * @param positionChapter
     * @param iChapterAdapter
     */
    public ChapterAdapter(Context context, ArrayList<String> integers,
	    int positionChapter, IChapterAdapter iChapterAdapter) {
	this.context = context;
	this.integerArrayList = integers;
	this.positionChapter = positionChapter;
	this.iChapterAdapter = iChapterAdapter;
	// A null list becomes an empty one, so getCount returns 0 instead of throwing.
	if (this.integerArrayList == null) {
	    this.integerArrayList = new ArrayList<String>();
	}
    }

    @Override
    public int getCount() {
	return this.integerArrayList.size();
    }

    @Override
    public Object getItem(int position) {
	// getItem and getItemId return 0 for every cell; getView reads the cell text straight from
	// integerArrayList.
	return 0;
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    private class ViewHolder {
	ImageButton imgColor;
	TextView txtNum;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder;
	if (convertView == null) {
	    viewHolder = new ViewHolder();
	    convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_book, parent, false);
	    viewHolder.imgColor = (ImageButton) convertView
		    .findViewById(R.id.item_color_panel_imgColor);
	    viewHolder.txtNum = (TextView) convertView
		    .findViewById(R.id.item_color_panel_txtNum);
	    viewHolder.txtNum.setVisibility(View.VISIBLE);
	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}

	viewHolder.txtNum.setText(integerArrayList.get(position));
	// Selection is set in both branches because a recycled view may still carry another cell's
	// state; with positionChapter 2, only the third cell is selected.
	if (position == positionChapter) {
	    viewHolder.imgColor.setSelected(true);
	} else {
	    viewHolder.imgColor.setSelected(false);
	}
	// A new listener is attached on every bind so it captures this cell's position rather than a
	// recycled one's; tapping the cell showing "5" at position 4 calls onClickChapter(5, 4).
	viewHolder.imgColor.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		iChapterAdapter.onClickChapter(IntegerUtil.convertStringToInt(ChapterAdapter.this.integerArrayList.get(position)), position);
	    }
	});
	return convertView;
    }

    /**
     * Interface lắng nghe sự kiện hoạt động với ChapterAdapter
     */
    public interface IChapterAdapter {
	/**
	 * Sự kiện được gọi khi nhấn vào item
	 * @param chapter
	 * @param position
	 */
	void onClickChapter(int chapter, int position);
    }
}
