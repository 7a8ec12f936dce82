package com.prinevo.neutrinosdk.server.workers.login.confirmLogin;

import com.prinevo.neutrinosdk.server.workers.common.data.BackendUserData;
import com.prinevo.neutrinosdk.server.workers.referral.data.ReferralStatus;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

/**
 * What a confirmed login gives: the new session, the user's state on the backend and whether the
 * user may still name an inviter.
 */
public class AfterLoginDataPack {
    private final SessionData sessionData;
    private final BackendUserData userData;
    private final ReferralStatus referralStatus;

    public AfterLoginDataPack(SessionData sessionData, BackendUserData userData, ReferralStatus referralStatus) {
        this.sessionData = sessionData;
        this.userData = userData;
        this.referralStatus = referralStatus;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public BackendUserData getUserData() {
        return userData;
    }

    public ReferralStatus getReferralStatus() {
        return referralStatus;
    }

    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        json.put("sessionData", sessionData.toJSON());
        json.put("userData", userData.toJSON());
        json.put("referralStatus", referralStatus.toJSON());
        return json;
    }

    public static AfterLoginDataPack parseFromJSON(JSONObject json) {
        return new AfterLoginDataPack(SessionData.parseFromJSON(JSONHelper.takeJSON("sessionData", json)),
                BackendUserData.parseFromJSON(JSONHelper.takeJSON("userData", json)),
                ReferralStatus.parseFromJSON(JSONHelper.takeJSON("referralStatus", json)));
    }
}
