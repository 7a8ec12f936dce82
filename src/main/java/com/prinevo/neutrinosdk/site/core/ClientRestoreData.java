package com.prinevo.neutrinosdk.site.core;

import net.minidev.json.JSONObject;

/**
 * Saved state of a site client, kept as JSON between runs.
 */
public interface ClientRestoreData {
    JSONObject toJSON();

    String toJSONString();

    void fillWithJSONString(String json);
}
