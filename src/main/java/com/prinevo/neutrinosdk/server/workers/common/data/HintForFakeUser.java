/*
 * Carries one hint text and maps it to and from a JSON object with a single "text" key; it does
 * not implement Serializable.
 */
package com.prinevo.neutrinosdk.server.workers.common.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class HintForFakeUser {
    private String text;


    public HintForFakeUser() {
    }

    public HintForFakeUser(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "HintForFakeUser{" +
                "text='" + text + '\'' +
                '}';
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("text",text);
        return json;
    }

    /**
     * Reads only the "text" key; any other keys in the object are ignored.
     */
    public static HintForFakeUser parseFromJSON(final JSONObject json) {
        String text = JSONHelper.takeString("text", json);
        return new HintForFakeUser(text);
    }
}
