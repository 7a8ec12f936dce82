/*
 * Checked failure for a rejected post URL, building its message on demand from the stored URL and,
 * if given, the pattern it failed to match.
 */
package com.prinevo.neutrinosdk.site.exceptions.logic;

public class InvalidPostURLException extends InstagramClientException {
    private String questionURL;
    private String checkPattern;

    public InvalidPostURLException(String questionURL, String checkPattern) {
        this.questionURL = questionURL;
        this.checkPattern = checkPattern;
    }

    public InvalidPostURLException(String questionURL) {
        this.questionURL = questionURL;
    }

    @Override
    public String getMessage() {
        // With no pattern, questionURL "abc" yields "QuestionURL: 'abc' is invalid!".
        if (checkPattern != null)
            return String.format("QuestionURL: '%s' does not match pattern: '%s'", questionURL, checkPattern);
        else
            return String.format("QuestionURL: '%s' is invalid!", questionURL);
    }
}
