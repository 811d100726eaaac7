/*
 * Feeds a grid of highlight-colour swatches for the pop-up colour menu. Position 0 shows a text
 * cell instead of an image. Every other position shows its plain swatch from listColorItem, or its
 * bordered swatch from listColorItemBorder when it is the index saved under POSITION_COLOR_PANEL.
 * Tapping a swatch saves its index, shows the bordered image, redraws the grid and then reports
 * the index through IColorPanelAdapter; tapping the text cell only reports index 0.
 */
package tcx.mobidev.bible.home.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import tcx.mobidev.bible.R;
import tcx.mobidev.bible.ulti.IntegerUtil;
import tcx.mobidev.bible.ulti.SharePreference;
import tcx.mobidev.bible.widget.AutoResizeTextView;

/**
 * Adapter color panel
 * póp up menu chọn màu highlight
 */
public class ColorPanelAdapter extends BaseAdapter {
    private Context context;
    /**
     * Plain and bordered swatch drawables, both read at the same index. The size of the plain list
     * sets the cell count, so the bordered list needs at least as many entries.
     */
    private ArrayList<Integer> listColorItem;
    private ArrayList<Integer> listColorItemBorder;

    private IColorPanelAdapter iColorPanelAdapter;

    public ColorPanelAdapter(Context context, ArrayList<Integer> listColor, ArrayList<Integer> listColorItemBorder, IColorPanelAdapter iColorPanelAdapter) {
        this.context = context;
        this.listColorItem = listColor;
        this.listColorItemBorder = listColorItemBorder;
        this.iColorPanelAdapter = iColorPanelAdapter;
    }

    @Override
    public int getCount() {
        return listColorItem.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            // Setup view holder
            viewHolder = new ViewHolder();

            // Inflate view
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.item_color_panel, parent, false);

            // Init view
            viewHolder.imgColor = (ImageView) convertView.findViewById(R.id.item_color_panel_imgColor);
            viewHolder.txtNum = (AutoResizeTextView) convertView.findViewById(R.id.item_color_panel_txtNum);

            // Save view holder
            convertView.setTag(viewHolder);
        } else {
            // Get view holder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Cell 0 shows only its text. Other cells get the plain swatch first, which the
        // saved-selection check below may replace with the bordered one.
        if (position == 0) {
            viewHolder.txtNum.setVisibility(View.VISIBLE);
            viewHolder.imgColor.setVisibility(View.GONE);
        } else {
            viewHolder.txtNum.setVisibility(View.GONE);
            viewHolder.imgColor.setVisibility(View.VISIBLE);
            viewHolder.imgColor.setImageResource(listColorItem.get(position));
        }

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Set event
        ///////////////////////////////////////////////////////////////////////////////////////////
        final ViewHolder holder = viewHolder;
        viewHolder.imgColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is saved before notifyDataSetChanged so that the redraw finds it and
                // the border moves off the previously chosen swatch.
                SharePreference.writeString(context, "POSITION_COLOR_PANEL", position + "");
                holder.imgColor.setImageResource(listColorItemBorder.get(position));
                notifyDataSetChanged();
                iColorPanelAdapter.onClickColorItem(position);
            }
        });

        viewHolder.txtNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text cell does not save an index, so the swatch chosen earlier keeps its
                // border.
                iColorPanelAdapter.onClickColorItem(position);
            }
        });

        // A saved value of 0, also the default, means no swatch is chosen; the border check is
        // then skipped and each image keeps the plain swatch set above.
        int positionSaved = IntegerUtil.convertStringToInt(SharePreference.readString(context, "POSITION_COLOR_PANEL", "0"));
        if (positionSaved != 0) {
            // Example: with 3 saved, cell 3 shows its bordered drawable and every other image cell
            // its plain one.
            if (position == positionSaved) {
                viewHolder.imgColor.setImageResource(listColorItemBorder.get(position));
            } else {
                viewHolder.imgColor.setImageResource(listColorItem.get(position));
            }
        }

        return convertView;
    }

    public interface IColorPanelAdapter {
        void onClickColorItem(int position);
    }

    private class ViewHolder {
        ImageView imgColor;
        AutoResizeTextView txtNum;
    }
}
