/*
 * Supplies the rows of the settings list: five fixed entries whose icons and labels come from two
 * parallel lists filled in the constructor and indexed by row position. For the first three rows,
 * getView also reads the saved preference that the row controls (language code, font file, text
 * size step) and shows a readable value beside the label. The other rows hide that value area. The
 * hosting screen calls notifyDataSetChanged after writing a preference, so the rows re-read these
 * values.
 */
package tcx.mobidev.bible.leftmenu.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.SharePreference;

public class SettingAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Drawable ids, one per row; its size is what getCount returns, so it must keep the same
     * length and order as stringArrayList.
     */
    private ArrayList<Integer> integerArrayList;
    /**
     * Row labels, indexed by the same position as integerArrayList.
     */
    private ArrayList<String> stringArrayList;
    private Context context;

    /**
     * Both lists are built once here from the context's resources, so the labels stay in the
     * locale active at construction until a new adapter is created.
     */
    public SettingAdapter(Context context) {
        this.context = context;
        setValueString();
        setValueImage();
    }

    @Override
    public int getCount() {
        return integerArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item objects; callers branch on the row position instead.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //check convertView to see if it exists
        ViewHolder viewHolder;
        //if not, inflate the row with your xml
        if (convertView == null) {
            // A row is inflated only when the list offers no recycled view, and its child views
            // are cached in a ViewHolder tag so later calls skip findViewById.
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_setting,
                    parent, false);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.item_setting_imgIcon);
            viewHolder.txtLanguage = (TextView) convertView.findViewById(R.id.item_setting_txtLanguage);
            viewHolder.txtLanguageName = (TextView) convertView.findViewById(R.id.item_setting_txtLanguageName);
            viewHolder.rlLanguage = (RelativeLayout) convertView.findViewById(R.id.item_setting_rlLanguage);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.imgIcon.setImageResource(integerArrayList.get(position));
        viewHolder.txtLanguage.setText(stringArrayList.get(position));

        // A recycled view may have belonged to any row, so every branch sets the value area's
        // visibility explicitly; without that, a hidden area could reappear or a shown one stay
        // hidden.
        if (position == 0) {
            String language = SharePreference.readString(context, "locale_override", "en");
            viewHolder.rlLanguage.setVisibility(View.VISIBLE);
            // The raw code is shown first, so an unrecognised code such as "fr" still displays as
            // itself; only en, es and pt are replaced by their localized names.
            viewHolder.txtLanguageName.setText(language);
            if (language.equals("en")) {
                viewHolder.txtLanguageName.setText(context.getResources().getString(R.string.english));
            } else if (language.equals("es")) {
                viewHolder.txtLanguageName.setText(context.getResources().getString(R.string.spain));
            } else if (language.equals("pt")) {
                viewHolder.txtLanguageName.setText(context.getResources().getString(R.string.portugo));
            }

        } else if (position == 1) {
            viewHolder.rlLanguage.setVisibility(View.VISIBLE);
            // The font preference holds either an asset file name or the localized "standard"
            // string itself; a value matching none of the three cases sets no text here.
            String font = SharePreference.readString(context, "KEY_FONT", context.getString(R.string.standard));
            if (font.equals("arial.ttf")) {
                viewHolder.txtLanguageName.setText(context.getResources().getString(R.string.arial));
            } else if (font.equals("time_new_roman.ttf")) {
                viewHolder.txtLanguageName.setText(context.getResources().getString(R.string.time_new_roman));
            } else if (font.equals(context.getString(R.string.standard))) {
                viewHolder.txtLanguageName.setText(context.getResources().getString(R.string.standard));
            }

        } else if (position == 2) {
            viewHolder.rlLanguage.setVisibility(View.VISIBLE);
            // The stored value is a seek bar step, and the shown size adds 8 to it, so the default
            // "6" displays as "14 px" and a stored "10" as "18 px".
            String textSize = "" + (IntegerUtil.convertStringToInt(SharePreference.readString(context, "KEY_TEXT_SIZE", "6")) + 8) + " px";
            viewHolder.txtLanguageName.setText(textSize);
        } else {
            viewHolder.rlLanguage.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private class ViewHolder {
        ImageView imgIcon;
        TextView txtLanguage, txtLanguageName;
        RelativeLayout rlLanguage;
    }

    /**
     * The order here fixes what each position means: 0 language, 1 font, 2 text size, 3 learn
     * more, 4 support. getView and SettingFragment's click handler both branch on these positions.
     */
    private void setValueString() {
        stringArrayList = new ArrayList<>();
        stringArrayList.add(context.getString(R.string.language));
        stringArrayList.add(context.getString(R.string.font));
        stringArrayList.add(context.getString(R.string.bible_text));
        stringArrayList.add(context.getString(R.string.learn_more_about_bible));
        stringArrayList.add(context.getString(R.string.Support));
    }

    /**
     * Must add exactly one icon per label above, in the same order, because getCount uses this
     * list while getView indexes both lists.
     */
    private void setValueImage() {
        integerArrayList = new ArrayList<>();
        integerArrayList.add(R.drawable.ic_language);
        integerArrayList.add(R.drawable.ic_font);
        integerArrayList.add(R.drawable.ic_bible_text);
        integerArrayList.add(R.drawable.ic_learnmore);
        integerArrayList.add(R.drawable.ic_support);
    }
}
