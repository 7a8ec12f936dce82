/*
 * Collects profile and activity data for one user on a site: ids, counters, app version, device
 * flag and id, avatar, language, country, name and last post time. It travels two ways: as a JSON
 * object via toJSON and parseFromJSON, which use the field names as keys and delegate the counters
 * to CountersData, or through an Android Parcel via writeToParcel and the Parcel constructor,
 * which must read fields in exactly the order they are written. CREATOR exposes that constructor
 * to the Android framework.
 */
package com.prinevo.neutrinosdk.server.workers.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinevo.neutrinosdk.site.data.CountersData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class UserStats implements Serializable, Parcelable {

    private long siteId;
    private CountersData countersData;
    private String appVersion;
    private boolean isRealDevice;
    private String deviceId;
    private String avatarURL;
    private String language;
    private String country;
    private String name;
    private long lastPostPublishedTime;

    /**
     * Leaves every field at its default; countersData stays null, which toJSON cannot handle.
     */
    public UserStats() {

    }


    public UserStats(long siteId, CountersData countersData, String appVersion,
                     boolean isRealDevice, String deviceId,
                     String avatarURL, String language, String country,
                     String name, long lastPostPublishedTime) {
        this.siteId = siteId;
        this.countersData = countersData;
        this.appVersion = appVersion;
        this.isRealDevice = isRealDevice;
        this.deviceId = deviceId;
        this.avatarURL = avatarURL;
        this.language = language;
        this.country = country;
        this.name = name;
        this.lastPostPublishedTime = lastPostPublishedTime;
    }

    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    public CountersData getCountersData() {
        return countersData;
    }

    public void setCountersData(CountersData countersData) {
        this.countersData = countersData;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public boolean isRealDevice() {
        return isRealDevice;
    }

    /**
     * Has the same effect as setRealDevice below; both write isRealDevice.
     */
    public void setIsRealDevice(boolean isRealDevice) {
        this.isRealDevice = isRealDevice;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRealDevice(boolean realDevice) {
        isRealDevice = realDevice;
    }

    public long getLastPostPublishedTime() {
        return lastPostPublishedTime;
    }

    public void setLastPostPublishedTime(long lastPostPublishedTime) {

        this.lastPostPublishedTime = lastPostPublishedTime;
    }

    @Override
    public String toString() {
        return "UserStats{" +
                "siteId=" + siteId +
                ", countersData=" + countersData +
                ", appVersion='" + appVersion + '\'' +
                ", isRealDevice=" + isRealDevice +
                ", deviceId='" + deviceId + '\'' +
                ", avatarURL='" + avatarURL + '\'' +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", name='" + name + '\'' +
                ", lastPostPublishedTime=" + lastPostPublishedTime +
                '}';
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    /**
     * countersData must be set, since its toJSON is called; string fields may be null and are
     * stored as JSON nulls.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        json.put("siteId",siteId);
        json.put("countersData",countersData.toJSON());
        json.put("appVersion",appVersion);
        json.put("isRealDevice",isRealDevice);
        json.put("deviceId",deviceId);
        json.put("avatarURL",avatarURL);
        json.put("language",language);
        json.put("country",country);
        json.put("name",name);
        json.put("lastPostPublishedTime",lastPostPublishedTime);

        return json;
    }


    public static UserStats parseFromJSON(final JSONObject json) {
        // Going through String.valueOf accepts both a JSON number and a numeric string: 42 and
        // "42" both give 42L, while a missing key becomes "null" and throws NumberFormatException.
        long siteId = Long.parseLong(String.valueOf(json.get("siteId")));
        // The countersData value must be a JSON object, or the cast throws ClassCastException.
        CountersData countersData = CountersData.parseFromJSON((JSONObject)json.get("countersData"));
        // These string casts return null for a missing key and throw ClassCastException for a
        // value of another JSON type.
        String appVersion = (String)json.get("appVersion");
        // Unboxed when passed to the boolean constructor parameter, so a missing or null
        // isRealDevice fails with NullPointerException.
        Boolean isRealDevice = (Boolean)json.get("isRealDevice");
        String deviceId = (String) json.get("deviceId");
        String avatarURL = (String)json.get("avatarURL");
        String language = (String)json.get("language");
        String country = (String)json.get("country");
        // A missing or null name stays null; any other value goes through String.valueOf.
        String name = json.get("name") == null ? null : String.valueOf(json.get("name"));
        long lastPostPublishedTime = JSONHelper.takeLong("lastPostPublishedTime", json);
        return new UserStats(siteId,countersData,appVersion,isRealDevice,deviceId,avatarURL,language,country,name,lastPostPublishedTime);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel layout: the Parcel constructor reads the same ten values
     * in the same order, so adding or moving a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.siteId);
        dest.writeParcelable(this.countersData, flags);
        dest.writeString(this.appVersion);
        // The boolean goes as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isRealDevice ? (byte) 1 : (byte) 0);
        dest.writeString(this.deviceId);
        dest.writeString(this.avatarURL);
        dest.writeString(this.language);
        dest.writeString(this.country);
        dest.writeString(this.name);
        dest.writeLong(this.lastPostPublishedTime);
    }

    protected UserStats(Parcel in) {
        this.siteId = in.readLong();
        // Uses CountersData's class loader so the framework can find that class when unparcelling.
        this.countersData = in.readParcelable(CountersData.class.getClassLoader());
        this.appVersion = in.readString();
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.isRealDevice = in.readByte() != 0;
        this.deviceId = in.readString();
        this.avatarURL = in.readString();
        this.language = in.readString();
        this.country = in.readString();
        this.name = in.readString();
        this.lastPostPublishedTime = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray
     * supplies typed arrays of the given size.
     */
    public static final Parcelable.Creator<UserStats> CREATOR = new Parcelable.Creator<UserStats>() {
        @Override
        public UserStats createFromParcel(Parcel source) {
            return new UserStats(source);
        }

        @Override
        public UserStats[] newArray(int size) {
            return new UserStats[size];
        }
    };
}
