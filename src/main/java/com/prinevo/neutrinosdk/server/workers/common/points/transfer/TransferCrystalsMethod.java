package com.prinevo.neutrinosdk.server.workers.common.points.transfer;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class TransferCrystalsMethod extends AuthenticatedBackendMethod<TransferCrystalsRequest, TransferCrystalsResult> {
    public TransferCrystalsMethod(BackendMethodProperties properties, TransferCrystalsRequest param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(TransferCrystalsRequest param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<TransferCrystalsResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(TransferCrystalsResult.class, json);
    }
}
