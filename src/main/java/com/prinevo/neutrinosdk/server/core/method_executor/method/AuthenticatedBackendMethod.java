package com.prinevo.neutrinosdk.server.core.method_executor.method;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.server.workers.login.confirmLogin.SessionData;

import net.minidev.json.JSONObject;

/**
 * A backend call made for the signed-in user: the session's secure key travels as
 * "userSecureKey" beside the base data.
 */
public abstract class AuthenticatedBackendMethod<P, R> extends BackendMethod<P, R> {
    private final SessionData sessionData;

    protected AuthenticatedBackendMethod(BackendMethodProperties properties, P requestParam, SessionData sessionData) {
        super(properties, requestParam);
        this.sessionData = sessionData;
    }

    @Override
    protected void putBaseDataToJSON(JSONObject jsonObject) {
        super.putBaseDataToJSON(jsonObject);
        jsonObject.put(BackendConstants.fields.login.USER_SECURE_KEY_PARAM_NAME, sessionData.getSecureKey());
    }
}
