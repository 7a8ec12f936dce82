package com.prinevo.neutrinosdk.server.workers.common.getClientAppProperties;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.BackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.common.data.ClientAppPropertiesContainer;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetClientAppPropertiesMethod extends BackendMethod<GroupScope, GetClientAppPropertiesResult> {
    public GetClientAppPropertiesMethod(BackendMethodProperties properties, GroupScope param) {
        super(properties, param);
    }

    @Override
    protected void putAdditionDataToJSON(GroupScope param, JSONObject json) {
        json.put(BackendConstants.fields.common.GROUP_SCOPE, param.toJSON());
    }

    @Override
    protected BackendResultParser<GetClientAppPropertiesResult> getResponseParser() {
        return json -> {
            final GetClientAppPropertiesResult result = BackendResultParser.resultOf(GetClientAppPropertiesResult.class, json);
            if (result == GetClientAppPropertiesResult.OK) {
                return result.setContainer(ClientAppPropertiesContainer.parseFromJSON(JSONHelper.takeJSON("container", json)));
            }
            return result;
        };
    }
}
