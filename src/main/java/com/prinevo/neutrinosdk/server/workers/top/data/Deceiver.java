/*
 * Holds one record made of a long id, two URL strings, a name and two energy amounts stored as
 * doubles, and converts it to and from a flat JSON object. toJSON writes each field under a key
 * spelled like the field. parseFromJSON reads the same keys back through JSONHelper and passes
 * them to the full constructor. A record therefore round-trips only while the key strings in the
 * two methods stay identical.
 */
package com.prinevo.neutrinosdk.server.workers.top.data;

import com.prinevo.neutrinosdk.utils.parse.json.JSONHelper;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class Deceiver implements Serializable
{
	private long id;
	private String userURL;
	private String avatarURL;
	private String name;
	private double energyForPunishment;
	private double energyPenalty;

	/**
	 * Leaves id and both energy amounts at 0 and the three strings null, so callers must fill them
	 * through the setters.
	 */
	public Deceiver()
	{

	}

	public Deceiver(long id, String userURL, String avatarURL, String name, double energyForPunishment, double energyPenalty)
	{
		this.id = id;
		this.userURL = userURL;
		this.avatarURL = avatarURL;
		this.name = name;
		this.energyForPunishment = energyForPunishment;
		this.energyPenalty = energyPenalty;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getUserURL()
	{
		return userURL;
	}

	public void setUserURL(String userURL)
	{
		this.userURL = userURL;
	}

	public String getAvatarURL()
	{
		return avatarURL;
	}

	public void setAvatarURL(String avatarURL)
	{
		this.avatarURL = avatarURL;
	}

	public double getEnergyForPunishment()
	{
		return energyForPunishment;
	}

	public void setEnergyForPunishment(double energyForPunishment)
	{
		this.energyForPunishment = energyForPunishment;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public double getEnergyPenalty()
	{
		return energyPenalty;
	}

	public void setEnergyPenalty(double energyPenalty)
	{
		this.energyPenalty = energyPenalty;
	}

	public JSONObject toJSON()
	{
		JSONObject res = new JSONObject();
		// id is boxed to a Long and the energy amounts to Doubles; parseFromJSON reads them back
		// with takeLong and takeDouble.
		res.put("id", id);
		res.put("userURL", userURL);
		res.put("avatarURL", avatarURL);
		res.put("name", name);
		res.put("energyForPunishment", energyForPunishment);
		res.put("energyPenalty", energyPenalty);

		return res;
	}

	public static Deceiver parseFromJSON(JSONObject json)
	{
		// Each key must match the one toJSON writes, because a renamed key on one side alone
		// breaks the round trip.
		long id = JSONHelper.takeLong("id", json);
		String userURL = JSONHelper.takeString("userURL", json);
		String avatarURL = JSONHelper.takeString("avatarURL", json);
		String name = JSONHelper.takeString("name", json);
		double energyForPunishment = JSONHelper.takeDouble("energyForPunishment", json);
		double energyPenalty = JSONHelper.takeDouble("energyPenalty", json);

		return new Deceiver(id, userURL, avatarURL, name, energyForPunishment, energyPenalty);
	}

	@Override
	public String toString()
	{
		return "Deceiver{" +
				"id=" + id +
				", userURL='" + userURL + '\'' +
				", avatarURL='" + avatarURL + '\'' +
				", name='" + name + '\'' +
				", energyForPunishment=" + energyForPunishment +
				", energyPenalty=" + energyPenalty +
				'}';
	}
}
