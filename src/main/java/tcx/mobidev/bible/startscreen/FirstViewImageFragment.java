/*
 * Shows one welcome slide, an image and two text rows, passed in as fragment arguments that are
 * read in onCreate and bound in onCreateView.
 */
package tcx.mobidev.bible.startscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tcx.mobidev.bible.R;

public class FirstViewImageFragment extends Fragment {
    /**
     * These argument keys are shared by newInstance and onCreate.
     */
    public static final String KEY_RES_IMAGE = "KEY_RES_IMAGE";
    public static final String KEY_ROW_1 = "KEY_ROW_1";
    public static final String KEY_ROW_2 = "KEY_ROW_2";
    private ImageView imgImage;
    private TextView txtRow1, txtRow2;
    private int resImage;
    private String row1, row2;

    /**
     * The values go through a Bundle so the system can rebuild the fragment with them after it is
     * destroyed.
     */
    public static FirstViewImageFragment newInstance(int resImage, String row1, String row2) {
        FirstViewImageFragment fragment = new FirstViewImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_RES_IMAGE, resImage);
        bundle.putString(KEY_ROW_1, row1);
        bundle.putString(KEY_ROW_2, row2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, resImage stays 0 and both rows stay null.
        if (getArguments() != null) {
            resImage = getArguments().getInt(KEY_RES_IMAGE);
            row1 = getArguments().getString(KEY_ROW_1);
            row2 = getArguments().getString(KEY_ROW_2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_firstview_image, container, false);
        imgImage = (ImageView) view.findViewById(R.id.fragment_firstview_image_imgImage);
        // The image id comes from onCreate, which runs before onCreateView.
        imgImage.setImageResource(resImage);
        txtRow1 = (TextView) view.findViewById(R.id.fragment_firstview_txtRow1);
        txtRow2 = (TextView) view.findViewById(R.id.fragment_firstview_txtRow2);

        txtRow1.setText(row1);
        txtRow2.setText(row2);
        return view;
    }
}
