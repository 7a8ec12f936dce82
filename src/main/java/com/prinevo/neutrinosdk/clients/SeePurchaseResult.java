package com.prinevo.neutrinosdk.clients;

import com.prinevo.neutrinosdk.server.core.method_executor.BackendResultParser;
import com.prinevo.neutrinosdk.server.exceptions.InvalidBackendResponseCode;

import net.minidev.json.JSONObject;

/**
 * Outcome of marking a purchase as seen.
 */
public enum SeePurchaseResult {
    OK;

    public static SeePurchaseResult parseFromJSON(JSONObject json) throws InvalidBackendResponseCode {
        return BackendResultParser.resultOf(SeePurchaseResult.class, json);
    }
}
