/*
 * Holds five profile strings. They are read from JSON through JsonUtil, or rebuilt from a Parcel,
 * and written back to a Parcel in the same field order, so a User can be passed between Android
 * components in an Intent or Bundle.
 */
package tcx.mobidev.bible.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import tcx.mobidev.bible.ulti.JsonUtil;

/**
 * A signed-in user or a plan's publisher. Every getter returns "" rather than null, also for a
 * null JSON.
 */
public class User implements Parcelable {
    /**
     * These "" defaults are what the empty constructor leaves in place.
     */
    private String id = "";
    private String email = "";
    private String fullname = "";
    private String location = "";
    private String photo = "";

    public User() {
    }

    public User(JSONObject jsonObject) {
        id = JsonUtil.getString(jsonObject, "id");
        email = JsonUtil.getString(jsonObject, "email");
        fullname = JsonUtil.getString(jsonObject, "fullname");
        location = JsonUtil.getString(jsonObject, "location");
        photo = JsonUtil.getString(jsonObject, "photo");
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: id, email, fullname,
     * location, photo. Changing one order without the other swaps values between fields.
     */
    protected User(Parcel in) {
        id = in.readString();
        email = in.readString();
        fullname = in.readString();
        location = in.readString();
        photo = in.readString();
    }

    /**
     * Android finds this factory by its name, so it must stay a public static field called
     * CREATOR.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFullname() {
        return fullname;
    }

    public String getLocation() {
        return location;
    }

    public String getPhoto() {
        return photo;
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(email);
        dest.writeString(fullname);
        dest.writeString(location);
        dest.writeString(photo);
    }
}
