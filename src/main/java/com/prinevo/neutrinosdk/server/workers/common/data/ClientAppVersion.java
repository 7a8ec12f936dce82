/*
 * Wraps a single version name string and maps it to and from a JSON object with one "name" key,
 * which toJSON writes and parseFromJSON reads back.
 */
package com.prinevo.neutrinosdk.server.workers.common.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class ClientAppVersion implements Serializable{

    private String name;

    /**
     * Leaves name null; toJSON then writes a null "name" value.
     */
    public ClientAppVersion() {
    }

    public ClientAppVersion(String name) {

        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ClientAppVersion{" +
                "name='" + name + '\'' +
                '}';
    }


    public static ClientAppVersion parseFromJSON(final JSONObject json) {
        String name = JSONHelper.takeString("name", json);
        return new ClientAppVersion(name);
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("name",name);
        return json;
    }
}
