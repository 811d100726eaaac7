/*
 * Pairs a position with a flag saying whether underlining applies at that position.
 */
package tcx.mobidev.bible.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TextUnderLine implements Parcelable{
    public boolean isUnderline;
    public int position;

    public boolean isUnderline() {
        return isUnderline;
    }

    public void setUnderline(boolean underline) {
        isUnderline = underline;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    /**
     * Starts at position 0 with isUnderline false.
     */
    public TextUnderLine() {
    }

    public TextUnderLine(int position, boolean isUnderline) {
        this.position = position;
        this.isUnderline = isUnderline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
