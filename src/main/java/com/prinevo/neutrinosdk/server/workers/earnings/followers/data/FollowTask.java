package com.prinevo.neutrinosdk.server.workers.earnings.followers.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * A user of the top to follow: the backend's id of them and the link to their profile.
 */
public class FollowTask implements Serializable {
    private final long userId;
    private final String userLink;

    public FollowTask(long userId, String userLink) {
        this.userId = userId;
        this.userLink = userLink;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserLink() {
        return userLink;
    }

    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("userLink", userLink);
        return json;
    }

    public static FollowTask parseFromJSON(JSONObject json) {
        return new FollowTask(JSONHelper.takeLong("userId", json), JSONHelper.takeString("userLink", json));
    }
}
