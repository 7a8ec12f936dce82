/*
 * Keeps client app properties as a name-to-value string map and converts it to and from a JSON
 * object holding an "appProperties" array, with each array element produced and read by
 * ClientAppProperty.
 */
package com.prinevo.neutrinosdk.server.workers.common.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class ClientAppPropertiesContainer implements Serializable{


    private Map<String,String> values;

    /**
     * The map is stored as given, so putAll writes into the caller's map.
     */
    public ClientAppPropertiesContainer(Map<String, String> values) {
        this.values = values;
    }
    public ClientAppPropertiesContainer() {
        this.values = new HashMap<>();
    }

    public String get(String key) {
        return values.get(key);
    }

    public boolean containsKey(String key) { return values.containsKey(key); }

    /**
     * Entries from the other container overwrite ones here with the same key.
     */
    public void putAll(ClientAppPropertiesContainer propsContainer) {
        values.putAll(propsContainer.values);
    }

    /**
     * Each array element must be a JSON object; only name and value are kept, and a repeated name
     * keeps the value from the last element that has it.
     */
    public static ClientAppPropertiesContainer parseFromJSON(JSONObject jsonObject) {

        JSONArray appPropsArray = JSONHelper.takeJSONArray("appProperties",jsonObject);

        Map<String ,String> properties = new HashMap<>();

        for(int i=0;i<appPropsArray.size();i++) {

            ClientAppProperty property = ClientAppProperty.parseFromJSON((JSONObject) appPropsArray.get(i));
            properties.put(property.getName(),property.getValue());
        }

        return new ClientAppPropertiesContainer(properties);
    }

    public JSONObject toJSON() {
        JSONObject clientPropsJson = new JSONObject();

        JSONArray jsonValuesArray = new JSONArray();
        for(String key : values.keySet()) {
            // Each property gets id 0 because the map stores no ids.
            jsonValuesArray.add(new ClientAppProperty(0,key,values.get(key)).toJSON());
        }
        clientPropsJson.put("appProperties",jsonValuesArray);

        return clientPropsJson;
    }

    @Override
    public String toString() {
        return "ClientAppPropertiesContainer{" +
                "values=" + values +
                '}';
    }
}
