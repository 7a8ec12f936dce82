package com.prinevo.neutrinosdk.server.workers.common.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * What an energy exchange gave: the crystals added to the balance.
 */
public class AfterExchangeEnergyPack implements Serializable {
    private final int gotCrystals;

    public AfterExchangeEnergyPack(int gotCrystals) {
        this.gotCrystals = gotCrystals;
    }

    public int getGotCrystals() {
        return gotCrystals;
    }

    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        json.put("gotCrystals", gotCrystals);
        return json;
    }

    public static AfterExchangeEnergyPack parseFromJSON(JSONObject json) {
        return new AfterExchangeEnergyPack(JSONHelper.takeInt("gotCrystals", json));
    }
}
