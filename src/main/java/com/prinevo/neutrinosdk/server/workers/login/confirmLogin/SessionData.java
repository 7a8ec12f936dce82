package com.prinevo.neutrinosdk.server.workers.login.confirmLogin;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * The backend session of a signed-in user: the secure key sent with every authenticated call, the
 * backend's user id and whether the session is only a placeholder that no login has confirmed.
 */
public class SessionData implements Parcelable, Serializable {
    private final String secureKey;
    private final int userId;
    private final boolean expired;

    public SessionData(String secureKey, int userId, boolean expired) {
        this.secureKey = secureKey;
        this.userId = userId;
        this.expired = expired;
    }

    public String getSecureKey() {
        return secureKey;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expired;
    }

    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        json.put("secureKey", secureKey);
        json.put("userId", userId);
        json.put("expired", expired);
        return json;
    }

    public static SessionData parseFromJSON(JSONObject json) {
        return new SessionData(JSONHelper.takeString("secureKey", json), JSONHelper.takeInt("userId", json),
                JSONHelper.takeBool("expired", json));
    }

    @Override
    public String toString() {
        return "SessionData{userId=" + userId + ", expired=" + expired + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(secureKey);
        dest.writeInt(userId);
        dest.writeByte(expired ? (byte) 1 : (byte) 0);
    }

    protected SessionData(Parcel in) {
        this(in.readString(), in.readInt(), in.readByte() != 0);
    }

    public static final Creator<SessionData> CREATOR = new Creator<SessionData>() {
        @Override
        public SessionData createFromParcel(Parcel source) {
            return new SessionData(source);
        }

        @Override
        public SessionData[] newArray(int size) {
            return new SessionData[size];
        }
    };
}
