/*
 * Callback that decides, from a received response, whether redirect following stops.
 */
package com.prinevo.neutrinosdk.utils.http;

import com.prinevo.neutrinosdk.utils.http.response.HttpResponse;

public interface FollowRedirectCondition {
    boolean shouldStop(HttpResponse response);
}
