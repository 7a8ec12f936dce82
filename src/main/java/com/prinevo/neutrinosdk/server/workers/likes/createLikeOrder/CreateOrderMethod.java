package com.prinevo.neutrinosdk.server.workers.likes.createLikeOrder;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.common.data.HintForFakeUser;
import com.prinevo.neutrinosdk.server.workers.likes.data.AfterCreateOrderPack;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class CreateOrderMethod extends AuthenticatedBackendMethod<CreateOrderParam, CreateLikeOrderResult> {
    public CreateOrderMethod(BackendMethodProperties properties, CreateOrderParam param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(CreateOrderParam param, JSONObject json) {
        json.put(BackendConstants.fields.likes.CREATE_LIKE_ORDER_PARAM, param.toJSON());
    }

    @Override
    protected BackendResultParser<CreateLikeOrderResult> getResponseParser() {
        return json -> {
            final CreateLikeOrderResult result = BackendResultParser.resultOf(CreateLikeOrderResult.class, json);
            if (result == CreateLikeOrderResult.OK) {
                return result.setPack(AfterCreateOrderPack.parseFromJSON(JSONHelper.takeJSON("pack", json)));
            }
            if (result == CreateLikeOrderResult.YOU_ARE_FAKE_USER) {
                return result.setHint(HintForFakeUser.parseFromJSON(JSONHelper.takeJSON("hint", json)));
            }
            return result;
        };
    }
}
