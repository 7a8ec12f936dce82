package com.prinevo.neutrinosdk.clients;

/**
 * The cookie jar that the app hands to the SDK; backend requests read and store their cookies
 * through it.
 */
public abstract class ClientCookieManager {
    public abstract void clear();

    public abstract String getCookies(String url);

    public abstract void setCookies(String url, String cookie);

    public abstract String getCookie(String url, String name);
}
