package com.prinevo.neutrinosdk.server.workers.login.confirmLogin;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

/**
 * What a confirmed login gives: the new session.
 */
public class AfterLoginDataPack {
    private final SessionData sessionData;

    public AfterLoginDataPack(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        json.put("sessionData", sessionData.toJSON());
        return json;
    }

    public static AfterLoginDataPack parseFromJSON(JSONObject json) {
        return new AfterLoginDataPack(SessionData.parseFromJSON(JSONHelper.takeJSON("sessionData", json)));
    }
}
