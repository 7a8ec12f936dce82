package com.prinevo.neutrinosdk.server.workers.common.getDailyTip;

/**
 * The user's language as a lowercase code, e.g. "en".
 */
public class UserLanguage {
    private final String languageCode;

    public UserLanguage(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
