/*
 * Holds one user's record: a numeric id, a name, a short link, an avatar URL, counters, a first
 * pack of posts and a set of profile-state flags. It moves that record between Java, JSON and
 * Android Parcel forms. toJSON writes each field under a key equal to its field name and hands the
 * three nested objects to their own toJSON. parseFromJSON reads the same keys and passes each
 * nested JSON object to that class's parseFromJSON, so the output of toJSON feeds straight back
 * into it. writeToParcel and the Parcel constructor carry the same seven fields for parcelling,
 * and CREATOR is how the platform reaches that constructor.
 */
package com.prinevo.neutrinosdk.site.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class UserData implements Parcelable, Serializable {

    private long id;
    private String name;
    private String shortLink;
    private String avatarURL;
    private CountersData countersData;
    private PostsPack firstPostsPack;
    private UserProfileState profileState;

    public UserData(long id, String name, String shortLink, String avatarURL, CountersData countersData, PostsPack firstPostsPack, UserProfileState profileState) {
        this.id = id;
        this.name = name;
        this.shortLink = shortLink;
        this.avatarURL = avatarURL;
        this.countersData = countersData;
        this.firstPostsPack = firstPostsPack;
        this.profileState = profileState;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserProfileState getProfileState() {
        return profileState;
    }

    public void setProfileState(UserProfileState profileState) {
        this.profileState = profileState;
    }

    public PostsPack getFirstPostsPack() {
        return firstPostsPack;
    }

    public void setFirstPostsPack(PostsPack firstPostsPack) {
        this.firstPostsPack = firstPostsPack;
    }

    /**
     * Leaves id at 0 and every object field null, so countersData, firstPostsPack and profileState
     * must be set before toJSON is called.
     */
    public UserData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public CountersData getCountersData() {
        return countersData;
    }

    public void setCountersData(CountersData countersData) {
        this.countersData = countersData;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    @Override
    public String toString() {
        return "UserData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", shortLink='" + shortLink + '\'' +
                ", avatarURL='" + avatarURL + '\'' +
                ", countersData=" + countersData +
                ", firstPostsPack=" + firstPostsPack +
                ", profileState=" + profileState +
                '}';
    }

    /**
     * Builds a flat object with one key per field. The three nested objects are dereferenced here,
     * so a null in any of them makes this call throw a NullPointerException instead of writing a
     * null value.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("name", name);
        jsonObject.put("shortLink", shortLink);
        jsonObject.put("avatarURL", avatarURL);
        jsonObject.put("firstPostsPack", firstPostsPack.toJSON());
        jsonObject.put("profileState", profileState.toJSON());
        jsonObject.put("countersData", countersData.toJSON());
        return jsonObject;
    }

    /**
     * Lookups are by key name, so the order of keys in the input does not matter. Each nested
     * object is first taken out as raw JSON and then parsed by its own class, which decides how
     * that part is read.
     */
    public static UserData parseFromJSON(JSONObject jsonObject) {
        long id = JSONHelper.takeLong("id", jsonObject);
        String name = JSONHelper.takeString("name", jsonObject);
        String shortLink = JSONHelper.takeString("shortLink", jsonObject);
        String avatarURL = JSONHelper.takeString("avatarURL", jsonObject);

        JSONObject countersDataJSON = JSONHelper.takeJSON("countersData", jsonObject);
        CountersData countersData = CountersData.parseFromJSON(countersDataJSON);

        JSONObject firstPostsJSON = JSONHelper.takeJSON("firstPostsPack", jsonObject);
        PostsPack firstPostsPack = PostsPack.parseFromJSON(firstPostsJSON);


        JSONObject profileStateJSON = JSONHelper.takeJSON("profileState", jsonObject);
        UserProfileState profileState = UserProfileState.parseFromJSON(profileStateJSON);

        return new UserData(id, name, shortLink, avatarURL, countersData, firstPostsPack, profileState);
    }

    /**
     * Returns 0 because none of the fields written below is a file descriptor, which is the only
     * special content this value reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out in a fixed order that the Parcel constructor reads back one by one. Adding,
     * removing or reordering a field here needs the same change there, or every later read lands
     * on the wrong value. writeParcelable records the nested object's class name, so the reader
     * can find the matching CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.shortLink);
        dest.writeString(this.avatarURL);
        dest.writeParcelable(this.countersData, flags);
        dest.writeParcelable(this.firstPostsPack, flags);
        dest.writeParcelable(this.profileState, flags);
    }

    /**
     * Each nested object is read with its own class's loader so the Parcel can resolve the class
     * name stored by writeParcelable.
     */
    protected UserData(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.shortLink = in.readString();
        this.avatarURL = in.readString();
        this.countersData = in.readParcelable(CountersData.class.getClassLoader());
        this.firstPostsPack = in.readParcelable(PostsPack.class.getClassLoader());
        this.profileState = in.readParcelable(UserProfileState.class.getClassLoader());
    }

    /**
     * Lets the platform rebuild instances through the protected Parcel constructor; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
   };
}
