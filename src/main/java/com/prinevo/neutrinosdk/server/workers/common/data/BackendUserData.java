/*
 * Bundles one user's backend state: a numeric user id plus six nested parts covering access level,
 * daily bonus, top state, points, energy change and trust. Serialization is delegated: toJSON
 * nests each part's own toJSON result under a key named after the field, and parseFromJSON reads
 * the same keys back and hands each nested object to that part's parseFromJSON. Because the key
 * sets match, toJSON output carries every key parseFromJSON reads.
 */
package com.prinevo.neutrinosdk.server.workers.common.data;

import com.prinevo.neutrinosdk.server.workers.common.bonus.data.DailyBonusState;
import com.prinevo.neutrinosdk.server.workers.common.points.UserPointsData;
import com.prinevo.neutrinosdk.server.workers.energy.data.EnergyDelta;
import com.prinevo.neutrinosdk.server.workers.top.data.UserTopState;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class BackendUserData implements Serializable {

    private long userId;
    private UserAccessLevelProperties userAccessLevelProperties;
    private DailyBonusState dailyBonusState;
    private UserTopState userTopState;
    private UserPointsData userPointsData;
    private EnergyDelta energyDelta;
    private UserTrust userTrust;

    /**
     * Leaves userId at 0 and every part null, so all six setters must be called before toJSON,
     * which dereferences each part.
     */
    public BackendUserData() {
    }

    /**
     * Stores the given parts by reference, in the same order as the fields.
     */
    public BackendUserData(long userId, UserAccessLevelProperties userAccessLevelProperties, DailyBonusState dailyBonusState,
                           UserTopState userTopState, UserPointsData userPointsData, EnergyDelta energyDelta, UserTrust userTrust) {

        this.userId = userId;
        this.userAccessLevelProperties = userAccessLevelProperties;
        this.dailyBonusState = dailyBonusState;
        this.userTopState = userTopState;
        this.userPointsData = userPointsData;
        this.energyDelta = energyDelta;
        this.userTrust = userTrust;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public UserAccessLevelProperties getUserAccessLevelProperties() {
        return userAccessLevelProperties;
    }

    public void setUserAccessLevelProperties(UserAccessLevelProperties userAccessLevelProperties) {
        this.userAccessLevelProperties = userAccessLevelProperties;
    }

    public DailyBonusState getDailyBonusState() {
        return dailyBonusState;
    }

    public void setDailyBonusState(DailyBonusState dailyBonusState) {
        this.dailyBonusState = dailyBonusState;
    }

    public UserTopState getUserTopState() {
        return userTopState;
    }

    public void setUserTopState(UserTopState userTopState) {
        this.userTopState = userTopState;
    }

    public UserPointsData getUserPointsData() {
        return userPointsData;
    }

    public void setUserPointsData(UserPointsData userPointsData) {
        this.userPointsData = userPointsData;
    }

    public EnergyDelta getEnergyDelta() {
        return energyDelta;
    }

    public void setEnergyDelta(EnergyDelta energyDelta) {
        this.energyDelta = energyDelta;
    }

    public UserTrust getUserTrust() {
        return userTrust;
    }

    public void setUserTrust(UserTrust userTrust) {
        this.userTrust = userTrust;
    }

    /**
     * Calls toJSON on each of the six parts in turn, so a null part stops serialization with a
     * NullPointerException before any result is returned; userId is stored as a plain long.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("userId",userId);
        jsonObject.put("userAccessLevelProperties", userAccessLevelProperties.toJSON());
        jsonObject.put("dailyBonusState", dailyBonusState.toJSON());
        jsonObject.put("userTopState", userTopState.toJSON());
        jsonObject.put("userPointsData", userPointsData.toJSON());
        jsonObject.put("energyDelta", energyDelta.toJSON());
        jsonObject.put("userTrust", userTrust.toJSON());

        return jsonObject;
    }

    /**
     * Each nested object is taken with JSONHelper.takeJSON and passed to the matching part's
     * parser, so the input must contain all six nested objects shaped as those parsers expect; for
     * an input with "userId":7 the result has userId 7.
     */
    public static BackendUserData parseFromJSON(final JSONObject jsonObject) {

        long userId = JSONHelper.takeLong("userId", jsonObject);
        UserAccessLevelProperties userAccessLevelProperties = UserAccessLevelProperties.parseFromJSON(JSONHelper.takeJSON("userAccessLevelProperties", jsonObject));
        DailyBonusState dailyBonusState = DailyBonusState.parseFromJSON(JSONHelper.takeJSON("dailyBonusState", jsonObject));
        UserTopState userTopState = UserTopState.parseFromJSON(JSONHelper.takeJSON("userTopState", jsonObject));
        UserPointsData userPointsData = UserPointsData.parseFromJSON(JSONHelper.takeJSON("userPointsData", jsonObject));
        EnergyDelta energyDelta = EnergyDelta.parseFromJSON(JSONHelper.takeJSON("energyDelta", jsonObject));
        UserTrust userTrust = UserTrust.parseFromJSON(JSONHelper.takeJSON("userTrust", jsonObject));

        return new BackendUserData(userId, userAccessLevelProperties, dailyBonusState, userTopState,
                userPointsData, energyDelta, userTrust);
    }

    /**
     * Nested parts are shown through their own toString, so a null part prints as null instead of
     * failing as it does in toJSON.
     */
    @Override
    public String toString() {
        return "BackendUserData{" +
                "userId=" + userId +
                ", userAccessLevelProperties=" + userAccessLevelProperties +
                ", dailyBonusState=" + dailyBonusState +
                ", userTopState=" + userTopState +
                ", userPointsData=" + userPointsData +
                ", energyDelta=" + energyDelta +
                ", userTrust=" + userTrust +
                '}';
    }
}
