package com.prinevo.neutrinosdk.clients.commonActionHandler;

/**
 * Told when the backend has declared the downloaded site engine stale.
 */
public interface EngineInvalidationObserver {
    void onEngineInvalidated();
}
