/*
 * Holds a pair of integer versions, one for the client app and one for the server app, and
 * converts them to and from a flat JSON object whose keys match the field names, so toJSON output
 * carries exactly the keys parseFromJSON reads.
 */
package com.prinevo.neutrinosdk.server.workers.common.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class AppVersions implements Serializable {

    private int clientAppVersion;
    private int serverAppVersion;

    /**
     * Leaves both versions at 0 until the setters are called.
     */
    public AppVersions() {
    }

    public AppVersions(int clientAppVersion, int serverAppVersion) {
        this.clientAppVersion = clientAppVersion;
        this.serverAppVersion = serverAppVersion;
    }

    public int getClientAppVersion() {
        return clientAppVersion;
    }

    public void setClientAppVersion(int clientAppVersion) {
        this.clientAppVersion = clientAppVersion;
    }

    public int getServerAppVersion() {
        return serverAppVersion;
    }

    public void setServerAppVersion(int serverAppVersion) {
        this.serverAppVersion = serverAppVersion;
    }

    @Override
    public String toString() {
        return "AppVersions{" +
                "clientAppVersion=" + clientAppVersion +
                ", serverAppVersion=" + serverAppVersion +
                '}';
    }


    /**
     * Reads both keys through JSONHelper; for {"clientAppVersion":3,"serverAppVersion":5} it
     * returns client 3 and server 5.
     */
    public static AppVersions parseFromJSON(final JSONObject json) {
        int clientAppVersion = JSONHelper.takeInt("clientAppVersion", json);
        int serverAppVersion = JSONHelper.takeInt("serverAppVersion", json);
        return new AppVersions(clientAppVersion, serverAppVersion);
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("clientAppVersion",clientAppVersion);
        json.put("serverAppVersion",serverAppVersion);
        return json;
    }

}
