package com.prinevo.neutrinosdk.server.workers.common.news.refresh;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.BackendMethod;
import com.prinevo.neutrinosdk.server.workers.common.data.NewsCountersContainer;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class RefreshNewsMethod extends BackendMethod<Object, RefreshNewsResult> {
    public RefreshNewsMethod(BackendMethodProperties properties, Object param) {
        super(properties, param);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    @Override
    protected BackendResultParser<RefreshNewsResult> getResponseParser() {
        return json -> {
            final RefreshNewsResult result = BackendResultParser.resultOf(RefreshNewsResult.class, json);
            if (result == RefreshNewsResult.OK) {
                return result.setNewsCounters(NewsCountersContainer.parseFromJSON(JSONHelper.takeJSON("newsCounters", json)));
            }
            return result;
        };
    }
}
