package com.prinevo.neutrinosdk.server.workers.likes.validateOrder;

/**
 * Outcome of one backend call. The backend sends the codes of the constants before the
 * _EXCEPTION ones (see BackendResultParser.resultOf); the _EXCEPTION constants are set by the
 * client with their throwable. A payload accessor throws on a constant that does not carry it.
 */
public enum ValidateLikeOrderResult {
    OK;
}
