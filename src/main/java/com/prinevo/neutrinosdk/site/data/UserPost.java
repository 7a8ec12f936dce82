/*
 * Extends Post with one extra field, a thumbnail URL, and keeps its JSON and Parcel forms in step
 * with the parent's. In JSON, the parent's fields sit nested under a "post" key next to
 * "thumbnailURL". In a Parcel, the parent's data is written first and the thumbnail string follows
 * it.
 */
package com.prinevo.neutrinosdk.site.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinevo.neutrinosdk.clients.data.PostLink;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class UserPost extends Post {
    private String thumbnailURL;

    public UserPost() {
    }

    public UserPost(int likes, int comments, long date, long ownerId, boolean isVideo, long id, PostLink postLink, String displayURL, String thumbnailURL) {
        super(likes, comments, date, ownerId, isVideo, id, postLink, displayURL);
        this.thumbnailURL = thumbnailURL;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    @Override
    public String toString() {
        return "UserPost{" +
                "thumbnailURL='" + thumbnailURL + '\'' +
                "} " + super.toString();
    }

    /**
     * The parent's JSON is nested rather than merged, so parseFromJSON must look under "post" to
     * get those fields back.
     */
    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("post", super.toJSON());
        jsonObject.put("thumbnailURL", thumbnailURL);
        return jsonObject;
    }

    /**
     * Post.parseFromJSON returns only the parent type, so its fields are copied one by one into a
     * new UserPost together with the thumbnail.
     */
    public static UserPost parseFromJSON(JSONObject jsonObject) {
        JSONObject postJSON = JSONHelper.takeJSON("post", jsonObject);
        Post post = Post.parseFromJSON(postJSON);
        String thumbnailURL = JSONHelper.takeString("thumbnailURL", jsonObject);

        return new UserPost(post.likes, post.comments, post.date, post.ownerId, post.isVideo, post.id, post.postLink, post.displayURL, thumbnailURL);
    }

    /**
     * The parent must write first, because the Parcel constructor calls super(in) before it reads
     * thumbnailURL.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.thumbnailURL);
    }

    protected UserPost(Parcel in) {
        super(in);
        this.thumbnailURL = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This subclass's own CREATOR makes parcels rebuilt through it come back as UserPost, with
     * thumbnailURL read after the parent's fields.
     */
    public static final Parcelable.Creator<UserPost> CREATOR = new Parcelable.Creator<UserPost>() {
        @Override
        public UserPost createFromParcel(Parcel source) {
            return new UserPost(source);
        }

        @Override
        public UserPost[] newArray(int size) {
            return new UserPost[size];
        }
    };
}
