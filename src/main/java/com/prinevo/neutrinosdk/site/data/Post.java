package com.prinevo.neutrinosdk.site.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinevo.neutrinosdk.clients.data.PostLink;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * A post on the site: its counters, date in seconds, owner and link.
 */
public class Post implements Parcelable, Serializable {
    protected int likes;
    protected int comments;
    protected long date;
    protected long ownerId;
    protected boolean isVideo;
    protected long id;
    protected PostLink postLink;
    protected String displayURL;

    public Post() {
    }

    public Post(int likes, int comments, long date, long ownerId, boolean isVideo, long id, PostLink postLink, String displayURL) {
        this.likes = likes;
        this.comments = comments;
        this.date = date;
        this.ownerId = ownerId;
        this.isVideo = isVideo;
        this.id = id;
        this.postLink = postLink;
        this.displayURL = displayURL;
    }

    public int getLikes() {
        return likes;
    }

    public int getComments() {
        return comments;
    }

    public long getDate() {
        return date;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public long getId() {
        return id;
    }

    public PostLink getPostLink() {
        return postLink;
    }

    public String getDisplayURL() {
        return displayURL;
    }

    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        json.put("likes", likes);
        json.put("comments", comments);
        json.put("date", date);
        json.put("ownerId", ownerId);
        json.put("isVideo", isVideo);
        json.put("id", id);
        json.put("postLink", postLink.toJSON());
        json.put("displayURL", displayURL);
        return json;
    }

    public static Post parseFromJSON(JSONObject json) {
        return new Post(JSONHelper.takeInt("likes", json), JSONHelper.takeInt("comments", json),
                JSONHelper.takeLong("date", json), JSONHelper.takeLong("ownerId", json),
                JSONHelper.takeBool("isVideo", json), JSONHelper.takeLong("id", json),
                PostLink.parseFromJSON(JSONHelper.takeJSON("postLink", json)), JSONHelper.takeString("displayURL", json));
    }

    @Override
    public String toString() {
        return "Post{id=" + id + ", postLink=" + postLink + ", likes=" + likes + ", comments=" + comments + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(likes);
        dest.writeInt(comments);
        dest.writeLong(date);
        dest.writeLong(ownerId);
        dest.writeByte(isVideo ? (byte) 1 : (byte) 0);
        dest.writeLong(id);
        dest.writeString(postLink.getUserName());
        dest.writeString(postLink.getCode());
        dest.writeString(displayURL);
    }

    protected Post(Parcel in) {
        this(in.readInt(), in.readInt(), in.readLong(), in.readLong(), in.readByte() != 0, in.readLong(),
                new PostLink(in.readString(), in.readString()), in.readString());
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
