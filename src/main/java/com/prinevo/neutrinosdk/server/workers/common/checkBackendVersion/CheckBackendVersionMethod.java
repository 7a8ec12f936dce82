package com.prinevo.neutrinosdk.server.workers.common.checkBackendVersion;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.BackendMethod;
import com.prinevo.neutrinosdk.server.workers.common.data.AppVersions;
import com.prinevo.neutrinosdk.server.workers.common.data.ClientAppVersion;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class CheckBackendVersionMethod extends BackendMethod<ClientAppVersion, CheckBackendVersionResult> {
    public CheckBackendVersionMethod(BackendMethodProperties properties, ClientAppVersion param) {
        super(properties, param);
    }

    @Override
    protected void putAdditionDataToJSON(ClientAppVersion param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<CheckBackendVersionResult> getResponseParser() {
        return json -> {
            final CheckBackendVersionResult result = BackendResultParser.resultOf(CheckBackendVersionResult.class, json);
            if (result == CheckBackendVersionResult.OK) {
                return result.setAppVersions(AppVersions.parseFromJSON(JSONHelper.takeJSON("appVersions", json)));
            }
            return result;
        };
    }
}
