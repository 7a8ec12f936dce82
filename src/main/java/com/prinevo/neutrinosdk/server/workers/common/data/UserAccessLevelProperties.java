/*
 * Groups three pieces of a user's access level: properties, current state and splash state.
 * parseFromJSON reads each from a nested JSON object under a key named after the field and hands
 * it to that type's own parser; toJSON writes the same three keys, passing splashState through its
 * own toJSON.
 */
package com.prinevo.neutrinosdk.server.workers.common.data;

import com.prinevo.neutrinosdk.server.workers.earnings.data.SplashState;
import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class UserAccessLevelProperties implements Serializable {

    private AccessLevelProperties accessLevelProperties;
    private AccessLevelState accessLevelState;
    private SplashState splashState;


    /**
     * Leaves all three parts null; splashState has no setter, so it is set only through the
     * three-argument constructor or parseFromJSON.
     */
    public UserAccessLevelProperties() {
    }

    public UserAccessLevelProperties(AccessLevelProperties accessLevelProperties, AccessLevelState accessLevelState,
                                     SplashState splashState) {

        this.accessLevelProperties = accessLevelProperties;
        this.accessLevelState = accessLevelState;
        this.splashState = splashState;
    }

    public AccessLevelProperties getAccessLevelProperties() {
        return accessLevelProperties;
    }

    public void setAccessLevelProperties(AccessLevelProperties accessLevelProperties) {
        this.accessLevelProperties = accessLevelProperties;
    }

    public AccessLevelState getAccessLevelState() {
        return accessLevelState;
    }

    public void setAccessLevelState(AccessLevelState accessLevelState) {
        this.accessLevelState = accessLevelState;
    }

    @Override
    public String toString() {
        return "UserAccessLevelProperties{" +
                "accessLevelProperties=" + accessLevelProperties +
                ", accessLevelState=" + accessLevelState +
                ", splashState=" + splashState +
                '}';
    }

    /**
     * splashState must be non-null here, since its toJSON is called.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("accessLevelProperties" ,accessLevelProperties);
        json.put("accessLevelState", accessLevelState);
        json.put("splashState",splashState.toJSON());

        return json;
    }

    /**
     * All three nested objects are taken with JSONHelper.takeJSON and parsed in field order, and
     * the result is built only after all three parsers return.
     */
    public static UserAccessLevelProperties parseFromJSON(final JSONObject json) {

        AccessLevelProperties accessLevelProperties = AccessLevelProperties.parseFromJSON(JSONHelper.takeJSON("accessLevelProperties", json));
        AccessLevelState accessLevelState = AccessLevelState.parseFromJSON(JSONHelper.takeJSON("accessLevelState", json));
        SplashState splashState = SplashState.parseFromJSON(JSONHelper.takeJSON("splashState", json));

        return new UserAccessLevelProperties(accessLevelProperties, accessLevelState, splashState);
    }
}
