package com.prinevo.neutrinosdk.server.workers.common.points;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * A user's balance: crystals (likePoints), karma, energy (fractional on the backend) and whether
 * the old points were converted to crystals.
 */
public class UserPointsData implements Serializable {
    private final int likePoints;
    private final int karma;
    private final double energy;
    private final boolean converted;

    public UserPointsData(int likePoints, int karma, int energy, boolean converted) {
        this(likePoints, karma, (double) energy, converted);
    }

    public UserPointsData(int likePoints, int karma, double energy, boolean converted) {
        this.likePoints = likePoints;
        this.karma = karma;
        this.energy = energy;
        this.converted = converted;
    }

    public int getLikePoints() {
        return likePoints;
    }

    public int getKarma() {
        return karma;
    }

    public double getEnergy() {
        return energy;
    }

    /**
     * Energy as shown to the user: the fraction is dropped.
     */
    public int getEnergyAsInt() {
        return (int) energy;
    }

    public boolean isConverted() {
        return converted;
    }

    public JSONObject toJSON() {
        final JSONObject json = new JSONObject();
        json.put("likePoints", likePoints);
        json.put("karma", karma);
        json.put("energy", energy);
        json.put("converted", converted);
        return json;
    }

    public static UserPointsData parseFromJSON(JSONObject json) {
        return new UserPointsData(JSONHelper.takeInt("likePoints", json), JSONHelper.takeInt("karma", json),
                JSONHelper.takeDouble("energy", json), JSONHelper.takeBool("converted", json));
    }

    @Override
    public String toString() {
        return "UserPointsData{likePoints=" + likePoints + ", karma=" + karma + ", energy=" + energy
                + ", converted=" + converted + '}';
    }
}
