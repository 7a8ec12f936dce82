/*
 * Pairs a BackendServerType with an API version, turns them into a base URL, and carries that pair
 * through JSON, Java serialization and Android Parcel. Only the enum ordinal and the version are
 * stored, never the URL text. getURL therefore rebuilds the string from the constant's current
 * link on every call and reflects any later setLink.
 */
package com.prinevo.neutrinosdk.server.core.method_executor.url;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * Base URL of the backend, built from the server type link and the API version.
 */
public class BackendURL implements Serializable, Parcelable {
    private BackendServerType backendServerType;
    private int version;

    public BackendURL(BackendServerType backendServerType, final int version) {
        this.backendServerType = backendServerType;
        this.version = version;
    }

    public String getURL() {
        // Example: TEST with no override and version 2 yields the TEST default link followed by
        // v2. No slash is inserted, so the link's own trailing slash is what separates the path
        // from the version.
        return buildURL(backendServerType.getLink(), version);
    }

    private static String buildURL(String methodURL, final int version) {
        return String.format("%sv%s", methodURL, version);
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();

        // Stored as an ordinal, so reordering or inserting BackendServerType constants remaps
        // previously saved JSON to a different server.
        jsonObject.put("backendServerType", backendServerType.ordinal());
        jsonObject.put("version", version);

        return jsonObject;
    }

    public static BackendURL parseFromJSON(JSONObject jsonObject) {
        final int backendServerType = JSONHelper.takeInt("backendServerType", jsonObject);
        final int version = JSONHelper.takeInt("version", jsonObject);
        // An ordinal outside the enum range throws ArrayIndexOutOfBoundsException here.
        return new BackendURL(BackendServerType.values()[backendServerType],
                version);
    }

    @Override
    public String toString() {
        return "BackendURL{" +
                "backendServerType=" + backendServerType +
                ", version=" + version +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null type. The Parcel constructor must read the two ints in this same order.
        dest.writeInt(this.backendServerType == null ? -1 : this.backendServerType.ordinal());
        dest.writeInt(this.version);
    }

    protected BackendURL(Parcel in) {
        int tmpBackendServerType = in.readInt();
        this.backendServerType = tmpBackendServerType == -1 ? null : BackendServerType.values()[tmpBackendServerType];
        this.version = in.readInt();
    }

    public static final Creator<BackendURL> CREATOR = new Creator<BackendURL>() {
        @Override
        public BackendURL createFromParcel(Parcel source) {
            return new BackendURL(source);
        }

        @Override
        public BackendURL[] newArray(int size) {
            return new BackendURL[size];
        }
    };
}
