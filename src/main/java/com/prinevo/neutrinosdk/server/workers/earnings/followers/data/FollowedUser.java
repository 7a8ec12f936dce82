package com.prinevo.neutrinosdk.server.workers.earnings.followers.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * A user of the top whom the owner follows; unfollowing early costs penalties crystals.
 */
public class FollowedUser implements Serializable {
    private final long relationId;
    private final String avatarURL;
    private final int penalties;
    private final FollowTask followTask;

    public FollowedUser(long relationId, String avatarURL, int penalties, FollowTask followTask) {
        this.relationId = relationId;
        this.avatarURL = avatarURL;
        this.penalties = penalties;
        this.followTask = followTask;
    }

    public long getRelationId() {
        return relationId;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public int getPenalties() {
        return penalties;
    }

    public FollowTask getFollowTask() {
        return followTask;
    }

    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        json.put("relationId", relationId);
        json.put("avatarURL", avatarURL);
        json.put("penalties", penalties);
        json.put("followTask", followTask.toJSON());
        return json;
    }

    public static FollowedUser parseFromJSON(JSONObject json) {
        return new FollowedUser(JSONHelper.takeLong("relationId", json), JSONHelper.takeString("avatarURL", json),
                JSONHelper.takeInt("penalties", json), FollowTask.parseFromJSON(JSONHelper.takeJSON("followTask", json)));
    }
}
