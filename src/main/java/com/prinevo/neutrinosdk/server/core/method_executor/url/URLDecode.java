/*
 * Decodes URL-safe Base64 text to a String using the platform's default charset.
 */
package com.prinevo.neutrinosdk.server.core.method_executor.url;

import android.util.Base64;

public class URLDecode {
    public static String decode(String codedProxyUrl) {
        return new String(Base64.decode(codedProxyUrl.getBytes(), Base64.URL_SAFE));
    }
}
