/*
 * Supplies the start screen pager with one FirstViewImageFragment per image, pairing entries at
 * the same index in the three parallel lists.
 */
package tcx.mobidev.bible.startscreen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FirstViewAdapter extends FragmentPagerAdapter {

    private ArrayList<Integer> integerArrayList;
    private ArrayList<String> stringArrayList1;
    private ArrayList<String> stringArrayList2;

    /**
     * The lists are stored as given, not copied, and the two text lists must be at least as long
     * as the image list, since getCount uses only its size.
     */
    public FirstViewAdapter(FragmentManager fm, ArrayList<Integer> resImage, ArrayList<String> stringArrayList1,ArrayList<String> stringArrayList2) {
        super(fm);
        this.integerArrayList = resImage;
        this.stringArrayList1 = stringArrayList1;
        this.stringArrayList2 = stringArrayList2;
    }

    @Override
    public Fragment getItem(int position) {
       FirstViewImageFragment fragment =  new FirstViewImageFragment();
        return  fragment.newInstance(integerArrayList.get(position),stringArrayList1.get(position),stringArrayList2.get(position));
    }

    @Override
    public int getCount() {
        return integerArrayList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page whenever notifyDataSetChanged
        // is called.
        return POSITION_NONE;
    }
}
