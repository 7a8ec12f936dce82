/*
 * Holds seven boolean flags about a user profile and carries them, and nothing else, through JSON
 * and Android Parcel forms. toJSON writes each flag under a key equal to its field name, and
 * parseFromJSON reads those same keys back into the all-flags constructor. writeToParcel stores
 * the flags as seven bytes in one fixed order, and the Parcel constructor reads them back in that
 * order. Adding a flag therefore means changing the constructor, both JSON methods and both Parcel
 * methods together. UserData parcels an instance of this class through CREATOR and also nests it
 * in its JSON.
 */
package com.prinevo.neutrinosdk.site.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class UserProfileState implements Serializable, Parcelable {
    private boolean hasRequestedViewer;
    private boolean isFollowedByViewer;
    private boolean followsViewer;
    private boolean hasBlockedViewer;
    private boolean isVerified;
    private boolean blockedByViewer;
    private boolean isPrivate;

    /**
     * All seven parameters are booleans, so swapping two arguments still compiles and silently
     * mixes flags. Keep the order that parseFromJSON passes them in.
     */
    public UserProfileState(boolean hasRequestedViewer, boolean isFollowedByViewer, boolean followsViewer, boolean hasBlockedViewer, boolean isVerified, boolean blockedByViewer, boolean isPrivate) {
        this.hasRequestedViewer = hasRequestedViewer;
        this.isFollowedByViewer = isFollowedByViewer;
        this.followsViewer = followsViewer;
        this.hasBlockedViewer = hasBlockedViewer;
        this.isVerified = isVerified;
        this.blockedByViewer = blockedByViewer;
        this.isPrivate = isPrivate;
    }

    public boolean isHasRequestedViewer() {
        return hasRequestedViewer;
    }

    public void setHasRequestedViewer(boolean hasRequestedViewer) {
        this.hasRequestedViewer = hasRequestedViewer;
    }

    public boolean isFollowedByViewer() {
        return isFollowedByViewer;
    }

    public void setIsFollowedByViewer(boolean followedByViewer) {
        isFollowedByViewer = followedByViewer;
    }

    public boolean isFollowsViewer() {
        return followsViewer;
    }

    public void setFollowsViewer(boolean followsViewer) {
        this.followsViewer = followsViewer;
    }

    public boolean isHasBlockedViewer() {
        return hasBlockedViewer;
    }

    public void setHasBlockedViewer(boolean hasBlockedViewer) {
        this.hasBlockedViewer = hasBlockedViewer;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean verified) {
        isVerified = verified;
    }

    public boolean isBlockedByViewer() {
        return blockedByViewer;
    }

    public void setBlockedByViewer(boolean blockedByViewer) {
        this.blockedByViewer = blockedByViewer;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    @Override
    public String toString() {
        return "UserProfileState{" +
                "hasRequestedViewer=" + hasRequestedViewer +
                ", isFollowedByViewer=" + isFollowedByViewer +
                ", followsViewer=" + followsViewer +
                ", hasBlockedViewer=" + hasBlockedViewer +
                ", isVerified=" + isVerified +
                ", blockedByViewer=" + blockedByViewer +
                ", isPrivate=" + isPrivate +
                '}';
    }

    /**
     * Keys match the field names exactly, including the "is" prefix on isFollowedByViewer,
     * isVerified and isPrivate. Renaming a field therefore means changing both this key string and
     * the one in parseFromJSON.
     */
    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        object.put("hasRequestedViewer", hasRequestedViewer);
        object.put("isFollowedByViewer", isFollowedByViewer);
        object.put("followsViewer", followsViewer);
        object.put("hasBlockedViewer", hasBlockedViewer);
        object.put("isVerified", isVerified);
        object.put("blockedByViewer", blockedByViewer);
        object.put("isPrivate", isPrivate);

        return object;
    }

    /**
     * Each flag is looked up independently by name. Whatever value a missing key gives comes from
     * JSONHelper.takeBool, not from this class.
     */
    public static UserProfileState parseFromJSON(JSONObject object) {
        boolean hasRequestedViewer = JSONHelper.takeBool("hasRequestedViewer", object);
        boolean isFollowedByViewer = JSONHelper.takeBool("isFollowedByViewer", object);
        boolean followsViewer = JSONHelper.takeBool("followsViewer", object);
        boolean hasBlockedViewer = JSONHelper.takeBool("hasBlockedViewer", object);
        boolean isVerified = JSONHelper.takeBool("isVerified", object);
        boolean blockedByViewer = JSONHelper.takeBool("blockedByViewer", object);
        boolean isPrivate = JSONHelper.takeBool("isPrivate", object);
        return new UserProfileState(hasRequestedViewer, isFollowedByViewer, followsViewer, hasBlockedViewer, isVerified, blockedByViewer, isPrivate);
    }

    /**
     * Returns 0 because only plain bytes are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each flag becomes one byte, 1 for true and 0 for false, in field declaration order. For
     * example, an instance with only isPrivate set writes 0, 0, 0, 0, 0, 0, 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.hasRequestedViewer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFollowedByViewer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.followsViewer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasBlockedViewer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isVerified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.blockedByViewer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPrivate ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the seven bytes in the order writeToParcel wrote them. Any non-zero byte counts as
     * true, so only 0 gives false.
     */
    protected UserProfileState(Parcel in) {
        this.hasRequestedViewer = in.readByte() != 0;
        this.isFollowedByViewer = in.readByte() != 0;
        this.followsViewer = in.readByte() != 0;
        this.hasBlockedViewer = in.readByte() != 0;
        this.isVerified = in.readByte() != 0;
        this.blockedByViewer = in.readByte() != 0;
        this.isPrivate = in.readByte() != 0;
    }

    /**
     * Used when UserData's Parcel constructor calls readParcelable with this class's loader;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<UserProfileState> CREATOR = new Creator<UserProfileState>() {
        @Override
        public UserProfileState createFromParcel(Parcel source) {
            return new UserProfileState(source);
        }

        @Override
        public UserProfileState[] newArray(int size) {
            return new UserProfileState[size];
        }
    };
}
