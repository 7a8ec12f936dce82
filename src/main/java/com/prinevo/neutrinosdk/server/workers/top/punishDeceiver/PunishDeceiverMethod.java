package com.prinevo.neutrinosdk.server.workers.top.punishDeceiver;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.earnings.followers.data.TargetUser;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.top.data.AfterPunishPack;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class PunishDeceiverMethod extends AuthenticatedBackendMethod<TargetUser, PunishDeceiverResult> {
    public PunishDeceiverMethod(BackendMethodProperties properties, TargetUser param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(TargetUser param, JSONObject json) {
        json.put(BackendConstants.fields.top.TARGET_USER_ID_PARAM_NAME, param.getId());
    }

    @Override
    protected BackendResultParser<PunishDeceiverResult> getResponseParser() {
        return json -> {
            final PunishDeceiverResult result = BackendResultParser.resultOf(PunishDeceiverResult.class, json);
            if (result == PunishDeceiverResult.OK) {
                return result.setPack(AfterPunishPack.parseFromJSON(JSONHelper.takeJSON("pack", json)));
            }
            return result;
        };
    }
}
