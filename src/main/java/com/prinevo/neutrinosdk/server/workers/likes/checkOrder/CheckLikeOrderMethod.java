package com.prinevo.neutrinosdk.server.workers.likes.checkOrder;

import com.prinevo.neutrinosdk.clients.data.PostLink;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

public class CheckLikeOrderMethod extends AuthenticatedBackendMethod<PostLink, CheckLikeOrderResult> {
    public CheckLikeOrderMethod(BackendMethodProperties properties, PostLink param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(PostLink param, JSONObject json) {
        json.put(BackendConstants.fields.likes.POST_LINK_DATA, param.toJSON());
    }

    @Override
    protected BackendResultParser<CheckLikeOrderResult> getResponseParser() {
        return json -> BackendResultParser.resultOf(CheckLikeOrderResult.class, json);
    }
}
