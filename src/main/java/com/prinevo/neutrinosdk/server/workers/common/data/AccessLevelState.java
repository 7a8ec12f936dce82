package com.prinevo.neutrinosdk.server.workers.common.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * How long the user's access level lasts: for good, or for remainsSecondsToExpire more seconds.
 * Written into JSON as a bean (see AccessLevelProperties): the public field names are the keys.
 */
public class AccessLevelState implements Serializable {
    public final boolean persistent;
    public final long remainsSecondsToExpire;

    public AccessLevelState(boolean persistent, long remainsSecondsToExpire) {
        this.persistent = persistent;
        this.remainsSecondsToExpire = remainsSecondsToExpire;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public long getRemainsSecondsToExpire() {
        return remainsSecondsToExpire;
    }

    public static AccessLevelState parseFromJSON(JSONObject json) {
        return new AccessLevelState(JSONHelper.takeBool("persistent", json), JSONHelper.takeLong("remainsSecondsToExpire", json));
    }
}
