package com.prinevo.neutrinosdk.server.workers.common.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

/**
 * One named setting of the client app, its value as text (often JSON).
 */
public class ClientAppProperty {
    public final long id;
    public final String name;
    public final String value;

    public ClientAppProperty(long id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        json.put("value", value);
        return json;
    }

    public static ClientAppProperty parseFromJSON(JSONObject json) {
        return new ClientAppProperty(JSONHelper.takeLong("id", json), JSONHelper.takeString("name", json),
                JSONHelper.takeString("value", json));
    }
}
