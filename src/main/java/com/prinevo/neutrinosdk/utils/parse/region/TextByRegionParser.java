package com.prinevo.neutrinosdk.utils.parse.region;

/**
 * Cuts a region out of a text by its bounds; null where a bound is not found.
 */
public final class TextByRegionParser {
    private TextByRegionParser() {
    }

    /**
     * The text from index from up to the first end found after it.
     */
    public static String parseOrNull(int from, String end, String text) {
        if (text == null || from < 0 || from > text.length()) {
            return null;
        }
        final int endIndex = text.indexOf(end, from);
        return endIndex < 0 ? null : text.substring(from, endIndex);
    }

    /**
     * The rest of the text after the first start.
     */
    public static String parseOrNull(String start, String text) {
        final int startIndex = text == null ? -1 : text.indexOf(start);
        return startIndex < 0 ? null : text.substring(startIndex + start.length());
    }
}
