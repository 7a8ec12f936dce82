package com.prinevo.neutrinosdk.server.workers.energy.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * One offer of the energy exchange: energyPrice energy buys crystalsAmount crystals; takeOff is the
 * discount in percent shown beside it and rank orders the offers.
 */
public class EnergyToCrystalsExchangeItem implements Serializable {
    private final long id;
    private final int crystalsAmount;
    private final int energyPrice;
    private final int rank;
    private final int takeOff;

    public EnergyToCrystalsExchangeItem(long id, int crystalsAmount, int energyPrice, int rank, int takeOff) {
        this.id = id;
        this.crystalsAmount = crystalsAmount;
        this.energyPrice = energyPrice;
        this.rank = rank;
        this.takeOff = takeOff;
    }

    public long getId() {
        return id;
    }

    public int getCrystalsAmount() {
        return crystalsAmount;
    }

    public int getEnergyPrice() {
        return energyPrice;
    }

    public int getRank() {
        return rank;
    }

    public int getTakeOff() {
        return takeOff;
    }

    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("crystalsAmount", crystalsAmount);
        json.put("energyPrice", energyPrice);
        json.put("rank", rank);
        json.put("takeOff", takeOff);
        return json;
    }

    public static EnergyToCrystalsExchangeItem parseFromJSON(JSONObject json) {
        return new EnergyToCrystalsExchangeItem(JSONHelper.takeLong("id", json), JSONHelper.takeInt("crystalsAmount", json),
                JSONHelper.takeInt("energyPrice", json), JSONHelper.takeInt("rank", json), JSONHelper.takeInt("takeOff", json));
    }
}
