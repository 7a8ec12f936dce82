package com.prinevo.neutrinosdk.clients;

/**
 * Where the client keeps its saved state (a JSON string) between runs.
 */
public interface ClientLifeCycleManager {
    void saveToStorage(String source);

    String loadFromStorage();
}
