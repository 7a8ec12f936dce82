/*
 * Callback that computes the next location string from a received response.
 */
package com.prinevo.neutrinosdk.utils.http;

import com.prinevo.neutrinosdk.utils.http.response.HttpResponse;

public interface NextLocationBuilder {
    String build(HttpResponse response);
}
