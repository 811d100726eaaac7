/*
 * Describes a plan: its id, name, description, image, day count, progress, start value, publisher
 * and a list of days, each holding ChildrenPlans entries. A Plans is filled from JSON by parser,
 * or rebuilt from a Parcel through CREATOR and the Parcel constructor. That constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package tcx.mobidev.bible.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tcx.mobidev.bible.models.User;
import tcx.mobidev.bible.ulti.JsonUtil;

public class Plans implements Parcelable {

    public String id;
    public String created;
    public String name;
    public String description;
    public String image;
    public String total_day;
    /**
     * Starts as an empty User so publisher is never null when the JSON has no "publisher" object.
     * parser replaces it only when that object is present.
     */
    public User publisher = new User();
    public int progress;
    /**
     * The outer list has one entry per parsed day, in the order the days appear. Each inner list
     * holds that day's entries.
     */
    public ArrayList<ArrayList<ChildrenPlans>> arrayListsChildrenPlan = new ArrayList<>();
    public String started;

    public Plans() {
    }

    public Plans(JSONObject jsonObject) {
        Plans.parser(this, jsonObject);
    }

    /**
     * Does nothing when either argument is null. The scalar fields are always overwritten. The day
     * lists are appended to the existing arrayListsChildrenPlan, so parsing twice into the same
     * instance adds the days a second time.
     */
    public static void parser(Plans plan, JSONObject jsonObject) {
        if (plan != null && jsonObject != null) {
            plan.setId(JsonUtil.getString(jsonObject, "id"));
            plan.setCreated(JsonUtil.getString(jsonObject, "created"));
            plan.setName(JsonUtil.getString(jsonObject, "name"));
            plan.setDescription(JsonUtil.getString(jsonObject, "description"));
            plan.setImage(JsonUtil.getString(jsonObject, "image"));
            plan.setTotal_day(JsonUtil.getString(jsonObject, "total_day"));
            plan.setProgress(JsonUtil.getInt(jsonObject, "progress"));
            plan.setStarted(JsonUtil.getString(jsonObject, "started"));
            JSONObject jsonObjectPublisher = JsonUtil.getJSONObject(jsonObject, "publisher");
            if (jsonObjectPublisher != null) {
                plan.setPublisher(new User(jsonObjectPublisher));
            }
            JSONArray jsonArrayDay = JsonUtil.getJSONArray(jsonObject, "day");
            // A missing or empty "day" array leaves the day lists untouched.
            if (jsonArrayDay != null && jsonArrayDay.length() != 0) {


                for (int i = 0; i < jsonArrayDay.length(); i++) {
                    JSONObject jsonObject1 = JsonUtil.getJSONObject(jsonArrayDay, i);
                    if (jsonObject1 != null) {

                        // each day entry is keyed by its 1-based day number
                        JSONArray jsonArrayOfDay = JsonUtil.getJSONArray(jsonObject1, (i + 1) + "");
                        // When the lookup for key i+1 yields null, nothing is added for that
                        // position. Every later day then sits one index lower in the outer list
                        // than its day number suggests.
                        if (jsonArrayOfDay != null) {
                            ArrayList<ChildrenPlans> arr = new ArrayList<>();
                            for (int j = 0; j < jsonArrayOfDay.length(); j++) {
                                JSONObject jsonObjectChildrenPlan = JsonUtil.getJSONObject(jsonArrayOfDay, j);
                                // Each element goes to the ChildrenPlans constructor as returned,
                                // including when the lookup at index j yields null.
                                arr.add(new ChildrenPlans(jsonObjectChildrenPlan));
                            }
                            plan.arrayListsChildrenPlan.add(arr);
                            plan.setArrayListsPlan(plan.arrayListsChildrenPlan);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads in write order: the six strings, progress, started, publisher, then the day lists.
     * readArrayList rebuilds the outer list using the ChildrenPlans class loader so the nested
     * entries can be resolved.
     */
    public Plans(Parcel in) {
        id = in.readString();
        created = in.readString();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        total_day = in.readString();
        progress = in.readInt();
        started = in.readString();
        publisher = in.readParcelable(User.class.getClassLoader());
        arrayListsChildrenPlan = in.readArrayList(ChildrenPlans.class.getClassLoader());
    }

    /**
     * Android uses this static field to recreate a Plans from a Parcel, and to allocate typed
     * arrays of Plans.
     */
    public static final Creator<Plans> CREATOR = new Creator<Plans>() {
        @Override
        public Plans createFromParcel(Parcel in) {
            return new Plans(in);
        }

        @Override
        public Plans[] newArray(int size) {
            return new Plans[size];
        }
    };

    public String getTotal_day() {
        return total_day;
    }

    public void setTotal_day(String total_day) {
        this.total_day = total_day;
    }

    public String getStarted() {
        return started;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must stay in step with the Parcel constructor: id, created, name,
     * description, image, total_day, progress, started, publisher, arrayListsChildrenPlan.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(created);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeString(image);
        parcel.writeString(total_day);
        parcel.writeInt(progress);
        parcel.writeString(started);
        // The flags are passed through to the publisher's own writeToParcel.
        parcel.writeParcelable(publisher, i);
        // writeList writes each inner list through Parcel's generic value writing. The Parcel
        // constructor reads them back with readArrayList.
        parcel.writeList(arrayListsChildrenPlan);

    }

    public static Creator<Plans> getCreator() {
        return CREATOR;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public User getPublisher() {
        return publisher;
    }

    public void setPublisher(User publisher) {
        this.publisher = publisher;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in this Plans.
     */
    public ArrayList<ArrayList<ChildrenPlans>> getArrayListsPlan() {
        return arrayListsChildrenPlan;
    }

    public void setArrayListsPlan(ArrayList<ArrayList<ChildrenPlans>> arrayListsPlan) {
        this.arrayListsChildrenPlan = arrayListsPlan;
    }
}
