package com.prinevo.neutrinosdk.site.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * A profile's counters on the site.
 */
public class CountersData implements Parcelable, Serializable {
    private final int followers;
    private final int following;
    private final int posts;

    public CountersData(int followers, int following, int posts) {
        this.followers = followers;
        this.following = following;
        this.posts = posts;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowing() {
        return following;
    }

    public int getPosts() {
        return posts;
    }

    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        json.put("followers", followers);
        json.put("following", following);
        json.put("posts", posts);
        return json;
    }

    public static CountersData parseFromJSON(JSONObject json) {
        return new CountersData(JSONHelper.takeInt("followers", json), JSONHelper.takeInt("following", json),
                JSONHelper.takeInt("posts", json));
    }

    @Override
    public String toString() {
        return "CountersData{followers=" + followers + ", following=" + following + ", posts=" + posts + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(followers);
        dest.writeInt(following);
        dest.writeInt(posts);
    }

    public static final Creator<CountersData> CREATOR = new Creator<CountersData>() {
        @Override
        public CountersData createFromParcel(Parcel source) {
            return new CountersData(source.readInt(), source.readInt(), source.readInt());
        }

        @Override
        public CountersData[] newArray(int size) {
            return new CountersData[size];
        }
    };
}
