package com.prinevo.neutrinosdk.server.workers.common.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * What an access level gives: its rank, the daily bonus in crystals and whether ads are shown.
 * UserAccessLevelProperties puts this object into JSON as a bean, so its public field names are
 * the JSON keys that parseFromJSON reads.
 */
public class AccessLevelProperties implements Serializable {
    public final int rank;
    public final int bonusPointsAmount;
    public final boolean showAds;

    public AccessLevelProperties(int rank, int bonusPointsAmount, boolean showAds) {
        this.rank = rank;
        this.bonusPointsAmount = bonusPointsAmount;
        this.showAds = showAds;
    }

    public int getRank() {
        return rank;
    }

    public int getBonusPointsAmount() {
        return bonusPointsAmount;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public static AccessLevelProperties parseFromJSON(JSONObject json) {
        return new AccessLevelProperties(JSONHelper.takeInt("rank", json), JSONHelper.takeInt("bonusPointsAmount", json),
                JSONHelper.takeBool("showAds", json));
    }
}
