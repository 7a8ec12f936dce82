package com.prinevo.neutrinosdk.utils.parse.json;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;

/**
 * Typed reads from json-smart objects. A missing key or a value of another type throws, as the
 * DTO parsers expect, except that takeString gives null for a missing string; numbers are accepted
 * in any boxed width.
 */
public final class JSONHelper {
    private JSONHelper() {
    }

    public static JSONObject parse(String json) {
        try {
            return (JSONObject) new JSONParser(JSONParser.MODE_PERMISSIVE).parse(json);
        } catch (ParseException | ClassCastException e) {
            throw new IllegalArgumentException("not a JSON object: " + e.getMessage(), e);
        }
    }

    public static String takeString(String key, JSONObject json) {
        final Object value = json.get(key);
        return value == null ? null : (String) value;
    }

    public static int takeInt(String key, JSONObject json) {
        return takeNumber(key, json).intValue();
    }

    public static long takeLong(String key, JSONObject json) {
        return takeNumber(key, json).longValue();
    }

    public static double takeDouble(String key, JSONObject json) {
        return takeNumber(key, json).doubleValue();
    }

    public static boolean takeBool(String key, JSONObject json) {
        return (Boolean) required(key, json);
    }

    public static JSONObject takeJSON(String key, JSONObject json) {
        return (JSONObject) required(key, json);
    }

    public static JSONArray takeJSONArray(String key, JSONObject json) {
        return (JSONArray) required(key, json);
    }

    private static Number takeNumber(String key, JSONObject json) {
        return (Number) required(key, json);
    }

    private static Object required(String key, JSONObject json) {
        final Object value = json.get(key);
        if (value == null) {
            throw new IllegalArgumentException("no value for key \"" + key + "\"");
        }
        return value;
    }
}
