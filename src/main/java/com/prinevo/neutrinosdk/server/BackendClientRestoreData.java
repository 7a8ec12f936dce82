/*
 * Bundles a SessionData with a BackendURL so backend client state can be saved and rebuilt as
 * JSON, as an Android Parcel or through Java serialization. toJSON and parseFromJSON round-trip
 * the data under the keys "sessionData" and "backendURL". writeToParcel and the Parcel constructor
 * read and write the fields in the same order.
 */
package com.prinevo.neutrinosdk.server;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendURL;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * Both fields are mutable through setters after construction.
 */
@SuppressWarnings("unused")
public class BackendClientRestoreData implements Parcelable, Serializable {

    private SessionData sessionData;
    private BackendURL backendURL;

    public BackendClientRestoreData(SessionData sessionData, BackendURL backendURL) {
        this.sessionData = sessionData;
        this.backendURL = backendURL;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    public BackendURL getBackendURL() {
        return backendURL;
    }

    public void setBackendURL(BackendURL backendURL) {
        this.backendURL = backendURL;
    }

    @Override
    public String toString() {
        return "BackendClientRestoreData{" +
                "sessionData=" + sessionData +
                ", backendURL=" + backendURL +
                '}';
    }

    public JSONObject toJSON() {
        final JSONObject result = new JSONObject();

        // Both fields must be non-null here, since toJSON is called on each of them.
        result.put("sessionData", sessionData.toJSON());
        result.put("backendURL", backendURL.toJSON());

        return result;
    }

    /**
     * Reads each nested object by the same key that toJSON writes.
     */
    public static BackendClientRestoreData parseFromJSON(final JSONObject json) {
        final SessionData sessionData = SessionData.parseFromJSON(JSONHelper.takeJSON("sessionData", json));
        final BackendURL backendURL = BackendURL.parseFromJSON(JSONHelper.takeJSON("backendURL", json));

        return new BackendClientRestoreData(sessionData, backendURL);
    }

    @Override
    public int describeContents() {
        // Zero is the Parcelable convention meaning no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, sessionData then backendURL, must match the read order in the Parcel
        // constructor, or the fields get swapped.
        dest.writeParcelable(this.sessionData, 0);
        dest.writeParcelable(this.backendURL, 0);
    }

    protected BackendClientRestoreData(Parcel in) {
        // Each field uses its own class's loader for readParcelable.
        this.sessionData = in.readParcelable(SessionData.class.getClassLoader());
        this.backendURL = in.readParcelable(BackendURL.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<BackendClientRestoreData> CREATOR = new Creator<BackendClientRestoreData>() {
        public BackendClientRestoreData createFromParcel(Parcel source) {
            return new BackendClientRestoreData(source);
        }

        public BackendClientRestoreData[] newArray(int size) {
            // Returns an array of nulls for Parcel to fill.
            return new BackendClientRestoreData[size];
        }
    };
}
