package com.prinevo.neutrinosdk.server.workers.common.js.invalidate;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.BackendMethod;

import net.minidev.json.JSONObject;

public class InvalidateEngineMethod extends BackendMethod<Object, InvalidateEngineResult> {
    public InvalidateEngineMethod(BackendMethodProperties properties, Object param) {
        super(properties, param);
    }

    @Override
    protected void putAdditionDataToJSON(Object param, JSONObject json) {
        // The call carries no data of its own.
    }

    /**
     * An OK answer means the backend has declared the downloaded engine stale: the client's
     * observer is told before the result is returned.
     */
    @Override
    protected BackendResultParser<InvalidateEngineResult> getResponseParser() {
        return json -> {
            final InvalidateEngineResult result = BackendResultParser.resultOf(InvalidateEngineResult.class, json);
            if (result == InvalidateEngineResult.OK) {
                getProperties().getClientProperties().getEngineInvalidationObservable().notifyEngineInvalidated();
            }
            return result;
        };
    }
}
