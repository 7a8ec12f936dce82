package com.prinevo.neutrinosdk.server.workers.likes.getLikeOrders;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class GetLikeOrdersMethod extends AuthenticatedBackendMethod<LikeOrderCriteria, GetLikeOrdersResult> {
    public GetLikeOrdersMethod(BackendMethodProperties properties, LikeOrderCriteria param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(LikeOrderCriteria param, JSONObject json) {
        json.put(BackendConstants.fields.likes.LIKE_ORDER_CRITERIA, param.toJSON());
    }

    @Override
    protected BackendResultParser<GetLikeOrdersResult> getResponseParser() {
        return json -> {
            final GetLikeOrdersResult result = BackendResultParser.resultOf(GetLikeOrdersResult.class, json);
            if (result == GetLikeOrdersResult.OK) {
                return result.setLikeOrders(LikeOrder.parseListFromJSON(JSONHelper.takeJSONArray("likeOrders", json)));
            }
            return result;
        };
    }
}
