package com.prinevo.neutrinosdk.server.core.method_executor;

import com.prinevo.neutrinosdk.server.exceptions.BackendException;
import com.prinevo.neutrinosdk.server.exceptions.InvalidBackendResponseCode;
import com.prinevo.neutrinosdk.server.utils.BackendConstants;

import net.minidev.json.JSONObject;

/**
 * Turns the backend's answer (the whole JSON object, payload keys beside "resultCode") into a
 * method's result.
 */
public interface BackendResultParser<R> {
    R parse(JSONObject json) throws BackendException;

    /**
     * The one mapping of result codes: "resultCode" is the ordinal of the constant in the
     * method's result enum (OK first, then its business outcomes in declaration order). Constants
     * that only the client sets (names ending in _EXCEPTION) are never sent; their codes, codes
     * out of range and a missing code are unknown and throw InvalidBackendResponseCode.
     */
    static <E extends Enum<E>> E resultOf(Class<E> resultType, JSONObject json) throws InvalidBackendResponseCode {
        final Object code = json.get(BackendConstants.METHOD_EXECUTE_RESULT_CODE);
        final E[] constants = resultType.getEnumConstants();
        if (code instanceof Number) {
            final int ordinal = ((Number) code).intValue();
            if (ordinal >= 0 && ordinal < constants.length && !constants[ordinal].name().endsWith("_EXCEPTION")) {
                return constants[ordinal];
            }
        }
        throw new InvalidBackendResponseCode(resultType.getSimpleName() + " has no result code " + code);
    }

    /**
     * The code that the backend sends for a constant: the inverse of resultOf.
     */
    static int codeOf(Enum<?> result) {
        return result.ordinal();
    }
}
