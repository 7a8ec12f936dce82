package com.prinevo.neutrinosdk.site.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * One page of a profile's posts and where the next page starts.
 */
public class PostsPack implements Parcelable, Serializable {
    private final List<UserPost> posts;
    private final Page page;

    public PostsPack(List<UserPost> posts, Page page) {
        this.posts = posts;
        this.page = page;
    }

    public List<UserPost> getPosts() {
        return posts;
    }

    public Page getPage() {
        return page;
    }

    public JSONObject toJSON() {
        final JSONArray postsArray = new JSONArray();
        for (UserPost post : posts) {
            postsArray.add(post.toJSON());
        }
        final JSONObject json = new JSONObject();
        json.put("posts", postsArray);
        json.put("page", page.toJSON());
        return json;
    }

    public static PostsPack parseFromJSON(JSONObject json) {
        final List<UserPost> posts = new ArrayList<>();
        for (Object post : JSONHelper.takeJSONArray("posts", json)) {
            posts.add(UserPost.parseFromJSON((JSONObject) post));
        }
        return new PostsPack(posts, Page.parseFromJSON(JSONHelper.takeJSON("page", json)));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(posts);
        dest.writeByte(page.hasNextPage ? (byte) 1 : (byte) 0);
        dest.writeString(page.endCursor);
    }

    protected PostsPack(Parcel in) {
        this(in.createTypedArrayList(UserPost.CREATOR), new Page(in.readByte() != 0, in.readString()));
    }

    public static final Creator<PostsPack> CREATOR = new Creator<PostsPack>() {
        @Override
        public PostsPack createFromParcel(Parcel source) {
            return new PostsPack(source);
        }

        @Override
        public PostsPack[] newArray(int size) {
            return new PostsPack[size];
        }
    };

    /**
     * The cursor that ends this page, to ask for the next one.
     */
    public static class Page implements Serializable {
        private final boolean hasNextPage;
        private final String endCursor;

        public Page(boolean hasNextPage, String endCursor) {
            this.hasNextPage = hasNextPage;
            this.endCursor = endCursor;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public String getEndCursor() {
            return endCursor;
        }

        public JSONObject toJSON() {
            final JSONObject json = new JSONObject();
            json.put("hasNextPage", hasNextPage);
            json.put("endCursor", endCursor);
            return json;
        }

        public static Page parseFromJSON(JSONObject json) {
            return new Page(JSONHelper.takeBool("hasNextPage", json), JSONHelper.takeString("endCursor", json));
        }
    }
}
