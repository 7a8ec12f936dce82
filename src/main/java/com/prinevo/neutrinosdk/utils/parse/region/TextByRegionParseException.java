package com.prinevo.neutrinosdk.utils.parse.region;

import com.prinevo.neutrinosdk.utils.parse.core.ParseException;

public class TextByRegionParseException extends ParseException {
    public TextByRegionParseException(String message) {
        super(message);
    }
}
