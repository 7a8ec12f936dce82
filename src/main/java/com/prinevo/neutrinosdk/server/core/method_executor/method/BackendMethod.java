package com.prinevo.neutrinosdk.server.core.method_executor.method;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendClientProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendMethodProperties;
import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.exceptions.BackendException;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;
import com.prinevo.neutrinosdk.utils.http.HttpRequestExecutorImpl;
import com.prinevo.neutrinosdk.utils.http.request.NameValuePair;
import com.prinevo.neutrinosdk.utils.http.response.HttpResponse;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.IOException;
import java.util.Collections;

import net.minidev.json.JSONObject;

/**
 * A backend call sent without a session; the base of every method. The wire format lives here
 * alone: a form POST to &lt;link&gt;v&lt;version&gt;&lt;route&gt; whose field "requestData" holds
 * one JSON object (the client's versions plus what the method adds); the answer is one JSON object,
 * either {"errorMessage": text} or {"resultCode": n, ...payload}, which the method's parser reads.
 */
public abstract class BackendMethod<P, R> {
    public static final String ENGINE_VERSION = "engineVersion";

    private final BackendMethodProperties properties;
    private final P requestParam;

    protected BackendMethod(BackendMethodProperties properties, P requestParam) {
        this.properties = properties;
        this.requestParam = requestParam;
    }

    protected abstract BackendResultParser<R> getResponseParser();

    protected abstract void putAdditionDataToJSON(P requestParam, JSONObject jsonObject);

    protected void putBaseDataToJSON(JSONObject jsonObject) {
        final BackendClientProperties clientProperties = properties.getClientProperties();
        jsonObject.put(BackendConstants.fields.common.APP_VERSION, clientProperties.getClientVersions().getAppVersion());
        jsonObject.put(ENGINE_VERSION, clientProperties.getClientVersions().getEngineVersion());
    }

    protected BackendMethodProperties getProperties() {
        return properties;
    }

    public R getExecutionResult() throws IOException, BackendException {
        final JSONObject request = new JSONObject();
        putBaseDataToJSON(request);
        putAdditionDataToJSON(requestParam, request);
        final BackendClientProperties clientProperties = properties.getClientProperties();
        final HttpResponse response = new HttpRequestExecutorImpl(clientProperties.getHttpExecutorProperties(), clientProperties.getCookieManager())
                .executePost(properties.getMethodURL(), Collections.singletonList(
                        new NameValuePair(BackendConstants.fields.REQUEST_DATA_PARAM_NAME, request.toJSONString())));
        final JSONObject answer;
        try {
            answer = JSONHelper.parse(response.getText());
        } catch (IllegalArgumentException e) {
            throw new BackendException(BackendConstants.JSON_CORRUPTED_ERROR + "HTTP " + response.getStatusCode() + " " + properties.getMethodName());
        }
        final Object errorMessage = answer.get(BackendConstants.ERROR_MESSAGE_JSON_PARAM);
        if (errorMessage != null) {
            throw new BackendException(BackendConstants.EXECUTE_METHOD_ERROR + errorMessage);
        }
        try {
            return getResponseParser().parse(answer);
        } catch (RuntimeException e) {
            throw new BackendException(BackendConstants.PARSE_ERROR + e);
        }
    }
}
