package com.prinevo.neutrinosdk.server.workers.common.promo.use;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.AuthenticatedBackendMethod;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.common.promo.data.AfterUsePromoPack;
import com.prinevo.neutrinosdk.server.workers.common.promo.data.PromoCode;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class UsePromoCodeMethod extends AuthenticatedBackendMethod<PromoCode, UsePromoCodeResult> {
    public UsePromoCodeMethod(BackendMethodProperties properties, PromoCode param, SessionData sessionData) {
        super(properties, param, sessionData);
    }

    @Override
    protected void putAdditionDataToJSON(PromoCode param, JSONObject json) {
        json.put(BackendConstants.fields.common.PROMO_CODE, param.getCode());
    }

    @Override
    protected BackendResultParser<UsePromoCodeResult> getResponseParser() {
        return json -> {
            final UsePromoCodeResult result = BackendResultParser.resultOf(UsePromoCodeResult.class, json);
            if (result == UsePromoCodeResult.OK) {
                return result.setAfterUsePromoPack(AfterUsePromoPack.parseFromJSON(JSONHelper.takeJSON("afterUsePromoPack", json)));
            }
            return result;
        };
    }
}
