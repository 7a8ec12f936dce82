package com.prinevo.neutrinosdk.utils.parse.pattern;

import com.prinevo.neutrinosdk.utils.parse.core.ParseException;

public class TextByPatternParseException extends ParseException {
    public TextByPatternParseException(String message) {
        super(message);
    }
}
