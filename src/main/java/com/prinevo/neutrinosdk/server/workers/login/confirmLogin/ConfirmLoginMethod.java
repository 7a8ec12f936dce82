package com.prinevo.neutrinosdk.server.workers.login.confirmLogin;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.core.method_executor.method.BackendMethod;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.AfterLoginDataPack;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.ErrorDialog;
import com.prinevo.neutrinosdk.server.workers.login.data.ConfirmLoginData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

public class ConfirmLoginMethod extends BackendMethod<ConfirmLoginData, ConfirmLoginResult> {
    public ConfirmLoginMethod(BackendMethodProperties properties, ConfirmLoginData param) {
        super(properties, param);
    }

    @Override
    protected void putAdditionDataToJSON(ConfirmLoginData param, JSONObject json) {
        json.putAll(param.toJSON());
    }

    @Override
    protected BackendResultParser<ConfirmLoginResult> getResponseParser() {
        return json -> {
            final ConfirmLoginResult result = BackendResultParser.resultOf(ConfirmLoginResult.class, json);
            if (result == ConfirmLoginResult.OK) {
                return result.setAfterLoginDataPack(AfterLoginDataPack.parseFromJSON(JSONHelper.takeJSON("afterLoginDataPack", json)));
            }
            if (result == ConfirmLoginResult.OTHER_ERROR_WITH_DIALOG) {
                return result.setErrorDialog(ErrorDialog.parseFromJSON(JSONHelper.takeJSON("errorDialog", json)));
            }
            return result;
        };
    }
}
