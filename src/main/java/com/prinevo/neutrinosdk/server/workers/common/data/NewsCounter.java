/*
 * Describes one news counter: an id, a name, an integer value, a visibility flag and a resource
 * URL. toJSON writes each field under a key equal to its name, with visibility under "isVisible",
 * and parseFromJSON reads the same five keys, so a serialized counter parses back with equal
 * fields. NewsCountersContainer builds its map keyed by counterName, so that name also serves as
 * the counter's identity there.
 */
package com.prinevo.neutrinosdk.server.workers.common.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class NewsCounter implements Serializable {

    private int id;
    private String counterName;
    private int counterValue;
    private boolean isVisible;
    private String resourceURL;

    /**
     * Leaves id and value 0, visibility false and both strings null.
     */
    public NewsCounter() {
    }

    public NewsCounter(int id, String counterName, int counterValue, boolean isVisible, String resourceURL) {
        this.id = id;
        this.counterName = counterName;
        this.counterValue = counterValue;
        this.isVisible = isVisible;
        this.resourceURL = resourceURL;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCounterName() {
        return counterName;
    }

    public void setCounterName(String counterName) {
        this.counterName = counterName;
    }

    public int getCounterValue() {
        return counterValue;
    }

    public void setCounterValue(int counterValue) {
        this.counterValue = counterValue;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    @Override
    public String toString() {
        return "NewsCounter{" +
                "id=" + id +
                ", counterName='" + counterName + '\'' +
                ", counterValue=" + counterValue +
                ", isVisible=" + isVisible +
                ", resourceURL='" + resourceURL + '\'' +
                '}';
    }

    /**
     * Values are stored unconverted, so the int fields stay JSON numbers and the flag a JSON
     * boolean.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        json.put("id",id);
        json.put("counterName",counterName);
        json.put("counterValue",counterValue);
        json.put("isVisible",isVisible);
        json.put("resourceURL",resourceURL);

        return json;
    }

    /**
     * For id 1, counterName "news", counterValue 4 and isVisible true, the result holds exactly
     * those values plus the resourceURL string.
     */
    public static NewsCounter parseFromJSON(final JSONObject json) {

        int id = JSONHelper.takeInt("id", json);
        String counterName = JSONHelper.takeString("counterName", json);
        int counterValue = JSONHelper.takeInt("counterValue", json);
        boolean isVisible = JSONHelper.takeBool("isVisible", json);
        String resourceURL = JSONHelper.takeString("resourceURL", json);

        return new NewsCounter(id, counterName, counterValue, isVisible, resourceURL);
    }
}
