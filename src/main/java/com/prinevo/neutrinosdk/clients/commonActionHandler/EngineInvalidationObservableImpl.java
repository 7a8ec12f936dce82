package com.prinevo.neutrinosdk.clients.commonActionHandler;

import java.io.Serializable;

/**
 * Holds the one observer of engine invalidation; notifying without an observer does nothing.
 */
public class EngineInvalidationObservableImpl implements Serializable {
    private transient EngineInvalidationObserver observer;

    public void setObserver(EngineInvalidationObserver observer) {
        this.observer = observer;
    }

    public void notifyEngineInvalidated() {
        final EngineInvalidationObserver current = observer;
        if (current != null) {
            current.onEngineInvalidated();
        }
    }
}
