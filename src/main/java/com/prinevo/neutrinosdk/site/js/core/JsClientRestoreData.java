/*
 * Holds a script's source code and a version number, and round-trips them through JSON with the
 * source Base64-encoded so any text fits in a plain JSON string. toJSON and parseFromJSON are
 * inverses. fillWithJSONString parses the text into a temporary instance and then copies its two
 * fields into this one, so the no-arg constructor followed by fillWithJSONString rebuilds a saved
 * object.
 */
package com.prinevo.neutrinosdk.site.js.core;

import android.util.Base64;

import com.prinevo.neutrinosdk.site.core.ClientRestoreData;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class JsClientRestoreData implements ClientRestoreData, Serializable {
    private String sourceCode;
    private int version;

    public JsClientRestoreData() {
    }

    public JsClientRestoreData(String sourceCode, int version) {
        this.sourceCode = sourceCode;
        this.version = version;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        // getBytes and new String both use the platform default charset, so encoding and decoding
        // agree only on the same platform; a null sourceCode throws NullPointerException here.
        object.put("sourceCode", new String(Base64.encode(sourceCode.getBytes(), Base64.DEFAULT)));
        object.put("version", version);

        return object;
    }

    public static JsClientRestoreData parseFromJSON(JSONObject object) {
        String sourceCode = JSONHelper.takeString("sourceCode", object);
        int version = JSONHelper.takeInt("version", object);

        return new JsClientRestoreData(new String(Base64.decode(sourceCode, Base64.DEFAULT)), version);
    }

    @Override
    public String toJSONString() {
        return toJSON().toJSONString();
    }

    @Override
    public void fillWithJSONString(String json) {
        // Parsing into a separate object first leaves this instance unchanged if parsing or Base64
        // decoding throws.
        JsClientRestoreData restoreData = parseFromJSON(JSONHelper.parse(json));

        sourceCode = restoreData.sourceCode;
        version = restoreData.version;
    }

    @Override
    public String toString() {
        return "JsClientRestoreData{" +
                "sourceCode='" + sourceCode + '\'' +
                ", version=" + version +
                '}';
    }
}
