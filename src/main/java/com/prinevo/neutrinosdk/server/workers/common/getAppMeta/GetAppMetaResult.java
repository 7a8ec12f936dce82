package com.prinevo.neutrinosdk.server.workers.common.getAppMeta;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.exceptions.InvalidBackendResponseCode;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import net.minidev.json.JSONObject;

/**
 * Outcome of /common/app/meta: OK with the newest release, or no release known for this app.
 */
public enum GetAppMetaResult {
    OK {
        private AppMeta appMeta;

        @Override
        public AppMeta getAppMeta() {
            return appMeta;
        }

        @Override
        public GetAppMetaResult setAppMeta(AppMeta appMeta) {
            this.appMeta = appMeta;
            return this;
        }
    },
    NO_SUCH_CLIENT_APP;

    public AppMeta getAppMeta() {
        throw new UnsupportedOperationException();
    }

    public GetAppMetaResult setAppMeta(AppMeta appMeta) {
        throw new UnsupportedOperationException();
    }

    public static GetAppMetaResult parseFromJSON(JSONObject json) throws InvalidBackendResponseCode {
        final GetAppMetaResult result = BackendResultParser.resultOf(GetAppMetaResult.class, json);
        return result == OK ? result.setAppMeta(AppMeta.parseFromJSON(JSONHelper.takeJSON("appMeta", json))) : result;
    }
}
